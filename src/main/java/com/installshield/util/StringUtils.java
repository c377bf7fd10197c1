/*
 * Stateless static helpers that join arrays with a delimiter, split strings with a
 * StringTokenizer, repeat a character, test for spaces or all-whitespace, and replace substrings;
 * the comma variants forward to the general delimiter methods.
 */
package com.installshield.util;

import java.util.StringTokenizer;

/**
 *  String utilities.
 */
public class StringUtils {

	/**
	 * Only the space character counts, so a tab or newline gives false; a null string throws
	 * NullPointerException.
	 */
	public static boolean containsWhitespace( String s ) {
		return ( s.indexOf(" ") != -1 );
	}

    public static String createCommaDelimitedString( String stringList[] ) {
        return( createDelimitedString( stringList, "," ));
    }

    public static String createDelimitedString( String stringList[], String delimiter ) {
        StringBuffer sb = new StringBuffer();
        if( stringList != null ) {
            for( int i = 0; i < stringList.length; i++ ) {
                // The delimiter is added only once the buffer holds text, so empty leading
                // elements vanish: {"", "a", "b"} gives "a,b", not ",a,b".
                if( sb.length() > 0 )
                    sb.append(delimiter);

                sb.append(stringList[i]);
            }
        }
        return( sb.toString());
    }

    public static String createString( char c, int numberOfChars ) {
        StringBuffer sb = new StringBuffer();
        for( int i = 0; i < numberOfChars; i++ )
            sb.append(c);

        return( sb.toString());
    }

	/**
	 * An empty string has no non-whitespace character, so it returns true.
	 */
	public static boolean isWhitespace(String str) {
		for (int i = 0; i < str.length(); i++) {
			if ( !Character.isWhitespace(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

    public static String[] parseCommaDelimitedString( String s ) {
        return( parseDelimitedString( s, "," ));
    }

    public static String[] parseDelimitedString( String s, String delimiter ) {
        String fields[] = new String[0];
        if( s != null ) {
            // Each character of delimiter is a separator and empty fields are skipped, so "a,,b"
            // gives {"a","b"}; a null input gives an empty array.
            StringTokenizer st = new StringTokenizer( s, delimiter );

			fields = new String[st.countTokens()];
            for( int i = 0; st.hasMoreTokens(); i++ )
                fields[i] = st.nextToken();
        }
        return( fields );
    }

	public static String replace(String in, String find, String replace ) {

		// bail if we were given bad arguments
		if ( in == null || in.length() == 0 || find == null || find.length() == 0 ||
			replace == null || find.equals(replace) ) {

			return( in );
		}

		int		nFindLen = find.length();
		int		nInLen = in.length();
		int		index = 0;
		boolean	fDone = false;

		StringBuffer sb = new StringBuffer(nInLen);

		// Matches are replaced left to right without overlap: replace("aaaa", "aa", "b") gives
		// "bb", and "aaa" gives "ba".
		while ( fDone == false && index < nInLen) {
	
			// look for next occurrence of search string
			int nOccur = in.indexOf(find, index);

			if ( nOccur < 0 ) {
			
				// we didn't find the search string
				sb.append(in.substring(index));
				fDone = true;
			}
			else {

				// append all the characters between where we were and this find
				sb.append(in.substring(index, nOccur));

				// append the replacement string
				sb.append(replace);

				// jump past the search string that we replaced
				index = nOccur + nFindLen;
			}
		}

		return( sb.toString() );
	}

}
