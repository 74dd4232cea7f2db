/*
 * Stand-in for the ad SDK's banner sizes: it loads and shows no ads.
 */
package com.google.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
