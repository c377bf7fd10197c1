package com.installshield.product.service.registry;

import com.installshield.product.SoftwareObject;
import com.installshield.product.SoftwareObjectKey;

import java.util.Vector;

/**
 * Record of an installed file (name, size, permissions, owner, group, MD5 digest) with the keys
 * of the software objects that own it: the file twin of LoggedFolder. A file that several
 * objects share stays until the last of them is removed.
 */
public class LoggedFile {

	private String fileName = "";
	private long size = 0;
	private String permissions = "";
	private String owner = "";
	private String group = "";
	private String digest = "";

	/**
	 * SoftwareObjectKey values without duplicates (as equals judges them).
	 */
	private Vector parents = new Vector();

	/**
	 * Stores the parent's key; a key already held is not added twice.
	 */
	public void addParent(SoftwareObject parent) {
		addParent(parent.getKey());
	}

	protected void addParent(SoftwareObjectKey key) {
		if (!parents.contains(key)) {
			parents.addElement(key);
		}
	}

	public String getDigest() {
		return digest;
	}

	public String getFileName() {
		return fileName;
	}

	public String getGroup() {
		return group;
	}

	public String getOwner() {
		return owner;
	}

	public int getParentCount() {
		return parents.size();
	}

	/**
	 * A new array on each call, so changing it leaves the parents as they are.
	 */
	public SoftwareObjectKey[] getParents() {
		SoftwareObjectKey[] keys = new SoftwareObjectKey[parents.size()];
		parents.copyInto(keys);
		return keys;
	}

	public String getPermissions() {
		return permissions;
	}

	public long getSize() {
		return size;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	/**
	 * Adds the keys to the parents, keeping those already there; null adds nothing.
	 */
	public void setParents(SoftwareObjectKey[] keys) {
		for (int i = 0; keys != null && i < keys.length; i++) {
			addParent(keys[i]);
		}
	}

	public void setPermissions(String permissions) {
		this.permissions = permissions;
	}

	/**
	 * The VPD keeps at most Integer.MAX_VALUE, so a larger size is saved as that.
	 */
	public void setSize(long size) {
		this.size = size;
	}
}
