/*
 * Debug-logs under "LyHttp", appending any args as a list: log("a", 1, 2) writes "a [1, 2]".
 */
package com.ly.http.utils;

import android.util.Log;

import java.util.Arrays;

public class LogUtils {
    public static void log(String msg, Object... args) {
        Log.d("LyHttp", args.length == 0 ? msg : msg + " " + Arrays.toString(args));
    }
}
