/*
 * Writes a product tree with QJML to product.xml in a resources folder before each test, then
 * starts product and registry services over that folder and checks what the product service
 * answers: bean properties, $P strings, locales, platforms, missing requirements, install
 * sequence, disk space, time and archive resource ranges. The tree holds a product with a core
 * feature carrying a component with a SizedAction and a required assembly, plus a French feature,
 * a Windows feature and a hidden feature requiring an unregistered object. A second test puts
 * another tree in place of the product's and reads it back.
 */
package com.installshield.product.service.product;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.installshield.archive.index.ResourceIndexRange;
import com.installshield.product.Product;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductComponent;
import com.installshield.product.ProductFeature;
import com.installshield.product.ProductTree;
import com.installshield.product.RequiredAssembly;
import com.installshield.product.RequiredBytesTable;
import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;
import com.installshield.product.SoftwareObjectReference;
import com.installshield.product.SoftwareVersion;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.qjml.QJML;
import com.installshield.util.Platform;
import com.installshield.wizard.service.ServicesDefinition;
import com.installshield.wizard.service.TestServices;
import com.installshield.wizard.service.StringResolverMethodDef;
import com.installshield.wizard.service.WizardServicesImpl;

import java.io.File;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The product service reads /product.xml (a product with features, components, an action and a
 * required assembly) and answers about it; ProductServiceUtils.overrideProductTree puts another
 * tree in its place.
 */
public class ProductServiceTest {

	/**
	 * Fresh for each test, as is the product.xml written into it.
	 */
	@TempDir
	File dir;

	private WizardServicesImpl services;
	private ProductService service;
	private String home;

	/**
	 * Creates the product and registry services by name from a services definition.
	 */
	static WizardServicesImpl createServices(File vpd) {
		ServicesDefinition def = new ServicesDefinition();
		TestServices.add(def, "productService", GenericProductService.class.getName(), PureJavaProductServiceImpl.class.getName());
		TestServices.add(def, "registryService", "com.installshield.product.service.registry.GenericRegistryService", "com.installshield.product.service.registry.PureJavaRegistryServiceImpl");
		// Adds the resolver method behind $P(...) strings, which answersAboutTheProductTree
		// resolves.
		def.addStringResolverMethod(new StringResolverMethodDef(ProductBeanPropertyMethod.class.getName(), 3));
		WizardServicesImpl services = TestServices.create(def);
		// Gives the registry its database in the folder passed in, inside the test's folder.
		services.setValue("commandline.vpdlocation", vpd.getAbsolutePath());
		return services;
	}

	private static SoftwareObjectKey key(String uid, String version) {
		SoftwareObjectKey key = new SoftwareObjectKey();
		key.setUID(uid);
		key.setVersion(new SoftwareVersion(version));
		return key;
	}

	private static void name(ProductBean bean, String id, String displayName) {
		bean.setBeanId(id);
		bean.setDisplayName(displayName);
	}

	@BeforeEach
	void writeProduct() throws Exception {
		// The root's absolute location; the component's relative lib resolves against it, giving
		// dir/product/lib.
		home = new File(dir, "product").getAbsolutePath();
		ProductTree tree = new ProductTree();
		Product product = new Product();
		name(product, "product", "Example Product");
		product.setKey(key("PRODUCT", "1.0.0.0"));
		product.setInstallLocation(home);
		tree.setRoot(product);
		ProductFeature core = new ProductFeature();
		name(core, "core", "Core Files");
		tree.addFeature(product, core);
		ProductComponent files = new ProductComponent();
		name(files, "files", "Files");
		files.setInstallLocation("lib");
		tree.add(core, files);
		SizedAction copy = new SizedAction();
		name(copy, "copy", "Copy");
		// 1000 bytes at the component's location and archive resources from index 3, the numbers
		// the estimates below check.
		copy.setBytes(1000);
		copy.setFirstResource(3);
		tree.add(files, copy);
		RequiredAssembly asm = new RequiredAssembly();
		name(asm, "asm", "Assembly");
		asm.setKey(key("ASSEMBLY", "2.0.0.0"));
		tree.add(core, asm);
		ProductFeature french = new ProductFeature();
		name(french, "french", "French");
		french.setLocale("fr");
		tree.addFeature(product, french);
		ProductFeature windows = new ProductFeature();
		name(windows, "windows", "Windows Only");
		// Matches only a Windows os.name, which keeps the feature out of the install sequence when
		// the test runs on another system.
		windows.setPlatforms(new Platform[] {new Platform("Windows.*", ".*", ".*", "Windows")});
		tree.addFeature(product, windows);
		ProductFeature extras = new ProductFeature();
		name(extras, "extras", "Extras");
		// Hidden and requiring MISSING, which no registry holds, so getMissingRequirements reports
		// extras.
		extras.setVisible(false);
		SoftwareObjectReference missing = new SoftwareObjectReference();
		missing.setKey(key("MISSING", "1.0.0.0"));
		extras.addRequired(missing);
		tree.addFeature(product, extras);
		// Only en is selected, so the fr feature leaves the sequence but is still listed by
		// getProductLocales.
		tree.setSelectedLocales("en");
		File resources = new File(dir, "resources");
		resources.mkdirs();
		QJML.write(tree, ProductTree.class, new File(resources, "product.xml").getPath());

		services = createServices(new File(dir, "vpd"));
		// product.xml is looked up in this folder.
		services.putResourceLocation(resources.getAbsolutePath());
		service = (ProductService)services.getService("productService");
	}

