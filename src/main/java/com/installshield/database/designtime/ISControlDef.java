package com.installshield.database.designtime;

import com.installshield.boot.CoreFileUtils;
import com.installshield.database.ConnectionDef;
import com.installshield.database.DuplicateKeyException;
import com.installshield.database.IllegalKeyNameException;
import com.installshield.database.SQLProcessor;
import com.installshield.util.FileUtils;
import com.installshield.util.FontDef;
import com.installshield.util.LocaleUtils;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.file.FileService;

import java.awt.Dimension;
import java.awt.Point;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.BitSet;
import java.util.Locale;

public class ISControlDef extends com.installshield.database.SQLProcessor implements Cloneable {
	
	public static final String ISBRANDING_TYPE = "ISBranding";
	public static final String SELECTION_TYPE = "SelectionType";
	public static final String INITIAL_VALUE_TYPE = "InitalValueType";
	
	/** Computes whether a ISControl is visible/invisible: the first bit 
	 * of a bit flag counterpart for Attributes column 
	 */
	public static final int VISIBLE_ATTRIBUTE = 1;
	/** Computes whether a ISControl is enabled/disabled: the second bit 
	 * of a bit flag counterpart for Attributes column
	 */
	public static final int ENABLED_ATTRIBUTE = 2;
	
	/**
	 * Primary key of the Control row. packedId is the one-element bind array built once in the
	 * constructor and reused by every query keyed only on ControlId.
	 */
	private int id;
	private Object[] packedId;
	
	
	/**
	 * Holds the statement text. Each UPDATE binds the new value first and ControlId last, which
	 * matches the pack(value, id) calls in the setters.
	 */
	private static class SQL extends ISTableConst {
		private static final String COUNT_CONTROLS 						= "SELECT COUNT(*) FROM Control WHERE Name=? "+
																		" AND DialogId_=? ";
		private static final String SET_NAME 							= "UPDATE Control SET Name=?  WHERE ControlId=? ";
		private static final String GET_NAME 							= "SELECT Name FROM Control WHERE ControlId=? ";
		
		/**
		 * Keyed on Name plus the old DialogId_ rather than on ControlId, so it relies on control
		 * names being unique within a dialog.
		 */
		private static final String SET_DIALOG 							= "UPDATE Control SET DialogId_=?  WHERE Name=? "+
																		" AND DialogId_=? ";
		private static final String GET_DIALOG 							= "SELECT DialogId_ FROM Control WHERE ControlId=? ";
		
		private static final String GET_X								= "SELECT X FROM Control WHERE ControlId=? ";
		private static final String SET_X								= "UPDATE Control SET X=?  WHERE ControlId=? ";
		private static final String GET_Y								= "SELECT Y FROM Control WHERE ControlId=? ";
		private static final String SET_Y								= "UPDATE Control SET Y=?  WHERE ControlId=? ";
		private static final String GET_WIDTH							= "SELECT Width FROM Control WHERE ControlId=? ";
		private static final String SET_WIDTH							= "UPDATE Control SET Width=?  WHERE ControlId=? ";
		private static final String GET_HEIGHT							= "SELECT Height FROM Control WHERE ControlId=? ";
		private static final String SET_HEIGHT							= "UPDATE Control SET Height=?  WHERE ControlId=? ";
		private static final String GET_BACKGROUND 						= "SELECT BackGroundColor FROM Control WHERE ControlId=? ";				
		private static final String SET_BACKGROUND 						= "UPDATE Control SET BackGroundColor=?  WHERE ControlId=? ";
		private static final String GET_FOREGROUND 						= "SELECT ForeGroundColor FROM Control WHERE ControlId=? ";
		private static final String SET_FOREGROUND 						= "UPDATE Control SET ForeGroundColor=?  WHERE ControlId=? ";
		private static final String GET_ACCESSIBLE_DESCRIPTION 			= "SELECT AccessibleDescription FROM Control WHERE ControlId=? ";
		private static final String SET_ACCESSIBLE_DESCRIPTION 			= "UPDATE Control SET AccessibleDescription=?  WHERE ControlId=? ";
		
