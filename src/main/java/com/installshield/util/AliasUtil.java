package com.installshield.util;

import com.installshield.boot.CoreFileUtils;

/**
 * This class provides methods to deal with aliased references. Aliased
 * references are identified using a specific token; the string is then recreated
 * using the defined error string; e.g.
 * 
 * <blockquote><code>"$A(name)"</code></blockquote>
 * <p>
 * could be produced by attempting to resolve the path <code>"$A(name)/some/absolute/path"</code>,
 * but the alias "name" happens to not be defined at the time. In this case, the
 * following error string would be produced 
 * <blockquote><code>"ERROR invalid alias: name"</code></blockquote>
 */
public class AliasUtil {

	private static final String ERROR_STRING = "ERROR invalid alias: ";

	/**
	 * The alias token.
	 */
	public static final String ALIAS_TOKEN = "$A(";

	/**
	 * Returns true if the given string contains an aliased path.
	 */
	public static boolean containsAlias(String p) {
		return ((p != null) && (p.indexOf(ALIAS_TOKEN) != -1));
	}

	private static String getAliasNameFromError(String p) {
		String temp = CoreFileUtils.normalizeFileName(p, '/');
		String result = temp;
		int index = temp.indexOf(ERROR_STRING);
		if (index != -1) {
			// attempt to extract name by going forward to the separator
			int index_begin = index + ERROR_STRING.length();
			// Only '/' ends the name, which is why the path is normalized to '/' separators first;
			// with no separator the name runs to the end of the string.
			int index_end = temp.indexOf("/", index_begin);
			if (index_end != -1) {
				result = temp.substring(index_begin, index_end);
			} else {
				// must be at last position of string
				result = temp.substring(index_begin);
			}
		}

		return (result);
	}

	/**
	 * Returns the alias name in the given path. For example, a path like
	 * <code>"$A(name)/some/absolute/path"</code> would return "name". If the
	 * given path does not start with the alias token, then null will be returned.
	 */
	public static String getAliasNameFromPath(String p) {
		String result = null;

		// A null path throws here. Only a leading token counts, so "x/$A(name)" returns null even
		// though containsAlias accepts it.
		if (p.startsWith(ALIAS_TOKEN)) {
			int index_begin = p.indexOf("(");
			// The first ')' closes the name, so "$A(a)b)" yields "a"; a token with no ')' yields
			// null.
			int index_end = p.indexOf(")");
			if (index_end != -1) {
				result = p.substring(index_begin + 1, index_end);
			}
		}
		return (result);
	}

	/**
	 * Returns an "error" string using the given alias name. This string should
	 * be prepended to a path so that the system and/or user can remember what
	 * the original source of the information was.
	 */
	public static String getErrorString(String aliasName) {
		return (new StringBuffer(ERROR_STRING).append(aliasName).toString());
	}

}
