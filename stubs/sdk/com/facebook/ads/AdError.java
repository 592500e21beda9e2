package com.facebook.ads;

/** Stand-in for Facebook Audience Network's error (the ad service is not rebuilt here). */
public class AdError {
}
