/*
 * Remembers and reopens the last visited screen: storeLastActivity saves the activity's class name
 * under "last_activity" in the default shared preferences, and loadLastActivity resolves that name
 * by reflection and starts it with RESTORE_STATE_PARAM set to true.
 */
package velnezo.android.service;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.inject.Singleton;

/**
 * A service that provides saving/loading of application general settings.
 * 
 */
@Singleton
public class ApplicationSettingsServiceImpl implements ApplicationSettingsService {

	@Override
	public void loadLastActivity(Activity activity) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
		String activityClassName = pref.getString("last_activity", "");
		
		Log.d("MainActivity", "last_activity: " + activityClassName);
		// get class by class name
 		Class<?> activityClass;
		
		try {
			activityClass = Class.forName(activityClassName);
			
			Intent intent = new Intent(activity, activityClass);
			intent.putExtra(RESTORE_STATE_PARAM, true);
			activity.startActivity(intent);
		} catch (ClassNotFoundException e) {
			// A stored name that does not resolve to a class is only logged; no activity is
			// started.
			Log.e("ApplicationStoreService", e.toString());
		}
	}
	
	@Override
	public void storeLastActivity(Activity activity) {
		// save last visited activity in SharedPreferences
		SharedPreferences.Editor e = PreferenceManager
				.getDefaultSharedPreferences(activity).edit();
		
		e.putString("last_activity", activity.getClass().getName());
		
		// commit writes synchronously, so the name is stored before the method returns.
		e.commit();
	}
	
}
