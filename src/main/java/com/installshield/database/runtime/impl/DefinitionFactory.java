/*
 * Gives other code the design-time definition behind each kind of runtime object through static
 * methods that forward to that object's own getter. No state is kept and nothing is created. A
 * null argument fails with NullPointerException in every method.
 */
package com.installshield.database.runtime.impl;

import com.installshield.database.designtime.ISActionDef;
import com.installshield.database.designtime.ISActionParameterDef;
import com.installshield.database.designtime.ISActionSequenceDef;
import com.installshield.database.designtime.ISBaseEventDef;
import com.installshield.database.designtime.ISDatabaseDef;
import com.installshield.database.designtime.ISEventDef;
import com.installshield.database.designtime.ISJavaActionDef;
import com.installshield.database.designtime.ISJavaClassDef;
import com.installshield.database.runtime.ISDatabase;

public
class DefinitionFactory {
	public static final ISActionDef getActionDefinition(ISActionImpl impl) {
		return impl.getActionDefinition();
	}

	public static final ISActionParameterDef getActionParameterDefinition(ISActionParameterImpl impl) {
		return impl.getActionParameterDefinition();
	}

	public static final ISActionSequenceDef getActionSequenceDefinition(ISActionSequenceImpl impl) {
		return impl.getActionSequenceDefinition();
	}

	public static final ISBaseEventDef getBaseEventDefinition(ISBaseEventImpl impl) {
		return impl.getBaseEventDefinition();
	}

	/**
	 * Unlike the other methods, this one takes the interface type and casts it. Any ISDatabase
	 * that is not an ISDatabaseImpl fails here with ClassCastException.
	 */
	public static final ISDatabaseDef getDatabaseDefinition(ISDatabase database) {
		return ((ISDatabaseImpl)database).getDatabaseDef();
	}

	public static final ISEventDef getEventDefinition(ISEventImpl impl) {
		return impl.getEventDefinition();
	}

	public static final ISJavaActionDef getJavaActionDefinition(ISJavaActionImpl impl) {
		return impl.getJavaActionDefinition();
	}

	public static final ISJavaClassDef getJavaClassDefinition(ISJavaClassImpl impl) {
		return impl.getJavaClassDefinition();
	}
}