		private static final String GET_ACCESSIBLE_NAME 				= "SELECT AccessibleName FROM Control WHERE ControlId=? ";
		private static final String SET_ACCESSIBLE_NAME 				= "UPDATE Control SET AccessibleName=?  WHERE ControlId=? ";
		private static final String GET_TEXT 							= "SELECT Text FROM Control WHERE ControlId=? ";
		private static final String SET_TEXT 							= "UPDATE Control SET Text=?  WHERE ControlId=? ";
		private static final String GET_TYPE 							= "SELECT Type FROM Control WHERE ControlId=? ";
		private static final String SET_TYPE 							= "UPDATE Control SET Type=?  WHERE ControlId=? ";
		private static final String GET_ATTRIBUTES 						= "SELECT Attributes FROM Control WHERE ControlId=? ";
		private static final String SET_ATTRIBUTES 						= "UPDATE Control SET Attributes=?  WHERE ControlId=? ";

		
		
		/**
		 * The column order here must match the order of the private thirteen-argument pack
		 * overload that clone uses.
		 */
		private static final String CREATE_CONTROL	 					= "INSERT INTO Control (ControlId, Name, DialogId_, Type, X, Y, Width, Height, IsDefaultFocus, TabOrder, Attributes, BackGroundColor, ForeGroundColor) " +
																		"VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
		
		private static final String GET_TAB_ORDER 						= "SELECT TabOrder FROM Control WHERE ControlId=? ";
		private static final String SET_TAB_ORDER 						= "UPDATE Control SET TabOrder=?  WHERE ControlId=? ";
		private static final String GET_IS_DEFAULT_FOCUS 				= "SELECT IsDefaultFocus FROM Control WHERE ControlId=? ";
		
		private static final String SET_IS_DEFAULT_FOCUS 				= "UPDATE Control SET IsDefaultFocus=?  WHERE ControlId=? ";
		
		/**
		 * Clears the default-focus flag on every control of one dialog at once.
		 */
		private static final String SET_IS_DEFAULT_FOCUS_BY_DIALOG 		= "UPDATE Control SET IsDefaultFocus=?  WHERE DialogId_=? ";
				
		private static final String SET_PROPERTY 						= "UPDATE ControlProperties SET Value=?  WHERE "+
																		"ControlId_=?  AND PropName=? ";
		private static final String CREATE_PROPERTY 					= "INSERT INTO ControlProperties (ControlId_, "+
																		"PropName, Value) VALUES (?,?,?)";				
		private static final String CHECK_PROPERTY	 					= "SELECT COUNT(*) FROM ControlProperties "+
																		"WHERE ControlId_=?  AND PropName=? ";
		private static final String GET_PROPERTY	 					= "SELECT Value FROM ControlProperties "+
																		"WHERE ControlId_=?  AND PropName=? ";
		
		private static final String CREATE_EVENT  						= "INSERT INTO ControlEvent (ControlId_, EventType) VALUES (?,?)";
		
		
		private static final String GET_VARIABLE						= "SELECT Variable_ FROM ControlVariableMapping WHERE "+
																		"ControlId_=?  AND Type=? ";
		private static final String SET_VARIABLE						= "UPDATE ControlVariableMapping SET Variable_=?  WHERE "+
																		"ControlId_=?  AND Type=? ";
		private static final String SET_VARIABLE_INTERFACE				= "UPDATE ControlVariableMapping SET Interface_=?  WHERE "+
																		"ControlId_=?  AND Type=? ";
		/**
		 * Binds in the order ControlId_, Variable_, Interface_, Type, which is the order
		 * setVariable packs its values.
		 */
		private static final String CREATE_VARIABLE	 					= "INSERT INTO ControlVariableMapping (ControlId_, Variable_, Interface_, Type) VALUES (?,?,?,?)";
		private static final String GET_VARIABLES	 					= "SELECT Variable_ FROM ControlVariableMapping WHERE ControlId_=? ";
		private static final String GET_DIALOG_TYPE	 					= "SELECT Class FROM Dialog WHERE DialogId=? ";
		
