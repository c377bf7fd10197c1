/*
 * Stand-in for com.jxml.quick.access.QAccess of the Quick XML binding engine, whose plug-ins
 * (com.installshield.product.qjml) are kept but which is not rebuilt: QJML binds the
 * definitions through java.beans XML instead. The type of a plug-in that reads and writes a
 * property of a bound object as a list of child elements.
 */
package com.jxml.quick.access;

public abstract class QAccess {
}
