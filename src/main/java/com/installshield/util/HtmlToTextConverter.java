package com.installshield.util;

/**
 * Converts HTML into plain text for a console: tags are dropped, runs of white space become one
 * space as a browser shows them, line breaks, paragraphs, headings, rows and list items start new
 * lines (list items with "* "), the text of a pre block keeps its lines, and the common character
 * entities become their characters. Text without tags passes through with its white space
 * collapsed.
 */
public class HtmlToTextConverter implements TextConverter {

	public String convertText(String html) {
		StringBuffer out = new StringBuffer();
		boolean pre = false;
		int len = html.length();
		int i = 0;
		while (i < len) {
			char c = html.charAt(i);
			if (c == '<') {
				int end = html.indexOf('>', i);
				if (end < 0) {
					// an unclosed tag is shown as text
					appendText(out, html.substring(i), pre);
					break;
				}
				String tag = tagName(html.substring(i + 1, end));
				if (tag.equals("pre")) {
					// A pre block starts on its own line; its text keeps its white space, but
					// entities are still decoded.
					newLine(out);
					pre = true;
				}
				else if (tag.equals("/pre")) {
					pre = false;
					newLine(out);
				}
				else if (tag.equals("br")) {
					// Each br adds a line break even at the start of a line, so two in a row leave
					// an empty line.
					out.append('\n');
				}
				else if (tag.equals("li")) {
					newLine(out);
					out.append("* ");
				}
				else if (tag.equals("p") || tag.equals("/p") || tag.equals("div")
						|| tag.equals("/div") || tag.equals("tr") || tag.equals("ul")
						|| tag.equals("/ul") || tag.equals("ol") || tag.equals("/ol")
						|| tag.equals("hr") || (tag.length() == 2 && tag.charAt(0) == 'h'
						&& Character.isDigit(tag.charAt(1))) || (tag.length() == 3
						&& tag.startsWith("/h") && Character.isDigit(tag.charAt(2)))) {
					// Also matches headings h0 to h9 and their end tags, e.g. "h2" and "/h3".
					paragraph(out);
				}
				else if (tag.equals("td") || tag.equals("th")) {
					// Table cells are set apart by one space.
					space(out);
				}
				else if (tag.equals("script") || tag.equals("style")) {
					// their content is no text
					int close = html.toLowerCase().indexOf("</" + tag, end);
					// end points at the '>' of the end tag, so reading goes on after it.
					end = close < 0 ? len - 1 : html.indexOf('>', close);
					if (end < 0) {
						end = len - 1;
					}
				}
				i = end + 1;
			}
			else {
				int next = html.indexOf('<', i);
				if (next < 0) {
					next = len;
				}
				appendText(out, decode(html.substring(i, next)), pre);
				i = next;
			}
		}
		// Drops the line breaks and spaces that block tags leave at either end.
		return out.toString().trim();
	}

	/**
	 * Returns the tag's name in lower case with a leading "/" of an end tag, e.g. "br" for
	 * "BR /".
	 */
	private static String tagName(String tag) {
		tag = tag.trim();
		int end = 0;
		if (end < tag.length() && tag.charAt(end) == '/') {
			end++;
		}
		while (end < tag.length() && Character.isLetterOrDigit(tag.charAt(end))) {
			end++;
		}
		return tag.substring(0, end).toLowerCase();
	}

	private static void appendText(StringBuffer out, String text, boolean pre) {
		if (pre) {
			out.append(text);
			return;
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (Character.isWhitespace(c)) {
				space(out);
			}
			else {
				// A non-breaking space is not white space to Character.isWhitespace, so it is
				// never collapsed: "&nbsp;&nbsp;" gives two spaces.
				out.append(c == '\u00a0' ? ' ' : c);
			}
		}
	}

	/**
	 * Adds one space unless the text ends in white space or is empty.
	 */
	private static void space(StringBuffer out) {
		if (out.length() > 0 && !Character.isWhitespace(out.charAt(out.length() - 1))) {
			out.append(' ');
		}
	}

	private static void newLine(StringBuffer out) {
		trimSpaces(out);
		// Nothing is added at the very start of the output, so no leading empty line comes about.
		if (out.length() > 0 && out.charAt(out.length() - 1) != '\n') {
			out.append('\n');
		}
	}

	/**
	 * Ends the line and leaves one empty line after it.
	 */
	private static void paragraph(StringBuffer out) {
		newLine(out);
		int len = out.length();
		// Adds a break unless the text already ends in two: "a\n" becomes "a\n\n", and "a\n\n"
		// stays as it is.
		if (len > 0 && !(len > 1 && out.charAt(len - 2) == '\n')) {
			out.append('\n');
		}
	}

	private static void trimSpaces(StringBuffer out) {
		// Only spaces are dropped; other white space outside pre was already turned into spaces.
		while (out.length() > 0 && out.charAt(out.length() - 1) == ' ') {
			out.setLength(out.length() - 1);
		}
	}

	/**
	 * Replaces the entities &amp;lt; &amp;gt; &amp;amp; &amp;quot; &amp;apos; &amp;nbsp; and
	 * numeric ones; an unknown entity stays as it is.
	 */
	private static String decode(String s) {
		if (s.indexOf('&') < 0) {
			return s;
		}
		StringBuffer out = new StringBuffer();
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			int semi = c == '&' ? s.indexOf(';', i) : -1;
			// The name must not be empty and may be up to 9 characters, so a distant ';' is not
			// taken for the end of an entity: "&amp;" has its ';' 4 characters on.
			if (semi > i + 1 && semi - i <= 10) {
				String name = s.substring(i + 1, semi);
				String value = entity(name);
				if (value != null) {
					out.append(value);
					i = semi + 1;
					continue;
				}
			}
			out.append(c);
			i++;
		}
		return out.toString();
	}

	private static String entity(String name) {
		if (name.equals("lt")) {
			return "<";
		}
		if (name.equals("gt")) {
			return ">";
		}
		if (name.equals("amp")) {
			return "&";
		}
		if (name.equals("quot")) {
			return "\"";
		}
		if (name.equals("apos")) {
			return "'";
		}
		if (name.equals("nbsp")) {
			return "\u00a0";
		}
		if (name.startsWith("#")) {
			try {
				// "#x41" is read as hexadecimal and "#65" as decimal; both give 'A'.
				int code = name.startsWith("#x") || name.startsWith("#X")
					? Integer.parseInt(name.substring(2), 16)
					: Integer.parseInt(name.substring(1));
				return String.valueOf((char)code);
			}
			catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}
}
