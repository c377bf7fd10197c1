package com.installshield.archive.index;

/**
 * One record of a resource map: the index record of an assembly, by its number there, and the
 * number it was given in the installer's index.
 */
public class ArchiveIndexMapEntry {
	public int entryNumber;
	public int mappedEntryNumber;

	/**
	 * A pair as a map packet holds it; neither number is checked.
	 */
	public ArchiveIndexMapEntry(int entryNumber, int mappedEntryNumber) {
		this.entryNumber = entryNumber;
		this.mappedEntryNumber = mappedEntryNumber;
	}
}
