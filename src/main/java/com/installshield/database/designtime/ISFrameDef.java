/*
 * Reads and writes one frame's row in the Dialog table, and the panel rows mapped to it, through
 * the inherited query and update helpers. Each getter runs a fresh query, and only the interior
 * panel is held in a field. New panels get a Dialog row and then a PanelFrameMapping row linking
 * them to this frame. getPanels reads that mapping back and picks the panel class from each row's
 * Class column. At build time, build renames the frame and bundles its background image and icon
 * as resources. At runtime, resolveResources turns the stored resource names back into file paths.
 */
package com.installshield.database.designtime;

import com.installshield.boot.CoreFileUtils;
import com.installshield.database.ConnectionDef;
import com.installshield.database.DuplicateKeyException;
import com.installshield.database.IllegalKeyNameException;
import com.installshield.util.UID;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.file.FileService;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/** 
 * Represents a Frame definition stored in a
 * WIS database.
 */
public class ISFrameDef extends ISWindowDef {

	public static final String PRE_CONSOLE_INTERACTION_EVENT = "preConsoleInteraction";
	public static final String POST_CONSOLE_INTERACTION_EVENT = "postConsoleInteraction";
	public static final String INIT_GUI_EVENT = "initializeUI";

	/**
	 * These defaults are passed as strings into the Dialog insert used by both panel-creation
	 * methods.
	 */
	private static final String DEFAULT_FONT_NAME = "Dialog";
	private static final String DEFAULT_FONT_SIZE = "12";
	private static final String DEFAULT_WIDTH = "100";
	private static final String DEFAULT_HEIGHT = "100";

	/** 
	 * The designated interior Panel.
	 */
	private ISFrameInteriorPanelDef iuFrameInterior;

	/** 
	 * ISFrameDef constructor.
	 *
	 * @param connectionDef
	 * @param id
	 */
	public ISFrameDef(ConnectionDef connectionDef, int id) {
		super(connectionDef, id);
		// The interior panel is the Control row owned by this dialog whose Type equals the
		// interior panel class name; it is looked up once here and then held in the field.
		int iuFrameInteriorId =
			queryInt(
				SQL.GET_INTERIOR,
				pack(id, ISFrameInteriorPanelDef.class.getName()));
		iuFrameInterior = new ISFrameInteriorPanelDef(connectionDef, iuFrameInteriorId);
	}

	/** 
	 * 
	 * @param builder
	 */
	public void build(WizardBuilderSupport builder) {

		try {
			WizardServices services = builder.getWizard().getServices();
			// Appending a UID gives the frame a new internal name on each build. If
			// setInternalName throws, the outer catch skips all resource handling below.
			setInternalName(getInternalName()
				+ "_" + UID.createUIDAsString());

			String backgroundImage = services.resolveString(getBackgroundImage());

			// Only a path that exists on disk is bundled. For frame id 7 and a path ending in
			// bg.gif, the resource is named "7_bg.gif". That name replaces the path in the Dialog
			// row, which is why getRuntimeLocation later finds no such file and extracts the
			// resource.
			if (new File(backgroundImage).exists()) {
				String backgroundImageResourceName =
					getId()
						+ "_"
						+ new File(
							CoreFileUtils.normalizeFileName(backgroundImage))
							.getName();

				builder.putResource(backgroundImage, backgroundImageResourceName);
				setBackgroundImage(backgroundImageResourceName);
			} else
				builder.logEvent(this, "err", "Background image not found " + backgroundImage + " on frame " + getName());

			String icon = services.resolveString(getIcon());

			if (new File(icon).exists()) {
				String iconResourceName =
					getId()
						+ "_"
						+ new File(CoreFileUtils.normalizeFileName(icon))
							.getName();
				builder.putResource(icon, iconResourceName);
				setIcon(iconResourceName);
			} else {
				builder.logEvent(this, "err", "File not found " + icon);
			}

			// The file service is needed at runtime because getRuntimeLocation uses it to mark
			// extracted files executable.
			builder.putRequiredService("fileService");
		} catch (Exception e) {
			// Any failure is logged with the frame name only, and the steps after the failing one
			// do not run.
			builder.logEvent(this, "err", "Error occured while building " + getName());
		}
	}

