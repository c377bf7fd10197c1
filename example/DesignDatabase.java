import com.installshield.boot.CoreFileUtils;
import com.installshield.database.ConnectionDef;
import com.installshield.database.ISBackup;
import com.installshield.database.designtime.ISActionDef;
import com.installshield.database.designtime.ISActionSequenceDef;
import com.installshield.database.designtime.ISBrowseControlDef;
import com.installshield.database.designtime.ISButtonDef;
import com.installshield.database.designtime.ISCheckBoxDef;
import com.installshield.database.designtime.ISComboBoxDef;
import com.installshield.database.designtime.ISControlDef;
import com.installshield.database.designtime.ISContainerDef;
import com.installshield.database.designtime.ISDatabaseDef;
import com.installshield.database.designtime.ISFeatureControlDef;
import com.installshield.database.designtime.ISFlowLabelDef;
import com.installshield.database.designtime.ISFrameDef;
import com.installshield.database.designtime.ISHtmlControlDef;
import com.installshield.database.designtime.ISImageControlDef;
import com.installshield.database.designtime.ISListBoxDef;
import com.installshield.database.designtime.ISLocaleControlDef;
import com.installshield.database.designtime.ISPanelDef;
import com.installshield.database.designtime.ISQuestionDef;
import com.installshield.database.designtime.ISQuestionPanelDef;
import com.installshield.database.designtime.ISRadioButtonDef;
import com.installshield.database.designtime.ISTextFieldDef;
import com.installshield.database.designtime.ISVariableDef;
import com.installshield.util.FileUtils;
import com.installshield.util.FontDef;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.io.File;

/**
 * Writes the example's design database, saved as the build tool packs it (isdb.save):
 * <pre>
 * java -cp "$CP" example/DesignDatabase.java example/design.save
 * </pre>
 * It holds the variables of the user input panel's fields (PORT, EDITION), those that the exec
 * action fills (EXEC_EXIT, EXEC_VERSION), those that the product's configure action fills at
 * install (CONFIGURE_EXIT, PRODUCT_VERSION), and the event "example.summary", which sets SUMMARY
 * and shows the panel "Summary" of the frame "Main". The frame has a title, icon, background
 * image and font, and the buttons Help, Next and Cancel. The event "example.dialogs" shows its
 * panel "Controls", with a control of each kind bound to its variable and the events of the
 * controls, then the question panel "Questions".
 */
public class DesignDatabase {
	public static void main(String[] args) throws Exception {
		// The database files go in a temporary folder. Only the backup saved to args[0] is kept.
		File dir = new File(CoreFileUtils.createTempDir());
		ISDatabaseDef db = new ISDatabaseDef(ConnectionDef.createHsqldbConnectionDef(new File(dir, "isdb").getPath()));

		// PORT is shown in the first question's text. EDITION is tested by the question conditions
		// and inserted into the "Fill in" text, so these defaults decide what shows at first.
		db.createVariable("PORT").setValue("8080");
		db.createVariable("EDITION").setValue("standard");
		// Created without a value, so that the actions that fill it can set it by name.
		db.createVariable("EXEC_EXIT");
		db.createVariable("EXEC_VERSION");
		db.createVariable("SUMMARY");
		db.createVariable("CONFIGURE_EXIT");
		db.createVariable("PRODUCT_VERSION");

		// the frame: 320 by 230 dialog units, its panels in the interior above the buttons
		ISFrameDef frame = db.createFrame("Main");
		frame.setTitle("Example Settings");
		frame.setIcon("example/images/icon.gif");
		frame.setBackgroundImage("example/images/background.gif");
		frame.setFontDef(new FontDef("SansSerif", Font.PLAIN, 12));
		// The interior is 196 of the 230 units high. That leaves a strip below it for the buttons:
		// at y 202 and 14 high, they end at 216.
		frame.setSize(new Dimension(320, 230));
		frame.getFrameInterior().setSize(new Dimension(320, 196));
		// Next ends at 250 and Cancel at 310, both within the frame's width of 320.
		place(button(frame, "help", "&Help"), 8, 202, 50, 14);
		place(button(frame, "next", "&Next >"), 200, 202, 50, 14);
		place(button(frame, "cancel", "&Cancel"), 260, 202, 50, 14);

		ISPanelDef panel = frame.createPanel();
		// This internal name is the one the display action below refers to. Renaming one means
		// renaming the other.
		panel.setInternalName("Summary");
		ISFlowLabelDef label = (ISFlowLabelDef)panel.createControl(ISFlowLabelDef.class);
		label.setText("The example's settings are recorded.");
		place(label, 10, 10, 280, 10);

		ISActionSequenceDef sequence = db.createEvent("example.summary", "summary").createActionSequence();
		// Added before the display action, so SUMMARY is set before the panel is shown.
		setVariable(sequence, "SUMMARY", "shown");
		sequence.addFixedAction(ISActionDef.DISPLAY_DIALOG).setParam1("Summary");

		createControlsPanel(db, frame);
		createQuestionsPanel(frame);

		// Controls is shown before Questions, the order the actions are added.
		ISActionSequenceDef dialogs = db.createEvent("example.dialogs", "dialogs").createActionSequence();
		dialogs.addFixedAction(ISActionDef.DISPLAY_DIALOG).setParam1("Controls");
		dialogs.addFixedAction(ISActionDef.DISPLAY_DIALOG).setParam1("Questions");

		// Save reads through the connection, so it comes before shutdown. Without an argument,
		// args[0] fails only here, after the whole database is built.
		new ISBackup(db.getConnectionDef()).save(args[0]);
		db.shutdown();
		FileUtils.deleteTempFiles();
	}

