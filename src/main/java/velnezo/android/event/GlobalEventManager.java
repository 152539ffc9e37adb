package velnezo.android.event;

import android.app.Activity;

import roboguice.event.EventListener;

/**
 * Simple help class that stores the reference
 * to the event manager and helps to unregister
 * all listeners (real event manger don't provide such functionality)
 * and allows to lock the event firing.
 * 
 */
public interface GlobalEventManager {

	/**
	 * See {@link EventManager#fire(Context, Object)}
	 * 
	 * @param event
	 */
	void fire(Object event);
	
	/**
	 * Lock event firing. All events will be queue but not fired
	 * until {@link #unlockFire(String)} will be invoked with the same name.
	 * <p>
	 * Note: The lock will be applied only after the currently fired event will be completed.
	 * 
	 * @param name
	 */
	void lockFire(String name);
	
	/**
	 * Release the lock of event firing. Count of locks may be less than count
	 * of <code>unlockFire</code> invocations.
	 * 
	 * @param name
	 */
	void unlockFire(String name);
	
	/**
	 * Shutdown and wait all events to be fired.
	 */
	void shutdown();
	
	/**
	 * See {@link EventManager#registerObserver(Context, Class, EventListener)}
	 * 
	 * @param activity
	 * @param type
	 * @param listener 
	 */
	<T> void registerObserver(Activity activity, Class<T> type, EventListener<T> listener);
	
	/**
	 * Unregister all registered listener with registering activity.
	 * <p>
	 * For the next activity instance listeners must be registered again.
	 * 
	 * @param activity activity to which listeners were registered via
	 * {@link #registerObserver(Activity, Class, EventListener)}.
	 */
	void unregisterObservers(Activity activity);
	
	/**
	 * See {@link EventManager#registerObserver(Context, Class, EventListener)}
	 * 
	 * Register a listener which will not unregistered automatically.
	 * 
	 * @param type
	 * @param listener 
	 */
	<T> void registerObserver(Class<T> type, EventListener<T> listener);
	
	/**
	 * See {@link EventManager#unregisterObserver(Context, Class, EventListener)}
	 * 
	 * @param type
	 * @param listener 
	 */
	<T> void unregisterObserver(Class<T> type, EventListener<T> listener);
	
}
