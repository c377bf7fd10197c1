/*
 * Runs an event's action sequence through EventDispatcher against a runtime database built from a
 * design one. The test defines three variables and two events. The main event sets V, skips
 * setting W because its condition fails, calls Recorder.run by reflection, triggers the other
 * event that sets X, and logs V. The services are a dynamic proxy, and the effects of the actions
 * are read back from the database, the static Recorder.context and the static log.
 */
package com.installshield.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.installshield.database.ConnectionDef;
import com.installshield.database.designtime.ISActionDef;
import com.installshield.database.designtime.ISActionSequenceDef;
import com.installshield.database.designtime.ISDatabaseDef;
import com.installshield.database.runtime.ISDatabase;
import com.installshield.database.runtime.impl.ISDatabaseImpl;
import com.installshield.wizard.service.WizardServices;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EventDispatcherTest {
	@TempDir
	File dir;

	/**
	 * The class of the Java action: the engine creates it and passes the context to run.
	 */
	public static class Recorder {
		/**
		 * Static so that the test can see the context handed to the instance the engine creates.
		 */
		static ISContext context;

		public void run(ISContext context) {
			Recorder.context = context;
		}
	}

	/**
	 * Static and shared by every test of the class, so checks look for a line with indexOf rather
	 * than comparing the whole text.
	 */
	static final StringBuffer log = new StringBuffer();

	/**
	 * Services that resolve every string to itself and keep the events logged, which is all the
	 * engine asks of them here.
	 */
	static WizardServices services() {
		return (WizardServices)Proxy.newProxyInstance(WizardServices.class.getClassLoader(),
				new Class[] {WizardServices.class}, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						// The second and third arguments of logEvent are written as type: message,
						// one line per call.
						if (method.getName().equals("logEvent")) {
							log.append(args[1] + ": " + args[2] + "\n");
						}
						// Every other method returns null.
						return method.getName().equals("resolveString") ? args[0] : null;
					}
				});
	}

	@Test
	void runsTheActionSequenceOfAnEvent() throws Exception {
		ISDatabaseDef def = new ISDatabaseDef(ConnectionDef.createHsqldbConnectionDef(new File(dir, "db").getPath()));
		def.createVariable("V").setValue("old");
		def.createVariable("W").setValue("old");
		def.createVariable("X").setValue("old");

		ISActionSequenceDef other = def.createEvent("other", "other").createActionSequence();
		setVariable(other, "X", "fromOther");

		ISActionSequenceDef main = def.createEvent("main", "main").createActionSequence();
		setVariable(main, "V", "set");
		setVariable(main, "W", "skipped").setCondition("1 = 2");
		main.addJavaAction(Recorder.class.getName(), "run", ISActionDef.REFLECTION_INVOCATION_TYPE);
		// Param1 is other, the string given to the second event for both its arguments, so that
		// event's sequence runs at this point.
		main.addFixedAction(ISActionDef.TRIGGER_EVENT).setParam1("other");
		ISActionDef logV = main.addFixedAction(ISActionDef.LOG_ACTION);
		logV.setParam1("V");
		// The log line names V with its value at the moment the action runs, as the entry wrn: V =
		// set shows.
		logV.setParam2("wrn");

		ISDatabase db = new ISDatabaseImpl(def);
		ISContext context = new ISContext(services()) {};
		EventDispatcher.getEventDispatcher().triggerEvent(db.getEventByUUID("main"), context);

		assertNull(context.getThrowable());
		assertEquals(ISContext.CONTINUE, context.getEventResult());
		assertEquals("set", db.getVariableValue("V"));
		assertEquals("old", db.getVariableValue("W"));
		assertSame(context, Recorder.context);
		assertEquals("fromOther", db.getVariableValue("X"));
		// The log entry shows V already set, so the log action ran after the set action that comes
		// before it in the sequence.
		assertTrue(log.indexOf("wrn: V = set\n") != -1, log.toString());
		def.shutdown();
	}

	private static ISActionDef setVariable(ISActionSequenceDef sequence, String name, String value) {
		ISActionDef action = sequence.addFixedAction(ISActionDef.SET_VARIABLE_FIXED_ACTION);
		action.createStringParameter("Variable Name", name);
		action.createStringParameter("Variable Value", value);
		return action;
	}
}
