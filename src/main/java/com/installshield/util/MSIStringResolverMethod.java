package com.installshield.util;

/**
 * A string resolver method that can also resolve for the MSI tables, in a given locale (there is
 * no MSI writer: nothing asks it to).
 */
public interface MSIStringResolverMethod {
}
