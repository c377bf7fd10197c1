/*
 * Forwards every JVMService call to a JVMServiceImplementor and adds no logic of its own: each
 * public method calls impl(), passes its arguments through unchanged and returns the implementor's
 * result, so a ServiceException or a null reaches the caller as the implementor gave it. The class
 * holds no fields, so the implementor is fetched again on each call and all state, such as that of
 * the asynchronous operations, lives there. Callers hand the keys that findJVM and installJVM
 * return to cancelOperation, suspendOperation, resumeOperation, the isOperation checks and
 * getOperationProgress, which reach the implementor the same way.
 */
package com.installshield.wizard.service.jvm;

import com.installshield.util.Progress;
import com.installshield.wizard.service.AbstractService;
import com.installshield.wizard.service.OperationKey;
import com.installshield.wizard.service.ServiceException;

/**
 * The JVM service ("jvmService"): passes each call on to the implementor that the services
 * definition selected for this system.
 */
public class GenericJVMService extends AbstractService implements JVMService {

	/**
	 * Returns the JVMService constant, so this service answers to the name "jvmService".
	 */
	public String getName() {
		return NAME;
	}

	/**
	 * Reports the interface an implementor must have; impl() casts to it, so an implementor of any
	 * other type would fail each call with a ClassCastException.
	 */
	public Class getServiceImplementorType() {
		return JVMServiceImplementor.class;
	}

	/**
	 * The single point where the implementor is obtained and cast; every forwarding method goes
	 * through it.
	 */
	private JVMServiceImplementor impl() {
		return (JVMServiceImplementor) getImplementor();
	}

	public void associateCurrentJVM(String jvmID) throws ServiceException {
		impl().associateCurrentJVM(jvmID);
	}

	public void associateJVM(String jvmID, String file) throws ServiceException {
		impl().associateJVM(jvmID, file);
	}

	public long calculateCurrentJVMSize(String jvmID) throws ServiceException {
		return impl().calculateCurrentJVMSize(jvmID);
	}

	public long calculateJVMInstallerSize(String jvmID, String resource) throws ServiceException {
		return impl().calculateJVMInstallerSize(jvmID, resource);
	}

	public void cancelOperation(OperationKey key) throws ServiceException {
		impl().cancelOperation(key);
	}

	public void copyCurrentJVM(String jvmID, String targetDirectory) throws ServiceException {
		impl().copyCurrentJVM(jvmID, targetDirectory);
	}

	/**
	 * Returns the key of the started search unchanged; the operation methods below need that key.
	 */
	public OperationKey findJVM(String jvmID, String[] searchFileResources) throws ServiceException {
		return impl().findJVM(jvmID, searchFileResources);
	}

	public String getCurrentJVMFile() throws ServiceException {
		return impl().getCurrentJVMFile();
	}

	public String getCurrentJVMHome() throws ServiceException {
		return impl().getCurrentJVMHome();
	}

	public String getJVMFile(String jvmID) throws ServiceException {
		return impl().getJVMFile(jvmID);
	}

	public String getJVMHome(String jvmID) throws ServiceException {
		return impl().getJVMHome(jvmID);
	}

	public String[] getJVMSearchFileResources(String jvmID) throws ServiceException {
		return impl().getJVMSearchFileResources(jvmID);
	}

	public String[] getJVMSearchFiles(String jvmID) throws ServiceException {
		return impl().getJVMSearchFiles(jvmID);
	}

	public Progress getOperationProgress(OperationKey key) throws ServiceException {
		return impl().getOperationProgress(key);
	}

	public String getPlatformId() throws ServiceException {
		return impl().getPlatformId();
	}

	/**
	 * Like findJVM, hands back the implementor's operation key for following the installation.
	 */
	public OperationKey installJVM(String jvmID, String jvmResource, String switches, String targetDirectory) throws ServiceException {
		return impl().installJVM(jvmID, jvmResource, switches, targetDirectory);
	}

	public boolean isCurrentJVMDefined() throws ServiceException {
		return impl().isCurrentJVMDefined();
	}

	public boolean isCurrentJVMTemporary() throws ServiceException {
		return impl().isCurrentJVMTemporary();
	}

	public boolean isJVMDefined(String jvmID) throws ServiceException {
		return impl().isJVMDefined(jvmID);
	}

	public boolean isOperationCanceled(OperationKey key) throws ServiceException {
		return impl().isOperationCanceled(key);
	}

	public boolean isOperationEnded(OperationKey key) throws ServiceException {
		return impl().isOperationEnded(key);
	}

	public boolean isOperationSuspended(OperationKey key) throws ServiceException {
		return impl().isOperationSuspended(key);
	}

	public void resumeOperation(OperationKey key) throws ServiceException {
		impl().resumeOperation(key);
	}

	public void setJVMSearchFileResources(String jvmID, String[] searchFileResources) throws ServiceException {
		impl().setJVMSearchFileResources(jvmID, searchFileResources);
	}

	public void suspendOperation(OperationKey key) throws ServiceException {
		impl().suspendOperation(key);
	}

	/**
	 * The int result is the implementor's, passed back without being read here.
	 */
	public int uninstallJVM(String installLocation) throws ServiceException {
		return impl().uninstallJVM(installLocation);
	}
}
