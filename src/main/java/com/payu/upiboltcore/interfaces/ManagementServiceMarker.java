/*
 * Empty marker interface that declares no methods for implementers to provide.
 */
package com.payu.upiboltcore.interfaces;

public interface ManagementServiceMarker {
}
