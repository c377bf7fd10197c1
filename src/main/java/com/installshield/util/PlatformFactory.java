package com.installshield.util;

/**
 * The type of the platform factory that a program may hand to Platform.setPlatformFactory.
 */
public interface PlatformFactory {
}
