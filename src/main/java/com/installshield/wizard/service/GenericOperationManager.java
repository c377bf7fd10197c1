package com.installshield.wizard.service;

import com.installshield.util.GenericProgress;
import com.installshield.util.Progress;

import java.util.Hashtable;

    /**
     * A general purpose asynchronous operation manager implementation.
     *
     * @see AsynchronousOperation
     * @see OperationKey
     */
    public class GenericOperationManager implements
	    OperationManager, OperationStateListener {
	/**
	 * Running operations are in operations; ended ones move to finishedOperations and are never
	 * removed, so keys of ended operations stay valid.
	 */
	private Hashtable operations = new Hashtable();
	private Hashtable finishedOperations = new Hashtable();
	
	/**
	 * Cancel an operation, given its key.
	 *
	 * @exception OperationException if the operation key is not valid
	 */
	public void cancelOperation(OperationKey key)
		throws OperationException {
	    getOperation(key).cancel();
	}

	/**
	 * Returns an operation given its key.
	 *
	 * @exception OperationException if the key is unknown or invalid
	 */
	protected AsynchronousOperation getOperation(OperationKey key)
		throws OperationException {
	    // Running operations are looked up first and ended ones after; an unknown key raises
	    // OperationException with the key name.
	    AsynchronousOperation op = (AsynchronousOperation)operations.get(key);
	    if (op == null)
		op = (AsynchronousOperation)finishedOperations.get(key);
	    if (op == null)
		throw new OperationException(key.getName());
	    return op;
	}

	/**
	 * Returns the progress of an operation using its key.
	 *
	 * @exception OperationException if the operation key is not valid
	 */
	public Progress getOperationProgress(OperationKey key)
		throws OperationException {
	    // Returns a GenericProgress built from the operation's progress, not the live operation
	    // itself.
	    return new GenericProgress(getOperation(key).getProgress());
	}

	/**
	 * Indicates if an operation has been canceled.
	 *
	 * @exception OperationException if the operation key is not valid
	 */
	public boolean isOperationCanceled(OperationKey key)
		throws OperationException {
	    return getOperation(key).isCanceled();
	}

	/**
	 * Indicates if an operation has ended.
	 */
	public boolean isOperationEnded(OperationKey key)
		throws OperationException {
	    // Checks only the finished table, so an unknown key gives false instead of throwing.
	    return finishedOperations.containsKey(key);
	}

	/**
	 * Indicates if an operation is suspended.
	 */
	public boolean isOperationSuspended(OperationKey key)
		throws OperationException {
	    return getOperation(key).isSuspended();
	}

	public void operationStateChanged(AsynchronousOperation operation) {
	    OperationKey key = operation.getKey();

	    // remove operation from list if it has ended
	    if (operation.isEnded()) {
		finishedOperations.put(key, operation);
		operations.remove(key);
	    }

	    // notify any waiting threads
	    synchronized (key) {
		key.notifyAll();
	    }
	}

	/**
	 * Resume an operation using its key.  This only has an effect
	 * if the operation has been suspended.
	 *
	 * @exception OperationException if the operation key is not valid
	 */
	public void resumeOperation(OperationKey key)
		throws OperationException {
	    getOperation(key).resume();
	}

	/**
	 * Start a new asynchronous operation.
	 *
	 * @return the key of the operation
	 */
	public OperationKey startOperation(AsynchronousOperation operation) {
	    Thread t = new Thread(operation);
	    OperationKey key = operation.getKey();
	    // The operation is registered before its thread starts, so an operation that finishes
	    // quickly is still moved to finishedOperations. A later operation with an equal key
	    // replaces the earlier entry.
	    operations.put(key, operation);
	    t.start();
	    return key;
	}

	/**
	 * Suspend and operation using its key.  An operation that is
	 * about to suspend will not actually be suspended immediately.
	 *
	 * @exception OperationException if the operation key is not valid
	 */
	public void suspendOperation(OperationKey key)
		throws OperationException {
	    getOperation(key).suspend();
	}
    }
