/*
 * Every logging method has an empty body, so the messages passed in are discarded; none of them
 * reads debugEnabled.
 */
package com.ellalio.healthbus.common.util;

public class Logger {

    public static boolean debugEnabled = true;

    public static void logInfo(String message) {
    }

    public static void logDebug(String message) {
    }

    public static void logError(String message) {
    }

    public static void logInfoTagged(String tag, String message) {
    }

    public static void logDebugTagged(String tag, String message) {
    }


}
