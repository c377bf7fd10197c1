package com.installshield.wizard.commandline;

import com.installshield.database.ISDatabaseException;
import com.installshield.database.designtime.ISVariableDef;
import com.installshield.database.runtime.ISDatabase;
import com.installshield.database.runtime.ISVariable;
import com.installshield.product.service.registry.ISLocalPersistedVariableDef;
import com.installshield.wizard.CommandLineBean;
import com.installshield.wizard.CommandLineOption;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.ServiceException;

public class DatabaseVariablePropertiesOption extends CommandLineBean {
	/*
	 * Sets each name=value pair as a database variable. An existing
	 *  variable is reused; a local variable is created only when none
	 *  exists. Persisted variables also get their definition updated.
	 */
	public boolean execute(Wizard wizard, String[] options) {
		// At least one name=value pair is required; each is applied in order, and the first
		// failure stops the loop with exit code 1001, leaving earlier pairs already set.
		if (options.length < 1) {
			System.err.println("Invalid command line option: V must have at least one argument");
			wizard.setExitCode(1001);
			return false;
		}
		
		for (int i=0; i<options.length; i++) {
			String indivOpt = options[i];
			
			// An argument with no "=" or no name is reported with exit code 1001.
			// The value is everything after the first "=", so it may itself contain "=" or be empty.
			int eq = indivOpt.indexOf('=');
			if (eq <= 0) {
				System.err.println("Invalid command line option: V argument must be name=value, -V " + indivOpt);
				wizard.setExitCode(1001);
				return false;
			}
			String name = indivOpt.substring(0, eq);
			String value = indivOpt.substring(eq + 1);
			
			if (name != null) {
				ISVariable variable = null;

				try {
					// get the database
					ISDatabase database = wizard.getServices().getISDatabase();

					try {
						variable = database.getVariable(name);
						if (variable == null)
							variable = database.createLocalVariable(name);

						variable.setValue(value);
						
						// For persisted variables the definition is updated too and marked
						// persisted.
						if (variable instanceof ISLocalPersistedVariableDef) {
							ISVariableDef varDef = database.getDatabaseDef().getVariable(name);

							varDef.setValue(value);
							varDef.setPersisted(true);
						}
					}
					catch (ISDatabaseException e) {
						System.err.println("Variable \"" + name + "\" was not found in expression, -V " + indivOpt);
						wizard.setExitCode(1001);
						return false;
					}
				}
				catch (ServiceException e) {
					wizard.setExitCode(1001);
					e.printStackTrace();
					return false;
				}
			}
		}
		
		return true;
	}


	public CommandLineOption getOption() {
		return new CommandLineOption("V");
	}

	
	/**
	 * The option may appear more than once on the command line.
	 */
	public boolean isRepeatable() {
		return true;
	}


}
