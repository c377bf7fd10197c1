package com.installshield.util.sort;

/**
 * Compares two objects for SortUtils: a negative result puts the first before the second, zero
 * keeps them equal and a positive result puts the first after the second.
 */
public interface ObjectCompare {

	/**
	 * compareTo(x, x) must give zero, as the sort's scans stop at the pivot.
	 */
	public int compareTo(Object obj1, Object obj2);
}
