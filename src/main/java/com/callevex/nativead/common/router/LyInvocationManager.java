/*
 * Keeps one manager per activity: init makes a new one, with an empty list, whenever it gets a
 * different activity. onShowed logs each tag and appends it, duplicates included.
 */
package com.callevex.nativead.common.router;

import android.app.Activity;

import com.ly.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps, for the game activity, the tags of the ad containers that have shown.
 */
public class LyInvocationManager {
    private static LyInvocationManager manager;
    private Activity activity;
    private final List<Object> showed = new ArrayList<>();

    public static synchronized LyInvocationManager init(Activity activity) {
        if (manager == null || manager.activity != activity) {
            manager = new LyInvocationManager();
            manager.activity = activity;
        }
        return manager;
    }

    public void onShowed(Object tag) {
        LogUtils.log("showed " + tag);
        showed.add(tag);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Object> getShowed() {
        return showed;
    }
}
