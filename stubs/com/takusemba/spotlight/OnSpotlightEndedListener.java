package com.takusemba.spotlight;

/**
 * Stand-in for Spotlight's end listener.
 */
public interface OnSpotlightEndedListener {
    void onEnded();
}