	/** 
	 * Creates a 'run as Swing' Panel definition.
	 *
	 * @return ISPanelDef
	 */
	public ISPanelDef createPanel() {
		// The Class value "Dialog" is what getPanels matches to rebuild this row as a plain
		// ISPanelDef; the title is left empty.
		int id = newIntId("Dialog", "DialogId", 1);
		String name =
			newStringId("Dialog", "Name", "Dialog");

		update(
			SQL.CREATE_PANEL,
			pack(
				id,
				name,
				"Dialog",
				DEFAULT_FONT_NAME,
				DEFAULT_FONT_SIZE,
				DEFAULT_WIDTH,
				DEFAULT_HEIGHT,
				""));

		// Without this mapping row, getPanels would not return the new panel for this frame.
		update(SQL.CREAT_PANEL_MAPPING, pack(id, getId()));

		return new ISPanelDef(getConnectionDef(), id, this);
	}

	/**
	 * Works like createPanel, but stores the class "QuestionDialog" and generates a title the same
	 * way as the name, so getPanels rebuilds the row as an ISQuestionPanelDef.
	 */
	public ISPanelDef createQuestionPanel() {
		//Create a Dialog Panel and add to the Dialog table
		int dialogId =
			newIntId(
				"Dialog",
				"DialogId",
				1);
		String name =
			newStringId(
				"Dialog",
				"Name",
				"QuestionDialog");
		String title =
			newStringId(
				"Dialog",
				"Title",
				"QuestionDialog");

		update(
			SQL.CREATE_QUESTION_PANEL,
			pack(
				dialogId,
				name,
				"QuestionDialog",
				DEFAULT_FONT_NAME,
				DEFAULT_FONT_SIZE,
				DEFAULT_WIDTH,
				DEFAULT_HEIGHT,
				title));
		//Create PanelId and Frame mapping
		update(SQL.CREAT_PANEL_MAPPING, pack(dialogId, getId()));
		return new ISQuestionPanelDef(getConnectionDef(), dialogId, this);
	}

	/** 
	 * 
	 * @param panelDef
	 */
	public void deletePanel(ISPanelDef panelDef) {
		// removePanel starts no transaction of its own, so callers that use it directly must
		// provide one.
		beginTransaction();
		removePanel(panelDef);
		commitTransaction();
	}

	/** 
	 * 
	 * @param obj
	 * @return boolean
	 */
	public boolean equals(Object obj) {
		// The internal name is queried from the database for both objects. Because build renames
		// the frame, an object compares differently before and after a build.
		return obj != null
			&& obj.getClass() == getClass()
			&& ((ISFrameDef) obj).getId() == getId()
			&& ((ISFrameDef) obj).getInternalName().equals(getInternalName());
	}



	/** 
	 * 
	 * @return String
	 */
	public String getBackgroundImage() {
		return queryString(SQL.GET_IMAGE, pack(getId()));
	}

	/**
	 * Returns the Class column, which the create methods set to "Dialog" or "QuestionDialog".
	 */
	private String getDialogType(int panelID) {
		return queryString(SQL.GET_DIALOG_TYPE, pack(panelID));
	}

	/** 
	 * 
	 * @return ISFrameInteriorPanelDef
	 */
	public ISFrameInteriorPanelDef getFrameInterior() {
		return iuFrameInterior;
	}

	/** 
	 * 
	 * @return String
	 */
	public String getIcon() {
		return queryString(SQL.GET_ICON, pack(getId()));
	}

	/** 
	 * 
	 * @return String
	 */
	public String getInternalName() {
		return queryString(SQL.GET_INTERNAL_NAME, pack(getId()));
	}

