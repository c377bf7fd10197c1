package com.installshield.product.service.product;

import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.StringResolverException;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.ServicesDependentStringResolverMethod;
import com.installshield.wizard.service.WizardServices;

/**
 * Resolves "$P(bean.property)" at run time: the property of the bean of that id in the product
 * tree "/product.xml", read through the product service; without a bean id ("$P(property)") the
 * root's. It is the run-time twin of BuildTimeProductBeanPropertyMethod, and ProductServiceBuilder
 * registers it by name.
 */
public class ProductBeanPropertyMethod extends ServicesDependentStringResolverMethod {

	private WizardServices services = null;

	public String getName() {
		return "P";
	}

	public void initialize(WizardServices services) {
		this.services = services;
	}

	/**
	 * Never throws: a failure gives its message as the text.
	 */
	public String invoke(String[] args) {
		try {
			return invokeWithValidation(args);
		}
		catch (StringResolverException e) {
			return e.getMessage();
		}
	}

	public String invokeWithValidation(String[] args) throws StringResolverException {
		// initialize must run before any call.
		if (services == null) {
			throw new StringResolverException("ERROR: services not set");
		}
		// Exactly one argument is accepted: the expression inside the parentheses.
		if (args.length != 1) {
			throw new StringResolverException(LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "ProductBeanPropertyMethod.oneArgError"));
		}
		String expression = args[0].trim();
		int index = expression.indexOf('.');
		// The bean name is the text before the first dot, and null if there is none. For example,
		// "a.b.c" gives bean "a" and property "b.c". Without a dot the index is -1, so the
		// property is the whole expression.
		String beanName = index != -1 ? expression.substring(0, index) : null;
		String propertyName = expression.substring(index + 1);
		try {
			ProductService service = (ProductService)services.getService(ProductService.NAME);
			Object value = service.getProductBeanProperty(ProductService.DEFAULT_PRODUCT_SOURCE, beanName, propertyName);
			// A property whose value is null resolves to empty text.
			return value != null ? value.toString() : "";
		}
		catch (ServiceException e) {
			throw new StringResolverException(e.getMessage());
		}
	}
}
