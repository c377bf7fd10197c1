package com.installshield.product.iterators;

import com.installshield.product.FilteredProductTreeIterator;
import com.installshield.product.GenericSoftwareObject;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductTreeIterator;

/**
 * Passes the beans that belong to one of the selected locales, as do their parents up to and
 * with the iteration's root. A software object without a locale belongs to every locale, and so
 * does every bean when no locale is selected. A locale belongs to a selection that names it or a
 * narrower one: "fr" to "fr_CA", and "fr_CA" to "fr".
 */
public class SelectedLocalesIterator extends FilteredProductTreeIterator {

	private String[] locales;

	public SelectedLocalesIterator(ProductTreeIterator source, String[] locales) {
		super(source);
		// A null selection is kept as an empty one, which accept treats as selecting every locale.
		this.locales = locales != null ? locales : new String[0];
	}

	protected boolean accept(ProductBean bean) {
		if (locales.length == 0) {
			return true;
		}
		ProductBean[] beans = lineage(bean, true);
		for (int i = 0; i < beans.length; i++) {
			// One bean of the lineage in an unselected locale rejects the bean, so an unselected
			// feature hides everything beneath it.
			if (beans[i] instanceof GenericSoftwareObject && !isSelected(((GenericSoftwareObject)beans[i]).getLocale())) {
				return false;
			}
		}
		return true;
	}

	private boolean isSelected(String locale) {
		if (locale == null) {
			return true;
		}
		for (int i = 0; i < locales.length; i++) {
			String selected = locales[i];
			// Matches only whole parts split at the underscore: "fr" and "fr_CA" match each other,
			// but "fr" never matches "fra".
			if (selected.equals(locale) || selected.startsWith(locale + "_") || locale.startsWith(selected + "_")) {
				return true;
			}
		}
		return false;
	}
}