		private static final String GET_FRAME	 						= "SELECT FrameId_ FROM PanelFrameMapping WHERE PanelId_=? ";
		
		private static final String GET_METHOD							= "SELECT Method FROM Java_Method WHERE ElementKey=? ";
		private static final String COUNT_EVENTS 						= "SELECT COUNT(*) FROM ControlEvent WHERE ControlId_=?  AND EventType=? ";

		
	}
	
	
	
	/**
	 * Only stores the key. The constructor does not check that a Control row with this id exists.
	 */
	public ISControlDef(ConnectionDef def, int id) {
		super(def);
		this.id = id;
		this.packedId = pack(id);
	}
	
	
	public void build(WizardBuilderSupport support) {
		/* overriden by subclass */
	}
	
	
	/**
	 * Copies a file into the wizard as a resource. With a locale it looks for the localized file
	 * name and otherwise the plain one. A file that exists is stored under createStorageName's
	 * name. A missing file is logged as "err" when no locale was given and as "wrn" for a
	 * localized variant, since the base file is expected but translations may be absent. The last
	 * segment of the file name is returned even when the file is missing; an IOException is logged
	 * and gives "".
	 */
	protected String buildFile(WizardBuilderSupport support, String fileName, Locale locale) {
		String newFileName = "";
		try {
			File file;
			
			if (locale != null) {
				file = new File(LocaleUtils.createLocalizedFileName(fileName, locale, LOCALE_SCOPE_VARIANT));
			} else {
				file = new File(fileName);
			}
			
			if (file.exists()) {
				support.putResource(new FileInputStream(file), createStorageName(fileName, locale, LOCALE_SCOPE_VARIANT));
			} else {
				support.logEvent(this, locale == null ? "err" : "wrn", "File " + file + " specified in control " + getName() + " does not exist");
			}
			
			newFileName = file != null ? file.getName() : "";
		} catch (IOException e) {
			support.logEvent(this, "wrn", e);
		}
		
		return newFileName;
	}
	
	
	/**
	 * Inserts a new Control row in the given dialog with a fresh id and a generated unique name.
	 * It copies type, geometry, focus, tab order, attributes and colours. Text, accessible fields,
	 * properties, events and variable mappings are not in CREATE_CONTROL, so they are not copied.
	 * The result is a plain ISControlDef, not the subclass.
	 */
	public Object clone(ISContainerDef dialog) {
		int newControlId = newIntId("Control", "ControlId", 1);
		String newControlName = newStringId("Control", "Name", "Control");
		
		update(SQL.CREATE_CONTROL, pack(newControlId, newControlName, dialog.getId(), getType(),
				getX(), getY(), getWidth(), getHeight(), isDefaultFocus(), getTaborder(), getAttributes(), getBackgroundColor(), getForegroundColor()));
		
		
		return new ISControlDef(getConnectionDef(), newControlId);
	}
	
	
	/**
	 * Returns null unless the insert reports exactly one affected row.
	 */
	public ISControlEventDef createControlEvent(String eventType) {
		ISControlEventDef controlEvent = null;
		
		int count = update(SQL.CREATE_EVENT, pack(id, eventType));
		
		if (count == 1) {
			controlEvent = new ISControlEventDef(getConnectionDef(), this, eventType);
		}
		
		return controlEvent;
	}
	
	
	/**
	 * Prefixes the control id so that controls sharing a file name get separate resource names.
	 * For id 42 and any file, the result begins with "42_". A null locale skips localization,
	 * whatever the scope.
	 */
	protected String createStorageName(String fileName, Locale locale, int scope) {
		String storageName = new String();
		
		if (locale != null) {
			fileName = LocaleUtils.createLocalizedFileName(fileName, locale, scope);
		}
		
		storageName = getId() + "_" + FileUtils.getName(fileName);
		
		return storageName;
	}
	
	
	/**
	 * Two handles are equal only when they have the same concrete class, equal connection
	 * definitions and the same id. This agrees with hashCode, which combines the same two values.
	 */
	public boolean equals(Object obj) {
		boolean equals = false;
		
		if (obj != null && obj.getClass() == getClass()) {
			ISControlDef control = (ISControlDef)obj;
			equals = (control.getConnectionDef().equals(getConnectionDef()) && control.id == id);
		}
		
		return equals;
	}
	
	
	public String getAccessibleDescription() {
		return queryString(SQL.GET_ACCESSIBLE_DESCRIPTION, packedId);
	}


