package com.installshield.wizard.service;

import com.installshield.util.Progress;

    /**
     * Provides support for management asynchronous operations.  An operation
     * manager sets up the infrastructure to support starting, canceling,
     * suspending, resuming, cancelling, and querying state on any
     * asynchronous operations running in an installer.
     *
     * @see OperationException
     * @see OperationKey
     */
    public interface OperationManager {

	/**
	 * Methods that take a key throw OperationException when the key is unknown.
	 */
	public void cancelOperation(OperationKey key)
	    throws OperationException;

	public Progress getOperationProgress(OperationKey key)
	    throws OperationException;

	public boolean isOperationCanceled(OperationKey key)
	    throws OperationException;

	public boolean isOperationEnded(OperationKey key)
	    throws OperationException;

	public boolean isOperationSuspended(OperationKey key)
	    throws OperationException;

	public void resumeOperation(OperationKey key)
	    throws OperationException;

	/**
	 * Starts the operation and returns the key used to reach it later.
	 */
	public OperationKey startOperation(AsynchronousOperation operation);

	public void suspendOperation(OperationKey key)
	    throws OperationException;
    }
