/*
 * Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api), not the SDK itself: only the members
 * that the game calls. Ads come from NativeAd.queue, called by a test or the start example.
 */
package com.heytap.msp.mobad.api.params;

import android.view.View;

import com.heytap.msp.mobad.api.ad.NativeAd;

import java.util.Collections;
import java.util.List;

/**
 * The data of one queued ad; it counts the shows and clicks reported on it.
 */
public class QueuedAdData implements INativeAdData {
    private final String title;
    private final String desc;
    private final String imgUrl;
    private final String iconUrl;
    private final String logoUrl;
    private final String clickBnText;
    private NativeAd nativeAd;
    public int shows;
    public int clicks;

    public QueuedAdData(String title, String desc, String imgUrl, String iconUrl, String logoUrl, String clickBnText) {
        this.title = title;
        this.desc = desc;
        this.imgUrl = imgUrl;
        this.iconUrl = iconUrl;
        this.logoUrl = logoUrl;
        this.clickBnText = clickBnText;
    }

    public void bind(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    private static List<INativeAdFile> files(String url) {
        return url == null ? null : Collections.singletonList(() -> url);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public List<INativeAdFile> getImgFiles() {
        return files(imgUrl);
    }

    @Override
    public List<INativeAdFile> getIconFiles() {
        return files(iconUrl);
    }

    @Override
    public INativeAdFile getLogoFile() {
        return logoUrl == null ? null : () -> logoUrl;
    }

    @Override
    public String getClickBnText() {
        return clickBnText;
    }

    @Override
    public void onAdShow(View view) {
        shows++;
        if (nativeAd != null) {
            nativeAd.report(this);
        }
    }

    @Override
    public void onAdClick(View view) {
        clicks++;
        if (nativeAd != null) {
            nativeAd.report(this);
        }
    }

    @Override
    public String toString() {
        return "QueuedAdData{" + title + "}";
    }
}
