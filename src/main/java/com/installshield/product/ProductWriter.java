/*
 * Packages a product tree into an installer build through ServiceBuilderSupport. build registers
 * the resource bundles, the tree definition and the productService requirement. It then wraps the
 * support in an AdvancedProductBuilderSupport and walks the tree. Each bean may be checked for
 * empty or duplicate names and ids, then has its class registered, is initialized with the wizard
 * services, runs its own build and builds its conditions. Two hashtables hold every beanId and
 * name seen during the walk, so uniqueness is checked across the whole tree. IOExceptions and
 * validation errors are logged per bean; any other throwable ends the walk and build logs it.
 */
package com.installshield.product;

import com.installshield.database.designtime.ISDatabaseDef;
import com.installshield.product.service.product.ProductTreeSource;
import com.installshield.wizard.service.ServiceBuilderSupport;
import com.installshield.wizard.service.WizardServices;

import java.io.IOException;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;

public class ProductWriter {
    private ProductTree tree;
    private ISDatabaseDef databaseDef;
    private String installScriptName;
    private String defName;
    private WizardServices services;
    /**
     * Cached ProductTree class, loaded on the first build call and reused by later calls.
     */
    static Class productTreeClass;

    public ProductWriter(ProductTree tree, String installScriptName, ISDatabaseDef databaseDef, String defName, WizardServices services) {
        this.tree = tree;
        this.installScriptName = installScriptName;
        this.databaseDef = databaseDef;
        this.defName = defName;
        this.services = services;
    }

    public void build(ServiceBuilderSupport support) {
        try {
            support.putResourceBundles("com.installshield.product.i18n.ProductResources", support.getSelectedLocales());
            Class tclass = productTreeClass != null ? productTreeClass : loadClass("com.installshield.product.ProductTree");
            productTreeClass = tclass;
            support.putDefinition(this.tree, tclass, this.defName);
            support.putRequiredService("productService");
            buildProductTree(this.tree, new AdvancedProductBuilderSupport(support, this.tree.getUninstallerArchive(), this.databaseDef, this.installScriptName), this.services);
        } catch (Throwable err) {
            // Any throwable, including the NoClassDefFoundError raised by loadClass, is logged
            // here and not rethrown.
            support.logEvent(this, "err", err);
        }
    }

    /**
     * Registers the class of each named condition of obj and lets the condition build itself; an
     * IOException from one condition is logged and the remaining conditions are still built.
     */
    private void buildConditions(ProductBuilderSupport support, GenericSoftwareObject obj) {
        Enumeration i = obj.conditionNames();
        while (i.hasMoreElements()) {
            ProductBeanCondition condition = obj.getCondition((String) i.nextElement());
            try {
                support.putClass(condition.getClass().getName());
                condition.build(support);
            } catch (IOException e) {
                support.logEvent(this, "err", e);
            }
        }
    }

    /**
     * Registers and builds one bean. When validate is true the checks record names and ids into
     * the names and keys tables, so those tables may be null only when validate is false.
     */
    private void buildProductBean(ProductBean bean, ProductBuilderSupport support, boolean validate, Hashtable names, Hashtable keys, WizardServices services) {
        // Tracing turns on whenever the is.debug system property is present, whatever its value.
        if (System.getProperty("is.debug") != null) {
            support.logEvent(this, "wrn", new StringBuffer().append("Building bean: name = ").append(bean.getDisplayName()).append(" : ").append("id = ").append(bean.getBeanId()).toString());
        }
        boolean invalid = false;
        if (validate) {
            // Uniqueness is checked only for a non-empty id; an empty one is logged by
            // checkForEmptyProperty and skipped here.
            if (!checkForEmptyProperty(support, bean, bean.getBeanId(), "beanId")) {
                invalid |= checkForNonUniqueProperty(support, bean, bean.getBeanId(), "beanId", keys);
            }
            // Software objects and references share the names table, so a reference whose name
            // matches an object's name is reported as a duplicate.
            if (bean instanceof GenericSoftwareObject) {
                String objectName = ((GenericSoftwareObject) bean).getName();
                if (!checkForEmptyProperty(support, bean, objectName, "name")) {
                    invalid |= checkForNonUniqueProperty(support, bean, objectName, "name", names);
                }
                // Only software objects are checked for requiring themselves or an ancestor.
                invalid |= validateRequired(support, bean);
            } else if (bean instanceof SoftwareObjectReference) {
                String objectRef = ((SoftwareObjectReference) bean).getName();
                if (!checkForEmptyProperty(support, bean, objectRef, "name")) {
                    invalid |= checkForNonUniqueProperty(support, bean, objectRef, "name", names);
                }
            }
        }
        // An invalid bean is neither registered nor initialized, and the walk goes on with the
        // next bean.
        if (!invalid) {
            try {
                support.putClass(bean.getClass().getName());
                Dictionary props = bean.getExtendedProperties();
                Enumeration i = props.keys();
                while (i.hasMoreElements()) {
                    Object propVal = props.get(i.nextElement());
                    // Property value classes outside java. and javax. are registered with the
                    // support; platform classes are skipped.
                    if (isNonJavaClass(propVal.getClass())) {
                        support.putClass(propVal.getClass().getName());
                    }
                    if (propVal instanceof ProductBuilder) {
                        ((ProductBuilder) propVal).build(support);
                    }
                }
                // Initialization runs after the property builders and before the bean's own build
                // and its conditions.
                bean.initialize(services);
                if (bean instanceof ProductBuilder) {
                    ((ProductBuilder) bean).build(support);
                }
                if (bean instanceof GenericSoftwareObject) {
                    buildConditions(support, (GenericSoftwareObject) bean);
                }
            } catch (IOException err) {
                support.logEvent(this, "err", err);
            }
        }
    }