	/**
	 * The panel "Controls": a control of each kind, each bound to its variable. The events of the
	 * controls record their name in LAST_EVENT, which a label shows; the button "Fill in" sets
	 * USER_NAME, which the text field shows, if the box AGREE is checked.
	 */
	private static void createControlsPanel(ISDatabaseDef db, ISFrameDef frame) throws Exception {
		ISPanelDef panel = frame.createPanel();
		panel.setInternalName("Controls");
		// Created before any lastEvent call sets it. The label shows "none" until a control's
		// event runs.
		db.createVariable("LAST_EVENT").setValue("none");

		ISFlowLabelDef nameLabel = (ISFlowLabelDef)panel.createControl(ISFlowLabelDef.class);
		nameLabel.setText("Your &name:");
		place(nameLabel, 10, 9, 60, 10);
		ISTextFieldDef name = (ISTextFieldDef)panel.createControl(ISTextFieldDef.class);
		name.setName("userName");
		// USER_NAME is created only here. The fill action sets it by name.
		name.setVariable(variable(db, "USER_NAME", "Example user"));
		place(name, 75, 7, 120, 12);
		lastEvent(name, "keyTyped");

		ISButtonDef fill = button(panel, "fill", "&Fill in");
		place(fill, 205, 6, 60, 14);
		ISActionSequenceDef fillActions = fill.createControlEvent("buttonClicked").createActionSequence();
		// The condition is a string tested when the action runs, so AGREE may be created further
		// down. Only this action has a condition; LAST_EVENT is set on every click.
		setVariable(fillActions, "USER_NAME", "filled in for the $V(EDITION) edition").setCondition("$V(AGREE) = true");
		setVariable(fillActions, "LAST_EVENT", "buttonClicked");

		ISCheckBoxDef agree = (ISCheckBoxDef)panel.createControl(ISCheckBoxDef.class);
		agree.setName("agree");
		agree.setText("I &agree to fill in my name");
		agree.setVariable(variable(db, "AGREE", "false"));
		place(agree, 10, 26, 150, 10);
		// A check box gets two events, so both checking and unchecking set LAST_EVENT.
		lastEvent(agree, "checked");
		lastEvent(agree, "unchecked");

		// Both buttons join the group "edition", each with its own variable. They are not bound to
		// EDITION. RADIO_STANDARD "true" makes Standard the one selected at first.
		ISRadioButtonDef standard = radio(db, panel, "standard", "&Standard", "RADIO_STANDARD", "true");
		place(standard, 10, 40, 70, 10);
		ISRadioButtonDef professional = radio(db, panel, "professional", "&Professional", "RADIO_PROFESSIONAL", "false");
		place(professional, 85, 40, 80, 10);

		ISComboBoxDef color = (ISComboBoxDef)panel.createControl(ISComboBoxDef.class);
		color.setName("color");
		color.setValues(new String[] {"red", "green", "blue"});
		// The initial value "green" is one of the listed values.
		color.setSelectedVariable(variable(db, "COLOR", "green"));
		place(color, 10, 54, 80, 12);
		lastEvent(color, "selectionChanged");

		ISListBoxDef size = (ISListBoxDef)panel.createControl(ISListBoxDef.class);
		size.setName("size");
		size.setValues(new String[] {"small", "medium", "large"});
		size.setSelectedVariable(variable(db, "SIZE", "medium"));
		place(size, 100, 54, 70, 36);
		lastEvent(size, "selectionChanged");

		ISFlowLabelDef last = (ISFlowLabelDef)panel.createControl(ISFlowLabelDef.class);
		last.setName("lastEvent");
		// $V(LAST_EVENT) is resolved when the label is shown, so it follows the events.
		last.setText("Last event: $V(LAST_EVENT)");
		place(last, 180, 56, 130, 10);

		ISBrowseControlDef folder = (ISBrowseControlDef)panel.createControl(ISBrowseControlDef.class);
		folder.setName("folder");
		folder.setCaption("&Data folder:");
		folder.setVariable(variable(db, "DATA_FOLDER", "/tmp"));
		place(folder, 10, 92, 200, 40);

		ISHtmlControlDef html = (ISHtmlControlDef)panel.createControl(ISHtmlControlDef.class);
		html.setName("about");
		html.setTextSource(ISHtmlControlDef.LOCAL_FILE);
		html.setFileName("example/dialog.html");
		html.setResolveFileContents(true);
		place(html, 215, 92, 95, 40);

		ISImageControlDef logo = (ISImageControlDef)panel.createControl(ISImageControlDef.class);
		logo.setName("logo");
		logo.setImageFile("example/images/logo.gif");
		place(logo, 280, 5, 20, 20);

		ISLocaleControlDef locales = (ISLocaleControlDef)panel.createControl(ISLocaleControlDef.class);
		locales.setName("locales");
		place(locales, 10, 138, 100, 40);

		ISFeatureControlDef features = (ISFeatureControlDef)panel.createControl(ISFeatureControlDef.class);
		features.setName("features");
		// Starts at 120 and is 190 wide, so it ends at 310, inside the frame's width of 320.
		place(features, 120, 138, 190, 40);
	}

