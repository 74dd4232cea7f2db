/*
 * Stand-in for the ad SDK's ad request: it loads and shows no ads.
 */
package com.google.ads;

public class AdRequest {
}
