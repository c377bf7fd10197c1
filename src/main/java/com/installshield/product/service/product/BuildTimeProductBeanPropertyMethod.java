package com.installshield.product.service.product;

import com.installshield.boot.CoreFileUtils;
import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.Locatable;
import com.installshield.product.Product;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTree;
import com.installshield.product.SoftwareObject;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.MSIStringResolverMethod;
import com.installshield.util.PropertyReadParser;
import com.installshield.util.StringResolverException;
import com.installshield.util.StringResolverMethod;
import com.installshield.wizard.service.ServiceException;

import java.io.File;

/**
 * Resolves "P" expressions of the form "bean.property" against a product tree at build time; a
 * missing or unknown bean name falls back to the tree root.
 */
public class BuildTimeProductBeanPropertyMethod extends StringResolverMethod implements MSIStringResolverMethod {

	private ProductTree tree = null;

	public BuildTimeProductBeanPropertyMethod(ProductTree tree) {
		this.tree = tree;
	}
	
	/**
	 * Build time has no real install target, so the absolute location is just the unresolved
	 * location built from the bean and its ancestors.
	 */
	private String getAbsoluteInstallLocation(ProductBean pb) {
	    return getUnresolvedInstallLocation(pb);
	}

	public String getName() {
		return "P";
	}

	/**
	 * Prefers the GenericSoftwareObject display name and falls back to the ProductBean one when
	 * that is null or only whitespace.
	 */
	private String getProductBeanDisplayName(ProductBean bean) {
		if (bean instanceof GenericSoftwareObject) {
			String displayName = ((GenericSoftwareObject) bean).getDisplayName();

			if ((displayName == null) || (displayName.trim().length() <= 0)) {
				displayName = bean.getDisplayName();
			}
			
			return displayName;
		} else {
			return bean.getDisplayName();
		}
	}
	
	/**
	 * Handles the properties that are computed rather than read from the bean; returns null for
	 * any other name so the caller falls back to a plain property read.
	 */
	private Object getSpecialProductBeanProperty(ProductBean bean, String propertyName) throws ServiceException {
		Object result = null;

		if (propertyName.equals("absoluteInstallLocation")) {
			result = getAbsoluteInstallLocation(bean);		
		} else if (propertyName.equals("installed")) {
			result = new Boolean(isInstalled(bean));
		} else if (propertyName.equals("displayName")) {
			// Products use their localized display name; other beans go through the generic
			// fallback.
			if (bean instanceof Product) {
				return ((Product) bean).getLocalizedDisplayName();
			} else {
				return getProductBeanDisplayName(bean);
			}
		}
		
		return result;
	}

    /**
     * Walks up the tree until it reaches an absolute location or the top. A blank location
     * inherits the parent's, and a relative one is joined onto the parent's, so a parent at
     * "/opt/app" and a child at "lib" give "/opt/app/lib".
     */
    private String getUnresolvedInstallLocation(ProductBean pb) {
		ProductTree tree = pb.getProductTree();
		ProductBean root = tree.getRoot();
		
		// get the raw installLocation property
		String rawLocation = null;
		if (pb instanceof Locatable) {
			rawLocation = ((Locatable)pb).getInstallLocation();
		}
		
		// if the raw location is unspecified, then it lies at the same location as its parent
		if ((rawLocation == null) || (rawLocation.trim().length() == 0)) {
			return getUnresolvedParentInstallLocation(pb);
		}
		
		// if the location is absolute, then it is used as-is
		String normalizedLocation = CoreFileUtils.normalizeFileName(rawLocation.trim());
		if (CoreFileUtils.isAbsolute(normalizedLocation)) {
			return normalizedLocation;
		} else {
			// the location is relative
		
			// if the object has a parent, then create a location relative to the parent object's location
			if (tree.getParent(pb) != null) {
				return CoreFileUtils.createFileName(getUnresolvedParentInstallLocation(pb), normalizedLocation);
			
			// the object has no parent (it is at the top of a tree)
			} else {
				// object is not the root of the tree
				if ((pb != root) && (root instanceof SoftwareObject)) {
					// the location is relative to the root's location
					return CoreFileUtils.createFileName(getUnresolvedInstallLocation(root), normalizedLocation);
				
				// the product bean is the root of the tree
				} else {
					// relative to current dir
					return normalizedLocation;
				}
			}
		}
    }

