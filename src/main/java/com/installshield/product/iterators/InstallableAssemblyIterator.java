package com.installshield.product.iterators;

import com.installshield.boot.CoreFileUtils;
import com.installshield.product.FilteredProductTreeIterator;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTreeIterator;
import com.installshield.product.RequiredAssembly;
import com.installshield.product.SoftwareObject;
import com.installshield.product.service.product.ProductServiceUtils;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.service.WizardServices;

/**
 * Passes the required assemblies that still have to be installed: those of which the registry
 * holds no instance of the required version or newer, at the assembly's install location (or
 * anywhere, if the assembly may use an installed one anywhere). Other beans pass.
 */
public class InstallableAssemblyIterator extends FilteredProductTreeIterator {

	private WizardServices services;
	private RegistryService registryService;

	public InstallableAssemblyIterator(ProductTreeIterator source, WizardServices services, RegistryService registryService) {
		super(source);
		this.services = services;
		this.registryService = registryService;
	}

	protected boolean accept(ProductBean bean) {
		if (!(bean instanceof RequiredAssembly)) {
			return true;
		}
		RequiredAssembly asm = (RequiredAssembly)bean;
		try {
			// Every registered instance with the assembly's UID is checked; one whose key compares
			// equal or newer (compareTo >= 0) meets the requirement.
			SoftwareObject[] installed = registryService.getSoftwareObjects(asm.getKey().getUID());
			String location = null;
			for (int i = 0; i < installed.length; i++) {
				if (installed[i].getKey().compareTo(asm.getKey()) >= 0) {
					if (asm.isUseInstalledAnywhere()) {
						return false;
					}
					if (location == null) {
						// Computed at most once per bean, and only when a new enough instance
						// turns up and the assembly is bound to its own location.
						location = ProductServiceUtils.getAssemblyInstallLocation(services, asm);
					}
					if (CoreFileUtils.comparePaths(installed[i].getInstallLocation(), location)) {
						return false;
					}
				}
			}
		}
		catch (Exception e) {
			// Any failure in the lookup is logged and the assembly passes, so an error leads to
			// installing it rather than skipping it.
			services.logEvent(this, "err", e);
		}
		// No instance new enough was found where it counts.
		return true;
	}
}
