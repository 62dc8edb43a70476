package com.facebook;

/**
 * Stand-in for the Facebook SDK's entry point: always ready.
 */
public class FacebookSdk {

    public static boolean isInitialized() {
        return true;
    }
}
