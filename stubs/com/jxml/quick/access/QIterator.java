/*
 * Stand-in for com.jxml.quick.access.QIterator of the Quick XML binding engine, whose plug-ins
 * (com.installshield.product.qjml) are kept but which is not rebuilt: QJML binds the
 * definitions through java.beans XML instead. The walk over the child elements of a property
 * that a QAccess plug-in creates.
 */
package com.jxml.quick.access;

public interface QIterator {
}
