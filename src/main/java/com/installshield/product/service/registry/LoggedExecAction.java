/*
 * Holds in memory the details of one logged command execution: the command, its input and output,
 * the run-as user name, password and workgroup, the result code and a single owning software
 * object. Plain getters and setters give access to each field. Parent handling keeps one object
 * only, so later assignments replace earlier ones.
 */
package com.installshield.product.service.registry;

import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.SoftwareObject;

public class LoggedExecAction {

	/**
	 * Text fields start as empty strings, so getters return "" rather than null until a setter
	 * runs.
	 */
	private String command = "";
	private String input = "";
	private String output = "";
	private String userName = "";
	private String password = "";
	private String workgroup = "";
	/**
	 * Defaults to a new GenericSoftwareObject, so getParents returns an object even if no parent
	 * was set.
	 */
	private SoftwareObject parent = new GenericSoftwareObject();
	private int result;
	
	/**
	 * Replaces the stored parent instead of adding to a collection; passing null stores null.
	 */
	public void addParent(SoftwareObject parent) {
	this.parent = parent;
	}

	public String getCommand() {
	return command;
	}

	public String getInput() {
	return input;
	}

	public String getOutput() {
	return output;
	}

	public SoftwareObject getParents() {
	return parent;
	}

	public String getPassword() {
	return password;
	}

	public int getResult() {
	return result;
	}

	public String getUserName() {
	return userName;
	}

	public String getWorkgroup() {
	return workgroup;
	}

	public void setCommand(String command) {
	this.command = command;
	}

	public void setInput(String input) {
	this.input = input;
	}

	public void setOutput(String output) {
	this.output = output;
	}

	/**
	 * A null array is rejected. Each element passes through addParent in turn, so only the last
	 * one remains. For example, [a, b] leaves b, and an empty array leaves the current parent
	 * unchanged.
	 */
	public void setParents(SoftwareObject [] sos)
	{
	if (sos == null) {
	    throw new IllegalArgumentException("parent cannot be null");
	}

	for (int i=0; i<sos.length; i++) {
	    addParent(sos[i]);
	}   
	}

	public void setPassword(String password) {
	this.password = password;
	}

	public void setResult(int result) {
	this.result = result;
	}

	public void setUserName(String userName) {
	this.userName = userName;
	}

	public void setWorkgroup(String workgroup) {
	this.workgroup = workgroup;
	}
}