	/** 
	 * 
	 * @return ISPanelDef[]
	 */
	public ISPanelDef[] getPanels() {
		// Panel ids come from PanelFrameMapping rows whose frame id is this frame's id.
		Integer[] panelIds = queryIntegers(SQL.GET_PANELS, pack(getId()));
		Vector panelV = new Vector();
		for (int i = 0; i < panelIds.length; i++) {
			// A panel whose Class is neither "QuestionDialog" nor "Dialog" is skipped, so the
			// result can be shorter than panelIds.
			if (getDialogType(panelIds[i].intValue()).equals(
				"QuestionDialog")) {
				panelV.add(
					new ISQuestionPanelDef(
						getConnectionDef(),
						panelIds[i].intValue(),
						this));
			} else if (
				getDialogType(panelIds[i].intValue()).equals(
					"Dialog")) {
				panelV.add(
					new ISPanelDef(getConnectionDef(), panelIds[i].intValue(), this));
			}
		}
		return (ISPanelDef[]) panelV.toArray(new ISPanelDef[panelV.size()]);
	}

	/** 
	 * 
	 * @param filename
	 * @param services
	 * @return String
	 */
	private String getRuntimeLocation(
		String filename,
		WizardServices services) {
		// The stored name is returned unchanged if no file by that name exists or if an
		// IOException or ServiceException occurs.
		String location = filename;
		try {
			FileService fs =
				(FileService) services.getService("fileService");
			// A name that is not on disk is treated as a bundled resource. Its contents are
			// written to a temp file, which is marked executable, and the temp path is returned.
			if (!new File(filename).exists()) {
				location =
					CoreFileUtils.createTempFile(services.getResource(filename));
				fs.setFileExecutable(location);
			}
		} catch (IOException ioe) {
			services.logEvent(this, "err", ioe);
		} catch (ServiceException se) {
			services.logEvent(this, "err", se);
		}
		return location;
	}

	/** 
	 * 
	 * @param id
	 * @param name
	 * @param className
	 * @param fontName
	 * @param fontSize
	 * @param width
	 * @param height
	 * @param title
	 * @return Object[]
	 */
	private Object[] pack(
		int id,
		String name,
		String className,
		String fontName,
		String fontSize,
		String width,
		String height,
		String title) {
		return new Object[] {
			wrap(id),
			name,
			className,
			fontName,
			fontSize,
			width,
			height,
			title };
	}

	/** 
	 * 
	 * @param panelDef
	 */
	void removePanel(ISPanelDef panelDef) {
		// Controls are removed through the panel first, before any of the panel's own rows.
		ISControlDef[] controls = panelDef.getControls();

		for (int i = 0; i < controls.length; i++) {
			panelDef.removeControl(controls[i]);
		}

		Object[] args = pack(panelDef.getId());
		// All the deletes share the panel id as their single parameter, except
		// BuiltDialogTable, which is keyed by DialogName_ and gets the panel's name.
		update(SQL.DELETE_PANELS, args);
		update(SQL.DELETE_CONSOLE_CLASS_MAPPING, args);
		update(SQL.DELETE_SILENT_CLASS_MAPPING, args);
		update(SQL.DELETE_EVENT_CLASS_MAPPING, args);
		update(SQL.DELETE_BUILT_PANELS, pack(panelDef.getName()));
		update(SQL.DELETE_EVENTS, args);
		// The Dialog row is deleted last, after the mapping, event and built rows that refer to
		// the panel.
		update(SQL.DELETE_DIALOG, args);
	}

	/** 
	 * 
	 * @param services
	 */
	public void resolveResources(WizardServices services) {
		// Runtime counterpart of build: replaces the bundled resource names with local file paths,
		// extracting them if needed.
		setBackgroundImage(getRuntimeLocation(getBackgroundImage(), services));
		setIcon(getRuntimeLocation(getIcon(), services));
	}

	/** 
	 * 
	 * @param backgroundImage
	 */
	public void setBackgroundImage(String backgroundImage) {
		// The argument order (value, id) matches SET ... WHERE DialogId in SET_IMAGE; setIcon and
		// setInternalName follow the same order.
		update(SQL.SET_IMAGE, pack(backgroundImage, getId()));
	}

	/** 
	 * 
	 * @param interiorPanelDef
	 */
	void setFrameInterior(ISFrameInteriorPanelDef interiorPanelDef) {
		// Replaces the held interior panel without writing anything to the database.
		iuFrameInterior = interiorPanelDef;
	}

	/** 
	 * 
	 * @param icon
	 */
	public void setIcon(String icon) {
		update(SQL.SET_ICON, pack(icon, getId()));
	}