	public String getAccessibleName() {
		return queryString(SQL.GET_ACCESSIBLE_NAME, packedId);
	}


	public String getAttributes() {
		return queryString(SQL.GET_ATTRIBUTES, packedId);
	}
	
	
	/**
	 * Reads the string from right to left, so the last character becomes bit 0. For "0110", bits 1
	 * and 2 are set. Any character other than '1' counts as clear, and a null column gives an
	 * empty set.
	 */
	private BitSet getAttributesAsBitSet() {
		BitSet flags = new BitSet();
		String givenFlag = this.getAttributes();
		for(int i = 0; givenFlag != null && i < givenFlag.length(); i++) {
			if (givenFlag.charAt(givenFlag.length()-1-i) == '1') {
				flags.set(i);
			}
		}
		return flags;
	}
		
	
	public String getBackgroundColor() {
		return queryString(SQL.GET_BACKGROUND, packedId);
	}
	
	
	/**
	 * Counts matching rows first, so a property that was never set reads as false instead of
	 * querying a row that does not exist.
	 */
	protected boolean getBooleanProperty(String name) {
		boolean b = false;
		Object[] bindVar = pack(id, name);
		int columnCount = queryInt(SQL.CHECK_PROPERTY, bindVar);
		
		if (columnCount == 0) {
			return b;
		}	
		b = queryBoolean(SQL.GET_PROPERTY, bindVar);
		return b;
	}
	
	
	/**
	 * Builds a new container handle from the stored DialogId_ on every call.
	 */
	public ISContainerDef getDialog() {
		return new ISContainerDef(getConnectionDef(), getDialogId());
	}
	
	
	private int getDialogId() {
		return queryInt(SQL.GET_DIALOG, packedId);
	}
	
	
	// 'getEnabled' and 'setEnabled' methods represent control attribute-bit 'Enabled'

	public boolean getEnabled() {
		// Bit index 1 is the second character from the right of the Attributes string.
		return this.getAttributesAsBitSet().get(1);
	}

