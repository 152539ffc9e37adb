package com.facebook.android;

/**
 * Stand-in for the Facebook SDK's DialogError.
 */
public class DialogError extends Throwable {
	/**
	 * Takes only a message; the SDK's also carries an error code and failing URL.
	 */
	public DialogError(String message) {
		super(message);
	}
}
