/*
 * Forwards each LogService call to a LogServiceImplementor through impl(), with arguments and
 * results unchanged and no state of its own, so where the log files are and whether they are open
 * is kept by the implementor.
 */
package com.installshield.wizard.service.log;

import com.installshield.wizard.service.AbstractService;
import com.installshield.wizard.service.ServiceException;

/**
 * The log service ("logService"): passes each call on to the implementor that the services
 * definition selected.
 */
public class GenericLogService extends AbstractService implements LogService {

	public String getName() {
		return NAME;
	}

	public Class getServiceImplementorType() {
		return LogServiceImplementor.class;
	}

	/**
	 * Fetches and casts the implementor on every call; one not of the type
	 * getServiceImplementorType reports fails with a ClassCastException.
	 */
	private LogServiceImplementor impl() {
		return (LogServiceImplementor) getImplementor();
	}

	public void copyLogOutput(String logFile, boolean append) throws ServiceException {
		impl().copyLogOutput(logFile, append);
	}

	public void copyOptionalLogOutput(String logFile, boolean append) throws ServiceException {
		impl().copyOptionalLogOutput(logFile, append);
	}

	public String getLogOutput() throws ServiceException {
		return impl().getLogOutput();
	}

	public String getOptionalLogOutput() throws ServiceException {
		return impl().getOptionalLogOutput();
	}

	public void setLogOutput(String output) throws ServiceException {
		impl().setLogOutput(output);
	}

	public void setOptionalLogOutput(String output) throws ServiceException {
		impl().setOptionalLogOutput(output);
	}

	/**
	 * Passes the line on without checking that setOptionalLogOutput came first.
	 */
	public void writeToOptionalOutput(String data) throws ServiceException {
		impl().writeToOptionalOutput(data);
	}

	public void writeToOutput(String data) throws ServiceException {
		impl().writeToOutput(data);
	}
}
