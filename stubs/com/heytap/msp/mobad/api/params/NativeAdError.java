/*
 * Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api), not the SDK itself: only the members
 * that the game calls. Ads come from NativeAd.queue, called by a test or the start example.
 */
package com.heytap.msp.mobad.api.params;

public class NativeAdError {
    private final int code;
    private final String msg;

    public NativeAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "NativeAdError{code=" + code + ", msg=" + msg + "}";
    }
}
