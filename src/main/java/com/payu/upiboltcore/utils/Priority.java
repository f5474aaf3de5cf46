/*
 * Priority with two levels, High and Low.
 */
package com.payu.upiboltcore.utils;

public enum Priority {
    High,
    Low;
}
