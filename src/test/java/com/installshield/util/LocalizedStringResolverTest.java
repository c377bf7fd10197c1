/*
 * Checks that a LocalizedStringResolver initialized on an HSQLDB design database in a temporary
 * folder resolves a key by bundle and locale. The string table is checked first, and a country
 * locale with no row of its own falls back to its language. The remaining arguments fill the
 * text's placeholders, and a key missing from the table comes from the bundle.
 */
package com.installshield.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.installshield.database.ConnectionDef;
import com.installshield.database.designtime.ISDatabaseDef;

import java.io.File;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LocalizedStringResolverTest {
	@TempDir
	File dir;

	@Test
	void resolvesFromTheStringTableThenFromTheBundle() throws Exception {
		ISDatabaseDef db = new ISDatabaseDef(ConnectionDef.createHsqldbConnectionDef(new File(dir, "db").getPath()));
		db.createString("Greeting", "Hello {0}", "MyStrings", Locale.ENGLISH);
		db.createString("Greeting", "Bonjour {0}", "MyStrings", Locale.FRENCH);
		// Stored under the JVM's default locale, so that the call without a locale finds it
		// whatever that locale is.
		db.createString("Current", "For the current locale", "MyStrings", Locale.getDefault());
		LocalizedStringResolver resolver = new LocalizedStringResolver();
		resolver.initialize(db);

		// CANADA_FRENCH has no row, so the French text of the language is expected, with the third
		// element, Ann, in place of {0}.
		assertEquals("Bonjour Ann", resolver.invoke(new String[] {"MyStrings", "Greeting", "Ann"}, Locale.CANADA_FRENCH));
		assertEquals("Hello Bob", resolver.invoke(new String[] {"MyStrings", "Greeting", "Bob"}, Locale.ENGLISH));
		assertEquals("For the current locale", resolver.invoke(new String[] {"MyStrings", "Current"}));
		// OnlyInBundle was never added to the table, so this text can only come from the MyStrings
		// bundle.
		assertEquals("From the bundle", resolver.invoke(new String[] {"MyStrings", "OnlyInBundle"}, Locale.ENGLISH));
		db.shutdown();
	}
}
