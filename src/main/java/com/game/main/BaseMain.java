package com.game.main;

import android.app.Activity;
import android.os.Bundle;

import com.callevex.manager.SdkManager;

/**
 * The activity a game extends: it hands itself to SdkManager and offers the pay channel and the
 * way out of the game.
 */
public abstract class BaseMain extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkManager.getInstance().init(this);
    }

    public abstract boolean isOpen();

    public abstract IPay getPay2();

    public void exitGame() {
        finish();
    }
}
