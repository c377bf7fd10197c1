package com.installshield.wizard.service;

/**
 * Names an asynchronous operation. Keys with the same name are equal, so a key stands for its
 * operation in the tables of an operation manager; threads that wait for the operation to change
 * its state wait on the key.
 */
public class OperationKey {

	private String name;

	public OperationKey(String name) {
		// Refusing null here lets equals and hashCode use name without checking it.
		if (name == null) {
			throw new IllegalArgumentException("operation key name cannot be null");
		}
		this.name = name;
	}

	public boolean equals(Object o) {
		// Only the name counts, so two separately made keys with the same name find the same
		// operation.
		return (o instanceof OperationKey) && ((OperationKey) o).name.equals(name);
	}

	public String getName() {
		return name;
	}

	public int hashCode() {
		return name.hashCode();
	}
}
