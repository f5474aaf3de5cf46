package com.payu.upiboltcore.interfaces;

/**
 * Empty marker interface; it only tags the transaction service.
 */
public interface TransactionServiceMarker {
}
