/*
 * Keeps one Facebook client per injector, created from the Guice binding named "appId".
 */
package com.facebook.android;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.google.inject.name.Named;

@Singleton
public class FacebookServiceImpl implements FacebookService {

	private Facebook facebook;
	
	/**
	 * Guice runs this method injection after construction, so facebook stays null until then.
	 */
	@Inject
	public void init(@Named("appId") String applicationId)
	{
		facebook = new Facebook(applicationId);
	}
	
	@Override
	public Facebook getFacebook() {
		return facebook;
	}

}
