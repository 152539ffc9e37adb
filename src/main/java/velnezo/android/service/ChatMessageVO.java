/*
 * Has no fields; the TYPE constant is all the class defines.
 */
package velnezo.android.service;

public class ChatMessageVO {
	public static final String TYPE = "chat_message";
}
