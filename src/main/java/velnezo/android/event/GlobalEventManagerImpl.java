package velnezo.android.event;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AndroidRuntimeException;
import android.util.Log;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import roboguice.event.EventListener;
import roboguice.event.EventManager;

/**
 * Help class to organize the global event manager.
 * 
 * 
 */
@Singleton
public class GlobalEventManagerImpl implements GlobalEventManager {

	/**
	 * Private marker compared by identity; once the worker takes it from the queue, its loop ends.
	 * No caller can enqueue this instance.
	 */
	private final Object shutdownEvent = new Object();
	
	/**
	 * Keys are compared by reference, so each activity instance has its own listener list whatever
	 * its equals does.
	 */
	private final Map<Activity, List<EventEntry>> activityListeners = new IdentityHashMap<Activity, List<EventEntry>>();
	private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
	private final Context context;
	private final ExecutorService executor;
	
	/**
	 * One entry a lock taken, so a name locked twice is given back twice; synchronized, since the
	 * worker and the UI thread both change it.
	 */
	private final List<String> lockNames = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Three permits: the worker needs all three to start a dispatch, so any permit held through
	 * lockFire holds back further events.
	 */
	private final Semaphore semaphore = new Semaphore(3);
	
	@Inject
	private EventManager eventManager;
	
	public GlobalEventManagerImpl() {
		// A wrapper with no base context, used only as the common key for every register,
		// unregister and fire call on the RoboGuice event manager.
		context = new ContextWrapper(null);
		// One worker thread, so events are fired one at a time in queue order.
		executor = Executors.newSingleThreadExecutor();
		executor.execute(new Runnable() {
			public void run() {
				try {
					while (true) {
						Object event = events.take();
						if (event == shutdownEvent) {
							break;
						}

						// check global lock of event firing
						// should wait until all locks will be released
						semaphore.acquire(3);
						// The worker keeps one permit while firing and leaves two free, so a
						// listener can call lockFire from inside the fire. Example: take 3, give
						// back 2 now, give back 1 in finally.
						semaphore.release(2);
						
						try {
							Log.d("GlobalEventManager", "fire " + event.getClass().getSimpleName());
							eventManager.fire(context, event);
						} finally {
							semaphore.release();
						}
					}
				} catch (InterruptedException e) {
					// An interrupt ends the worker with this exception.
					throw new AndroidRuntimeException(e);
				}
			}
		});		
	}
	
	/* (non-Javadoc)
	 * @see velnezo.android.event.GlobalEventManager#fire(java.lang.Object)
	 */
	public void fire(Object event) {
		// Never blocks, since the queue has no bound; the event is fired later on the worker
		// thread.
		events.add(event);
	}
	
	/* (non-Javadoc)
	 * @see velnezo.android.event.GlobalEventManager#lockFire(java.lang.String)
	 */
	public void lockFire(String name) {		
		try {
			// Each held permit stops the worker's acquire(3) from completing until unlockFire
			// gives the permit back.
			semaphore.acquire();
			lockNames.add(name);
		} catch (InterruptedException e) {
			throw new AndroidRuntimeException(e);
		}
		Log.d("GlobalEventManager", "lockFire " + name);
	}

	/* (non-Javadoc)
	 * @see velnezo.android.event.GlobalEventManager#unlockFire(java.lang.String)
	 */
	public void unlockFire(String name) {
		// Each unlock gives back the permit of one lock taken under this name; a name not held is
		// ignored.
		if (lockNames.remove(name)) {
			semaphore.release();
			Log.d("GlobalEventManager", "unlockFire " + name
					+ ", locks holded: " + lockNames);
		}

	}

	/* (non-Javadoc)
	 * @see velnezo.android.event.GlobalEventManager#shutdown()
	 */
	public void shutdown() {
		fire(shutdownEvent);
		// The worker fires the events queued before the marker, then stops; the wait is at most
		// 5000 ms.
		executor.shutdown();
		try {
			executor.awaitTermination(5000, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			// ignore, bad luck..
		}
	}
	
	/* (non-Javadoc)
	 * @see velnezo.android.event.GlobalEventManager#registerObserver(android.app.Activity, java.lang.Class, roboguice.event.EventListener)
	 */
	public <T> void registerObserver(Activity activity, Class<T> type, EventListener<T> listener) {
		// Entries are recorded per activity so that unregisterObservers can remove them all later.
		List<EventEntry> list = activityListeners.get(activity);
		if (list == null) {
			list = new ArrayList<EventEntry>();
			activityListeners.put(activity, list);
		}
		list.add(new EventEntry(type, listener));
		
		registerObserver(type, listener);
	}

	/* (non-Javadoc)
	 * @see velnezo.android.event.GlobalEventManager#unregisterObservers(android.app.Activity)
	 */
	public void unregisterObservers(Activity activity) {
		// The list is removed first, so a second call for the same activity does nothing.
		List<EventEntry> list = activityListeners.remove(activity);
		if (list != null) {
			for (EventEntry eventEntry : list) {
				unregisterObserver(eventEntry.getEventType(), eventEntry.getListener());
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see velnezo.android.event.GlobalEventManager#registerObserver(java.lang.Class, roboguice.event.EventListener)
	 */
	public <T> void registerObserver(Class<T> type, EventListener<T> listener) {
		eventManager.registerObserver(context, type, listener);
	}
	
	/* (non-Javadoc)
	 * @see velnezo.android.event.GlobalEventManager#unregisterObserver(java.lang.Class, roboguice.event.EventListener)
	 */
	public <T> void unregisterObserver(Class<T> type, EventListener<T> listener) {
		eventManager.unregisterObserver(context, type, listener);
	}
	
	/**
	 * Pairs an event type with its listener so the pair can be unregistered later.
	 */
	private class EventEntry<T> {
		private final Class<T> eventType;
		private final EventListener<T> listener;
		
		public EventEntry(Class<T> eventType, EventListener<T> listener) {
			this.eventType = eventType;
			this.listener = listener;
		}
		
		public Class<T> getEventType() {
			return eventType;
		}
		
		public EventListener<T> getListener() {
			return listener;
		}
	}
	
}
