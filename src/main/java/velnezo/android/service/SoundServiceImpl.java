/*
 * Guice-managed single instance that plays the game's sound effects and keeps a mute flag
 * persisted in the default shared preferences. Once injection supplies the Context, each play
 * method checks the flag and, if unmuted, hands a raw resource to play, which creates and starts a
 * MediaPlayer on a background task.
 */
package velnezo.android.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import velnezo.android.R;

@Singleton
public class SoundServiceImpl implements SoundService {

	private Context context;
	private boolean muteMode;
	private static final String MUTE_MODE = "muteMode";
	private final Lock playLock = new ReentrantLock();
	
	/**
	 * The lock serializes creating and starting players across tasks but is released right after
	 * start, so sounds may still overlap; each player releases itself when its sound completes.
	 */
	protected void play(final int resId){
		
		AsyncTask<Void, Void, Void> t = new AsyncTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void ... arg0) {
				
				playLock.lock();
				try {
					MediaPlayer mp = MediaPlayer.create(context, resId);
					mp.setOnCompletionListener(new OnCompletionListener() {			
						@Override
						public void onCompletion(MediaPlayer mp) {
							 mp.release();
						}
					});
					mp.start();
				} finally {
					playLock.unlock();
				}
				return null;
			}
		};
		
		t.execute();
		
	}
	
	@Inject
	protected void init(Context context){
		this.context = context;
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		muteMode = pref.getBoolean(MUTE_MODE, false);
	}
	
	@Override
	public void mute() {
		muteMode = true;
		store();
	}

	private void store(){
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		// commit writes synchronously, so the stored flag matches muteMode before mute or unmute
		// returns.
		pref.edit().putBoolean(MUTE_MODE, muteMode).commit();	
	}
	
	@Override
	public void unmute() {
		muteMode = false;
		store();	
	}

	@Override
	public void playLose() {
		if (muteMode == false){
			play(R.raw.lose);
		}
	}

	@Override
	public void playBonus() {
		if (muteMode == false){
			play(R.raw.bonus);			
		}
	}

	@Override
	public void playWins() {
		if (muteMode == false){
			play(R.raw.wins);			
		}
	}

	@Override
	public void playShot(){
		if (muteMode == false){
			play(R.raw.shot);			
		}
	}

	@Override
	public void playDryfire() {
		if (muteMode == false){
			play(R.raw.dryfire);			
		}
	}

	@Override
	public void playSpin() {
		if (muteMode == false){
			play(R.raw.spin);			
		}
	}

	@Override
	public boolean isMuteMode() {
		return muteMode;
	}

}
