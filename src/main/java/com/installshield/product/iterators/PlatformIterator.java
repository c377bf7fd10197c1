package com.installshield.product.iterators;

import com.installshield.product.FilteredProductTreeIterator;
import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTreeIterator;
import com.installshield.util.Platform;
import com.installshield.util.PlatformUtils;

/**
 * Passes the beans that install on the running platform, as do their parents up to and with the
 * iteration's root. A software object installs on the platforms it lists (patterns matched by
 * PlatformUtils.matches); one that lists none, or lists null ("All Platforms"), installs
 * everywhere.
 */
public class PlatformIterator extends FilteredProductTreeIterator {

	public PlatformIterator(ProductTreeIterator source) {
		super(source);
	}

	protected boolean accept(ProductBean bean) {
		// One generic software object in the lineage that does not install here rejects the bean;
		// other beans in the lineage never do.
		ProductBean[] beans = lineage(bean, true);
		for (int i = 0; i < beans.length; i++) {
			if (beans[i] instanceof GenericSoftwareObject && !isOnThisPlatform((GenericSoftwareObject)beans[i])) {
				return false;
			}
		}
		return true;
	}

	private static boolean isOnThisPlatform(GenericSoftwareObject so) {
		Platform[] platforms = so.getPlatforms();
		// A software object that lists no platforms installs everywhere.
		if (platforms == null || platforms.length == 0) {
			return true;
		}
		for (int i = 0; i < platforms.length; i++) {
			// A null entry means all platforms and passes at once; other entries are matched
			// against the current platform using the object's services.
			if (platforms[i] == null || PlatformUtils.matches(platforms[i], Platform.currentPlatform, so.getServices())) {
				return true;
			}
		}
		return false;
	}
}