	/**
	 * Use the following method to get the Java method name for a given control event.
	 * 
	 * @param eventType
	 * @return String
	 */
 	public String getEventMethodName(String eventType) {
		// Resolves a name only when the event's action sequence holds exactly one action and that
		// action has type 0. Its action key is then looked up in Java_Method. Any other shape, or
		// no sequence, yields null.
		String methodName = null;
		ISControlEventDef controlEvent;
		ISActionSequenceDef actionSequence;

		controlEvent = new ISControlEventDef(getConnectionDef(), this, eventType);
		actionSequence = controlEvent.getActionSequence();
		if (actionSequence != null) {
			ISActionDef[] actions = actionSequence.getActions();
			if (actions != null && actions.length == 1 && actions[0].getActionType() == 0) {
				int actionKey = actions[0].getActionKey();
				methodName = queryString(SQL.GET_METHOD, pack(actionKey));
			}
		}
		return methodName;
	}
	
	
	/**
	 * With localization on, it tries the storage names for the default locale at variant, then
	 * country, then language scope. After three IOExceptions it logs the last name tried and falls
	 * back to the unlocalized name, and an IOException from that final lookup propagates to the
	 * caller.
	 */
	private URL getFileResource(String fileName, boolean localizeFile, WizardServices services)
    	throws IOException {
    	URL resource = null;
     	if (localizeFile) { 			
 			/* attempt to locate resource file using locale specific file name */
            String resourceName = createStorageName(fileName, Locale.getDefault(), LOCALE_SCOPE_VARIANT);
 			try {
				resource = services.getResource(resourceName);
			} catch (IOException e1) {
				try {
					resourceName = createStorageName(fileName, Locale.getDefault(), LOCALE_SCOPE_COUNTRY);
					resource = services.getResource(resourceName);
				} catch (IOException e2) {
					try {
						resourceName = createStorageName(fileName, Locale.getDefault(), LOCALE_SCOPE_LANGUAGE);
						resource = services.getResource(resourceName);
					} catch (IOException e3) {
						services.logEvent(this, "wrn", "could not open resource for " + resourceName);
						resource = services.getResource(createStorageName(fileName, null, LOCALE_SCOPE_NO_LOCALE));
					}
				}
			}
        } else {
 			/* attempt to locate resource file using standard file name */
            resource = services.getResource(createStorageName(fileName, null, LOCALE_SCOPE_NO_LOCALE));
        }

        return resource;
    }
	
    
    /**
     * Get the font definition that is applicable for this control.
     * 
     * @return FontDef
     */
    public FontDef getFontDef() {
        // Dialogs whose Class is neither "Dialog" nor "Question" take their font from the window
        // definition. The other two classes take it from the frame mapped to the panel in
        // PanelFrameMapping.
        int dialogId = getDialogId();
        String dialogClass = queryString(SQL.GET_DIALOG_TYPE, pack(dialogId));
        
        ISFrameDef frame = null;
        ISWindowDef dialog = null;

        if (!dialogClass.equals("Dialog") && !dialogClass.equals("Question")) {
        	dialog = new ISWindowDef(getConnectionDef(), dialogId);    
        } else {
        	int frameId = queryInt(SQL.GET_FRAME, pack(dialogId));
        	frame = new ISFrameDef(getConnectionDef(), frameId);    
        }
        
        return dialog != null ? dialog.getFontDef() : frame.getFontDef();
    }


	public String getForegroundColor() {
		return queryString(SQL.GET_FOREGROUND, packedId);
	}
	
	
	public int getHeight() {
		return queryInt(SQL.GET_HEIGHT, packedId);
	}
	
	
	public int getId() {
		return id;
	}
	
	
	/**
	 * As with the boolean form, a missing property reads as 0 rather than causing a query on an
	 * absent row.
	 */
	protected int getIntProperty(String name) {
		int i = 0;
		Object[] bindVars = pack(id, name);
		int columnCount = queryInt(SQL.CHECK_PROPERTY, bindVars);
		
		if (columnCount == 0) {
			return i;
		}	
		i = queryInt(SQL.GET_PROPERTY, bindVars);
		
		return i;
	}
	
	
	public Point getLocation() {
		return new Point(getX(), getY());
	}
	
	
	public String getName() {
		return queryString(SQL.GET_NAME, packedId);
	}
	
	
	/**
	 * Returns fileName unchanged when it exists on disk. Otherwise it fetches the packed resource,
	 * copies it to a temporary file, marks that file executable and returns its path. If the
	 * lookup or copy fails, the error is logged and the original name is returned. If only marking
	 * the file executable fails, the temporary path is returned.
	 */
	protected String getRuntimeLocation(String fileName, boolean localizeFile, WizardServices services) {
    	String filePath = fileName;

    	try {
			File f = new File(filePath);
			if (!f.exists()) {
				FileService fileService = (FileService) services.getService("fileService");
				
		        URL fileURL = getFileResource(fileName, localizeFile, services);
				filePath = CoreFileUtils.createTempFile(fileURL);
				fileService.setFileExecutable(filePath);
			}
		} catch (IOException e) {
			services.logEvent(this, "err", e);
		} catch (ServiceException e) {
			services.logEvent(this, "err", e);
		}
		
    	return filePath;  
    }
	
	
	/**
	 * Gets the size (width and height).
	 */
	public Dimension getSize() {
		return new Dimension(this.getWidth(), this.getHeight());
	}
	
	
	/**
	 * Unlike the int and boolean forms, this does not check that the row exists, so an absent
	 * property gives whatever queryString yields for an empty result.
	 */
	protected String getStringProperty(String name) {
		String string = null;		
		string = queryString(SQL.GET_PROPERTY, pack(id, name));	
		return string;
	}
	
	
	public int getTaborder() {
		return queryInt(SQL.GET_TAB_ORDER, packedId);
	}
	
	
	public String getText() {
		return queryString(SQL.GET_TEXT, packedId);
	}
	

