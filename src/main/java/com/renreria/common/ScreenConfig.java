package com.renreria.common;

/**
 * What the main screen finds out about the device's screen.
 */
public class ScreenConfig {
    /** True when the screen's diagonal is under 8.2 inches. */
    public static boolean isSmallScreen;
}