	/**
	 * The question panel "Questions": the port, always; the professional edition's question only
	 * for that edition, the standard edition's only for that one. Each has its help.
	 */
	private static void createQuestionsPanel(ISFrameDef frame) throws Exception {
		ISQuestionPanelDef panel = (ISQuestionPanelDef)frame.createQuestionPanel();
		panel.setInternalName("Questions");
		question(panel, "", "The server's port: $V(PORT)", "example/help/port.html");
		// These two conditions exclude each other. If EDITION is neither value, neither question
		// shows.
		question(panel, "$V(EDITION) = professional", "Administration tools are installed.", "example/help/professional.html");
		question(panel, "$V(EDITION) = standard", "The server is installed alone.", "example/help/standard.html");
	}

	private static void question(ISQuestionPanelDef panel, String condition, String text, String help) {
		ISQuestionDef question = panel.createQuestion();
		question.setCondition(condition);
		question.setHelp(help);
		question.setSize(new Dimension(300, 20));
		ISFlowLabelDef label = (ISFlowLabelDef)question.createControl(ISFlowLabelDef.class);
		label.setText(text);
		// The label ends at 286, within the question's width of 300.
		place(label, 6, 5, 280, 10);
	}

	/**
	 * Takes any container, so it serves both the frame's buttons and the panel's "Fill in".
	 */
	private static ISButtonDef button(ISContainerDef container, String name, String text) throws Exception {
		ISButtonDef button = (ISButtonDef)container.createControl(ISButtonDef.class);
		button.setName(name);
		button.setText(text);
		return button;
	}

	private static ISRadioButtonDef radio(ISDatabaseDef db, ISPanelDef panel, String name, String text, String variable, String value) throws Exception {
		ISRadioButtonDef radio = (ISRadioButtonDef)panel.createControl(ISRadioButtonDef.class);
		radio.setName(name);
		radio.setText(text);
		// Every radio button made here joins the single group "edition".
		radio.setRadioGroup("edition");
		radio.setVariable(variable(db, variable, value));
		return radio;
	}

	/**
	 * The control's event records its name in LAST_EVENT.
	 */
	private static void lastEvent(ISControlDef control, String event) {
		setVariable(control.createControlEvent(event).createActionSequence(), "LAST_EVENT", event);
	}

	/**
	 * Location and size are in the frame's dialog units.
	 */
	private static void place(ISControlDef control, int x, int y, int width, int height) {
		control.setLocation(new Point(x, y));
		control.setSize(new Dimension(width, height));
	}

	/**
	 * The parameter names are the ones the set-variable action reads. The action is returned so
	 * that a caller can add a condition.
	 */
	private static ISActionDef setVariable(ISActionSequenceDef sequence, String name, String value) {
		ISActionDef set = sequence.addFixedAction(ISActionDef.SET_VARIABLE_FIXED_ACTION);
		set.createStringParameter("Variable Name", name);
		set.createStringParameter("Variable Value", value);
		return set;
	}

	/**
	 * Always creates a new variable. Each name here is passed only once.
	 */
	private static ISVariableDef variable(ISDatabaseDef db, String name, String value) throws Exception {
		ISVariableDef v = db.createVariable(name);
		v.setValue(value);
		return v;
	}
}
