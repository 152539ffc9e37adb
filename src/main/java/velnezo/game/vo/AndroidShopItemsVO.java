/*
 * Wraps a collection of ShopItemVO under two type strings, GET_TYPE and SEND_TYPE. The constructor
 * and setter keep the reference they are given, and the no-argument constructor leaves it null.
 */
package velnezo.game.vo;

import java.util.Collection;

public class AndroidShopItemsVO {
	public static final String GET_TYPE = "get_android_shop_items";
	public static final String SEND_TYPE = "send_android_shop_items";
	private Collection<ShopItemVO> shopItemVOs;
	public AndroidShopItemsVO() {

	}
	public AndroidShopItemsVO(Collection<ShopItemVO> shopItemVOs) {
		this.shopItemVOs = shopItemVOs;
	}
	public Collection<ShopItemVO> getShopItemVOs() {
		return shopItemVOs;
	}

	public void setShopItemVOs(Collection<ShopItemVO> facebookShopItemVOs) {
		this.shopItemVOs = facebookShopItemVOs;
	}

}
