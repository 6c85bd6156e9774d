package com.xy.httpreq;

/**
 * Ad types, actions and locations of the ad records.
 */
public enum AdType {
    nativebanner, natbotspot, native1spot, nativespot, request, show, onclick, unknown, top, button, layout
}
