/*
 * Game sound operations plus a mute mode that callers can query.
 */
package velnezo.android.service;

public interface SoundService {	
	void mute();
	void unmute();
	void playLose();
	void playBonus();
	void playWins();
	void playShot();
	void playDryfire();
	void playSpin();
	
	boolean isMuteMode();
}
