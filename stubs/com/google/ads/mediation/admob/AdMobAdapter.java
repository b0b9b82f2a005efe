package com.google.ads.mediation.admob;

/**
 * Stand-in for the Google Mobile Ads SDK's AdMob adapter, which is not served here. Only its class
 * is used: it names whom a request's network extras are for.
 */
public final class AdMobAdapter {
}
