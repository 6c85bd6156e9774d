/*
 * Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api), not the SDK itself: only the members
 * that the game calls. Ads come from NativeAd.queue, called by a test or the start example.
 */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;

import java.util.List;

/**
 * A splash ad loads when made, shows the title of the first ad queued for its position id over
 * the activity and is dismissed SHOW_MILLIS later.
 */
public class SplashAd {
    public static final long SHOW_MILLIS = 3000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismiss;

    public SplashAd(Activity activity, String posId, ISplashAdListener listener) {
        dismiss = listener::onAdDismissed;
        handler.post(() -> {
            List<INativeAdData> ads = NativeAd.take(posId);
            if (ads == null || ads.isEmpty()) {
                listener.onAdFailed(NativeAd.NO_AD, "no ad for " + posId);
                return;
            }
            TextView view = new TextView(activity);
            view.setText(ads.get(0).getTitle());
            activity.setContentView(view);
            listener.onAdShow();
            ads.get(0).onAdShow(view);
            handler.postDelayed(dismiss, SHOW_MILLIS);
        });
    }

    public void destroyAd() {
        handler.removeCallbacks(dismiss);
    }
}
