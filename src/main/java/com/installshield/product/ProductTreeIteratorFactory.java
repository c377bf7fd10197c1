package com.installshield.product;

import com.installshield.product.iterators.ActiveChildProductTreeIterator;
import com.installshield.product.iterators.ActiveForUninstallChildProductTreeIterator;
import com.installshield.product.iterators.ActiveProductTreeIterator;
import com.installshield.product.iterators.ChildrenProductTreeIterator;
import com.installshield.product.iterators.ConditionalProductTreeIterator;
import com.installshield.product.iterators.HasLocaleTreeIterator;
import com.installshield.product.iterators.HasPlatformTreeIterator;
import com.installshield.product.iterators.InstallStatusProductTreeIterator;
import com.installshield.product.iterators.InstallableAssemblyIterator;
import com.installshield.product.iterators.MultiProductTreeIterator;
import com.installshield.product.iterators.OrderedProductTreeIterator;
import com.installshield.product.iterators.PlatformIterator;
import com.installshield.product.iterators.ProductComponentTreeIterator;
import com.installshield.product.iterators.ProductFeatureTreeIterator;
import com.installshield.product.iterators.ProductTypeTreeIterator;
import com.installshield.product.iterators.RequiredAssemblyIterator;
import com.installshield.product.iterators.RequiredTreeIterator;
import com.installshield.product.iterators.RequiresTreeIterator;
import com.installshield.product.iterators.RootProductIterator;
import com.installshield.product.iterators.SelectedLocalesIterator;
import com.installshield.product.iterators.SoftwareObjectTreeIterator;
import com.installshield.product.iterators.VirtualActiveStateProductTreeIterator;
import com.installshield.product.iterators.VisitOnceComponentTreeIterator;
import com.installshield.product.iterators.VisitedComponentTreeIterator;
import com.installshield.product.service.product.ProductTreeSource;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.LocaleUtils;
import com.installshield.util.Log;
import com.installshield.wizard.service.WizardServices;

import java.util.Hashtable;

/**
 * Factory methods that build chains of product tree iterators. Each chain 
 * starts with a base iterator over the tree and wraps it in filtering 
 * iterators (active state, conditions, selected locales, platform, 
 * install status, object type).
 */
public class ProductTreeIteratorFactory {
    /**
     * Lazily filled by the factory methods on first use and never reset. The fields are not
     * synchronized, so two threads may each call loadClass once; both store the same Class object,
     * so the race only costs a repeated lookup.
     */
    static Class productFeatureClass; //--- cache to avoid repeated use of Class.forName() ---
    static Class productClass;

    /**
     * Resolves a kernel class by name. A ClassNotFoundException is rethrown as
     * NoClassDefFoundError, an Error, so callers need no checked exception handling and a missing
     * kernel class fails loudly instead of yielding a null filter class.
     */
    static Class loadClass(String className) {
	try {
	    return Class.forName(className);
	}
	catch (java.lang.ClassNotFoundException cnf) {
	    //--- treat this as unexpected since these classes should be in the kernel ---
	    throw new java.lang.NoClassDefFoundError(cnf.getMessage());
	}
    }

    /**
     * Iterate over the required Products and ProductFeatures of a product tree 
     * that are active for uninstall, filtered by selected locales and platform.
     *
     * @return iterator to visit Products and ProductFeatures in a product 
     * tree that are active for uninstall.
     */
    public static ProductTreeIterator createActiveForUninstallAssemblyIterator(ProductTree productTree) {
	// Passing false means productProvider and log are never used, so null is acceptable for both
	// here.
	return createActiveForUninstallAssemblyIterator(productTree, false, null, null);
    }

