package com.xy.httpreq;

import java.util.UUID;

public class SignUtils {
    /**
     * A random string of 32 hex digits.
     */
    public static String getNonceStr() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Seconds since the epoch.
     */
    public static long getTime() {
        return System.currentTimeMillis() / 1000;
    }
}
