/*
 * Defines a product control that, when built, adds three setup-type classes to the builder and
 * keeps a sequence id in its string properties.
 */
package com.installshield.database.designtime;

import com.installshield.database.ConnectionDef;
import com.installshield.database.QueryResultException;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.IOException;

public class ISProductControlDef extends ISControlDef {
    private static final String SEQUENCE_ID = "SequenceId";

    public ISProductControlDef(ConnectionDef connectionDef, int id) {
        super(connectionDef, id);
    }

    public void build(WizardBuilderSupport builder) {
        // An IOException skips any classes not yet added and is only printed; build still returns
        // normally.
        try {
            builder.putClass("com.installshield.product.wizardbeans.SetupType");
            builder.putClass("com.installshield.product.wizardbeans.SetupTypePanel");
            builder.putClass("com.installshield.product.wizardbeans.SetupTypeSequence");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getSequenceId() {
        // Returns null when the property query fails with QueryResultException.
        String id = null;
        try {
            id = getStringProperty(SEQUENCE_ID);
        } catch (QueryResultException e) {
            id = null;
        }
        return id;
    }

    public void setSequenceId(String sequenceId) {
        setStringProperty(SEQUENCE_ID, sequenceId);
    }
}