    /**
     * @see #createActiveForUninstallAssemblyIterator(ProductTree)
     */
    public static ProductTreeIterator createActiveForUninstallAssemblyIterator(ProductTree productTree, boolean isMultiProduct, ProductTreeSource productProvider, Log log) {
	ProductTreeIterator src = new StandardProductTreeIterator(productTree);

        // multiproduct suite project?
        if (isMultiProduct) {
            // The cast requires the base iterator to be a BaseProductTreeIterator. Wrapping must
            // happen before any filter is added, because only the base iterator is cast this way.
            // productProvider and log are passed through even when null, as in the one-argument
            // overload.
            src = new MultiProductTreeIterator((BaseProductTreeIterator)src, productProvider, log);
        }

	// The cast to FilteredProductTreeIterator holds whether src is the StandardProductTreeIterator
	// or the MultiProductTreeIterator wrapping it, so both base iterators must remain
	// FilteredProductTreeIterator subtypes. Locales come from the tree root, so the whole tree is
	// filtered by one locale selection.
	src = new SelectedLocalesIterator((FilteredProductTreeIterator)src, getSelectedLocales(productTree.getRoot()));
	src = new PlatformIterator(src);
	// Active-for-uninstall filtering sits after locale and platform filtering and before
	// RequiredAssemblyIterator, so required assemblies are chosen only from nodes that passed
	// every earlier filter.
	src = new ActiveForUninstallChildProductTreeIterator(src);
	src = new RequiredAssemblyIterator(src);

	return src;
    }

    /**
     * Iterate over the ProductFeatures of a product bean whose children 
     * are active and whose install status matches status 3.
     */
    public static ProductTreeIterator createActiveSoftwareObjectIterator(ProductBean subtree) {
	ProductTreeIterator src = new StandardProductTreeIterator(subtree);
	src = new ActiveChildProductTreeIterator(src);
	// Status 3 with true is the same pair used by createInstalledFeatureIterator, so this visits
	// the same install status but only below active children.
	src = new InstallStatusProductTreeIterator(src, 3, true);
	return new ProductFeatureTreeIterator(src);
    }

    /**
     * Iterate over the direct child SoftwareObjects of a product bean, 
     * filtered by active state, conditions, selected locales and platform.
     *
     * @return iterator to visit child Components in a product bean.
     */
    public static ProductTreeIterator createChildComponentIterator(ProductBean subtree, boolean removeOnDisplay) {
        return createChildComponentIterator(subtree, removeOnDisplay, true);
    }

    /**
     * @see #createChildComponentIterator(ProductBean,boolean)
     */
    public static ProductTreeIterator createChildComponentIterator(ProductBean subtree, boolean removeOnDisplay, boolean filterActive) {
	// removeOnDisplay goes to the base iterator's second constructor argument, the same slot that
	// other methods fill with true or forInstall.
	ProductTreeIterator src = new StandardProductTreeIterator(subtree, removeOnDisplay);
        // With filterActive false, no active, condition, locale or platform filtering is applied,
        // and only the direct children typed as SoftwareObjects are returned.
        if (filterActive) {
            src = new ActiveProductTreeIterator((FilteredProductTreeIterator)src);
            src = new ConditionalProductTreeIterator((FilteredProductTreeIterator)src);
            src = new SelectedLocalesIterator((FilteredProductTreeIterator)src, getSelectedLocales(subtree));
            src = new PlatformIterator((FilteredProductTreeIterator)src);
        }
        // The children restriction is applied after the filters, so a child that a filter removed
        // is not replaced by its own descendants.
        src = new ChildrenProductTreeIterator((FilteredProductTreeIterator)src);
        src = new SoftwareObjectTreeIterator(src);

	return src;
    }

    /**
     * Iterate over a product bean and its direct children, excluding descendants of the children
     *
     * @return iterator over a subtree object and its children.
     */
    public static ProductTreeIterator createChildIterator(ProductBean node) {
        ProductTreeIterator src = new StandardProductTreeIterator(node);
        return new ChildrenProductTreeIterator((FilteredProductTreeIterator)src);
    }

    /**
     * Iterate over a product tree and recursively activate the multi-product feature 
     * in a suite project to build a list of all products in the tree, filtering out inactive Products
     *
     * @return iterator to visit Products in a product tree that can be installed (active).
     */
    public static ProductTreeIterator createDynamicSuiteProductIterator(ProductTree productTree, ProductTreeSource productProvider, Log log) {
	ProductTreeIterator src = new StandardProductTreeIterator(productTree);
        src = new MultiProductTreeIterator((BaseProductTreeIterator)src, productProvider, log);
	// Unlike the installable iterators there is no condition, locale or platform filtering here;
	// only inactive children are dropped before RootProductIterator picks the products.
	src = new ActiveChildProductTreeIterator((FilteredProductTreeIterator)src);
	src = new RootProductIterator((FilteredProductTreeIterator)src);

	return src;
    }

