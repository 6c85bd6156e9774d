/*
 * Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api), not the SDK itself: only the members
 * that the game calls. Ads come from NativeAd.queue, called by a test or the start example.
 */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.heytap.msp.mobad.api.listener.IBannerAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;

import java.util.List;

/**
 * A banner shows the title of the first ad queued for its position id.
 */
public class BannerAd {
    private final String posId;
    private final TextView adView;
    private IBannerAdListener listener;

    public BannerAd(Activity activity, String posId) {
        this.posId = posId;
        adView = new TextView(activity);
    }

    public void setAdListener(IBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            List<INativeAdData> ads = NativeAd.take(posId);
            if (ads == null || ads.isEmpty()) {
                listener.onAdFailed(NativeAd.NO_AD, "no ad for " + posId);
                return;
            }
            adView.setText(ads.get(0).getTitle());
            listener.onAdReady();
            ads.get(0).onAdShow(adView);
        });
    }

    public View getAdView() {
        return adView;
    }

    public void destroyAd() {
        listener = null;
    }
}
