/*
 * Reads feature state from the product tree and writes a bean's "active" flag through the product
 * service. The visibility and active checks look the bean up by id in the tree returned by
 * getProductTree, which is rebuilt from an empty Properties set on every call. setBeanActive
 * writes to "/product.xml" and then resets cached values, so later reads see the new state.
 */
package com.installshield.ui.controls.swing.condenser;

import com.installshield.product.Product;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductFeature;
import com.installshield.product.ProductTree;
import com.installshield.product.service.product.ProductService;
import com.installshield.ui.controls.swing.SwingFeatureControl;
import com.installshield.wizard.service.ServiceException;

import java.util.Properties;

public class SwingCondenserFeatureControl extends SwingFeatureControl {

    protected ProductTree getProductTree() {
        Properties props = new Properties();
        return getProductTree(props);
    }

    protected String[] getRequiredFeatureProperties() {
        return new String[] { "active", "displayName", "visible", "enabled" };
    }

    // ---------------------------------------------------------------
    // Condenser Feature Manipulation
    // ---------------------------------------------------------------
    protected boolean isBeanActive(String beanId) {
        // An unknown bean id yields null here, which is reported as inactive instead of throwing.
        ProductBean bean = getProductTree().getBean(beanId);
        return (bean != null) ? bean.isActive() : false;
    }

    protected boolean isBeanVisible(String beanId) {
        ProductBean bean = getProductTree().getBean(beanId);
        boolean isVisible = false;

        // the root product is never shown
        if (bean instanceof Product)
            isVisible = (bean != getProductTree().getRoot()) && ((Product) bean).isVisible();

        // A bean that is neither a Product nor a ProductFeature stays invisible.
        if (bean instanceof ProductFeature) {
            ProductFeature feature = (ProductFeature) bean;
            isVisible = feature.isVisible();
        }

        return isVisible;
    }

    protected void setBeanActive(String beanId, boolean active) {
        try {
            ProductService productService = (ProductService) wizardServices.getService(
                    "productService");
            // If the service lookup or write throws a ServiceException, the exception is swallowed
            // and resetCachedValues is skipped, so the cached tree is left as it was.
            productService.setProductBeanProperty("/product.xml", beanId, "active",
                    new Boolean(active));

            resetCachedValues();
        } catch (ServiceException e) {
        }
    }
}
