import com.installshield.boot.CoreFileUtils;
import com.installshield.database.ConnectionDef;
import com.installshield.database.ISBackup;
import com.installshield.database.designtime.ISActionDef;
import com.installshield.database.designtime.ISButtonDef;
import com.installshield.database.designtime.ISControlDef;
import com.installshield.database.designtime.ISDatabaseDef;
import com.installshield.database.designtime.ISFeatureControlDef;
import com.installshield.database.designtime.ISFlowLabelDef;
import com.installshield.database.designtime.ISFrameDef;
import com.installshield.database.designtime.ISInstallationTypeDef;
import com.installshield.database.designtime.ISPanelDef;
import com.installshield.database.designtime.ISUninstallProductControlDef;
import com.installshield.util.FileUtils;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;

/**
 * Writes the design database of the example suite and its products, saved as the build tool
 * packs it (isdb.save):
 * <pre>
 * java -cp "$CP" example/suite/DesignDatabase.java example/suite/design.save
 * </pre>
 * It holds the setup types (installation types) of the products: Typical (the features core
 * and docs), Compact (core) and Custom (core and docs; the product's setup type sequence for it
 * asks where the product goes), Typical selected. Its frame "Suite" (with the button Next) has
 * the panel "UninstallProducts", which the suite's uninstaller shows (event
 * suite.uninstallProducts): the products to uninstall, each completely or partially; and the
 * panel "UninstallFeatures", which a product's partial uninstall shows (event
 * product.uninstallFeatures): the features to uninstall.
 */
public class DesignDatabase {
	public static void main(String[] args) throws Exception {
		File dir = new File(CoreFileUtils.createTempDir());
		ISDatabaseDef db = new ISDatabaseDef(ConnectionDef.createHsqldbConnectionDef(new File(dir, "isdb").getPath()));

		// Features are attached by name. Nothing here checks that core and docs exist.
		ISInstallationTypeDef typical = db.createInstallationType("Typical");
		typical.setDisplayName("&Typical");
		typical.setDescription("The program and its documentation.");
		typical.attachFeature("core");
		typical.attachFeature("docs");
		ISInstallationTypeDef compact = db.createInstallationType("Compact");
		compact.setDisplayName("&Compact");
		compact.setDescription("The program only.");
		compact.attachFeature("core");
		ISInstallationTypeDef custom = db.createInstallationType("Custom");
		custom.setDisplayName("C&ustom");
		custom.setDescription("The program and its documentation, where you choose.");
		custom.attachFeature("core");
		custom.attachFeature("docs");
		// Named as created above. Renaming Typical means changing both places.
		db.setSelectedInstallationType("Typical");

		ISFrameDef frame = db.createFrame("Suite");
		frame.setTitle("Example Suite");
		frame.setSize(new Dimension(300, 160));
		// The interior is 130 of the 160 units high. Next sits at y 138 and, 14 high, ends at 152.
		frame.getFrameInterior().setSize(new Dimension(300, 130));
		ISButtonDef next = (ISButtonDef)frame.createControl(ISButtonDef.class);
		next.setName("next");
		next.setText("&Next >");
		place(next, 240, 138, 50, 14);

		ISPanelDef products = frame.createPanel();
		// The event below displays the panel by this internal name.
		products.setInternalName("UninstallProducts");
		label(products, "Choose the products to uninstall.");
		// Kept as ISControlDef, because only setName and place are used on it.
		ISControlDef productList = products.createControl(ISUninstallProductControlDef.class);
		productList.setName("products");
		place(productList, 10, 24, 280, 100);
		db.createEvent("suite.uninstallProducts", "uninstallProducts").createActionSequence()
			.addFixedAction(ISActionDef.DISPLAY_DIALOG).setParam1("UninstallProducts");

		ISPanelDef features = frame.createPanel();
		features.setInternalName("UninstallFeatures");
		label(features, "Choose the features to uninstall.");
		ISFeatureControlDef featureList = (ISFeatureControlDef)features.createControl(ISFeatureControlDef.class);
		featureList.setName("features");
		// Set to the uninstall sequence, so the list offers features to uninstall rather than to
		// install.
		featureList.setSequence(ISFeatureControlDef.UNINSTALL_SEQUENCE);
		place(featureList, 10, 24, 280, 100);
		db.createEvent("product.uninstallFeatures", "uninstallFeatures").createActionSequence()
			.addFixedAction(ISActionDef.DISPLAY_DIALOG).setParam1("UninstallFeatures");

		// Save reads through the connection, so it comes before shutdown.
		new ISBackup(db.getConnectionDef()).save(args[0]);
		db.shutdown();
		FileUtils.deleteTempFiles();
	}

	private static void label(ISPanelDef panel, String text) throws Exception {
		ISFlowLabelDef label = (ISFlowLabelDef)panel.createControl(ISFlowLabelDef.class);
		label.setText(text);
		place(label, 10, 8, 280, 10);
	}

	private static void place(ISControlDef control, int x, int y, int width, int height) {
		control.setLocation(new Point(x, y));
		control.setSize(new Dimension(width, height));
	}
}
