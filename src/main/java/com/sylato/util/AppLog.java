/*
 * Wraps android.util.Log.println so every entry point reduces to one write with a priority, a tag
 * and a message. The only state is the trace switch; every other call writes immediately.
 */
package com.sylato.util;

import android.util.Log;

/**
 * The app's log: every call goes to android.util.Log under the given tag. The names callers use
 * tell the level: ...Verbose... and v go to VERBOSE, ...Error... and e to ERROR, ...Info..., i and
 * info to INFO, ...Warn... to WARN, and the rest to DEBUG. trace only logs when traceEnabled is set.
 */
public class AppLog {

    /**
     * Used by the one-argument forms, and in place of any null or empty tag a caller passes.
     */
    public static final String TAG = "ubia";

    /** Turns on the detailed traces that trace() writes. */
    public static boolean traceEnabled = false;

    private static void write(int priority, String tag, String msg) {
        // Because msg is typed String, String.valueOf turns a null message into the text "null"
        // instead of letting println throw.
        Log.println(priority, tag == null || tag.length() == 0 ? TAG : tag, String.valueOf(msg));
    }

    /**
     * The short names mirror android.util.Log; every name below differs only in the level it picks
     * and in whether it takes a tag.
     */
    public static void v(String tag, String msg) { write(Log.VERBOSE, tag, msg); }
    public static void d(String tag, String msg) { write(Log.DEBUG, tag, msg); }
    /**
     * The one-argument forms always log under TAG.
     */
    public static void i(String msg) { write(Log.INFO, TAG, msg); }
    public static void i(String tag, String msg) { write(Log.INFO, tag, msg); }
    public static void e(String tag, String msg) { write(Log.ERROR, tag, msg); }

    public static void debug(String tag, String msg) { write(Log.DEBUG, tag, msg); }
    public static void info(String tag, String msg) { write(Log.INFO, tag, msg); }
    public static void print(String tag, String msg) { write(Log.DEBUG, tag, msg); }
    public static void log(String msg) { write(Log.DEBUG, TAG, msg); }
    public static void log(String tag, String msg) { write(Log.DEBUG, tag, msg); }
    public static void logAt(String tag, String msg) { write(Log.DEBUG, tag, msg); }
    public static void logWithTag(String tag, String msg) { write(Log.DEBUG, tag, msg); }
    public static void logTip(String tag, String msg) { write(Log.INFO, tag, msg); }
    public static void logDebug(String msg) { write(Log.DEBUG, TAG, msg); }
    public static void logDebug(String tag, String msg) { write(Log.DEBUG, tag, msg); }
    public static void logDebugSimple(String msg) { write(Log.DEBUG, TAG, msg); }
    public static void logDebugAt(String tag, String msg) { write(Log.DEBUG, tag, msg); }
    public static void logDebugDirectAt(String tag, String msg) { write(Log.DEBUG, tag, msg); }
    public static void logVerbose(String tag, String msg) { write(Log.VERBOSE, tag, msg); }
    public static void logVerboseAt(String tag, String msg) { write(Log.VERBOSE, tag, msg); }
    public static void logInfo(String tag, String msg) { write(Log.INFO, tag, msg); }
    public static void logInfoAt(String tag, String msg) { write(Log.INFO, tag, msg); }
    /**
     * The only entry point that writes at WARN.
     */
    public static void logWarnAt(String tag, String msg) { write(Log.WARN, tag, msg); }
    public static void logError(String tag, String msg) { write(Log.ERROR, tag, msg); }
    public static void logErrorAt(String tag, String msg) { write(Log.ERROR, tag, msg); }
    /**
     * Frame and traffic messages use DEBUG like the plain forms, so log filters can tell them
     * apart only by tag or text.
     */
    public static void logFrameChange(String tag, String msg) { write(Log.DEBUG, tag, msg); }
    public static void logNetworkTraffic(String tag, String msg) { write(Log.DEBUG, tag, msg); }

    /**
     * With the switch off, a call costs only the flag check; with it on, the message goes out at
     * VERBOSE.
     */
    public static void trace(String tag, String msg) {
        if (traceEnabled) {
            write(Log.VERBOSE, tag, msg);
        }
    }
}
