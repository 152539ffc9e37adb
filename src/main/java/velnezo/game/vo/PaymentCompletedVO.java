/*
 * Carries only the constant TYPE string "payment_completed"; instances hold no state.
 */
package velnezo.game.vo;

public class PaymentCompletedVO {
	public static final String TYPE = "payment_completed";
}
