/*
 * Declares what an implementor of the JVM service must provide; GenericJVMService reports this
 * interface as its implementor type and casts its implementor to it. Because that wrapper passes
 * arguments and results through unchanged and keeps no fields, an implementor owns every piece of
 * state, including the operations behind the keys findJVM and installJVM return, and whatever it
 * returns or throws reaches JVMService callers as is.
 */
package com.installshield.wizard.service.jvm;

import com.installshield.util.Progress;
import com.installshield.wizard.service.OperationKey;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.ServiceImplementor;

/**
 * Mirrors JVMService method for method: the implementor of the JVM service. findJVM and
 * installJVM start asynchronous operations, which the operation methods follow.
 */
public interface JVMServiceImplementor extends ServiceImplementor {
	/**
	 * Signatures here must stay in step with JVMService, since GenericJVMService calls each one
	 * with the same arguments.
	 */
	public void associateCurrentJVM(String jvmID) throws ServiceException;

	public void associateJVM(String jvmID, String file) throws ServiceException;

	public long calculateCurrentJVMSize(String jvmID) throws ServiceException;

	public long calculateJVMInstallerSize(String jvmID, String resource) throws ServiceException;

	public void cancelOperation(OperationKey key) throws ServiceException;

	public void copyCurrentJVM(String jvmID, String targetDirectory) throws ServiceException;

	/**
	 * Must return a key that the operation methods of this same implementor accept, as callers
	 * hand it back through the wrapper.
	 */
	public OperationKey findJVM(String jvmID, String[] searchFileResources) throws ServiceException;

	public String getCurrentJVMFile() throws ServiceException;

	public String getCurrentJVMHome() throws ServiceException;

	public String getJVMFile(String jvmID) throws ServiceException;

	public String getJVMHome(String jvmID) throws ServiceException;

	public String[] getJVMSearchFileResources(String jvmID) throws ServiceException;

	public String[] getJVMSearchFiles(String jvmID) throws ServiceException;

	public Progress getOperationProgress(OperationKey key) throws ServiceException;

	public String getPlatformId() throws ServiceException;

	public OperationKey installJVM(String jvmID, String jvmResource, String switches, String targetDirectory) throws ServiceException;

	public boolean isCurrentJVMDefined() throws ServiceException;

	public boolean isCurrentJVMTemporary() throws ServiceException;

	public boolean isJVMDefined(String jvmID) throws ServiceException;

	public boolean isOperationCanceled(OperationKey key) throws ServiceException;

	public boolean isOperationEnded(OperationKey key) throws ServiceException;

	public boolean isOperationSuspended(OperationKey key) throws ServiceException;

	public void resumeOperation(OperationKey key) throws ServiceException;

	public void setJVMSearchFileResources(String jvmID, String[] searchFileResources) throws ServiceException;

	public void suspendOperation(OperationKey key) throws ServiceException;

	/**
	 * The int returned goes unchanged to callers of JVMService.uninstallJVM.
	 */
	public int uninstallJVM(String installLocation) throws ServiceException;
}
