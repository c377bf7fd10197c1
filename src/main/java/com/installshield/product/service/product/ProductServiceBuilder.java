package com.installshield.product.service.product;

import com.installshield.wizard.service.ServiceBuilder;
import com.installshield.wizard.service.ServiceBuilderSupport;
import com.installshield.wizard.service.ServiceDef;
import com.installshield.wizard.service.StringResolverMethodDef;
import com.installshield.wizard.service.WizardServices;

import java.io.IOException;

/**
 * The bootstrap builder for the product service.
 */
public class ProductServiceBuilder implements ServiceBuilder {

    /**
     * Cached Class, loaded lazily on the first build through classForName.
     */
    static Class productBeanPropertyMethodClass;
	/**
	 * Builds all service component classes.
	 *
	 * @param serviceDef the service definition 
	 * @param support the front-end to the dynamic service compilation 
	 * 		process
	 * @param services the service lookup interface
	 */
	public void build(ServiceDef serviceDef, ServiceBuilderSupport support, WizardServices services) {
		// Registers the ProductBeanPropertyMethod resolver with the arity value 3, the packages
		// compiled into the service, and the services it depends on. An IOException is logged and
		// stops the remaining registrations.
		try {
			support.putStringResolverMethod(new StringResolverMethodDef((productBeanPropertyMethodClass != null ? productBeanPropertyMethodClass : (productBeanPropertyMethodClass = classForName("com.installshield.product.service.product.ProductBeanPropertyMethod"))).getName(), 3));
			support.putPackage("com.installshield.product.iterators");
			support.putPackage("com.installshield.product.service.product");
			support.putRequiredService("fileService");
			support.putRequiredService("systemUtilService");
			support.putRequiredService("registryService");
			support.putRequiredService("legacyregistryService");
		} catch (IOException e) {
			support.logEvent(this, "err", e);
		}
	}

    /**
     * Turns a checked ClassNotFoundException into NoClassDefFoundError, so a missing class fails
     * the build with an error rather than an exception.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
