import com.installshield.database.ConnectionDef;
import com.installshield.database.ISBackup;
import com.installshield.database.designtime.ISDatabaseDef;
import com.installshield.database.designtime.ISInstallationTypeDef;

import java.io.File;

/**
 * Writes the design database of the example suite's products, saved as the build tool packs it
 * (isdb.save):
 * <pre>
 * java -cp "$CP" example/suite/DesignDatabase.java example/suite/design.save
 * </pre>
 * It holds the setup types (installation types) of the products: Typical (the features core
 * and docs), Compact (core) and Custom (core and docs; the product's setup type sequence for it
 * asks where the product goes), Typical selected.
 */
public class DesignDatabase {
	public static void main(String[] args) throws Exception {
		File dir = File.createTempFile("design", "");
		dir.delete();
		dir.mkdirs();
		ISDatabaseDef db = new ISDatabaseDef(ConnectionDef.createHsqldbConnectionDef(new File(dir, "isdb").getPath()));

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
		db.setSelectedInstallationType("Typical");

		new ISBackup(db.getConnectionDef()).save(args[0]);
		db.shutdown();
	}
}