    /**
     *
     * Iterate over all the features in a products and exclude non-ProductFeature ProductTreeNodes.
     */
    public static ProductTreeIterator createFeatureIterator(ProductBean subtree) {
	ProductTreeIterator src = new StandardProductTreeIterator(subtree);
	// The ternary caches the Class on first call; the same expression appears in every
	// ProductFeature method, and each one fills the shared field.
	return new ProductTypeTreeIterator(src, (productFeatureClass != null) ? productFeatureClass : (productFeatureClass = loadClass("com.installshield.product.ProductFeature")) );	
    }
    
    /**
     * Return all ProductFeatures that the given object depends on.
     * Optionally only return beans that have been selected for install 
     *
     * @return iterator to visit ProductFeatures required by the given object.
     */
    public static ProductTreeIterator createFeaturesRequiredBySoftwareObjectIterator(GenericSoftwareObject source, boolean ignoreNodesToBeInstalled) {
	// This starts from the dependency graph of source rather than a tree walk, so the result holds
	// what source requires, not its descendants.
	ProductTreeIterator src = new RequiredTreeIterator(source);
	src = new ConditionalProductTreeIterator((FilteredProductTreeIterator)src);
	src = new SelectedLocalesIterator((FilteredProductTreeIterator)src, getSelectedLocales(source));
	src = new PlatformIterator(src);
	// With ignoreNodesToBeInstalled passed as the flag, the caller controls whether nodes in
	// status 3 are treated by the install-status rule.
	src = new InstallStatusProductTreeIterator(src, 3, ignoreNodesToBeInstalled);
	return new ProductFeatureTreeIterator(src);
    }

    /**
     * Iterate over a product bean and its locales.
     * 
     * @return iterator to visit Locales associated with a single ProductBean tree 
     */
    public static ProductTreeIterator createFindLocalesTreeIterator (ProductBean source) {
	// Passing true to the base iterator with no active-state filter means locales are gathered
	// from inactive nodes too, limited only by conditions.
	ProductTreeIterator iter = new StandardProductTreeIterator(source, true);
	iter = new ConditionalProductTreeIterator((FilteredProductTreeIterator)iter);
	iter = new HasLocaleTreeIterator((FilteredProductTreeIterator)iter);
	return iter;
    }

    /**
     * Iterate over a product bean and its platforms.  
     *
     * @return iterator to visit Platforms associated with a single ProductBean tree 
     */
    public static ProductTreeIterator createFindPlatformsTreeIterator (ProductBean source) {
	// Mirrors createFindLocalesTreeIterator; only the final filter differs, collecting platforms
	// instead of locales.
	ProductTreeIterator iter = new StandardProductTreeIterator(source, true);
	iter = new ConditionalProductTreeIterator((FilteredProductTreeIterator)iter);
	iter = new HasPlatformTreeIterator((FilteredProductTreeIterator)iter);
	return iter;
    }

    /**
     * Iterate over a product tree visiting only required Products and ProductFeatures 
     * that can be installed.
     * This iterator also checks the registry and removes products/features that 
     * have been previously installed.
     *
     * @return iterator to visit installable Products and ProductFeatures of a product tree  
     */
    public static ProductTreeIterator createInstallableAssemblyIterator(ProductTree productTree, WizardServices services, RegistryService registryService) {
	// Passing false for ignoreOverrides skips the multiproduct wrapper, so the null
	// productProvider and log are never used.
	return createInstallableAssemblyIterator(productTree, services, registryService, false, null, null);
    }

