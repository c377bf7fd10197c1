package com.installshield.wizard;

import java.util.EventObject;

/**
 * Says that the state of an asynchronous action changed.
 */
public class RunnableWizardBeanEvent extends EventObject {

	public RunnableWizardBeanEvent(AsynchronousWizardAction bean) {
		super(bean);
	}

	public AsynchronousWizardAction getBean() {
		// The cast holds, as the only constructor takes an AsynchronousWizardAction.
		return (AsynchronousWizardAction)getSource();
	}
}
