package com.payu.upiboltcore.interfaces;

/**
 * Empty marker interface; it only tags response types.
 */
public interface ResponseMarker {
}