	/** 
	 * 
	 * @param internalName
	 * @exception DuplicateKeyException
	 * @exception IllegalKeyNameException
	 */
	public void setInternalName(String internalName) throws DuplicateKeyException, IllegalKeyNameException {
		validate(internalName);
		// The count excludes this dialog's own row, so setting the name it already has does not
		// raise DuplicateKeyException.
		int count =
			queryInt(
				SQL.COUNT_DIALOGs_BY_INTERNAL_NAME,
				pack(internalName, getId()));

		if (count > 0) {
			throw new DuplicateKeyException(internalName);
		}
		update(SQL.SET_INTERNAL_NAME, pack(internalName, getId()));
	}

	/**
	 * Container for SQL constants.
	 */
	private static class SQL extends ISTableConst {
		/**
		 * Parameters are the frame's DialogId and the control Type string.
		 */
		private static final String GET_INTERIOR =
			"SELECT ControlId"
				+ " FROM Control"
				+ " WHERE DialogId_=? "
				+ " AND Type=? ";

		private static final String SET_IMAGE =
			"UPDATE Dialog"
				+ " SET BackGroundImageResourceID=? "
				+ " WHERE DialogId=? ";

		private static final String GET_IMAGE =
			"SELECT BackGroundImageResourceID"
				+ " FROM Dialog"
				+ " WHERE DialogId=? ";

		private static final String SET_ICON =
			"UPDATE Dialog" + " SET IconImage=? " + " WHERE DialogId=? ";

		private static final String GET_ICON =
			"SELECT IconImage" + " FROM Dialog" + " WHERE DialogId=? ";

		private static final String GET_INTERNAL_NAME =
			"SELECT InternalName FROM Dialog WHERE DialogId=? ";

		/**
		 * Counts other dialogs with the same internal name, which is how setInternalName enforces
		 * that internal names are unique.
		 */
		private static final String COUNT_DIALOGs_BY_INTERNAL_NAME =
			"SELECT COUNT(*) FROM Dialog"
				+ " WHERE InternalName=? "
				+ " AND DialogId<>? ";

		private static final String SET_INTERNAL_NAME =
			"UPDATE Dialog SET InternalName=?  WHERE DialogId=? ";

		private static final String GET_PANELS =
			"SELECT PanelId_"
				+ " FROM PanelFrameMapping WHERE FrameId_=? ";

			
		private static final String DELETE_PANELS =
			"DELETE  FROM PanelFrameMapping WHERE PanelId_=? ";

		private static final String DELETE_CONSOLE_CLASS_MAPPING =
			"DELETE  FROM DialogConsoleEventClassMapping"
				+ " WHERE DialogId_=? ";

		private static final String DELETE_SILENT_CLASS_MAPPING =
			"DELETE  FROM DialogSilentEventClassMapping WHERE DialogId_=? ";

		private static final String DELETE_EVENT_CLASS_MAPPING =
			"DELETE  FROM DialogSwingEventClassMapping WHERE DialogId_=? ";

		private static final String DELETE_BUILT_PANELS =
			"DELETE  FROM BuiltDialogTable WHERE DialogName_=? ";

		private static final String DELETE_EVENTS =
			"DELETE  FROM DialogEvent WHERE DialogId_=? ";

		private static final String DELETE_DIALOG =
			"DELETE  FROM Dialog WHERE DialogId=? ";

		private static final String CREATE_PANEL =
			"INSERT INTO"
				+ " Dialog (DialogId, Name, Class, FontName, FontSize,"
				+ " Width, Height, Title) VALUES (?,?,?,?,?,?,?,?)";

		private static final String CREATE_QUESTION_PANEL =
			"INSERT INTO"
				+ " Dialog (DialogId, Name, Class, FontName, FontSize,"
				+ " Width, Height, Title) VALUES (?,?,?,?,?,?,?,?)";

		private static final String CREAT_PANEL_MAPPING =
			"INSERT INTO PanelFrameMapping (PanelId_, FrameId_) VALUES (?,?)";

		/**
		 * Its result decides which panel class getPanels constructs.
		 */
		private static final String GET_DIALOG_TYPE =
			"SELECT Class FROM Dialog WHERE DialogId=? ";

		/** 
		 * SQL constructor.
		 */
		SQL() {
		}
	}
}
