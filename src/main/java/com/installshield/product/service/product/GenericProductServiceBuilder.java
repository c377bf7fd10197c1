package com.installshield.product.service.product;

import com.installshield.product.ProductTree;
import com.installshield.product.ProductWriter;
import com.installshield.wizard.service.ServiceBuilderSupport;
import com.installshield.wizard.service.ServiceDef;
import com.installshield.wizard.service.WizardServices;

import java.io.FileNotFoundException;

/**
 * The builder of the product service that the services definition names, GenericProductService:
 * what ProductServiceBuilder puts, and the product tree that the service reads at build time, as
 * it reads it at run time (the resource /product.xml, found on the resource path of the services
 * definition), built into the installer by ProductWriter: the tree definition, the classes of
 * its beans and what each bean puts, such as the files of a Files action. Without a product tree
 * the service is built without one.
 */
public class GenericProductServiceBuilder extends ProductServiceBuilder {

	public void build(ServiceDef serviceDef, ServiceBuilderSupport support, WizardServices services) {
		// The superclass build runs first, so the service is in place before its tree is read
		// through it.
		super.build(serviceDef, support, services);
		String treeId = ProductService.DEFAULT_PRODUCT_SOURCE;
		ProductTree tree;
		try {
			// This only looks the resource up. When the product has no tree resource, the
			// FileNotFoundException ends the build quietly with nothing written.
			services.getResource(treeId);
			tree = ((GenericProductService)services.getService(ProductService.NAME)).getProductTree(treeId);
		}
		catch (FileNotFoundException e) {
			return;
		}
		catch (Exception e) {
			// Any other failure reading the tree is logged, and the tree is not built into the
			// installer.
			support.logEvent(this, "err", "cannot read the product tree " + treeId + ": " + e);
			return;
		}
		new ProductWriter(tree, null, null, treeId, services).build(support);
	}
}
