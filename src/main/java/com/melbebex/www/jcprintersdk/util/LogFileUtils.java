/*
 * Sends Android debug and error logs through one process-wide switch. The switch starts on in
 * debug builds, and logSwitch can change it at runtime.
 */
package com.melbebex.www.jcprintersdk.util;

import android.util.Log;

import com.melbebex.www.jcprintersdk.BuildConfig;

/**
 * SDK日志，由JCAPI.setLog开关
 */
public class LogFileUtils {

    /**
     * Volatile, so a change made through logSwitch on any thread applies to the next log call on
     * every thread.
     */
    private static volatile boolean sLogOn = BuildConfig.DEBUG;

    public static void logSwitch(boolean on) {
        sLogOn = on;
    }

    public static void d(String tag, String message) {
        if (sLogOn) {
            Log.d(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (sLogOn) {
            Log.e(tag, message);
        }
    }
}
