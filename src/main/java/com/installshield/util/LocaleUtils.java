package com.installshield.util;

import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Locale functions.
 */
public class LocaleUtils {

	/**
	 * Returns the name of the localized copy of a file: the locale's language, country and
	 * variant, as far as the scope goes (0 none, 1 language, 2 country, 3 variant), are added to
	 * the name before its extension, e.g. "readme.html" for fr_CA with scope 2 gives
	 * "readme_fr_CA.html".
	 */
	public static String createLocalizedFileName(String fileName, Locale locale, int scope) {
		StringBuffer suffix = new StringBuffer();
		if (scope >= 1 && locale.getLanguage().length() > 0) {
			suffix.append('_').append(locale.getLanguage());
			if (scope >= 2 && locale.getCountry().length() > 0) {
				suffix.append('_').append(locale.getCountry());
				if (scope >= 3 && locale.getVariant().length() > 0) {
					suffix.append('_').append(locale.getVariant());
				}
			}
		}
		int sep = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
		int dot = fileName.lastIndexOf('.');
		if (dot <= sep) {
			return fileName + suffix;
		}
		return fileName.substring(0, dot) + suffix + fileName.substring(dot);
	}

	/**
	 * Splits a list of locales, separated by commas or spaces (e.g. "en,fr_CA"), into its names;
	 * null or a blank list gives none.
	 */
	public static String[] parseLocales(String locales) {
		Vector names = new Vector();
		if (locales != null) {
			StringTokenizer t = new StringTokenizer(locales, ", ");
			while (t.hasMoreTokens()) {
				names.addElement(t.nextToken());
			}
		}
		String[] result = new String[names.size()];
		names.copyInto(result);
		return result;
	}
}
