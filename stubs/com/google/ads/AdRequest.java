package com.google.ads;

/**
 * Stand-in for AdMob's AdRequest.
 */
public class AdRequest {
}
