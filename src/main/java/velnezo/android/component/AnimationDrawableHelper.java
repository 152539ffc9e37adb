package velnezo.android.component;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Helper implementation of {@link Drawable.Callback} to notify listener when
 * animation finish.<br>
 */
public class AnimationDrawableHelper implements Drawable.Callback {
	/**
	 * Adds listener to animationDrawable instance of {@code imageView}
	 */
	public static void addFinishListener(AnimationDrawable animationDrawable, ImageView imageView,
			AnimationDrawableListener listener) {
		// A drawable holds its callback only weakly, so the image view keeps the instance.
		imageView.setTag(new AnimationDrawableHelper(animationDrawable, imageView, listener));
	}

	/**
	 * Counts down once per invalidation. It starts at the frame count including the appended
	 * duplicate frame.
	 */
	private int framesRemained;
	private final ImageView imageView;
	private final AnimationDrawableListener listener;

	private AnimationDrawableHelper(AnimationDrawable animationDrawable, ImageView imageView,
			AnimationDrawableListener listener) {
		this.imageView = imageView;

		// Needs at least one frame, since index count - 1 is read.
		final Drawable lastFrame = animationDrawable.getFrame(animationDrawable.getNumberOfFrames() - 1);
		animationDrawable.addFrame(lastFrame, 0);

		// Workaround: the last frame is appended again with zero duration so
		// that the end of the animation can be detected by counting frames
		this.imageView.setImageDrawable(animationDrawable);
		// With 4 original frames, this is 5 after the append.
		this.framesRemained = animationDrawable.getNumberOfFrames();
		// Must come after setImageDrawable, because the ImageView installs itself as the callback
		// there and would replace this one.
		animationDrawable.setCallback(this);
		this.listener = listener;
	}

	/**
	 * Forwards to the ImageView so it still redraws, then counts the frame change.
	 */
	@Override
	public void invalidateDrawable(Drawable drawable) {
		this.imageView.invalidateDrawable(drawable);
		this.framesRemained--;
		// With 5 frames, the fourth invalidation brings this to 1. The listener then fires once,
		// because the counter keeps falling past 1.
		if (this.framesRemained == 1) { // Workaround
			this.listener.onFinish();
		}
	}

	/**
	 * Forwarded because this object replaced the ImageView as the drawable's callback, and frame
	 * timing goes through scheduling.
	 */
	@Override
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		this.imageView.scheduleDrawable(who, what, when);
	}

	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
		this.imageView.unscheduleDrawable(who, what);
	}
}
