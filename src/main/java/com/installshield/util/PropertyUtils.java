package com.installshield.util;

import java.awt.Color;
import java.awt.SystemColor;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Turns the text of a property, as the design database and the beans store it, into the value it
 * names.
 */
public class PropertyUtils {

	/**
	 * Makes a colour from its text: "#rrggbb" (or "0xrrggbb"), "r,g,b" with values from 0 to 255,
	 * or the name of a colour constant of java.awt.SystemColor or java.awt.Color, with or without
	 * the class, e.g. "SystemColor.window" or "white".
	 *
	 * @param value the text of the colour
	 * @param fallback returned when the text is empty or names no colour
	 */
	public static Color createColor(String value, Color fallback) {
		if (value == null || value.trim().length() == 0) {
			return fallback;
		}
		value = value.trim();
		try {
			// Hex is tried first; Integer.decode, which Color.decode uses, takes "#", "0x" and
			// "0X", and the lower-casing lets "0X" in too.
			if (value.startsWith("#") || value.toLowerCase().startsWith("0x")) {
				return Color.decode(value);
			}
			// Any comma makes the text a triple and ends the parse here, so "1,2" or "1,2,3,4"
			// gives the fallback and never reaches the constant names.
			if (value.indexOf(',') != -1) {
				StringTokenizer t = new StringTokenizer(value, ", ");
				if (t.countTokens() == 3) {
					// A part outside 0 to 255 makes Color throw IllegalArgumentException, and
					// parseInt's NumberFormatException is a subclass of it, so both reach the
					// catch below.
					return new Color(Integer.parseInt(t.nextToken()), Integer.parseInt(t.nextToken()), Integer.parseInt(t.nextToken()));
				}
				return fallback;
			}
		}
		catch (IllegalArgumentException e) {
			// not a number, or out of range
			return fallback;
		}

		Class owner = null;
		String name = value;
		if (value.startsWith("SystemColor.")) {
			owner = SystemColor.class;
			name = value.substring("SystemColor.".length());
		}
		else if (value.startsWith("Color.")) {
			owner = Color.class;
			name = value.substring("Color.".length());
		}
		// A name without a class is looked up on SystemColor first, so a name that both classes
		// hold gives the system colour.
		Color c = colorConstant(owner != null ? owner : SystemColor.class, name);
		if (c == null && owner == null) {
			c = colorConstant(Color.class, name);
		}
		return (c != null) ? c : fallback;
	}

	/**
	 * Returns the colour held by the public static field of that name, or null.
	 */
	private static Color colorConstant(Class owner, String name) {
		try {
			// Only public fields are found; an instance field makes get(null) throw, and the catch
			// turns that into null.
			Field f = owner.getField(name);
			Object c = f.get(null);
			return (c instanceof Color) ? (Color)c : null;
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Makes a locale from its name, as Locale.toString gives it: "en", "fr_FR" or "es_ES_Traditional".
	 * Null or an empty name gives the root locale (empty language).
	 */
	public static Locale createLocale(String name) {
		if (name == null) {
			// Only null is caught here; an empty or blank name reaches the end and gives the same
			// root locale.
			return new Locale("");
		}
		String language = name.trim();
		String country = "";
		String variant = "";
		int sep = language.indexOf('_');
		if (sep != -1) {
			// The text is split at the first two underscores only: "es_ES_Traditional" gives es,
			// ES and Traditional, and any further underscores stay in the variant.
			country = language.substring(sep + 1);
			language = language.substring(0, sep);
			sep = country.indexOf('_');
			if (sep != -1) {
				variant = country.substring(sep + 1);
				country = country.substring(0, sep);
			}
		}
		return new Locale(language, country, variant);
	}
}