    /**
     * With no parent, the base is the process working directory, taken from the absolute path of
     * an empty File.
     */
    private String getUnresolvedParentInstallLocation(ProductBean pb) {
		ProductBean parent = pb.getProductTree().getParent(pb);
		
		String rawLocation;
		if (parent != null) {
			rawLocation = getUnresolvedInstallLocation(parent);
		} else {
			rawLocation =  (new File("")).getAbsolutePath().trim();
		}
		
		return rawLocation;
    }

	/**
	 * Never throws; a validation failure is returned as the resolved text, so the error message
	 * ends up in place of the value.
	 */
	public String invoke(String args[]) {
		try {
			return invokeWithValidation(args);
		} catch (StringResolverException ex) {
			return ex.getMessage();
		}
	}

	/**
	 * Expects exactly one argument. Text after the first dot is the property name. With no dot,
	 * indexOf gives -1, so the whole expression becomes the property of the root bean.
	 */
	public String invokeWithValidation(String args[]) throws StringResolverException {
		if (tree == null) {
			throw new StringResolverException("ERROR: services not set");
		}

		if (args.length == 1) {
	pbpBlock: {
				String expression = args[0];

				int index = expression.indexOf('.');
				String beanName = null;
				String propertyName;
				if (index != -1) {
					beanName = expression.substring(0, index);
				}
				propertyName = expression.substring(index + 1);

				ProductBean bean = tree.getBean(beanName);
				if (bean == null) {
					// use root of tree
					bean = tree.getRoot();
				}
				
				Object prop = null;

				// Any failure while reading the property is printed and swallowed, and a null
				// result resolves to an empty string.
				try {
					// first check special cases
					prop = getSpecialProductBeanProperty(bean, propertyName); 
					
					if(prop == null) {
						// check normal bean properties
						prop = PropertyReadParser.processReadExpression(bean, propertyName);
					}
				} catch(Exception e) {
				    e.printStackTrace();
				}
				
				// A property that is unknown or fails to read gives "", never null.
				return prop != null ? prop.toString() : "";
			} // end block pbpBlock
		} else {
			throw new StringResolverException(LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "ProductBeanPropertyMethod.oneArgError"));
		}
	}

	/**
	 * For software objects, a matching entry in the uninstall tree overrides the status from this
	 * tree, but only when the UID, install location and version all agree. Product actions report
	 * their transient install state, and other beans are never installed.
	 */
	private boolean isInstalled(ProductBean bean) throws ServiceException {
		boolean result = false;
		
		if (bean instanceof SoftwareObject) {
			SoftwareObject so = (SoftwareObject)bean;

			// check status in this tree
			result = (((SoftwareObject)bean).getInstallStatus() == 3);
	
			// also check status in the uninstall tree if available
			ProductTree uninstallTree = bean.getProductTree().getUninstallTree();
			if (uninstallTree != null) {
				SoftwareObject uninstSO = uninstallTree.findSoftwareObject(so.getKey().getUID(), bean.getProductTree().getInstallLocation(bean));
				if ((uninstSO != null) && (uninstSO.getKey().getVersion().equals(so.getKey().getVersion()))) {
					result = (uninstSO.getInstallStatus() == 3);
				}
			}
		} else if (bean instanceof ProductAction) {
			result = ((ProductAction) bean).getTransientInstallState();
		}
		
		return result;
	}

	/**
	 * MSI resolution ignores the locale and behaves exactly like invoke.
	 */
	public String msiInvoke(String args[], java.util.Locale locale) {
		try {
			return msiInvokeWithValidation(args, locale);
		} catch (StringResolverException ex) {
			return ex.getMessage();
		}
	}

	public String msiInvokeWithValidation(String args[], java.util.Locale locale) throws StringResolverException {
		return invokeWithValidation(args);
	}
}
