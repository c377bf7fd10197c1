package com.installshield.wizard.service;

import com.installshield.util.Progress;

    /**
     * An asynchronous operation represents a long-running task that is
     * executed in a separate thread.  This class provides basic capabilities
     * that can be used for progress display, cancelation, and suspension
     * of an operation.
     *
     * @see OperationKey
     * @see OperationManager
     */
    public abstract class AsynchronousOperation implements Runnable, Progress,
	    MutableOperationState {
	/**
	 * Key and listener are fixed at construction; the listener may be null, and then state changes
	 * are not reported.
	 */
	private OperationKey key;
	private OperationStateListener opListener;

	// start progress nums
	private boolean suspended = false;
	private boolean canceled = false;
	private boolean ended = false;
	private String title = "";
	private float percentComplete = 0.0f;
	private String statusDescription = "";
	private String statusDetail = "";
	private boolean redisplayProgress = false;
	private int estimatedTimeToComplete = 0;
	private float timeCompleted = 0.0f;
	private long updateCounter = 0l;
	private String lastMessage = null;
	private boolean canCancelOperation = true;
	// end progress nums

	/**
	 * Construct a new asynchronous operation which will have the given key.
	 */
	public AsynchronousOperation(String key) {
	    this(key, null);
	}

	/**
	 * Creates a new asynchronous operation with the given key, and optional
	 * operation state listener.  The primary responsibility of the
	 * state listener is notification of all state changes via an
	 * invocation of operationStateChanged.  Typically, an
	 * operation manager is the listener for an operation.
	 */
	public AsynchronousOperation(String key,
		OperationStateListener opListener) {
	    this.key = new OperationKey(key);
	    this.opListener = opListener;
	}

	/**
	 * Request that an operation be canceled.  Since the operation has
	 * only one thread of execution, it needs to be able to honor this
	 * request itself.  This is normally accomplished through
	 * cooperation, in which isCanceled is checked periodically.
	 */
	public void cancel() {
	    // Cancel also clears suspension, so an operation paused in a wait wakes up and can see the
	    // cancel request.
	    suspended = false;
	    canceled = true;

	    // notify any wait(s) we're done
	    synchronized (this) {
		notifyAll();
	    }

	    // notify state listener
	    if (opListener != null)
		opListener.operationStateChanged(this);
	}

	/**
	 * Executes the operation.  This method is called from the operation's
	 * thread when an operation is started.
	 */
	protected abstract void execute();

	public int getEstimatedTimeToComplete() {
	    return estimatedTimeToComplete;
	}

	/**
	 * Returns the key of the operation (used to reference the operation
	 * in an operation manager.
	 */
	public OperationKey getKey() {
	    return key;
	}

	public String getLastMessage() {
	    return lastMessage;
	}

	/**
	 * Returns the percentage completed.  This value
	 * should within zero and 100 (inclusive).
	 */
	public int getPercentComplete() {
	    return Math.round(percentComplete);
	}

	/**
	 * Returns the progress reporter for the operation
	 */
	public Progress getProgress() {
	    return this;
	}

	public boolean getRedisplayProgress() {
	    return redisplayProgress;
	}

	/**
	 * Returns the status description for the operation
	 */
	public String getStatusDescription() {
	    return statusDescription;
	}

	/**
	 * Returns the status detail for the operation
	 */
	public String getStatusDetail() {
	    return statusDetail;
	}

	/**
	 * Returns the title of the operation
	 */
	public String getTitle() {
	    return title;
	}

	public long getUpdateCounter() {
	    return updateCounter;
	}

	public boolean isCancelableOperation() {
	    return canCancelOperation;
	}

	/**
	 * Indicates if the operation has had a request for cancelation.
	 */
	public boolean isCanceled() {
	    return canceled;
	}

	/**
	 * Indicates if the operation has ended.  An operation will be
	 * terminated if it has run to completion, failed, or been canceled.
	 */
	public boolean isEnded() {
	    return ended;
	}

	/**
	 * Indicates if the operation has been temporarily suspended.
	 */
	public boolean isSuspended() {
	    return suspended;
	}

	public void resetUpdateCounter() {
	    updateCounter = 0l;
	}

	/**
	 * Causes a suspended operation to resume execution.  This method
	 * does not stop other threads.
	 */
	public void resume() {
	    suspended = false;

	    synchronized (this) {
		notifyAll();
	    }

	    // notify op listener
	    if (opListener != null)
		opListener.operationStateChanged(this);
	}

	/**
	 * Final so that ended is always set and listeners are always told once execute returns. If
	 * execute throws, ended stays false and no notice is sent.
	 */
	public final void run() {
	    execute();

	    ended = true;

	    // notify any wait(s) we're done
	    synchronized (this) {
		notifyAll();
	    }

	    // notify state listener
	    if (opListener != null)
		opListener.operationStateChanged(this);
	}

	public void setCancelableOperation(boolean cancelable) {
	    canCancelOperation = cancelable;
	}

	/**
	 * Sets the estimated time the operation is expected to take to
	 * complete.
	 *
	 * @param time the estimated time to complete
	 */
	public void setEstimatedTimeToComplete(int time) {
	    // Zero is allowed and turns off time-based progress in setPercentComplete and
	    // updatePercentComplete.
	    if (time < 0)
		throw new IllegalArgumentException("tenthsOfSeconds cannot be "
			+ "negative");

	    estimatedTimeToComplete = time;
	}

	public void setLastMessage(String lastMessage) {
	    this.lastMessage = lastMessage;
	}

	/**
	 * timeCompleted is derived from the estimate: 40 percent of an estimate of 200 gives 80.
	 */
	public void setPercentComplete(int percentComplete) {
	    this.percentComplete = percentComplete;

	    // update time completed, if possible
	    if (this.estimatedTimeToComplete > 0)
		timeCompleted = (percentComplete / 100f)
			* this.estimatedTimeToComplete;
	    else
		timeCompleted = 0f;
	}

	public void setRedisplayProgress(boolean redisplay) {
	    redisplayProgress = redisplay;
	}

	/**
	 * Sets the status description.  The description is used to
	 * describe the type of action being taken in a particular state.
	 */
	public void setStatusDescription(String description) {
	    statusDescription = description;
	}

	/**
	 * Sets the status detail.  The detail is used to describe
	 * additional information relating to the action being taken.
	 * The status detail is intended to be more detailed than
	 * the description.
	 *
	 * @see #setStatusDescription
	 */
	public void setStatusDetail(String detail) {
	    statusDetail = detail;
	}

	/**
	 * Sets the title of the operation
	 */
	public void setTitle(String title) {
	    this.title = title;
	}

	/**
	 * Suspends the execution of the operation.  Some operations may not
	 * be able to suspend immediately during a state change.
	 */
	public void suspend() {
	    suspended = true;

	    // notify wait(s) to pause
	    synchronized (this) {
		notifyAll();
	    }

	    // notify op listener
	    if (opListener != null)
		opListener.operationStateChanged(this);
	}

	/**
	 * Adds a fraction of a time step to the time completed, scaled by nowValue/maxValue. With an
	 * estimate of 200, a step of 50 and 30 of 60 units done, timeCompleted grows by 25.
	 * percentComplete is not capped, so it can go above 100.
	 */
	public void updatePercentComplete(int tenthsOfSeconds, long nowValue,
		long maxValue) {
	    // update time completed ONLY if we've been given an estimated time
	    if (estimatedTimeToComplete > 0 && maxValue > 0l) {
		// update time completed
		float timeStepPercent = (float) nowValue / (float) maxValue;

		// Nothing changes when no estimate is set or maxValue is zero or negative, which also
		// avoids dividing by zero.
		timeCompleted += timeStepPercent * tenthsOfSeconds;

		// update percentage completed
		percentComplete = (timeCompleted / estimatedTimeToComplete)
			* 100f;

		// update updateCounter
		updateCounter += nowValue;
	    }
	}
    }
