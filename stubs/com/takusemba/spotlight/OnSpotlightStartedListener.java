package com.takusemba.spotlight;

/**
 * Stand-in for Spotlight's start listener.
 */
public interface OnSpotlightStartedListener {
    void onStarted();
}
