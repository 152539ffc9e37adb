package com.facebook.android;

/**
 * Stand-in for the Facebook SDK's FacebookError.
 */
public class FacebookError extends Throwable {
	/**
	 * Only the message form; the SDK's also has one taking an error type and code.
	 */
	public FacebookError(String message) {
		super(message);
	}
}
