package com.installshield.product;

import com.installshield.exception.UnexpectedException;

import java.beans.BeanDescriptor;
import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Expression;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.beans.Statement;

/**
 * Bean info of ProductBean: the properties that every bean of a product tree persists (its id,
 * name, whether it is active, and its extended properties such as platform extras), and the
 * persistence delegate that writes them also for beans whose own bean info lists only their
 * own properties, as the product actions' bean infos do.
 */
public class ProductBeanBeanInfo extends SimpleBeanInfo {

	public BeanDescriptor getBeanDescriptor() {
		BeanDescriptor bd = new BeanDescriptor(ProductBean.class);
		bd.setValue("persistenceDelegate", new BeanPersistenceDelegate());
		return bd;
	}

	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			return new PropertyDescriptor[] {
				new PropertyDescriptor("beanId", ProductBean.class),
				new PropertyDescriptor("displayName", ProductBean.class),
				new PropertyDescriptor("active", ProductBean.class),
				new PropertyDescriptor("extendedProperties", ProductBean.class)
			};
		}
		catch (IntrospectionException e) {
			throw new UnexpectedException(e);
		}
	}

	/**
	 * The XML encoder initializes a bean through the persistence delegates of its class and of
	 * each superclass; this one, ProductBean's, writes the ProductBean properties that the bean
	 * info of the bean's own class leaves out.
	 */
	static class BeanPersistenceDelegate extends DefaultPersistenceDelegate {

		protected void initialize(Class type, Object oldInstance, Object newInstance, Encoder out) {
			super.initialize(type, oldInstance, newInstance, out);
			if (oldInstance.getClass() == type) {
				return;
			}
			try {
				PropertyDescriptor[] own = Introspector.getBeanInfo(oldInstance.getClass()).getPropertyDescriptors();
				PropertyDescriptor[] base = Introspector.getBeanInfo(ProductBean.class).getPropertyDescriptors();
				for (int i = 0; i < base.length; i++) {
					if (!contains(own, base[i].getName())) {
						writeProperty(base[i], oldInstance, newInstance, out);
					}
				}
			}
			catch (IntrospectionException e) {
				out.getExceptionListener().exceptionThrown(e);
			}
		}

		private static boolean contains(PropertyDescriptor[] pds, String name) {
			for (int i = 0; i < pds.length; i++) {
				if (pds[i].getName().equals(name) && pds[i].getWriteMethod() != null) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Writes the property as the default delegate does: the getter, and the setter with the
		 * value unless the new instance has it already.
		 */
		private static void writeProperty(PropertyDescriptor pd, Object oldInstance, Object newInstance, Encoder out) {
			try {
				Expression oldGet = new Expression(oldInstance, pd.getReadMethod().getName(), new Object[0]);
				Expression newGet = new Expression(newInstance, pd.getReadMethod().getName(), new Object[0]);
				Object oldValue = oldGet.getValue();
				Object newValue = newGet.getValue();
				out.writeExpression(oldGet);
				Object written = out.get(oldValue);
				if (newValue == null ? written != null : !newValue.equals(written)) {
					out.writeStatement(new Statement(oldInstance, pd.getWriteMethod().getName(), new Object[] {oldValue}));
				}
			}
			catch (Exception e) {
				out.getExceptionListener().exceptionThrown(e);
			}
		}
	}
}
