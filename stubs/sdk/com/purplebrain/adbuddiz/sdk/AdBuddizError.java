package com.purplebrain.adbuddiz.sdk;

/** Stand-in for AdBuddiz's error type (the ad service is not rebuilt here). */
public enum AdBuddizError {
}
