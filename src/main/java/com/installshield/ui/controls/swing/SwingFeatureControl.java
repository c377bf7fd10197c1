package com.installshield.ui.controls.swing;

import com.installshield.database.designtime.ISFeatureControlDef;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTree;
import com.installshield.product.service.product.ProductService;
import com.installshield.ui.controls.ISFeatureControl;
import com.installshield.wizard.service.ServiceException;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Lists the features of the product tree, each with a check box that tells whether it is
 * installed (for the uninstall sequence: uninstalled). Subfeatures are indented below their
 * feature. Checking or unchecking a box sets the feature's property through the product service.
 */
public class SwingFeatureControl extends DefaultSwingControl implements ISFeatureControl, ItemListener {
	protected static final String PRODUCT_TREE = "/product.xml";

	private static final int INDENT = 18;

	private JScrollPane scroll = null;
	private JPanel view = null;

	/**
	 * The bean id of each check box.
	 */
	private Hashtable beanPerBox = new Hashtable();

	/**
	 * The properties read of each bean (getRequiredFeatureProperties), by bean id.
	 */
	private Hashtable cachedValues = new Hashtable();

	private ProductTree productTree = null;

	protected void createControl() {
		view = new JPanel();
		view.setLayout(new BoxLayout(view, BoxLayout.Y_AXIS));
		view.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		scroll = new JScrollPane(view);
	}

	/**
	 * Adds a check box for each visible bean below the given one, indented by its depth.
	 */
	private void addFeatures(ProductTree tree, ProductBean parent, int depth) {
		for (Enumeration e = tree.children(parent); e.hasMoreElements();) {
			ProductBean bean = (ProductBean)e.nextElement();
			int childDepth = depth;
			if (isBeanVisible(bean.getBeanId())) {
				JCheckBox box = new JCheckBox(getDisplayName(bean));
				box.setBorder(BorderFactory.createEmptyBorder(0, depth * INDENT, 0, 0));
				box.setSelected(isBeanActive(bean.getBeanId()));
				box.setEnabled(isBeanEnabled(bean.getBeanId()) && scroll.isEnabled());
				box.getAccessibleContext().setAccessibleName(box.getText());
				box.addItemListener(this);
				beanPerBox.put(box, bean.getBeanId());
				view.add(box);
				childDepth++;
			}
			addFeatures(tree, bean, childDepth);
		}
	}

	/**
	 * Returns the properties of a bean that the control uses, read once through the product
	 * service.
	 */
	private Properties getBeanProperties(String beanId) {
		Properties p = (Properties)cachedValues.get(beanId);
		if (p == null) {
			p = new Properties();
			String[] names = getRequiredFeatureProperties();
			for (int i = 0; i < names.length; i++) {
				try {
					Object value = getProductService().getProductBeanProperty(PRODUCT_TREE, beanId, names[i]);
					if (value != null) {
						p.put(names[i], value);
					}
				}
				catch (ServiceException e) {
					// a bean that has no such property, as a component has no "visible"
				}
			}
			cachedValues.put(beanId, p);
		}
		return p;
	}

	private ISFeatureControlDef getControlDef() {
		return (ISFeatureControlDef)getControlDefinition();
	}

	private String getDisplayName(ProductBean bean) {
		Object name = getBeanProperties(bean.getBeanId()).get("displayName");
		if (name == null) {
			name = bean.getDisplayName();
		}
		return resolveString(name != null ? name.toString() : bean.getBeanId());
	}

	public JComponent getFirstFocusableComponent() {
		return (view.getComponentCount() > 0) ? (JComponent)view.getComponent(0) : view;
	}

	public JComponent getLastFocusableComponent() {
		int count = view.getComponentCount();
		return (count > 0) ? (JComponent)view.getComponent(count - 1) : view;
	}

	public Object getNativeComponent() {
		return scroll;
	}

	/**
	 * The property that tells whether a bean is chosen: "active" for the install sequence,
	 * "activeForUninstall" for the uninstall sequence.
	 */
	private String getActiveProperty() {
		return (getSequence() == UNINSTALL_SEQUENCE) ? "activeForUninstall" : "active";
	}