	@Test
	void answersAboutTheProductTree() throws Exception {
		String id = ProductService.DEFAULT_PRODUCT_SOURCE;
		String lib = new File(home, "lib").getPath();
		assertEquals("Example Product", service.getProductBeanProperty(id, null, "displayName"));
		assertEquals("Core Files", service.getProductBeanProperty(id, "core", "displayName"));
		// $P resolves through the registered method to the component's absolute location, and the
		// build-time method computes the same from the tree alone.
		assertEquals(lib, services.resolveString("$P(files.absoluteInstallLocation)"));
		ProductTree tree = ((GenericProductService)service).getProductTree(id);
		assertEquals(lib, new BuildTimeProductBeanPropertyMethod(tree).invoke(new String[] {"files.absoluteInstallLocation"}));
		assertEquals(Boolean.FALSE, service.getProductBeanProperty(id, "extras", "visible"));
		assertArrayEquals(new String[] {"fr"}, service.getProductLocales(id));
		assertArrayEquals(new String[] {"Windows"}, service.getProductPlatforms(id));
		assertArrayEquals(new String[] {"extras"}, service.getMissingRequirements(id));
		assertEquals("asm", service.getRequiredAssemblies(id)[0].getBeanId());

		// French is not a selected locale and Windows is not this platform
		assertEquals("[product, core, files, extras]", sequence(id));
		// Takes the string false as well as a Boolean; turning core off drops its component too.
		service.setProductBeanProperty(id, "core", "active", "false");
		assertEquals("[product, extras]", sequence(id));
		// Restored so the estimates below include the component.
		service.setProductBeanProperty(id, "core", "active", Boolean.TRUE);

		RequiredBytesTable bytes = service.getDiskSpaceRequired(id, null, 0, 0, false);
		// The one sized action sits under lib, so its 1000 bytes form both the lib entry and the
		// total, and its time of 5 is the whole estimate.
		assertEquals(1000, bytes.getBytes(lib));
		assertEquals(1000, bytes.getTotalBytes());
		assertEquals(new Integer(5), service.getEstimatedTimeToInstall(id, 0, 0, false));
		// One range starting at index 3 with length 2, as SizedAction reports it.
		ResourceIndexRange[] ranges = new RequiredResourceIndices().getRequiredResourceIndices(tree.getRoot(), tree, new ProductTreeSource(services),
				(RegistryService)services.getService("registryService"), null, true, 1);
		assertEquals(1, ranges.length);
		assertEquals(3, ranges[0].offset);
		assertEquals(2, ranges[0].length);
	}

	private String sequence(String id) throws Exception {
		// Joins the bean ids in install order, as in [product, extras].
		SoftwareObject[] objects = service.getCurrentSoftwareObjectInstallSequence(id);
		StringBuffer s = new StringBuffer("[");
		for (int i = 0; i < objects.length; i++) {
			s.append(i > 0 ? ", " : "").append(((ProductBean)objects[i]).getBeanId());
		}
		return s.append("]").toString();
	}

	@Test
	void overriddenTreeIsReadBack() throws Exception {
		assertEquals("product", service.getProductTreeRoot(ProductService.DEFAULT_PRODUCT_SOURCE));
		ProductTree stub = new ProductTree();
		Product suite = new Product();
		name(suite, "stub", "Stub Product");
		stub.setRoot(suite);
		// After the override the root and its displayName come from the stub tree.
		ProductServiceUtils.overrideProductTree(ProductService.DEFAULT_PRODUCT_SOURCE, stub, services);
		assertEquals("stub", service.getProductTreeRoot(ProductService.DEFAULT_PRODUCT_SOURCE));
		assertEquals("Stub Product", service.getProductBeanProperty(ProductService.DEFAULT_PRODUCT_SOURCE, null, "displayName"));
	}
}
