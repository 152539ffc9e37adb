/*
 * Abstraction through which injected code obtains a Facebook client.
 */
package com.facebook.android;

public interface FacebookService {
	Facebook getFacebook();
}