    /**
     * @see #createInstallableAssemblyIterator(ProductTree,WizardServices,RegistryService)
     */
    public static ProductTreeIterator createInstallableAssemblyIterator(ProductTree productTree, WizardServices services, RegistryService registryService, boolean ignoreOverrides, ProductTreeSource productProvider, Log log) {
	//--- create source and filtering iterators in factory ---
	//---  this occurs in logical bottom-up dependency order ---

	//--- set up the base iterator ---
	ProductTreeIterator src = new StandardProductTreeIterator(productTree);

        // multiproduct suite project?
        if (ignoreOverrides) {
            // ignoreOverrides is the flag that turns on multiproduct expansion here, playing the
            // role of isMultiProduct in the uninstall and required variants.
            src = new MultiProductTreeIterator((BaseProductTreeIterator)src, productProvider, log);
        }

	src = new ActiveChildProductTreeIterator((FilteredProductTreeIterator)src);
	src = new ConditionalProductTreeIterator((FilteredProductTreeIterator)src);
	src = new SelectedLocalesIterator((FilteredProductTreeIterator)src, getSelectedLocales(productTree.getRoot()));
	src = new PlatformIterator(src);
	// RequiredAssemblyIterator comes before InstallableAssemblyIterator, so the registry lookup
	// runs only on required assemblies that survived every earlier filter.
	src = new RequiredAssemblyIterator(src);
	// services and registryService are used only by this final filter; the rest of the chain does
	// not read them.
	src = new InstallableAssemblyIterator(src, services, registryService);

	return src;
    }

    /**
     * Iterate over a product bean visiting only SoftwareObjects that 
     * can be installed.
     *
     * @return iterator to visit installable SoftwareObjects of a product bean  
     */
    public static ProductTreeIterator createInstallableComponentIterator(ProductBean subtree, 
                                                                         RegistryService registryService,
                                                                         ProductTreeSource productProvider,
                                                                         Log log,
                                                                         boolean ignoreOverrides) {
        // forInstall defaults to true, the value passed to the base iterator.
        return createInstallableComponentIterator(subtree, registryService, productProvider, log, ignoreOverrides, true);
    }

    /**
     * @see #createInstallableComponentIterator(ProductBean,RegistryService,ProductTreeSource,Log,boolean)
     */
    public static ProductTreeIterator createInstallableComponentIterator(ProductBean subtree, RegistryService registryService, ProductTreeSource productProvider, Log log, boolean ignoreOverrides, boolean forInstall) {
	ProductTreeIterator src = new StandardProductTreeIterator(subtree, forInstall);

        // multiproduct suite project?
        if (ignoreOverrides) {
            src = new MultiProductTreeIterator((BaseProductTreeIterator)src, productProvider, log);
        }

	src = new ActiveChildProductTreeIterator((FilteredProductTreeIterator)src);
	src = new ConditionalProductTreeIterator((FilteredProductTreeIterator)src);
	src = new SelectedLocalesIterator((FilteredProductTreeIterator)src, getSelectedLocales(subtree));
	src = new PlatformIterator(src);
	// Status 5 with false differs from the status 3 with true used by the feature iterators. Any
	// change here changes which components count as installable.
	src = new InstallStatusProductTreeIterator(src, 5, false);
	// This comes after the status filter, so only components that passed every filter are tracked
	// as visited.
	src = new VisitedComponentTreeIterator(src);
	return new SoftwareObjectTreeIterator(src);
    }

    /**
     * Iterate over all active features of a product bean, filtered by 
     * conditions and selected locales, excluding all non-ProductFeatures 
     * contained in the subtree.
     *
     * @return iterator to visit installable features of a product bean
     */
    public static ProductTreeIterator createInstallableFeatureIterator (ProductBean subtree) {
	ProductTreeIterator src = new StandardProductTreeIterator(subtree);
	src = new ActiveProductTreeIterator((FilteredProductTreeIterator)src);
	src = new ConditionalProductTreeIterator((FilteredProductTreeIterator)src);
	src = new SelectedLocalesIterator((FilteredProductTreeIterator)src, getSelectedLocales(subtree));
	// Unlike createFeatureIterator, this filters by active state, conditions and locales, but not
	// by platform.
	return new ProductTypeTreeIterator(src, (productFeatureClass != null) ? productFeatureClass : (productFeatureClass = loadClass("com.installshield.product.ProductFeature")) );	
    }

