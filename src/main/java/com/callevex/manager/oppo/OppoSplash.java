/*
 * Activity that shows the OPPO splash ad for the "oppo" splash position id, with itself as host.
 * The ad's dismissal or a load failure finishes the activity, and however the activity ends,
 * onDestroy releases the ad.
 */
package com.callevex.manager.oppo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.callevex.sdk.Configure;
import com.heytap.msp.mobad.api.ad.SplashAd;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;

/**
 * Shows the OPPO splash ad over the game and returns to it when the ad ends or fails.
 */
public class OppoSplash extends Activity {
    private SplashAd splashAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        splashAd = new SplashAd(this, Configure.getIdModel("oppo").getSplashid(), new ISplashAdListener() {
            @Override
            public void onAdShow() {
                // The "type" extra is only logged here; it reads as 0 when the intent lacks it.
                Log.i(InterstNative.TAG, "splash shown, type " + getIntent().getIntExtra("type", 0));
            }

            @Override
            public void onAdFailed(int code, String msg) {
                Log.e(InterstNative.TAG, "splash " + code + msg);
                finish();
            }

            @Override
            public void onAdDismissed() {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        splashAd.destroyAd();
        super.onDestroy();
    }
}
