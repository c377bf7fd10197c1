package com.installshield.wizard.service;

/**
 * The state of a running operation as the work inside it sees it: it reports its progress and
 * detail, and checks whether it has been asked to stop.
 */
public interface MutableOperationState {

	/**
	 * Whether the operation has been asked to cancel; the work stops at the next point where it
	 * can.
	 */
	public boolean isCanceled();

	/**
	 * Sets the text that tells what the operation is doing now, such as the file being copied.
	 */
	public void setStatusDetail(String detail);

	/**
	 * Adds the part nowValue/maxValue of a step of the given tenths of seconds to the time
	 * completed, and the percent complete with it.
	 */
	public void updatePercentComplete(int tenthsOfSeconds, long nowValue, long maxValue);
}
