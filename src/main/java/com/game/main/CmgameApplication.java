package com.game.main;

import android.app.Application;
import android.content.Context;

/**
 * The manifest's application: keeps the application context for the classes that have no
 * activity at hand.
 */
public class CmgameApplication extends Application {
    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
    }
}
