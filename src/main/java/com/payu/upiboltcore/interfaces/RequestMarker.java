package com.payu.upiboltcore.interfaces;

/**
 * Empty marker interface; it only tags request types.
 */
public interface RequestMarker {
}