	public String getType() {
		return queryString(SQL.GET_TYPE, packedId);
	}
	
	
	/**
	 * Compares each mapped variable's name with the argument and returns the first match, or null.
	 * Every call re-queries all mappings.
	 */
	public ISVariableDef getVariable(String type) {
		ISVariableDef[] vars = getVariables();
		for (int i=0; i < vars.length; i++) {
			if (vars[i].getName().equals(type)) {
				return vars[i];
			}
		}
		return null;
	}
	
	
	/**
	 * Looks up the variable name mapped for this Type and then resolves it through a
	 * database-level definition.
	 */
	public ISVariableDef getVariableByType(String type) {
		String preferredVariableName = queryString(SQL.GET_VARIABLE, pack(id, type));				
		ISDatabaseDef isMedia = new ISDatabaseDef (getConnectionDef());
		
		return isMedia.getVariable(preferredVariableName);
	}
	
	
	public String getVariableNameByType(String type) {
		String preferredVariableName = queryString(SQL.GET_VARIABLE, pack(id, type));		
		return preferredVariableName;	
	}
	
	
	/**
	 * Produces one handle per mapping row of this control, whatever its Type, in query order.
	 */
	public ISVariableDef[] getVariables() {
		String [] vars = queryStrings(SQL.GET_VARIABLES, packedId);
        
        ISVariableDef[] varDefs = new ISVariableDef[vars.length];
        
        for (int i = 0; i < vars.length; i++) {
            varDefs[i] = new ISVariableDef(getConnectionDef(), vars[i]);
        }
        
        return varDefs;
	}
	
	
	// 'getVisible' and 'setVisible' methods represent control attribute-bit 'Visible' 

	public boolean getVisible() {
		// Bit index 0 is the rightmost character of the Attributes string.
		return this.getAttributesAsBitSet().get(0);
	}

	
	public int getWidth() {
		return queryInt(SQL.GET_WIDTH, packedId);
	}
	
	
	public int getX() {
		return queryInt(SQL.GET_X, packedId);		
	}
	
	
	public int getY() {
		return queryInt(SQL.GET_Y, packedId);		
	}
	

	public int hashCode() {
		return getConnectionDef().hashCode() + id;
	}
	
	
	
	/**
	 * Hook for subclasses. The base class sets no properties.
	 */
	protected void initControlProperties(ISDatabaseDef isMedia) {
		/*overriden by subclasses*/
	}
	
	
	/**
	 * The base class never reports a default button.
	 */
	public boolean isDefaultButton() {
		return false;
	}
	
	
	public boolean isDefaultFocus() {
		return queryBoolean(SQL.GET_IS_DEFAULT_FOCUS, packedId);
	}
	
	
	/**
	 * True once at least one ControlEvent row exists for this type, so rows added by
	 * createControlEvent show up here.
	 */
	public boolean isEventAdded(String eventType) {
		return (queryInt(SQL.COUNT_EVENTS, pack(id, eventType)) > 0); 
	}


