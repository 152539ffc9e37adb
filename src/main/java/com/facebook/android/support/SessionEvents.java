/*
 * Process-wide event hub: static lists hold the auth and logout listeners, and each on... method
 * calls every listener of its kind in registration order, on the caller's thread. Listeners stay
 * registered until clearListeners empties both lists, and adding the same listener twice makes it
 * called twice.
 */
package com.facebook.android.support;

import java.util.LinkedList;

/**
 * Tells the registered listeners about Facebook logins and logouts.
 */
public class SessionEvents {

	/**
	 * LinkedList iterators fail fast, so a callback that adds a listener while a dispatch loop
	 * runs ends that loop with ConcurrentModificationException.
	 */
	private static final LinkedList<AuthListener> authListeners = new LinkedList<AuthListener>();
	private static final LinkedList<LogoutListener> logoutListeners = new LinkedList<LogoutListener>();

	public interface AuthListener {
		void onAuthSucceed();

		void onAuthFail(String error);
	}

	public interface LogoutListener {
		void onLogoutBegin();

		void onLogoutFinish();
	}

	public static void addAuthListener(AuthListener listener) {
		authListeners.add(listener);
	}

	public static void addLogoutListener(LogoutListener listener) {
		logoutListeners.add(listener);
	}

	public static void clearListeners() {
		authListeners.clear();
		logoutListeners.clear();
	}

	public static void onLoginSuccess() {
		for (AuthListener listener : authListeners) {
			listener.onAuthSucceed();
		}
	}

	public static void onLoginError(String error) {
		for (AuthListener listener : authListeners) {
			listener.onAuthFail(error);
		}
	}

	public static void onLogoutBegin() {
		for (LogoutListener listener : logoutListeners) {
			listener.onLogoutBegin();
		}
	}

	public static void onLogoutFinish() {
		for (LogoutListener listener : logoutListeners) {
			listener.onLogoutFinish();
		}
	}
}
