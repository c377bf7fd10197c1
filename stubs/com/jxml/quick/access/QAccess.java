/*
 * Stand-in for com.jxml.quick.access.QAccess of the Quick XML binding engine, whose plug-ins
 * (com.installshield.product.qjml) are kept but which is not rebuilt: QJML binds the
 * definitions through java.beans XML instead. The type of a plug-in that reads and writes a
 * property of a bound object as a list of child elements.
 */
package com.jxml.quick.access;

import com.jxml.quick.QContext;
import com.jxml.quick.QPE;
import com.jxml.quick.tf.QTargetFactory;

public abstract class QAccess {

	public abstract void add(Object parent, QTargetFactory tf, Object child, QContext context) throws QPE;

	public abstract QIterator createIterator();

	public abstract boolean readable(QTargetFactory tf, QContext context) throws QPE;

	public abstract void set(int index, Object propValue, QTargetFactory tf, Object parent, QContext context) throws QPE;

	public abstract void setIteratorParent(QIterator it, Object parent, QTargetFactory tf, QContext context) throws QPE;

	public abstract boolean writeable(QTargetFactory tf, QContext context) throws QPE;
}
