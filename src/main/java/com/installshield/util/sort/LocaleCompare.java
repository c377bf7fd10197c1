package com.installshield.util.sort;

import com.installshield.util.LocaleUtils;

import java.util.Locale;

/**
 * Orders locales by the names users see (LocaleUtils.getLocaleDisplayName), ignoring case.
 */
public class LocaleCompare implements ObjectCompare {

	/**
	 * Both arguments must be Locale objects; any other type throws ClassCastException.
	 */
	public int compareTo(Object obj1, Object obj2) {
		String name1 = LocaleUtils.getLocaleDisplayName((Locale)obj1);
		String name2 = LocaleUtils.getLocaleDisplayName((Locale)obj2);
		return name1.compareToIgnoreCase(name2);
	}
}