	/**
	 * Wraps each value so the array binds straight to the thirteen placeholders of CREATE_CONTROL,
	 * in the same column order.
	 */
	private Object[] pack(int controlId, String name, int dialogId, String type, int x, int y, 
				int w, int h, boolean isFocus, int tabOrder, String attributes, String background, String foreground) {
		return new Object[] { wrap(controlId), wrap(name), wrap(dialogId), wrap(type), wrap(x), wrap(y), wrap(w), wrap(h), wrap(isFocus) , wrap(tabOrder), wrap(attributes), wrap(background), wrap(foreground) };
	}

	
	public void resolveResources(WizardServices services) {
		/* overriden by subclass */
	}
	
	
	public void setAccessibleDescription(String description) {
		update(SQL.SET_ACCESSIBLE_DESCRIPTION, pack(description, id));
	}


	public void setAccessibleName(String name) {
		update(SQL.SET_ACCESSIBLE_NAME, pack(name, id));
	}


	public void setAttributes(String flags) {
		update(SQL.SET_ATTRIBUTES, pack(flags, id));
	}
	
	
	public void setBackgroundColor(String color) {
		update(SQL.SET_BACKGROUND, pack(color, id));
	}
	
	
	protected void setBooleanProperty(String name, boolean value) {
		Boolean b;
		if (value) {
			b = Boolean.TRUE;
		} else {
			b = Boolean.FALSE;
		}
		setProperty(name, b);
	}
	
	
	/**
	 * When focus is set, every control in the same dialog is cleared before this one is set, so
	 * through this method at most one control per dialog holds the flag. Passing false changes
	 * only this control.
	 */
	public void setDefaultFocus(boolean focus)
	{	
		if (focus == true) {
			/*
			 * Set Get_is_Default_Focus to false to all the controls in the dialog
			 */
			int dialog_id = getDialogId();
			update(SQL.SET_IS_DEFAULT_FOCUS_BY_DIALOG, pack(false, dialog_id));
		}

		update(SQL.SET_IS_DEFAULT_FOCUS, pack(focus, id));
	}
	
	
	/**
	 * Does nothing if the control is already in the target dialog. It refuses the move when the
	 * target already has a control with this name, because SET_DIALOG finds the row by name and
	 * the current dialog id.
	 */
	public void setDialog(ISContainerDef dialog) throws DuplicateKeyException {
		if (getDialog().equals(dialog)) {
			return;
		}
		
		int newDialogId = dialog.getId(); 
		String name = getName();

		if (queryInt(SQL.COUNT_CONTROLS, pack(name, newDialogId)) > 0) {
			throw new DuplicateKeyException(name);
		}
		
		update(SQL.SET_DIALOG, pack(newDialogId, name, getDialogId()));
	}
	

	// 'getEnabled' and 'setEnabled' methods represent control attribute-bit 'Enabled' 
	
