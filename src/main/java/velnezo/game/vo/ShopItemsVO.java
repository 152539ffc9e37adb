/*
 * Wraps a collection of ShopItemVO under GET_TYPE and SEND_TYPE strings. It has the same shape as
 * AndroidShopItemsVO but different type values, and it stores the collection by reference.
 */
package velnezo.game.vo;

import java.util.Collection;

public class ShopItemsVO {
	public static final String GET_TYPE = "get_shop_items";
	public static final String SEND_TYPE = "send_shop_items";
	private Collection<ShopItemVO> shopItemVOs;
	public ShopItemsVO() {

	}
	public ShopItemsVO(Collection<ShopItemVO> facebookShopItemVOs) {
		this.shopItemVOs = facebookShopItemVOs;
	}

	public Collection<ShopItemVO> getShopItemVOs() {
		return shopItemVOs;
	}

	public void setShopItemVOs(Collection<ShopItemVO> facebookShopItemVOs) {
		this.shopItemVOs = facebookShopItemVOs;
	}

}
