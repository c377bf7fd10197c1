/*
 * Describes ProductTree to the JavaBeans introspector and the XML encoder. The encoder first
 * writes the listed properties, the root among them, and then the delegate adds one add(parent,
 * child) statement per bean, parents before their children, so that decoding rebuilds the same
 * tree.
 */
package com.installshield.product;

import com.installshield.exception.UnexpectedException;

import java.beans.BeanDescriptor;
import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.beans.Statement;
import java.util.Enumeration;

/**
 * Bean info of ProductTree: its persisted properties, and the persistence delegate with which the
 * XML encoder writes the tree's beans as add(parent, child) calls after the root, in tree order.
 */
public class ProductTreeBeanInfo extends SimpleBeanInfo {

	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor bd = new BeanDescriptor(ProductTree.class);
		bd.setValue("persistenceDelegate", new TreePersistenceDelegate());
		return bd;
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			return new PropertyDescriptor[] {
				new PropertyDescriptor("root", ProductTree.class),
				new PropertyDescriptor("selectedLocales", ProductTree.class),
				new PropertyDescriptor("replaceOption", ProductTree.class, "getReplaceOption", "setReplaceOption"),
				new PropertyDescriptor("removeOption", ProductTree.class, "getRemoveOption", "setRemoveOption"),
				new PropertyDescriptor("uninstallerArchive", ProductTree.class),
				new PropertyDescriptor("uninstallerJVMResolution", ProductTree.class),
				new PropertyDescriptor("uninstallerLauncher", ProductTree.class)
			};
		}
		catch (IntrospectionException e) {
			// A listed property without matching accessors fails here as an unchecked exception.
			throw new UnexpectedException(e);
		}
	}

	static class TreePersistenceDelegate extends DefaultPersistenceDelegate {

		/**
		 * The properties, the root among them, must be written first: add only accepts a parent
		 * already in the tree.
		 */
		protected void initialize(Class type, Object oldInstance, Object newInstance, Encoder out) {
			super.initialize(type, oldInstance, newInstance, out);
			ProductTree tree = (ProductTree)oldInstance;
			if (tree.getRoot() != null) {
				writeChildren(tree, tree.getRoot(), out);
			}
		}

		private void writeChildren(ProductTree tree, ProductBean parent, Encoder out) {
			Enumeration e = tree.children(parent);
			while (e.hasMoreElements()) {
				ProductBean child = (ProductBean)e.nextElement();
				// Writing the parent's statement before recursing means that on decoding each
				// parent is in the tree before its children are added, so canAdd accepts them.
				out.writeStatement(new Statement(tree, "add", new Object[] {parent, child}));
				writeChildren(tree, child, out);
			}
		}
	}
}
