/*
 * Installs and then uninstalls a product whose one component holds two EnvironmentVariableUpdate
 * beans, checking the variables in a start-up file kept in the temporary folder. The product tree
 * is written with QJML into a resource folder that the services definition points to, so the
 * product service installs from it. The uninstall then runs from the uninstall.jar that the
 * install left under the product's _uninst folder. Both runs use services that record every
 * prompt, and the test asserts the number of prompts and the text of the first one.
 */
package com.installshield.product.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.installshield.product.Product;
import com.installshield.product.ProductComponent;
import com.installshield.product.ProductTree;
import com.installshield.product.SoftwareObject;
import com.installshield.product.service.product.ProductService;
import com.installshield.qjml.QJML;
import com.installshield.util.UserInputRequest;
import com.installshield.util.UserInputResponse;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardLoader;
import com.installshield.wizard.platform.unix.UnixEnvironmentVariableUpdateExtra;
import com.installshield.wizard.service.AsynchronousOperation;
import com.installshield.wizard.service.ServicesDefinition;
import com.installshield.wizard.service.TestServices;
import com.installshield.wizard.service.WizardServicesFactory;
import com.installshield.wizard.service.WizardServicesImpl;
import com.installshield.wizard.service.WizardServicesUI;
import com.installshield.wizard.service.system.SystemUtilService;

import java.io.File;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A product that prepends to one variable and deletes another is installed and uninstalled
 * through the product service, the uninstall from the uninstaller that the install wrote: the
 * variables change in the shell start-up file of a temporary home, and the uninstall asks once
 * for each variable (remove option 5) and undoes the change it is allowed to.
 */
class EnvironmentVariableUpdateTest {

	@TempDir
	File dir;

	private final Vector prompts = new Vector();

	/**
	 * Each bean carries a UnixEnvironmentVariableUpdateExtra under the key unix in its extended
	 * properties.
	 */
	private static EnvironmentVariableUpdate update(String id, String name, String value, int operation) {
		EnvironmentVariableUpdate update = new EnvironmentVariableUpdate();
		update.setBeanId(id);
		update.setVariableName(name);
		update.setVariableValue(value);
		update.setOperation(operation);
		update.getExtendedProperties().put("unix", new UnixEnvironmentVariableUpdateExtra());
		return update;
	}

	/**
	 * Services of the example's definition, their start-up file in the temporary directory, and
	 * a UI that answers Yes, then No.
	 */
	private WizardServicesImpl services(String id, String home, ServicesDefinition def) {
		// For the systemUtilService implementors of this definition, the sh start-up file is set
		// to .profile in the temporary folder and the csh one to an empty value.
		TestServices.implementors(def, "systemUtilService").getProperties().setProperty("sh.user.file", new File(dir, ".profile").getPath());
		TestServices.implementors(def, "systemUtilService").getProperties().setProperty("csh.user.file", "");
		WizardServicesImpl services = WizardServicesFactory.createLocalWizardServices(id, home, def, new WizardServicesUI() {
			public UserInputResponse userInputRequested(UserInputRequest request) {
				prompts.addElement(request.getPrompt());
				// The first prompt gets response option 0, and every later prompt gets option 2.
				return new UserInputResponse(request.getResponseOptions()[prompts.size() == 1 ? 0 : 2]);
			}
		}, null);
		// The vpd location is placed in the temporary folder too.
		services.setValue("commandline.vpdlocation", new File(dir, "vpd").getPath());
		return services;
	}

	private static AsynchronousOperation operation() {
		return new AsynchronousOperation("test") {
			// Does nothing; the operation is only passed along to install and uninstall.
			protected void execute() {
			}
		};
	}

	@Test
	void prependsAndDeletesAndUndoesWhatItIsAllowedTo() throws Exception {
		ProductTree tree = new ProductTree();
		Product product = new Product();
		product.setBeanId("product");
		product.setInstallLocation(new File(dir, "product").getPath());
		tree.setRoot(product);
		// ALWAYS_PROMPT makes the uninstall ask about each change, which the prompt count checks.
		tree.setRemoveOption(SoftwareObject.ALWAYS_PROMPT);
		ProductComponent component = new ProductComponent();
		component.setBeanId("component");
		tree.add(product, component);
		tree.add(component, update("prepend", "TOOLS", "/opt/tools", EnvironmentVariableUpdate.PREPEND));
		tree.add(component, update("delete", "OLD", "", EnvironmentVariableUpdate.DELETE));
		File resources = new File(dir, "resources");
		resources.mkdirs();
		QJML.write(tree, ProductTree.class, new File(resources, "product.xml").getPath());

		ServicesDefinition def = TestServices.readDefinition();
		// Other resource locations are removed, so the services read the product.xml written
		// above.
		def.removeAllResourceLocations();
		def.setResourcePath(resources.getPath());
		WizardServicesImpl services = services("", "", def);
		SystemUtilService system = (SystemUtilService)services.getService(SystemUtilService.NAME);
		// Both variables get values before the install. The third argument 2 is the same one used
		// for every read below.
		system.setEnvironmentVariable("TOOLS", "/usr/bin", 2);
		system.setEnvironmentVariable("OLD", "kept", 2);
		ProductService productService = (ProductService)services.getService(ProductService.NAME);
		assertEquals(new Integer(SoftwareObject.SUCEEDED), productService.installProduct(ProductService.DEFAULT_PRODUCT_SOURCE, operation(), 0, 0));
		// The prepended value is joined to the old one with a colon, and the deleted variable
		// reads as null.
		assertEquals("/opt/tools:/usr/bin", system.getRawEnvironmentVariable("TOOLS", 2));
		assertEquals(null, system.getRawEnvironmentVariable("OLD", 2));
		services.shutdown();

		// the uninstaller of data only, as a wizard archive
		String uninstaller = new File(dir, "product/_uninst/uninstall.jar").getPath();
		// The uninstall runs from the archive the install wrote, using that archive's own services
		// definition and resource id.
		Wizard wizard = new WizardLoader().load(uninstaller, new String[0]);
		services = services(wizard.getWizardInf().getResId(), uninstaller, wizard.getServicesDefinition());
		productService = (ProductService)services.getService(ProductService.NAME);
		productService.uninstallProduct(ProductService.DEFAULT_PRODUCT_SOURCE, operation());
		system = (SystemUtilService)services.getService(SystemUtilService.NAME);
		// the delete is undone first (Yes), the prepend is kept (No); each asked once
		assertEquals("kept", system.getRawEnvironmentVariable("OLD", 2));
		assertEquals("/opt/tools:/usr/bin", system.getRawEnvironmentVariable("TOOLS", 2));
		assertEquals(2, prompts.size(), prompts.toString());
		// The prompt names the variable. The first prompt is about OLD even though its update was
		// added after the one for TOOLS.
		assertEquals("Do you want to undo the change that the install made to the environment variable OLD?", prompts.elementAt(0));
		services.shutdown();
	}
}
