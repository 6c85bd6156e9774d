package com.callevex.manager;

import android.app.Activity;

import com.umeng.analytics.game.UMGameAgent;

/**
 * Reports an ad's type and action as an analytics event named "type_action".
 */
public class RecordAd {
    public enum Type {Banner, SpotNat}

    public enum Action {req, ready, fail, show, click}

    public static void record(Activity activity, Type type, Action action) {
        UMGameAgent.onEvent(activity, String.format("%s_%s", type.name(), action.name()));
    }
}