    /**
     * Creates an iterator over the Products of a subtree and of the nested 
     * multiproduct ProductBean trees that are active and whose conditions are met.
     *
     * @return iterator to the currently active Products
     */
    public static ProductTreeIterator createInstallableProductIterator(ProductBean subtree, ProductTreeSource productProvider, Log log) {
	ProductTreeIterator iter = new StandardProductTreeIterator(subtree);
	iter = new MultiProductTreeIterator((BaseProductTreeIterator)iter, productProvider, log);
	iter = new ActiveProductTreeIterator((FilteredProductTreeIterator)iter);
	iter = new ConditionalProductTreeIterator((FilteredProductTreeIterator)iter);
	// The extra true argument is passed only here, with the Product class, and not in the
	// ProductFeature calls. The productClass field is cached in the same way as
	// productFeatureClass.
	iter = new ProductTypeTreeIterator(iter, (productClass != null) ? productClass : (productClass = loadClass("com.installshield.product.Product")), true);
	return iter;
    }

    /**
     * Iterate over a product bean visiting product features that have 
     * been installed.
     *
     * @return iterator to visit previously installed features 
     */
    public static ProductTreeIterator createInstalledFeatureIterator(ProductBean subtree) {
	ProductTreeIterator src = new StandardProductTreeIterator(subtree);
	src = new InstallStatusProductTreeIterator(src, 3, true);
	return new ProductTypeTreeIterator(src, (productFeatureClass != null) ? productFeatureClass : (productFeatureClass = loadClass("com.installshield.product.ProductFeature")) );
    }

    /**
     * Visit each component in the tree in dependency order.
     */
    public static ProductTreeIterator createOrderedComponentIterator (ProductBean root) {
	return new OrderedProductTreeIterator(root);
    }

    /**
     * Visit each component in the tree in dependency order.
     *
     * This method differs from the factory method without this signature by controlling multi-product trees.
     */
    public static ProductTreeIterator createOrderedComponentIterator (ProductBean root, ProductTreeSource productProvider, Log log, boolean ignoreOverrides) {
	return new OrderedProductTreeIterator(root, productProvider, log, ignoreOverrides);
    }


    /**
     * Return all ProductBeans that the given object depends on.
     * Optionally only return beans that have been selected for install 
     */
    public static ProductTreeIterator createProductBeansRequiredBySoftwareObjectIterator(GenericSoftwareObject source, boolean ignoreNodesToBeInstalled) {
	ProductTreeIterator src = new RequiredTreeIterator(source);
	// This is the only chain that gives SelectedLocalesIterator a plain ProductTreeIterator
	// without a cast, and it applies no condition or platform filter, unlike
	// createFeaturesRequiredBySoftwareObjectIterator.
	src = new SelectedLocalesIterator(src, getSelectedLocales(source));
	return new InstallStatusProductTreeIterator(src, 3, ignoreNodesToBeInstalled);
    }

    /**
     * Iterate over the Product and Component nodes of a product bean, 
     * filtered by active children, conditions and selected locales.
     *
     * @return iterator that visits Product and Component nodes
     */
    public static ProductTreeIterator createProductComponentIterator (ProductBean root) {
	ProductTreeIterator src = new StandardProductTreeIterator(root);
	// No platform filter is applied here, unlike createRequiredComponentIterator.
	src = new ActiveChildProductTreeIterator(src);
	src = new ConditionalProductTreeIterator((FilteredProductTreeIterator)src);
	src = new SelectedLocalesIterator((FilteredProductTreeIterator)src, getSelectedLocales(root));
	return new ProductComponentTreeIterator(src);
    }

    /**
     * Iterate over a product tree and return all objects 
     * of a given type.
     */
    public static ProductTreeIterator createProductTypeIterator(ProductBean subtree, Class targetClass) {
	ProductTreeIterator iterator = new StandardProductTreeIterator(subtree);
	return new ProductTypeTreeIterator(iterator, targetClass);
    }

    /**
     * Iterate over all components in a production tree visiting components in the given state.
     * @param subtree iterates over this software object tree.
     * @param state iterator visits components in this state.
     *
     * @see #createUninstallerComponentIterator(ProductBean,int)
     */
    public static ProductTreeIterator createRegisteredComponentIterator(ProductBean subtree, int state) {
	// Wraps the single state in a one-element array so both overloads share one chain.
	return createRegisteredComponentIterator(subtree, new int[] { state });
    }