	public void setEnabled(boolean enabled) {
		// Re-encodes the bits as exactly 32 characters, with bit 0 last. Starting from "1",
		// enabling gives thirty 0s followed by "11". Any bits at index 32 or above are dropped.
		BitSet flag = this.getAttributesAsBitSet();
		if (enabled) {
			flag.set(1);
		} else {
			flag.clear(1);
		}
		
		String flags = "";
		for (int i = 0; i < 32; i++) {
			if (flag.get(i)) {
				flags = "1" + flags;
			} else {
				flags = "0" + flags;
			}
		}
		
		setAttributes(flags);
	}
	
	
	public void setForegroundColor(String color) {
		update(SQL.SET_FOREGROUND, pack(color, id));
	}
	
	
	public void setHeight(int h) {
		update(SQL.SET_HEIGHT, pack(h, id));
	}
	
	
	/**
	 * Stored through the same update-or-insert path as the string and boolean properties.
	 */
	protected void setIntProperty(String name, int value) {
		Integer i = new Integer(value);
		setProperty(name, i);	
	}
	
	
	public void setLocation(Point location) {
		setX(location.x);
		setY(location.y);
	}
	
	
	/**
	 * An unchanged name returns before validation. A new name is validated first
	 * (IllegalKeyNameException) and must then be unique within the current dialog
	 * (DuplicateKeyException).
	 */
	public void setName(String name) throws DuplicateKeyException, IllegalKeyNameException {
		if (getName().equals(name)) {
			return;
		}
		
		validate(name); 
			
		if (queryInt(SQL.COUNT_CONTROLS, pack(name, getDialogId())) > 0) {
			throw new DuplicateKeyException(name);
		}
		
		update(SQL.SET_NAME, pack(name, id));
	}
	
	
	/**
	 * Tries an update first and inserts only when no row was updated, so each name keeps a single
	 * row per control. Note the different bind orders: value, id, name for the update and id,
	 * name, value for the insert.
	 */
	private void setProperty(String propertyName, Object value) {
		int count = update(SQL.SET_PROPERTY, pack(value, id, propertyName));
		
		if (count == 0) {
			update(SQL.CREATE_PROPERTY, pack(id, propertyName, value));
		}
	}
	
	
	public void setSize(Dimension d) {
		setWidth(d.width);
		setHeight(d.height);
	}
	
	
	protected void setStringProperty(String name, String value) {
		setProperty(name, value);	
	}
	
	
	public void setTaborder(int tabOrder) {
		update(SQL.SET_TAB_ORDER, pack(tabOrder, id));
	}
	

	public void setText(String text) {
		update(SQL.SET_TEXT, pack(text, id));
	}
	
	
	/**
	 * The 'type' field represents Control sub-type that can differentiate among controls that 
	 * belong to the same class. 
	 */
	public void setType(String type) {
		update(SQL.SET_TYPE, pack(type, id));		
	}
	
	
	/**
	 * Runs inside a transaction so that the update and the follow-up write apply together. Both
	 * paths store the literal "INTERFACE" in Interface_. An existing mapping for this type is
	 * repointed to the new variable; otherwise a new row is created.
	 */
	protected void setVariable(ISVariableDef variable, String type) {
		beginTransaction();
		
		int count = update(SQL.SET_VARIABLE, pack(variable.getName(), id, type));
		if (count != 0) {
			update(SQL.SET_VARIABLE_INTERFACE, pack("INTERFACE", id, type));
		} else {
			update(SQL.CREATE_VARIABLE, pack(id, variable.getName(), "INTERFACE", type));
		}
		
		commitTransaction();
		
	}
	
	
	// 'getVisible' and 'setVisible' methods represent control attribute-bit 'Visible' 

	public void setVisible(boolean visible) {
		// Uses the same 32-character re-encoding as setEnabled, but on bit 0.
		BitSet flag = this.getAttributesAsBitSet();
		if (visible) {
			flag.set(0);
		} else {
			flag.clear(0);
		}
		
		String flags = "";
		for (int i = 0; i < 32; i++) {
			if (flag.get(i)) {
				flags = "1" + flags;
			} else {
				flags  = "0" + flags;
			}
		}
		
		setAttributes(flags);
	}
	
	
	public void setWidth(int w) {
		update(SQL.SET_WIDTH, pack(w, id));
	}
	
	
	public void setX(int x) {
		update(SQL.SET_X, pack(x, id));
	}
	
	
	public void setY(int y) {
		update(SQL.SET_Y, pack(y, id));
	}
	
	
	/**
	 * Each call queries the database, so the text reflects the current Name column.
	 */
	public String toString() {
		return getName();
	}
	
	
	/**
	 * Scope levels passed to LocaleUtils.createLocalizedFileName. getFileResource tries variant,
	 * then country, then language, and uses NO_LOCALE with a null locale for the unlocalized name.
	 */
	protected static final int LOCALE_SCOPE_NO_LOCALE        = 0;
	protected static final int LOCALE_SCOPE_LANGUAGE         = 1;
	protected static final int LOCALE_SCOPE_COUNTRY          = 2;
	protected static final int LOCALE_SCOPE_VARIANT          = 3;
	
}
