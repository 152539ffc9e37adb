/*
 * Receives one call when AnimationDrawableHelper sees an animation end.
 */
package velnezo.android.component;

public interface AnimationDrawableListener {
	void onFinish();
}