    /**
     * Iterate over all components in a production tree visiting components in the given states.
     *
     * @param subtree iterates over this software object tree.
     * @param states iterator visits components in these states.
     *
     * @see #createUninstallerComponentIterator(ProductBean,int)
     */
    public static ProductTreeIterator createRegisteredComponentIterator(ProductBean subtree, int[] states) {
	// states is handed to the filter as given; an empty array passes no status values to match.
	ProductTreeIterator src = new StandardProductTreeIterator(subtree, true);
	src = new InstallStatusProductTreeIterator(src, states, true);
	return new SoftwareObjectTreeIterator(src);
    }

    /**
     * @see #createRequiredAssemblyIterator(ProductTree,boolean,ProductTreeSource,Log)
     */
    public static ProductTreeIterator createRequiredAssemblyIterator(ProductTree productTree) {
	return createRequiredAssemblyIterator(productTree, false, null, null);
    }
    /**
     * Iterate over a product tree visiting only required Products and ProductFeatures 
     * for the selected locales and platform.
     *
     * @return iterator to visit required Products and ProductFeatures in a product 
     * tree.
     */
    public static ProductTreeIterator createRequiredAssemblyIterator(ProductTree productTree, boolean isMultiProduct, ProductTreeSource productProvider, Log log) {
	ProductTreeIterator src = new StandardProductTreeIterator(productTree);

        // multiproduct suite project?
        if (isMultiProduct) {
            src = new MultiProductTreeIterator((BaseProductTreeIterator)src, productProvider, log);
        }

	// Adds no active-state filtering, unlike the uninstall and installable variants, so inactive
	// required assemblies are still visited.
	src = new SelectedLocalesIterator((FilteredProductTreeIterator)src, getSelectedLocales(productTree.getRoot()));
	src = new PlatformIterator(src);
	src = new RequiredAssemblyIterator(src);
	return src;
    }

    /**
     * Visit each active SoftwareObject of a root component once, filtering 
     * by conditions, selected locales and platform.
     */
    public static ProductTreeIterator createRequiredComponentIterator(ProductBean root) {
	ProductTreeIterator src = new StandardProductTreeIterator(root, true);
	src = new ActiveProductTreeIterator((FilteredProductTreeIterator)src);
	src = new ConditionalProductTreeIterator((FilteredProductTreeIterator)src);
	src = new SelectedLocalesIterator((FilteredProductTreeIterator)src, getSelectedLocales(root));
	src = new PlatformIterator(src);
	// VisitOnceComponentTreeIterator comes after all filters, so each SoftwareObject is reported
	// at most once even when reached by more than one path.
	src = new VisitOnceComponentTreeIterator(src);
	return new SoftwareObjectTreeIterator(src);
    }

    /**
     * Return all SoftwareObjects that require a given GenericSoftwareObject.
     * Optionally only return beans that have been selected for install
     */
    public static ProductTreeIterator createRequiringSoftwareObjectIterator(ProductBean root, GenericSoftwareObject source, boolean ignoreNodesToBeInstalled) {
	ProductTreeIterator src = new StandardProductTreeIterator(root);
	src = new ConditionalProductTreeIterator((FilteredProductTreeIterator)src);
	src = new SelectedLocalesIterator((FilteredProductTreeIterator)src, getSelectedLocales(root));
	src = new PlatformIterator(src);
	src = new InstallStatusProductTreeIterator(src, 3, ignoreNodesToBeInstalled);
	// Filters run before RequiresTreeIterator, so only nodes that passed the condition, locale,
	// platform and status checks are tested for requiring source.
	return new RequiresTreeIterator(src, source);
    }

    /**
     * Iterate over a product bean.
     * @return iterator over all SoftwareObjects in a single assembly.
     */
    public static ProductTreeIterator createSoftwareObjectIterator(ProductBean root) {
	ProductTreeIterator src = new StandardProductTreeIterator(root);
	src = new ConditionalProductTreeIterator((FilteredProductTreeIterator)src);
	src = new SelectedLocalesIterator((FilteredProductTreeIterator)src, getSelectedLocales(root));
	src = new PlatformIterator(src);
	return new SoftwareObjectTreeIterator(src);
    }

