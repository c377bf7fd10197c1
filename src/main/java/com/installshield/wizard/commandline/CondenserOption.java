package com.installshield.wizard.commandline;

import com.installshield.wizard.CommandLineBean;
import com.installshield.wizard.CommandLineOption;
import com.installshield.wizard.Wizard;

public class CondenserOption extends CommandLineBean {
	public boolean execute(Wizard wizard, String[] options) {
		// Any argument is rejected with exit code 1001.
		if (options.length > 0) {
			wizard.setExitCode(1001);
			System.err.println("Invalid command line option: condenser does not take arguments");
			return false;
		}
	
		// make the condenser sequence active
		wizard.getWizardTree().getBean("Condenser Sequence").setActive(true);
	
		// start with the condenser sequence
		wizard.setCurrentBean(wizard.getWizardTree().getBean("Condenser Sequence"));
	
		// then, note that we are running the condenser
		wizard.getServices().setValue("condenser", new Boolean(true));
		
		return true;
	}
	
	public CommandLineOption getOption() {
		return new CommandLineOption("condenser");
	}

}
