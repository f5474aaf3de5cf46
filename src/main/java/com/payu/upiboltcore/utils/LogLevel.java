/*
 * Log severity with two values, Info and Error.
 */
package com.payu.upiboltcore.utils;

public enum LogLevel {
    Info,
    Error;
}
