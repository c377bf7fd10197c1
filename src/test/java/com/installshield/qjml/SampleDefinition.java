package com.installshield.qjml;

/**
 * A small definition bean for the QJML and archive tests; its mapping is SampleDefinition.qjml.
 */
public class SampleDefinition {
	private String name;
	private int count;

	public int getCount() {
		return count;
	}

	public String getName() {
		return name;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setName(String name) {
		this.name = name;
	}
}
