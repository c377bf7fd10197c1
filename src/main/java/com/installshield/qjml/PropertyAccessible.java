package com.installshield.qjml;

/**
 * Marks a class whose bean properties may be read and written by the definition reader and
 * writer.
 */
public interface PropertyAccessible {
}
