/*
 * Runs the shop against the game server and the device's Market. toShop reaches the shop and
 * pushes the item list. Purchases go to device.market(), whose recorded request bundles requests
 * counts by BILLING_REQUEST. The signed-purchase test writes its own RSA public key into
 * BillingSecurity, signs order JSON with the matching private key, and hands it to BillingService
 * as the Market would, so the nonce check, signature check and confirmation can each be traced.
 */
package velnezo.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.io.IOException;
import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import velnezo.android.activity.PlayerMenuActivity;
import velnezo.android.activity.ShopActivity;
import velnezo.android.billing.BillingBuyResultEvent;
import velnezo.android.billing.BillingSecurity;
import velnezo.android.billing.BillingService;
import velnezo.android.billing.Consts.ResponseCode;
import velnezo.android.event.GlobalEventManager;
import velnezo.android.service.PlayerService;

/** Shop items, an unpaid purchase, and the purchase state changes. */
public class ShopTest extends GameTestBase {
    /**
     * Two items, each shown as one button row labelled by buttonTitle.
     */
    private static final String ITEMS = "{\"shopItemVOs\":[{\"itemId\":\"chips100\",\"buttonTitle\":\"100 chips\"},"
            + "{\"itemId\":\"chips500\",\"buttonTitle\":\"500 chips\"}]}";

    private void toShop() throws IOException {
        toMenu();
        device.tap("shopBtn");
        // The wait lets the shop ask for its items before the list is pushed.
        device.waitSeconds(0.5);
        send("send_android_shop_items", ITEMS);
    }

    private long requests(String type) {
        // Each bundle sent to the Market names its kind under BILLING_REQUEST.
        return device.market().getRequests().stream().filter(b -> type.equals(b.getString("BILLING_REQUEST"))).count();
    }

    private TableRow row(int i) {
        return (TableRow) device.<TableLayout>view("shopButtons").getChildAt(i);
    }

    @Test
    public void itemsAndUnpaidPurchase() throws IOException {
        final List<BillingBuyResultEvent> results = new ArrayList<BillingBuyResultEvent>();
        // The observer is registered before the shop opens so that the purchase result is caught.
        injector().getInstance(GlobalEventManager.class).registerObserver(BillingBuyResultEvent.class, results::add);
        toShop();
        assertEquals(ShopActivity.class, device.top().getClass());
        assertTrue(sent("get_android_shop_items"));
        send("send_android_shop_items", ITEMS);
        // Sending the list a second time still leaves two rows.
        assertEquals(2, device.<TableLayout>view("shopButtons").getChildCount());
        assertEquals("100 chips", ((android.widget.Button) row(0).getChildAt(0)).getText().toString());
        // The balance is the second child of playerBalance.
        assertEquals("$1000", ((android.widget.TextView) device.<android.view.ViewGroup>view("playerBalance")
                .getChildAt(1)).getText().toString());

        row(1).getChildAt(0).performClick();
        device.waitSeconds(0.5);
        Bundle request = device.market().getRequests().get(device.market().getRequests().size() - 1);
        assertEquals("chips500", request.getString("ITEM_ID"));
        assertEquals(1, results.size());
        // The Market answers user canceled, and nothing reaches the server.
        assertEquals(ResponseCode.RESULT_USER_CANCELED, results.get(0).getResponseCode());
        assertFalse(sent("android_purchase"));

        // The Market service goes away: the next purchase binds again and runs.
        injector().getInstance(BillingService.class).onServiceDisconnected(null);
        row(0).getChildAt(0).performClick();
        device.waitSeconds(0.5);
        // Two REQUEST_PURCHASE requests in all: the canceled one and the one after rebinding.
        assertEquals(2, requests("REQUEST_PURCHASE"));
        device.tap("backShopButton");
        assertEquals(PlayerMenuActivity.class, device.top().getClass());
    }

    @Test
    public void canceledOrderIsConfirmedAndUnverifiedPurchaseDropped() throws Exception {
        toShop();
        // n1 is recorded with state 1 and n2 with state 0. Each broadcast names one notification
        // and leads to one GET_PURCHASE_INFORMATION. Only n1 is confirmed, and n2 is dropped
        // without reaching the server.
        device.market().recordOrder("n1", 1, "chips100", "o1");
        device.market().recordOrder("n2", 0, "chips500", "o2");
        for (String id : new String[] { "n1", "n2" }) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.vending.billing.IN_APP_NOTIFY")
                    .setPackage("velnezo.android").putExtra("notification_id", id));
            device.waitSeconds(0.5);
        }
        assertEquals(2, requests("GET_PURCHASE_INFORMATION"));
        assertEquals(1, requests("CONFIRM_NOTIFICATIONS"));
        assertEquals("n1", device.market().getRequests().stream()
                .filter(b -> "CONFIRM_NOTIFICATIONS".equals(b.getString("BILLING_REQUEST"))).findFirst().get()
                .getStringArray("NOTIFY_IDS")[0]);
        assertFalse(sent("android_purchase"));
    }

    @Test
    public void verifiedPurchaseGoesToServerAndIsConfirmed() throws Exception {
        toShop();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A fresh 1024-bit RSA pair is made. Its public half, encoded and put in Base64 without
        // line breaks, is written into the private publicKey field so that signatures made here
        // verify.
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        BillingSecurity security = injector().getInstance(BillingSecurity.class);
        Field key = BillingSecurity.class.getDeclaredField("publicKey");
        key.setAccessible(true);
        key.set(security, Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));

        // The nonce comes from generateNonce so that verification can match it.
        String data = "{\"nonce\":" + security.generateNonce() + ",\"orders\":[{\"notificationId\":\"n9\","
                + "\"purchaseState\":0,\"productId\":\"chips100\",\"orderId\":\"o9\",\"purchaseTime\":5}]}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes("UTF-8"));
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);

        // A wrong signature yields no orders and the right one yields one. The same data a second
        // time yields none because its nonce has been used up.
        assertTrue(security.verifyPurchase(data, "AAAA").isEmpty());
        assertEquals(1, security.verifyPurchase(data, signature).size());
        assertTrue("a used nonce is unknown", security.verifyPurchase(data, signature).isEmpty());

        // A new nonce replaces the old one, allowing for a minus sign, and the data is signed
        // again; initSign resets the signer.
        data = data.replaceFirst("\"nonce\":-?\\d+", "\"nonce\":" + security.generateNonce());
        signer.initSign(keys.getPrivate());
        signer.update(data.getBytes("UTF-8"));
        injector().getInstance(BillingService.class).purchaseStateChanged(data,
                Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
        device.waitSeconds(0.5);
        // The verified order reaches the server with player id 1 added, and a checkout dialog
        // shows.
        assertTrue(server.received().toString().contains("\"orderId\":\"o9\",\"purchaseTime\":5,\"notificationId\":\"n9\",\"playerId\":1"));
        assertScreen("Checkout in progress.");

        send("android_purchase_confirm", "{\"notificationId\":\"n9\",\"orderId\":\"o9\",\"productId\":\"chips100\",\"price\":0.99}");
        assertTrue(injector().getInstance(PlayerService.class).hasPayments());
        // The server's confirm marks the player as paying, sends one CONFIRM_NOTIFICATIONS and
        // closes the dialog.
        assertEquals(1, requests("CONFIRM_NOTIFICATIONS"));
        assertEquals(null, device.dialog());
    }
}
