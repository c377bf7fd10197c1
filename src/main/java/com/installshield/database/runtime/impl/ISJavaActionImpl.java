/*
 * Presents a Java action's class name, method name and invocation type by casting the definition
 * held by ISActionImpl back to ISJavaActionDef. The constructor hands that definition up.
 */
package com.installshield.database.runtime.impl;

import com.installshield.database.designtime.ISJavaActionDef;
import com.installshield.database.runtime.ISDatabase;
import com.installshield.database.runtime.ISJavaAction;

/**
 * Run-time view of an action that calls a Java method.
 */
public class ISJavaActionImpl extends ISActionImpl implements ISJavaAction {

	public ISJavaActionImpl(ISDatabase database, ISJavaActionDef actionDef) {
		super(database, actionDef);
	}

	public String getClassName() {
		return getJavaActionDefinition().getClassName();
	}

	public int getInvocationType() {
		return getJavaActionDefinition().getInvocationType();
	}

	/**
	 * Each getter reads through this cast at call time, so it reflects the definition as it
	 * currently stands.
	 */
	ISJavaActionDef getJavaActionDefinition() {
		return (ISJavaActionDef)getActionDefinition();
	}

	public String getMethodName() {
		return getJavaActionDefinition().getMethodName();
	}
}
