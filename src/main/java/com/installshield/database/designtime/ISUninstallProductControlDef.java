/*
 * Defines a design-time control that, when built, asks WizardBuilderSupport to include one fixed
 * wizard bean class, and stores a sequence identifier as a string property under the key in
 * SEQUENCE_ID.
 */
package com.installshield.database.designtime;

import com.installshield.database.ConnectionDef;
import com.installshield.database.QueryResultException;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.IOException;

public class ISUninstallProductControlDef extends ISControlDef{
    /**
     *  Create a <code>ISUninstallProductControlDef</code> within the database in the context of the specified connection.
     */
    public ISUninstallProductControlDef(ConnectionDef connDef,int id){
	super(connDef,id);
    }

    public void build(WizardBuilderSupport support){
	try{
	    support.putClass("com.installshield.product.wizardbeans.UninstallTypeSequence");
	}catch(IOException e){
	    e.printStackTrace();
	}
    }

    public String getSequenceId(){
	String str=null;
	try{
	    str=getStringProperty(SEQUENCE_ID);
	}catch(QueryResultException e){
	    // str is still null when the query fails, so the getter returns null just as for an unset
	    // property.
	    return str;
	}
	return str;
    }

    public void setSequenceId(String s){
	setStringProperty(SEQUENCE_ID,s);
    }

    private static final String SEQUENCE_ID="SequenceId";
}
