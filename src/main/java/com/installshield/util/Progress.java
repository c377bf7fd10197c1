/*
 * Declares paired getters and setters through which an operation exposes its progress state (text,
 * a completion percentage and flags) to any reader, including through the PropertyAccessible
 * contract it extends.
 */
package com.installshield.util;

import com.installshield.qjml.PropertyAccessible;

/**
 * This interface supports progress of an operation.
 */
public interface Progress extends PropertyAccessible{
	public String getLastMessage();
	public int getPercentComplete();
	public boolean getRedisplayProgress();
	public String getStatusDescription();
	public String getStatusDetail();
	public String getTitle();
	public boolean isCancelableOperation();
	public void setCancelableOperation(boolean value);
	public void setLastMessage(String s);
	public void setPercentComplete(int i);
	public void setRedisplayProgress(boolean value);
	public void setStatusDescription(String s);
	public void setStatusDetail(String s);
	public void setTitle(String s);
}
