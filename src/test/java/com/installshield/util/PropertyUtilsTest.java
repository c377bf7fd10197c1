package com.installshield.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Color;
import java.awt.SystemColor;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * The texts of colours and locales that the design database and the beans store.
 */
class PropertyUtilsTest {

	@Test
	void colorsAreReadInEachFormOrFallBack() {
		assertEquals(new Color(0x10, 0x20, 0x30), PropertyUtils.createColor("#102030", null));
		assertEquals(new Color(1, 2, 3), PropertyUtils.createColor("1, 2, 3", null));
		assertEquals(SystemColor.window, PropertyUtils.createColor("SystemColor.window", null));
		assertEquals(Color.white, PropertyUtils.createColor("white", null));
		assertEquals(Color.red, PropertyUtils.createColor("1, 2, 300", Color.red));
		assertEquals(Color.red, PropertyUtils.createColor("no colour", Color.red));
	}

	@Test
	void localesMatchByLocaleThenCountryThenLanguage() {
		Locale[] locales = LocaleUtils.decodeLocales("de;fr_CA, fr_FR en");
		assertArrayEquals(new Locale[] {Locale.GERMAN, Locale.CANADA_FRENCH, Locale.FRANCE, Locale.ENGLISH}, locales);
		assertEquals(Locale.FRANCE, LocaleUtils.findBestMatch(locales, Locale.FRANCE));
		assertEquals(Locale.GERMAN, LocaleUtils.findBestMatch(locales, Locale.GERMANY));
		assertEquals(Locale.CANADA_FRENCH, LocaleUtils.findBestMatch(locales, new Locale("fr", "BE")));
		assertNull(LocaleUtils.findBestMatch(locales, Locale.ITALY));
	}
}
