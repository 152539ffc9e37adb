package velnezo.android.event;

import com.google.inject.Injector;

import roboguice.activity.RoboActivity;
import roboguice.event.EventListener;

/**
 * Help class to register a listener of the global event manager
 * and to guarantee that listeners will be invoked in the UI thread. 
 * 
 */
public abstract class ActivityEventListener<T> implements EventListener<T> {

	private final RoboActivity activity;
	
	private GlobalEventManager eventManager;
	
	public ActivityEventListener(RoboActivity activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see roboguice.event.EventListener#onEvent(java.lang.Object)
	 */
	public final void onEvent(final T event) {
		// The event manager is looked up from the activity's injector on the first event only,
		// then reused for all later events.
		if (eventManager == null) {
			Injector injector = activity.getInjector();
			eventManager = injector.getInstance(GlobalEventManager.class);
		}
		
		// lock fire await the processing of all events in the UI thread
		eventManager.lockFire("ActivityEventListener");
		
		// The fire lock is taken before posting and released only after executeEventInUI returns,
		// so the next global event waits for this one to finish on the UI thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				executeEventInUI(event);

				// release global lock
				eventManager.unlockFire("ActivityEventListener");
			}
		});
	}
	
	protected abstract void executeEventInUI(T event);

}
