/*
 * Stand-in for com.jxml.quick.QContext of the Quick XML binding engine, whose plug-ins
 * (com.installshield.product.qjml) are kept but which is not rebuilt: QJML binds the
 * definitions through java.beans XML instead. The context of a binding run, passed through.
 */
package com.jxml.quick;

public class QContext {
}
