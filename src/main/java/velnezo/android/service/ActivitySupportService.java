package velnezo.android.service;

import android.app.Activity;

/**
 * Help service to manage the game activity.
 * 
 */
public interface ActivitySupportService {

	/**
	 * onOK runs once the prompt is answered, or at once if the user already accepted it.
	 */
	void showConfirmRate(Activity activity, Runnable onOK);

	void closeApp(Activity activity);
}