    /**
     * Builds the uninstaller archive, JVM resolution and launcher first, without validation. Next
     * come all beans that are not ProductActions, in standard tree order, and last the
     * ProductAction children of each component, in ordered component order. Because actions come
     * last, their names and ids are compared against every non-action bean already recorded.
     */
    private void buildProductTree(ProductTree tree, ProductBuilderSupport support, WizardServices services) throws ProductException {
        Hashtable displayNames = new Hashtable();
        Hashtable beanIds = new Hashtable();
        // Null tables are fine here because validate is false, so neither table is touched.
        buildProductBean(tree.getUninstallerArchive(), support, false, null, null, services);
        buildProductBean(tree.getUninstallerJVMResolution(), support, false, null, null, services);
        buildProductBean(tree.getUninstallerLauncher(), support, false, null, null, services);
        if (System.getProperty("is.debug") != null) {
            support.logEvent(this, "wrn", "Building non-ProductAction beans:");
        }
        ProductTreeIterator iterator = new StandardProductTreeIterator(tree);
        for (ProductBean current = iterator.getNext(iterator.begin()); current != iterator.end(); current = iterator.getNext(current)) {
            if (!(current instanceof ProductAction)) {
                buildProductBean(current, support, true, displayNames, beanIds, services);
            }
        }
        if (System.getProperty("is.debug") != null) {
            support.logEvent(this, "wrn", "Building ProductAction beans:");
        }
        // Only the direct children of each visited component are examined, so actions follow the
        // order in which the component iterator yields their parents.
        ProductTreeIterator it = ProductTreeIteratorFactory.createOrderedComponentIterator(tree.getRoot(), new ProductTreeSource(services), support, false);
        for (ProductBean componentBean = it.getNext(it.begin()); componentBean != it.end(); componentBean = it.getNext(componentBean)) {
            int childCount = tree.getChildCount(componentBean);
            for (int i = 0; i < childCount; i++) {
                ProductBean child = tree.getChild(componentBean, i);
                if (child instanceof ProductAction) {
                    buildProductBean(child, support, true, displayNames, beanIds, services);
                }
            }
        }
    }

    /**
     * Returns true and logs an error when value is null or has length zero; a whitespace-only
     * value passes.
     */
    private boolean checkForEmptyProperty(ProductBuilderSupport support, ProductBean bean, String value, String propertyName) {
        boolean errorsFound = false;
        if (value == null || value.length() == 0) {
            errorsFound = true;
            support.logEvent(this, "err", new StringBuffer().append("The ").append(propertyName).append(" property of ").append(bean.getDisplayName()).append(" cannot be null or empty").toString());
        }
        return errorsFound;
    }

    /**
     * Stores the first bean's display name under each value and flags every later bean with the
     * same value, naming both beans in the error. Example: beans A then B, both named core: A is
     * stored, B is logged as sharing core with A and returns true, and A itself is never flagged.
     * A null display name is stored as an empty string because Hashtable cannot hold null.
     */
    private boolean checkForNonUniqueProperty(ProductBuilderSupport support, ProductBean bean, String value, String propertyName, Hashtable table) {
        boolean errorsFound = false;
        if (!(value == null || value.length() <= 0)) {
            String beanDisplayName = bean.getDisplayName();
            if (beanDisplayName == null) {
                beanDisplayName = new String();
            }
            if (table.containsKey(value)) {
                errorsFound = true;
                support.logEvent(this, "err", new StringBuffer().append("The ").append(propertyName).append(" property of both ").append(table.get(value)).append(" and ").append(beanDisplayName).append(" have the same value: ").append(value).toString());
            } else {
                table.put(value, beanDisplayName);
            }
        }
        return errorsFound;
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked Error, which build catches as
     * a Throwable.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    /**
     * True for any class whose name does not start with java. or javax.; for example, a String
     * property value gives false.
     */
    private boolean isNonJavaClass(Class cls) {
        String name = cls.getName();
        return !name.startsWith("java.") && !name.startsWith("javax.");
    }

    /**
     * For each required reference, walks from the bean itself up through its parents and logs an
     * error for every one whose key equals the required key, so requiring oneself or an ancestor
     * is rejected. Key equality compares uid and version but not instance. Every bean on that path
     * must be a GenericSoftwareObject, or the cast throws, and build then logs the exception and
     * the walk stops.
     */
    private boolean validateRequired(ProductBuilderSupport support, ProductBean bean) {
        boolean errorsFound = false;
        GenericSoftwareObject gso = (GenericSoftwareObject) bean;
        SoftwareObjectReference[] requiredRefs = gso.getRequired();
        for (int i = 0; i < requiredRefs.length; i++) {
            ProductBean ancestor = bean;
            while (ancestor != null) {
                if (((GenericSoftwareObject) ancestor).getKey().equals(requiredRefs[i].getKey())) {
                    SoftwareObject requiredObject = bean.getProductTree().resolveKey(requiredRefs[i].getKey());
                    support.logEvent(this, "err", new StringBuffer().append(bean.getDisplayName()).append(" cannot require ").append(requiredObject.getDisplayName()).toString());
                    errorsFound = true;
                }
                ancestor = bean.getProductTree().getParent(ancestor);
            }
        }
        return errorsFound;
    }
}
