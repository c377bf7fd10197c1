package com.installshield.wizard.service;

/**
 * Told each time an asynchronous operation is canceled, suspended, resumed or ends.
 */
public interface OperationStateListener {

	/**
	 * Only the operation is passed; the change it went through is read from it.
	 */
	public void operationStateChanged(AsynchronousOperation operation);
}
