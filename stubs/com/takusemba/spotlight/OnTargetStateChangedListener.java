package com.takusemba.spotlight;

/**
 * Stand-in for Spotlight's per-target listener.
 */
public interface OnTargetStateChangedListener<T> {
    void onStarted(T target);

    void onEnded(T target);
}
