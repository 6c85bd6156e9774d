/*
 * Answers setting lookups by key: a string in the "settings" SharedPreferences wins, otherwise the
 * value comes from assets/settings.json, which is read and parsed once per process. getInt and
 * isOpen parse that string, and getIdModel parses it as a JSON object of ad position ids, using
 * the application context. An unreadable settings file, or an id key without a JSON object, throws
 * IllegalStateException.
 */
package com.callevex.sdk;

import android.content.Context;

import com.game.main.CmgameApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the settings file in assets. A value stored under the same key in the "settings"
 * SharedPreferences file takes the place of the file's.
 */
public class Configure {
    private static final String FILE = "settings.json";
    public static final String PREFS = "settings";
    private static JSONObject settings;

    private static synchronized JSONObject settings(Context context) {
        if (settings == null) {
            try (InputStream in = context.getAssets().open(FILE)) {
                settings = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
            } catch (Exception e) {
                throw new IllegalStateException("cannot read assets/" + FILE, e);
            }
        }
        return settings;
    }

    public static String getString(Context context, String key) {
        String value = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
        // A missing key gives "", and a non-string JSON value comes back as its text, e.g. the
        // number 3 as "3".
        return value != null ? value : settings(context).optString(key, "");
    }

    public static int getInt(Context context, String key) {
        String value = getString(context, key).trim();
        // A blank value gives 0 and " 12 " gives 12; any other non-numeric text makes parseInt
        // throw NumberFormatException.
        return value.isEmpty() ? 0 : Integer.parseInt(value);
    }

    /**
     * On for "1" or "true".
     */
    public static boolean isOpen(Context context, String key) {
        String value = getString(context, key).trim();
        return value.equals("1") || value.equalsIgnoreCase("true");
    }

    public static IdModel getIdModel(String key) {
        try {
            // optString returns a nested object in settings.json as its JSON text, so it parses
            // the same as a JSON string stored in the preferences; a missing key gives "" and
            // fails here.
            return new IdModel(new JSONObject(getString(CmgameApplication.mContext, key)));
        } catch (Exception e) {
            throw new IllegalStateException("no ids under " + key, e);
        }
    }

    /**
     * The ad position ids of one channel.
     */
    public static class IdModel {
        private final JSONObject ids;

        IdModel(JSONObject ids) {
            this.ids = ids;
        }

        public String getNativeid() {
            return ids.optString("nativeid");
        }

        public List<String> getNativeidList() {
            List<String> list = new ArrayList<>();
            JSONArray array = ids.optJSONArray("nativeidList");
            for (int i = 0; array != null && i < array.length(); i++) {
                list.add(array.optString(i));
            }
            return list;
        }

        public String getBannerid() {
            return ids.optString("bannerid");
        }

        public String getSplashid() {
            return ids.optString("splashid");
        }
    }
}