	private ProductService getProductService() throws ServiceException {
		return (ProductService)wizardServices.getService("productService");
	}

	/**
	 * Returns the product tree whose features are listed, read once.
	 */
	protected ProductTree getProductTree() {
		if (productTree == null) {
			productTree = getProductTree(new Properties());
		}
		return productTree;
	}

	/**
	 * Returns the product tree of the product service after setting the given tree properties on
	 * it; null (logged) if the service fails.
	 */
	protected ProductTree getProductTree(Properties props) {
		try {
			ProductService service = getProductService();
			for (Enumeration e = props.keys(); e.hasMoreElements();) {
				String name = (String)e.nextElement();
				service.setProductTreeProperty(PRODUCT_TREE, name, props.get(name));
			}
			return service.getSoftwareObjectTree(PRODUCT_TREE);
		}
		catch (ServiceException e) {
			wizardServices.logEvent(this, "err", e);
			return null;
		}
	}

	/**
	 * The bean properties the control reads.
	 */
	protected String[] getRequiredFeatureProperties() {
		return new String[] { getActiveProperty(), "displayName", "visible", "enabled" };
	}

	public int getSequence() {
		return getControlDef().getSequence();
	}

	protected void initControl() {
		super.initControl();
		refreshFeatures();
	}

	protected boolean isBeanActive(String beanId) {
		return Boolean.TRUE.equals(getBeanProperties(beanId).get(getActiveProperty()));
	}

	/**
	 * A bean without an "enabled" property (a product) can be chosen.
	 */
	private boolean isBeanEnabled(String beanId) {
		return !Boolean.FALSE.equals(getBeanProperties(beanId).get("enabled"));
	}

	/**
	 * Only beans that have a true "visible" property (features and products) are listed.
	 */
	protected boolean isBeanVisible(String beanId) {
		return Boolean.TRUE.equals(getBeanProperties(beanId).get("visible"));
	}

	/**
	 * Sets the chosen feature's property and shows the states anew, since choosing a feature may
	 * change others.
	 */
	public void itemStateChanged(ItemEvent e) {
		String beanId = (String)beanPerBox.get(e.getSource());
		if (beanId != null) {
			setBeanActive(beanId, e.getStateChange() == ItemEvent.SELECTED);
			updateStates();
		}
	}

	public void refreshExtendedProperties() {
		resetCachedValues();
		productTree = null;
		refreshFeatures();
	}

	/**
	 * Lists the features of the product tree anew; the root itself is not listed.
	 */
	private void refreshFeatures() {
		view.removeAll();
		beanPerBox.clear();
		ProductTree tree = getProductTree();
		if (tree != null && tree.getRoot() != null) {
			addFeatures(tree, tree.getRoot(), 0);
		}
		view.setBackground(scroll.getBackground());
		for (int i = 0; i < view.getComponentCount(); i++) {
			view.getComponent(i).setBackground(view.getBackground());
			view.getComponent(i).setFont(scroll.getFont());
		}
		view.revalidate();
		view.repaint();
	}

	/**
	 * Forgets the properties read, so that they are read again.
	 */
	protected void resetCachedValues() {
		cachedValues.clear();
	}

	protected void setBeanActive(String beanId, boolean active) {
		try {
			getProductService().setProductBeanProperty(PRODUCT_TREE, beanId, getActiveProperty(), new Boolean(active));
			resetCachedValues();
		}
		catch (ServiceException e) {
			wizardServices.logEvent(this, "err", e);
		}
	}

	public void setSequence(int sequence) {
		getControlDef().setSequence(sequence);
		refreshExtendedProperties();
	}

	/**
	 * Shows the current state of each listed bean without listening to the change.
	 */
	private void updateStates() {
		for (Enumeration e = beanPerBox.keys(); e.hasMoreElements();) {
			JCheckBox box = (JCheckBox)e.nextElement();
			String beanId = (String)beanPerBox.get(box);
			box.removeItemListener(this);
			box.setSelected(isBeanActive(beanId));
			box.addItemListener(this);
		}
	}
}
