package com.installshield.archive;

public class IndexArchiveFilter implements ArchiveFilter {
    public String resId = null;

    public IndexArchiveFilter(String id) {
    	resId = id;
	}

	/**
	 * Returns <code>false</code> when the name of the specified <code>ArchiveEntry</code>
	 * is <code>resId + "/index"</code>, and <code>true</code> otherwise.
	 * @param ae ArchiveEntry
	 * @param args ResourceWriterFactory
	 */
    public boolean filter(ArchiveEntry ae, ResourceWriterFactory args) {
        // Only the exact name resId + "/index" is excluded. With resId "r", "r/index" is dropped
        // and "r/index.txt" is kept.
        return ( ! ae.getName().equals(resId + "/" + "index"));
	}
}
