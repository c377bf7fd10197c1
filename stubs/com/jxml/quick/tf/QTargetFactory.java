/*
 * Stand-in for com.jxml.quick.tf.QTargetFactory of the Quick XML binding engine, whose plug-ins
 * (com.installshield.product.qjml) are kept but which is not rebuilt: QJML binds the
 * definitions through java.beans XML instead. The factory of bound objects, passed through.
 */
package com.jxml.quick.tf;

public class QTargetFactory {
}