    /**
     * Visits the required assemblies of the entire ProductBean tree. Does not 
     * filter out any objects based on locale, platform or conditions.
     *
     * @param productTree to visit
     * @return iterator over all required Products and Features in a product
     * tree.
     */
    public static ProductTreeIterator createStandardAssemblyIterator(ProductTree productTree) {
	ProductTreeIterator src = new StandardProductTreeIterator(productTree);
	// The chain has no filters, so every required Product and Feature is visited whatever its
	// locale, platform or conditions.
	return new RequiredAssemblyIterator(src);
    }


    /**
     * Iterate over a product bean tree visiting product features whose 
     * install status matches the given mode.
     *
     * @return iterator to visit features in the given install status 
     */
    public static ProductTreeIterator createUninstallableFeatureIterator(ProductBean subtree, int mode) {
	ProductTreeIterator src = new StandardProductTreeIterator(subtree);
	// mode is passed to the status filter with true, as in createInstalledFeatureIterator, which
	// fixes the status at 3.
	src = new InstallStatusProductTreeIterator(src, mode, true);
	return new ProductTypeTreeIterator(src, (productFeatureClass != null) ? productFeatureClass : (productFeatureClass = loadClass("com.installshield.product.ProductFeature")) );
    }

    /**
     * Creates an iterator for registered components, given a subtree and a state flag.
     *
     * @see #createRegisteredComponentIterator(ProductBean,int)
     *
     * @param subtree the tree that the iterator will use to find pertinent components 
     * @param mode the install status of the components to visit.
     * @return iterator to visit the SoftwareObjects of the supplied subtree in the given install status.
     */
    public static ProductTreeIterator createUninstallerComponentIterator(ProductBean subtree, int mode) {
	// Builds the same chain as the single-state createRegisteredComponentIterator, passing mode
	// where that method passes state.
	ProductTreeIterator src = new StandardProductTreeIterator(subtree, true);
	src = new InstallStatusProductTreeIterator(src, mode, true);
	return new SoftwareObjectTreeIterator(src);
    }


    /** 
     * Iterate over the SoftwareObjects of a product bean using the given 
     * virtual active states instead of the nodes' own active state.
     */
    public static ProductTreeIterator createVirtualInstallableComponentIterator(ProductBean subtree, ProductTreeSource productProvider, Log log, boolean ignoreOverrides, boolean forInstall, Hashtable virtualState) {
        ProductTreeIterator src = new StandardProductTreeIterator(subtree, forInstall);

        // multiproduct suite?
        if (ignoreOverrides) {
            src = new MultiProductTreeIterator((BaseProductTreeIterator)src, productProvider, log);
        }

	// virtualState replaces the nodes' own active state, and no condition, locale or platform
	// filtering is applied in this chain.
	src = new VirtualActiveStateProductTreeIterator(src, virtualState);
	return new SoftwareObjectTreeIterator(src);
    }

    /**
     * Iterate over the required Products and ProductFeatures of a product 
     * tree whose children are active.
     */
    public static ProductTreeIterator createVisibleAssemblyIterator(ProductTree productTree, WizardServices wizardServices, RegistryService registryService, boolean ignoreOverrides, ProductTreeSource productProvider, Log log) {
	ProductTreeIterator src = new StandardProductTreeIterator(productTree);

        // multiproduct suite project?
        if (ignoreOverrides) {
            src = new MultiProductTreeIterator((BaseProductTreeIterator)src, productProvider, log);
        }

	// wizardServices and registryService are accepted but not passed to any iterator in this
	// chain.
	src = new ActiveChildProductTreeIterator((FilteredProductTreeIterator)src);
	src = new RequiredAssemblyIterator(src);
	return src;
    }

    /**
     * Falls back to an empty array when the bean has no ProductTree or the tree has no selected
     * locales, so SelectedLocalesIterator always gets a non-null array. The bean itself must not
     * be null, since getProductTree is called on it unconditionally.
     */
    private static String[] getSelectedLocales(ProductBean bean) {
	String[] locales = new String[] {};
	ProductTree tree = bean.getProductTree();
	// getSelectedLocales is read twice, once for the null test and once for parsing, so it should
	// return the same value on both calls.
	if ((tree != null) && (tree.getSelectedLocales() != null)) {
	    locales = LocaleUtils.parseLocales(tree.getSelectedLocales());
	}
	return locales;
    }
}
