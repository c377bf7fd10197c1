/*
 * Tests each bean alone for listed platforms; unlike PlatformIterator, it does not check whether
 * any of them matches the running platform.
 */
package com.installshield.product.iterators;

import com.installshield.product.FilteredProductTreeIterator;
import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.ProductBean;
import com.installshield.util.Platform;

/**
 * Passes the software objects that list at least one platform.
 */
public class HasPlatformTreeIterator extends FilteredProductTreeIterator {

	public HasPlatformTreeIterator(FilteredProductTreeIterator source) {
		super(source);
	}

	protected boolean accept(ProductBean bean) {
		if (!(bean instanceof GenericSoftwareObject)) {
			return false;
		}
		Platform[] platforms = ((GenericSoftwareObject)bean).getPlatforms();
		// A null array, an empty array, or one holding only null entries fails, while {null, p}
		// passes on p. So null entries here do not count as "All Platforms".
		for (int i = 0; platforms != null && i < platforms.length; i++) {
			if (platforms[i] != null) {
				return true;
			}
		}
		return false;
	}
}
