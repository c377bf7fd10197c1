package com.installshield.wizard.service.log;

import com.installshield.wizard.service.Service;
import com.installshield.wizard.service.ServiceException;

/**
 * Writes the wizard's log and an optional second log. Each is a file; the log is named in the
 * log directory (the file service's named directory "log") unless one is set, while the optional
 * log has to be set before it is written. "$TEMPFILE" as a name stands for a new temporary file.
 */
public interface LogService extends Service {
	/**
	 * The name the service is looked up by; GenericLogService.getName returns it.
	 */
	public static final String NAME = "logService";

	/**
	 * Copies the log to the file, replacing it or added to its end.
	 */
	public void copyLogOutput(String logFile, boolean append) throws ServiceException;

	/**
	 * Like copyLogOutput, for the optional log.
	 */
	public void copyOptionalLogOutput(String logFile, boolean append) throws ServiceException;

	public String getLogOutput() throws ServiceException;

	public String getOptionalLogOutput() throws ServiceException;

	/**
	 * Names the log's file; the name is resolved through the wizard services.
	 */
	public void setLogOutput(String output) throws ServiceException;

	/**
	 * Names the optional log's file, which has to be named before it is written.
	 */
	public void setOptionalLogOutput(String output) throws ServiceException;

	/**
	 * Adds a line to the optional log.
	 */
	public void writeToOptionalOutput(String data) throws ServiceException;

	/**
	 * Adds a line to the log.
	 */
	public void writeToOutput(String data) throws ServiceException;
}
