package com.installshield.database.designtime;

import com.installshield.database.ConnectionDef;
import com.installshield.database.QueryResultException;

/**
 * This class can be used for implementing a control that allows the
 * user to select a setup type.
 *
 */
public class ISInstallationTypeControlDef extends ISControlDef {
	private static final String SELECTED_TYPE = "SelectedInstallationType";

	public ISInstallationTypeControlDef(ConnectionDef _cd, int id) {
		super(_cd, id);
	
	}
	/**
	 * Make a copy of the control.
	 */
	public Object clone(ISContainerDef parent) {
        ISControlDef c1 = (ISControlDef)super.clone(parent);
		ISControlDef c2 = new ISInstallationTypeControlDef(getConnectionDef(), c1.getId());
		c2.setType(getClass().getName());
		return c2;
	}

	public ISInstallationTypeDef getSelectedInstallationType() {
		ISInstallationTypeDef ret = null;
		try{
			int id = getIntProperty(SELECTED_TYPE);
			// An id of zero or less counts as no selection and goes to the same fallback as a
			// failed lookup.
			if(id <= 0)
				throw new QueryResultException("", "");
			ret = new ISInstallationTypeDef(getConnectionDef(), id);
		}catch(QueryResultException e){
			// no valid selection stored: fall back to the first installation type
			ISDatabaseDef dd= new ISDatabaseDef(getConnectionDef());
			// With no installation types defined the method returns null and nothing is stored.
			ISInstallationTypeDef[] def = dd.getInstallationTypes();
			if(def != null && def.length > 0){
				ret = def[0];
				// The fallback is saved, so later calls return it without searching again.
				setSelectedInstallationType(ret);
			}
		}
		return ret;
	}
	
	/**
	 * Sets the selected setuptype.
	 */
	public void setSelectedInstallationType(ISInstallationTypeDef selected) {
		// The selection is recorded both on this control, by id, and on the database, by name.
		setIntProperty(SELECTED_TYPE, selected.getSetupTypeId());
		ISDatabaseDef dd= new ISDatabaseDef(getConnectionDef());
		dd.setSelectedInstallationType(selected.getName());
	}
	
	
}
