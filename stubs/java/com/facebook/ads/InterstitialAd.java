package com.facebook.ads;

/**
 * Stand-in for the interstitial ad of Facebook's Audience Network, an ad service that no registry
 * here serves. The app only declares a field of this type, so the class is empty.
 */
public class InterstitialAd {
}
