/*
 * Declares what an implementor of the log service provides; GenericLogService casts its
 * implementor to this type and forwards each call unchanged, so any resolution of names such as
 * "$TEMPFILE" happens in the implementor or beyond.
 */
package com.installshield.wizard.service.log;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.ServiceImplementor;

/**
 * Mirrors LogService method for method: the implementor of the log service.
 */
public interface LogServiceImplementor extends ServiceImplementor {
	public void copyLogOutput(String logFile, boolean append) throws ServiceException;

	public void copyOptionalLogOutput(String logFile, boolean append) throws ServiceException;

	public String getLogOutput() throws ServiceException;

	public String getOptionalLogOutput() throws ServiceException;

	/**
	 * Receives the name exactly as the caller gave it.
	 */
	public void setLogOutput(String output) throws ServiceException;

	public void setOptionalLogOutput(String output) throws ServiceException;

	public void writeToOptionalOutput(String data) throws ServiceException;

	public void writeToOutput(String data) throws ServiceException;
}
