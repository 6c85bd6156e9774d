package com.game.main;

import android.app.Activity;

/**
 * The OPPO pay channel, bound to the game activity.
 */
public class PayOppo implements IPay {
    private final Activity activity;

    public PayOppo(Activity activity) {
        this.activity = activity;
    }
}
