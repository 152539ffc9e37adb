/*
 * Puts a rate prompt in front of closing the app: closeApp hands exit to showConfirmRate as the
 * callback, and exit sends a CLOSE command to MainActivity and finishes the current activity. A
 * "rated" flag in the default shared preferences, set only when the user accepts, makes later
 * calls skip the dialog and run the callback at once.
 */
package velnezo.android.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import velnezo.android.activity.MainActivity;

@Singleton
public class ActivitySupportServiceImpl implements ActivitySupportService {

	@Inject
	private AnalyticsService analyticsService;
	
	@Override
	public void closeApp(final Activity activity) {
		showConfirmRate(activity, new Runnable() {
			public void run() {
				exit(activity);
			}
		});
	}

	private void exit(Activity activity) {
		Intent intent = new Intent(activity, MainActivity.class);
		intent.putExtra(MainActivity.COMMAND_PARAM, MainActivity.Command.CLOSE.ordinal());
		// If MainActivity is already in the task, the activities above it are finished and the
		// intent goes to that instance.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}
	
	@Override
	public void showConfirmRate(final Activity activity, final Runnable onOK) {
		// check whether was rated before
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
		boolean isRated = pref.getBoolean("rated", false);
		
		if (isRated) {
			onOK.run();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("Rate the game");
			builder.setMessage("You can help to game and make it better if you rate it or post a comment " +
					"in Android Market. Would you like to open project page?");
			// Dismissing the dialog with Back fires neither listener, so onOK does not run and
			// closeApp leaves the app open.
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
					analyticsService.trackVisitRatePage();
					
					// mark that rate was shown
					SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
					pref.edit().putBoolean("rated", true).commit();
					
					Uri marketUri = Uri.parse("market://details?id="
							+ activity.getPackageName());
					Intent marketIntent =  new Intent(Intent.ACTION_VIEW, marketUri);
					activity.startActivity(marketIntent);

					// onOK runs right after the store intent is started, so with closeApp the
					// current activity finishes while the store page opens.
					onOK.run();
				}
			});
			builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Cancel still runs onOK but leaves the flag unset, so the prompt appears
					// again on the next call.
					onOK.run();
				}
			});
			builder.create().show();
		}
	}

}
