/*
 * Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api), not the SDK itself: only the members
 * that the game calls. Ads come from NativeAd.queue, called by a test or the start example.
 */
package com.heytap.msp.mobad.api.params;

public interface INativeAdFile {
    String getUrl();
}
