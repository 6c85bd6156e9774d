/*
 * Stand-in for Umeng's game analytics SDK, not the SDK itself: onEvent logs the event.
 */
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

public class UMGameAgent {
    public static void onEvent(Context context, String event) {
        Log.i("UMGameAgent", event);
    }
}
