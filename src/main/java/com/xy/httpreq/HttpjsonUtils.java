/*
 * One shared instance whose getBoolean is true only when the key's setting reads "1", or "true" in
 * any letter case, looked up with the application context.
 */
package com.xy.httpreq;

import com.callevex.sdk.Configure;
import com.game.main.CmgameApplication;

/**
 * The settings' switches, read through Configure.
 */
public class HttpjsonUtils {
    private static HttpjsonUtils httpjsonUtils;

    public static synchronized HttpjsonUtils getInstance() {
        if (httpjsonUtils == null) {
            httpjsonUtils = new HttpjsonUtils();
        }
        return httpjsonUtils;
    }

    public boolean getBoolean(String key) {
        return Configure.isOpen(CmgameApplication.mContext, key);
    }
}
