package com.fentalia.emilk.churnmilkmachine.ui.base;

import com.fentalia.emilk.churnmilkmachine.ui.bean.ErrorCode;

/** Values the whole app shares. */
public class Common {
    /** The app's name on the server: sent with connect, image uploads and crash reports. */
    public static final String AppId = "eMilk";
    /** The error table, loaded from assets/error_code.xml when the app starts. */
    public static ErrorCode errors;
    /** The feeding alarm's countdown in minutes, as last set. */
    public static long alertTime;
}
