package com.facebook.android.support;

import com.facebook.android.AsyncFacebookRunner.RequestListener;

/**
 * Base of the request listeners; a subclass answers onComplete.
 */
public abstract class BaseRequestListener implements RequestListener {
}
