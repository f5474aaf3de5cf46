/*
 * Adds offset to the string's hash, then multiplies by factor, wrapping on int overflow.
 */
package com.payu.upiboltcore.models;

public abstract class HashCodeCombiner {
    public static int combineHash(String text, int offset, int factor) {
        return (text.hashCode() + offset) * factor;
    }
}
