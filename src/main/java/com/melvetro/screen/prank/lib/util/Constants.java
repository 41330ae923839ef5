package com.melvetro.screen.prank.lib.util;

/**
 * Animation timings in milliseconds: frame cycle and a longer span.
 */
public class Constants {
    public static final int ANIMATION_DURATION = 1000;
    public static final int ANIMATION_DURATION_LONG = 10000;
}
