package com.xy.httpreq;

/**
 * Types and actions of the custom events.
 */
public enum Action {
    activity, gamemain, isprotocol, protocolagree, protocolshow
}
