package com.google.ads;

/**
 * Stand-in for AdMob's AdSize.
 */
public class AdSize {
	/**
	 * Carries no width or height, unlike the SDK's 320 by 50 banner.
	 */
	public static final AdSize BANNER = new AdSize();
}
