import com.installshield.database.ConnectionDef;
import com.installshield.database.ISBackup;
import com.installshield.database.designtime.ISActionDef;
import com.installshield.database.designtime.ISActionSequenceDef;
import com.installshield.database.designtime.ISDatabaseDef;
import com.installshield.database.designtime.ISFlowLabelDef;
import com.installshield.database.designtime.ISFrameDef;
import com.installshield.database.designtime.ISPanelDef;

import java.io.File;

/**
 * Writes the example's design database, saved as the build tool packs it (isdb.save):
 * <pre>
 * java -cp "$CP" example/DesignDatabase.java example/design.save
 * </pre>
 * It holds the variables of the user input panel's fields (PORT, EDITION), those that the exec
 * action fills (EXEC_EXIT, EXEC_VERSION), those that the product's exec action "configure"
 * fills at install (CONFIGURE_EXIT, PRODUCT_VERSION), and the event "example.summary", which
 * sets SUMMARY and shows the panel "Summary" of the frame "Main".
 */
public class DesignDatabase {
	public static void main(String[] args) throws Exception {
		File dir = File.createTempFile("design", "");
		dir.delete();
		dir.mkdirs();
		ISDatabaseDef db = new ISDatabaseDef(ConnectionDef.createHsqldbConnectionDef(new File(dir, "isdb").getPath()));

		db.createVariable("PORT").setValue("8080");
		db.createVariable("EDITION").setValue("standard");
		db.createVariable("EXEC_EXIT");
		db.createVariable("EXEC_VERSION");
		db.createVariable("SUMMARY");
		db.createVariable("CONFIGURE_EXIT");
		db.createVariable("PRODUCT_VERSION");

		ISFrameDef frame = db.createFrame("Main");
		ISPanelDef panel = frame.createPanel();
		panel.setInternalName("Summary");
		ISFlowLabelDef label = (ISFlowLabelDef)panel.createControl(ISFlowLabelDef.class);
		label.setText("The example's settings are recorded.");

		ISActionSequenceDef sequence = db.createEvent("example.summary", "summary").createActionSequence();
		ISActionDef set = sequence.addFixedAction(ISActionDef.SET_VARIABLE_FIXED_ACTION);
		set.createStringParameter("Variable Name", "SUMMARY");
		set.createStringParameter("Variable Value", "shown");
		sequence.addFixedAction(ISActionDef.DISPLAY_DIALOG).setParam1("Summary");

		new ISBackup(db.getConnectionDef()).save(args[0]);
		db.shutdown();
	}
}
