/*
 * Runs one-second countdowns on the view's Handler, one per TimerListener. Listeners are keyed by
 * identity, so they are told apart by reference, not equals. Each countdown posts at once and then
 * every second, calling onTick with the seconds left and onFinish when it reaches zero. stop
 * cancels every pending tick without calling onFinish.
 */
package velnezo.android.component;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import java.util.IdentityHashMap;
import java.util.Map;

public class ScheduledTimer extends View {
	private final static class ScheduledDescriptor {
		private int secondsLeft;
		private Runnable handlerCallback;

		public ScheduledDescriptor(int secondsLeft, Runnable handlerCallback) {
			super();
			this.secondsLeft = secondsLeft;
			this.handlerCallback = handlerCallback;
		}

		public Runnable getHandlerCallback() {
			return handlerCallback;
		}

		public void decSecondsLeft() {
			--secondsLeft;
		}

		public int getSecondsLeft() {
			return secondsLeft;
		}
	}

	public static abstract class TimerListener {
		public void onTick(int seconds) {
		}

		public void onFinish() {
		}
	}

	private final Map<TimerListener, ScheduledDescriptor> handlersMap = new IdentityHashMap<>();
	private final Handler handler = new Handler();

	public ScheduledTimer(Activity context) {
		super(context);
	}

	public void stop() {
		for (ScheduledDescriptor sd : handlersMap.values()) {
			handler.removeCallbacks(sd.getHandlerCallback());
		}
		handlersMap.clear();
	}

	public void run(long seconds, final TimerListener timerListener) {
		final Runnable handlerCallback = new Runnable() {
			@Override
			public void run() {
				// run(2, l) ticks 2, 1, 0 and then finishes, so onTick is called seconds plus one
				// times. A negative start ticks 0 every second and never finishes until stop.
				final ScheduledDescriptor sd = handlersMap.get(timerListener);
				if (sd.getSecondsLeft() < 0) {
					timerListener.onTick(0);
				} else {
					timerListener.onTick(sd.getSecondsLeft());
				}

				if (sd.getSecondsLeft() == 0) {
					timerListener.onFinish();
					handler.removeCallbacks(sd.getHandlerCallback());
					handlersMap.remove(timerListener);
				} else {
					handler.postDelayed(this, 1000);
				}
				// The decrement comes after the check, so the value checked is the one just
				// reported.
				sd.decSecondsLeft();
			}
		};
		// The long is narrowed to int. A countdown still running for this listener is replaced.
		final ScheduledDescriptor previous = handlersMap.put(timerListener,
				new ScheduledDescriptor((int) seconds, handlerCallback));
		if (previous != null) {
			handler.removeCallbacks(previous.getHandlerCallback());
		}
		handler.post(handlerCallback);
	}
}
