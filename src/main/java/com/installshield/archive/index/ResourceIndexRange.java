package com.installshield.archive.index;

/**
 * A run of consecutive archive index records: <code>length</code> records from
 * <code>offset</code> on.
 */
public class ResourceIndexRange {
	public final int offset;
	public final int length;

	/**
	 * Offset 5 and length 3 cover records 5, 6 and 7.
	 */
	public ResourceIndexRange(int offset, int length) {
		this.offset = offset;
		this.length = length;
	}
}
