/*
 * Holds one Windows Registry change as plain mutable state (hive, key path, value name, new and
 * old value, operation label and owning software object) to hand to
 * RegistryService.logRegistryEntry.
 */
package com.installshield.product.service.registry;

import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.SoftwareObject;

/**
 * This class defines an object that is used to log changes
 * made to the Windows Registry.
 * @see RegistryService#logRegistryEntry
 */
public class LoggedWin32Registry
{
	private int hive;
	/**
	 * The string fields start as empty strings, so their getters return "" rather than null until
	 * set.
	 */
	private String keyPath = "";
	private String valueName = "";
	private String value = "";
	private String oldValue = "";
	private SoftwareObject parents = new GenericSoftwareObject();
	
	/**
	 * These labels are public per-instance fields; operation starts as NEW, and setOperation
	 * stores any string without checking it against them.
	 */
	public String DELETE = "Delete";
	public String REPLACE = "Replaced";
	public String NEW = "New";
	
	private String operation = NEW;
	
	/**
	 * Replaces rather than appends: each call discards the previously held object.
	 */
	public void addParent(SoftwareObject object){
		parents = object;
	}
	
	public int getHive(){
		return hive;
	}
	
	public String getKeyPath(){
		return keyPath;
	}
	
	public String getOldValue(){
		return oldValue;
	}
	
	public String getOperation(){
		return operation;
	}
	
	public SoftwareObject getParents(){
		return parents;
	}
	
	public String getValue(){
		return value;
	}
	
	public String getValueName(){
		return valueName;
	}
	
	public void setHive(int value){
		hive = value;
	}
	
	public void setKeyPath(String value){
		keyPath = value;
	}
	
	public void setOldValue(String value){
		oldValue = value;
	}
	
	public void setOperation(String value){
		operation = value;
	}
	
	public void setValue(String value){
		this.value = value;
	}
	
	public void setValueName(String value){
		valueName = value;
	}
}
