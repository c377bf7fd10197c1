/*
 * Forwards each SystemUtilService call to a SystemUtilServiceImplementor through impl(), passing
 * arguments and results through unchanged and keeping no fields. Flags such as rebootOnExit,
 * rebootRequired and logoutRequired are therefore stored by the implementor, so a setter here and
 * the matching getter agree only as far as it keeps them. Overloads without a level go to the
 * implementor's own overloads, so their defaults are chosen there, not here.
 */
package com.installshield.wizard.service.system;

import com.installshield.util.process.ExecuteProcessSupport;
import com.installshield.wizard.service.AbstractService;
import com.installshield.wizard.service.ServiceException;

import java.util.Enumeration;
import java.util.Properties;

/**
 * The system utility service ("systemUtilService"): passes each call on to the implementor that
 * the services definition selected for this system.
 */
public class GenericSystemUtilService extends AbstractService implements SystemUtilService {

	public String getName() {
		return NAME;
	}

	/**
	 * Names the type impl() casts to; an implementor of another type fails each call with a
	 * ClassCastException.
	 */
	public Class getServiceImplementorType() {
		return SystemUtilServiceImplementor.class;
	}

	private SystemUtilServiceImplementor impl() {
		return (SystemUtilServiceImplementor) getImplementor();
	}

	public void addSystemStartupCommand(String command) throws ServiceException {
		impl().addSystemStartupCommand(command);
	}

	/**
	 * The delimiter and level reach the implementor unchanged; unAppendEnvironmentVariable takes
	 * the same four arguments.
	 */
	public void appendEnvironmentVariable(String name, String value, String delimiter, int level) throws ServiceException {
		impl().appendEnvironmentVariable(name, value, delimiter, level);
	}

	public void deleteDirectoryOnExit(String directory, boolean recursive) throws ServiceException {
		impl().deleteDirectoryOnExit(directory, recursive);
	}

	/**
	 * Calls the one-argument overload of the implementor; no level is filled in here.
	 */
	public void deleteEnvironmentVariable(String name) throws ServiceException {
		impl().deleteEnvironmentVariable(name);
	}

	public void deleteEnvironmentVariable(String name, int level) throws ServiceException {
		impl().deleteEnvironmentVariable(name, level);
	}

	public void deleteFileOnExit(String file) throws ServiceException {
		impl().deleteFileOnExit(file);
	}

	/**
	 * The ExecuteProcessSupport and Properties objects are handed over as they are, so whatever
	 * the implementor does with them is seen through the caller's references.
	 */
	public void executeProcess(ExecuteProcessSupport exec, Properties properties) throws ServiceException {
		impl().executeProcess(exec, properties);
	}

	public String getEnvironmentVariable(String name) throws ServiceException {
		return impl().getEnvironmentVariable(name);
	}

	public Properties getOSProperties() throws ServiceException {
		return impl().getOSProperties();
	}

	public String getOSServiceLevel() throws ServiceException {
		return impl().getOSServiceLevel();
	}

	public String getPlatformId() throws ServiceException {
		return impl().getPlatformId();
	}

	/**
	 * Takes a level like the setters, unlike getEnvironmentVariable, which takes only the name.
	 */
	public String getRawEnvironmentVariable(String name, int level) throws ServiceException {
		return impl().getRawEnvironmentVariable(name, level);
	}

	public boolean getRebootOnExit() throws ServiceException {
		return impl().getRebootOnExit();
	}

	public boolean isLogoutRequired() throws ServiceException {
		return impl().isLogoutRequired();
	}

	public boolean isRebootRequired() throws ServiceException {
		return impl().isRebootRequired();
	}

	public void prependEnvironmentVariable(String name, String value, String delimiter, int level) throws ServiceException {
		impl().prependEnvironmentVariable(name, value, delimiter, level);
	}

	/**
	 * Takes no arguments; what is registered is up to the implementor.
	 */
	public void registerLockedFilesHandler() throws ServiceException {
		impl().registerLockedFilesHandler();
	}

	public void removeSystemStartupCommand(String command) throws ServiceException {
		impl().removeSystemStartupCommand(command);
	}

	public void setEnvironmentVariable(String name, String value) throws ServiceException {
		impl().setEnvironmentVariable(name, value);
	}

	public void setEnvironmentVariable(String name, String value, int level) throws ServiceException {
		impl().setEnvironmentVariable(name, value, level);
	}

	public void setLogoutRequired(boolean logoutRequired) throws ServiceException {
		impl().setLogoutRequired(logoutRequired);
	}

	/**
	 * Stored by the implementor; getRebootOnExit reads it back through the same forwarding.
	 */
	public void setRebootOnExit(boolean rebootOnExit) throws ServiceException {
		impl().setRebootOnExit(rebootOnExit);
	}

	public void setRebootRequired(boolean rebootRequired) throws ServiceException {
		impl().setRebootRequired(rebootRequired);
	}

	/**
	 * Returns the implementor's Enumeration itself; what it lists after addSystemStartupCommand or
	 * removeSystemStartupCommand depends on the implementor.
	 */
	public Enumeration systemStartupCommands() throws ServiceException {
		return impl().systemStartupCommands();
	}

	public void unAppendEnvironmentVariable(String name, String value, String delimiter, int level) throws ServiceException {
		impl().unAppendEnvironmentVariable(name, value, delimiter, level);
	}

	public void unPrependEnvironmentVariable(String name, String value, String delimiter, int level) throws ServiceException {
		impl().unPrependEnvironmentVariable(name, value, delimiter, level);
	}
}
