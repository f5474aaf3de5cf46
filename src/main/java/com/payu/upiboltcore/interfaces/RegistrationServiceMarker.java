package com.payu.upiboltcore.interfaces;

/**
 * Empty marker interface; it only tags the registration service.
 */
public interface RegistrationServiceMarker {
}
