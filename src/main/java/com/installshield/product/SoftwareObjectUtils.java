/*
 * Static helpers copying properties between software objects and fields between keys; property
 * copying is skipped unless the destination is a GenericSoftwareObject.
 */
package com.installshield.product;

public class SoftwareObjectUtils {
    public static void transferStaticProperties(SoftwareObject destinationObject, SoftwareObject sourceObject) {
        if (destinationObject instanceof GenericSoftwareObject) {
            ((GenericSoftwareObject) destinationObject).copyFrom(sourceObject);
        }
    }

    public static void updateKey(SoftwareObjectKey destination, SoftwareObjectKey source) {
        destination.copyFrom(source);
    }
}
