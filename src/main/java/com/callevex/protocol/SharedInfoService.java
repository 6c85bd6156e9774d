/*
 * Stores one boolean in the private "protocol" SharedPreferences file through a single instance
 * built on the application context. Until a value is stored, getIsAgreeProtocol answers false.
 */
package com.callevex.protocol;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps whether the user agreed to the privacy agreement.
 */
public class SharedInfoService {
    private static final String KEY_AGREE = "isAgreeProtocol";
    private static SharedInfoService sharedInfoService;
    private final SharedPreferences preferences;

    private SharedInfoService(Context context) {
        preferences = context.getSharedPreferences("protocol", Context.MODE_PRIVATE);
    }

    public static synchronized SharedInfoService getInstance(Context context) {
        if (sharedInfoService == null) {
            sharedInfoService = new SharedInfoService(context.getApplicationContext());
        }
        return sharedInfoService;
    }

    public boolean getIsAgreeProtocol() {
        return preferences.getBoolean(KEY_AGREE, false);
    }

    public void setIsAgreeProtocol(boolean agree) {
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // following read already sees it.
        preferences.edit().putBoolean(KEY_AGREE, agree).apply();
    }
}
