package velnezo.android.service;

import android.app.Activity;

/**
 * A service that provides saving/loading of application general settings.
 * 
 * 
 */
public interface ApplicationSettingsService {

	/**
	 * Intent extra set to true when an activity is restarted from the stored state.
	 */
	String RESTORE_STATE_PARAM = "restore_state";
		
	void storeLastActivity(Activity activity);
	
	void loadLastActivity(Activity stubActivity);
}
