package com.installshield.product.iterators;

import com.installshield.product.BaseProductTreeIterator;
import com.installshield.product.DynamicProductReference;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTree;
import com.installshield.product.StandardProductTreeIterator;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.product.ProductTreeSource;
import com.installshield.util.Log;

import java.util.Vector;

/**
 * Walks the beans of its source and, right after each enabled and active reference to a
 * product of a suite (DynamicProductReference), the beans of that product's own tree, which the
 * tree source loads from the product's installer. A product that cannot be loaded is logged and
 * left out.
 */
public class MultiProductTreeIterator extends BaseProductTreeIterator {

	private BaseProductTreeIterator source;
	private ProductTreeSource productProvider;
	private Log log;

	public MultiProductTreeIterator(BaseProductTreeIterator source, ProductTreeSource productProvider, Log log) {
		this.source = source;
		this.productProvider = productProvider;
		this.log = log;
	}

	protected Vector collect() {
		Vector beans = new Vector();
		// The source's beans keep their order; each product's beans go straight after its
		// reference, before the source's next bean.
		for (ProductBean b = source.getNext(source.begin()); b != source.end(); b = source.getNext(b)) {
			beans.addElement(b);
			if (b instanceof DynamicProductReference) {
				DynamicProductReference ref = (DynamicProductReference)b;
				// An inactive or disabled reference, a missing installer or a null provider adds
				// nothing; the reference itself is already kept.
				if (ref.isActive() && ref.getEnabled() && ref.getInstaller() != null && productProvider != null) {
					try {
						ProductTree tree = productProvider.getProductTree(ref.getInstaller(), ProductService.DEFAULT_PRODUCT_SOURCE);
						if (tree != null && tree.getRoot() != null) {
							// The loaded tree is walked by another MultiProductTreeIterator, so
							// references inside a loaded product are expanded as well.
							MultiProductTreeIterator sub = new MultiProductTreeIterator(new StandardProductTreeIterator(tree.getRoot()), productProvider, log);
							for (ProductBean s = sub.getNext(sub.begin()); s != sub.end(); s = sub.getNext(s)) {
								beans.addElement(s);
							}
						}
					}
					catch (Exception e) {
						// log may be null; then a failed load is dropped without a trace and the
						// walk goes on with the next bean.
						if (log != null) {
							log.logEvent(this, "err", e);
						}
					}
				}
			}
		}
		return beans;
	}

	public ProductBean getIterationRoot() {
		// Always the source's root, never that of a loaded product.
		return source.getIterationRoot();
	}

}
