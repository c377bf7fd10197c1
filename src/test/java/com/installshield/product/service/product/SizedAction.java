package com.installshield.product.service.product;

import com.installshield.archive.index.ResourceIndexRange;
import com.installshield.product.ProductAction;
import com.installshield.product.RequiredBytesTable;

/**
 * A product action for the tests that needs a given number of bytes at its location, a given
 * time and a range of archive resources.
 */
public class SizedAction extends ProductAction {

	private long bytes;
	private int firstResource;

	public long getBytes() {
		return bytes;
	}

	public int getEstimatedTimeToInstall() {
		// A fixed estimate, the same whatever the byte count.
		return 5;
	}

	public int getFirstResource() {
		return firstResource;
	}

	public RequiredBytesTable getRequiredBytes() {
		RequiredBytesTable table = new RequiredBytesTable();
		// The bytes are booked under the location the tree gives this action, which is its
		// component's (home/lib in ProductServiceTest).
		table.addBytes(getProductTree().getInstallLocation(this), bytes);
		return table;
	}

	public ResourceIndexRange[] getResourceIndicesForInstall() {
		// Always two resources from firstResource, e.g. 3 gives offset 3, length 2.
		return new ResourceIndexRange[] {new ResourceIndexRange(firstResource, 2)};
	}

	public void setBytes(long bytes) {
		this.bytes = bytes;
	}

	public void setFirstResource(int firstResource) {
		this.firstResource = firstResource;
	}
}
