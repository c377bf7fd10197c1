/*
 * Defines a progress control whose only behaviour of its own is cloning: it takes the id from the
 * superclass clone and wraps it in a new progress control of this class's type.
 */
package com.installshield.database.designtime;

import com.installshield.database.ConnectionDef;

public class ISProgressDef extends ISControlDef {

    ISProgressDef(ConnectionDef connectionDef, int id) {
        super(connectionDef, id);
    }

    public Object clone(ISContainerDef container) {
        ISControlDef control = (ISControlDef)super.clone(container);
        ISControlDef newProgress = new ISProgressDef(this.getConnectionDef(), control.getId());
        newProgress.setType(this.getClass().getName());
        return newProgress;
    }
}
