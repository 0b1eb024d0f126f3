/*
 * These are mutable statics shared by all screens; nothing here sets them, so they read 0 or false
 * until the startup code does.
 */
package com.fentalia.emilk.churnmilkmachine.util;

/** Values shared by the screens: the screen size, the design scale, the current baby and login. */
public class Constants {
    /** The width, in pixels, that the screens' sizes are designed for. */
    private static final int DESIGN_WIDTH = 640;

    /** Set when the app starts. */
    public static int DEVICE_SCREEN_WIDTH;
    public static int DEVICE_SCREEN_HEIGHT;
    /** The baby the diary and feeding calls are for: the first of the user's babies. */
    public static int BABY_ID;
    public static boolean IS_LOGIN;

    /** A size on the 640-wide design, in pixels of this screen. */
    public static int setWidgetLP(int designPx) {
        // Multiplies before dividing so integer division loses less: 100 on a 1080-wide screen
        // gives 108000 / 640 = 168.
        return designPx * DEVICE_SCREEN_WIDTH / DESIGN_WIDTH;
    }
}
