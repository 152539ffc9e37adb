/*
 * Item id and button title, both null unless set reflectively, as the class has no setters.
 */
package velnezo.game.vo;

public class ShopItemVO {
	private String itemId;
	private String buttonTitle;

	public String getItemId() {
		return itemId;
	}

	public String getButtonTitle() {
		return buttonTitle;
	}
}
