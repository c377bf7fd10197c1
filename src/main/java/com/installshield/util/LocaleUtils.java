package com.installshield.util;

import java.util.Locale;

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
		// Each part is added only after the ones before it, so a locale with a variant but no
		// country gets no variant.
		if (scope >= 1 && locale.getLanguage().length() > 0) {
			suffix.append('_').append(locale.getLanguage());
			if (scope >= 2 && locale.getCountry().length() > 0) {
				suffix.append('_').append(locale.getCountry());
				if (scope >= 3 && locale.getVariant().length() > 0) {
					suffix.append('_').append(locale.getVariant());
				}
			}
		}
		// The last separator of either kind, so a dot in a folder name is not taken for the
		// extension: "my.dir/readme" with fr gives "my.dir/readme_fr".
		int sep = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
		int dot = fileName.lastIndexOf('.');
		// Also true when the name has neither dot nor separator (-1 <= -1). A leading dot counts
		// as the extension: ".profile" gives "_fr.profile".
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
		// Only commas and spaces separate here; decodeLocales also takes semicolons.
		return StringUtils.parseDelimitedString(locales, ", ");
	}

	/**
	 * Decodes a list of locale names, separated by semicolons, commas or spaces (e.g. "en;fr_FR");
	 * null or a blank list gives none.
	 */
	public static Locale[] decodeLocales(String locales) {
		String[] names = StringUtils.parseDelimitedString(locales, ";, ");
		Locale[] result = new Locale[names.length];
		for (int i = 0; i < names.length; i++) {
			result[i] = PropertyUtils.createLocale(names[i]);
		}
		return result;
	}

	/**
	 * Returns the locale of the list that comes nearest to the wanted one: the same locale, else
	 * the first with the same language and country, else the first with the same language. Null
	 * if no locale of the list has the wanted language.
	 */
	public static Locale findBestMatch(Locale[] locales, Locale wanted) {
		Locale sameCountry = null;
		Locale sameLanguage = null;
		for (int i = 0; locales != null && i < locales.length; i++) {
			Locale l = locales[i];
			// An exact match wins even after earlier partial matches.
			if (l.equals(wanted)) {
				return l;
			}
			if (l.getLanguage().equals(wanted.getLanguage())) {
				// Only the first partial match of each kind is kept, so the order of the list
				// decides among equals.
				if (sameCountry == null && l.getCountry().equals(wanted.getCountry())) {
					sameCountry = l;
				}
				if (sameLanguage == null) {
					sameLanguage = l;
				}
			}
		}
		return (sameCountry != null) ? sameCountry : sameLanguage;
	}

	/**
	 * Returns the name of the locale in its own language, e.g. "Deutsch (Deutschland)" for
	 * de_DE, so that a user finds his language in a list of them.
	 */
	public static String getLocaleDisplayName(Locale locale) {
		String name = locale.getDisplayName(locale);
		return (name.length() > 0) ? name : locale.toString();
	}
}
