package com.ibm.dltj.data;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Build a map of the allowed set of constraint codes.
 * <p>
 * This is a singleton class that vends only individual constraint maps. Given
 * a language name, it attempts to load a resource file to construct a <i>Map</i>
 * of {@link Character} pairs to {@link Integer} codes.  It will search up to
 * two places to find a <i>.dat</i> file that provides the actual mapping.
 * Suppose <i>localeStr</i> is "en_US",
 * <ol>
 * <li> search for "c_en_us.dat" first.
 * <li> search for "c_en.dat".
 * </ol>
 */
public class ConstraintCodeMapFactory {

	/** Returns copyright string. */
	static String getCopyright() {
		return ("\n\n(C) Copyright IBM Corp. 2003, 2006.\n\n"); //$NON-NLS-1$
	}

	/** The prefix in front of the resource name. */
	private static final String PREFIX = "c_"; //$NON-NLS-1$
	/** Extension on the constraint data file. */
	private static final String EXTENSION = ".dat"; //$NON-NLS-1$

	/** This is a singleton class. */
	private static ConstraintCodeMapFactory singleton = new ConstraintCodeMapFactory();

	//----------------------------------------------------------------------
	/** This is a singleton class. */
	private ConstraintCodeMapFactory() {
		;
	}

	//----------------------------------------------------------------------
	/**
	 * Returns the (only) instance of this factory.
	 *
	 * @return non-<b>null</b> reference to the factory
	 */
	public static ConstraintCodeMapFactory getInstance() {
		return singleton;
	}

	//----------------------------------------------------------------------
	/**
	 * Retrieves a Map of constraint codes.  Can return an empty Map, but not a
	 * <b>null</b> one.
	 *
	 * The locale string is assumed to be of the form xx_XX.
	 * This method searches for c_xx_xx.dat for the constraint data.
	 *
	 * @param localeStr   The locale string (e.g., "en_US").
	 * @return A Map object containing character pairs, keyed
	 * by the first character of the pair.  If no valid map for this locale
	 * could be successfully created, the empty map is returned.
	 */
	public Map createConstraintMap( String localeStr) {

		Map map = null;

		try {
			InputStream istream = createInputStream(localeStr);
			if (istream == null) {
				return new HashMap();
			}
			map = new HashMap();
			BufferedReader reader = new BufferedReader(
				new InputStreamReader(istream,"utf-8")); //$NON-NLS-1$

			String line = null;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("#") || (line.length() == 0)) { //$NON-NLS-1$
					continue;
				}

				// At most three fields are taken, so "a,b,3,x" drops "x". The line "a,b," yields
				// only two fields and is skipped.
				String[] items = split(line, ',');

				if (items != null && items.length == 3) {

					// Only the first character of each field is used. An empty first or second
					// field, as in ",b,1", throws here, and the catch below then empties the whole
					// map.
					Character one   = new Character(items[0].charAt(0));
					Character two   = new Character(items[1].charAt(0));
					Integer   type  = null;
					try {
						// The value is not trimmed, so "a,b, 3" fails to parse and is stored as
						// code 0.
						type = Integer.valueOf(items[2]);
					} catch (NumberFormatException e) {
						type = new Integer(0);
					}

					// This is a two-level map from the first character to a map of second
					// character to code. A repeated pair keeps the code from the last line.
					Map  pairs = (Map) map.get(one);
					if (pairs == null ) {
						pairs = new HashMap();
						pairs.put(two, type);
						map.put(one, pairs);
					} else {
						pairs.put(two, type);
					}
				} // if valid items array
			} // while still lines to read

			reader.close();
		}
		catch (Exception e) {

			// Any failure discards the entries read so far, so the caller gets an empty map, never
			// a partial one.
			map =  new HashMap();
		}

		return map;
	}

	/**
	 * Create the stream from which to read the data.
	 *
	 * @param str			locale name; it is lower-cased, and its first two
	 * 						characters are tried if the full name is not found
	 *
	 * @return a valid input stream; <b>null</b> if resource not found
	 */
	private InputStream createInputStream(String str) {

		InputStream istream = null;
		Class       cls     = this.getClass();

		// A null locale throws here and ends as the empty map from the caller's catch. For "en_US"
		// this tries "c_en_us.dat", then "c_en.dat".
		str = str.toLowerCase();

		istream = cls.getResourceAsStream(getResourceName(str));

		if( istream == null && str.length() > 2) {

			istream = cls.getResourceAsStream(
									getResourceName(str.substring(0,2)));
		}

		return istream;
	}

	/**
	 * Construct the data resource name from the locale name.
	 *
	 * @param str			locale name
	 *
	 * @return data resource name
	 */
	private String getResourceName(String str) {

		StringBuffer sb = new StringBuffer();
		sb.append(ConstraintCodeMapFactory.PREFIX);
		sb.append(str);
		sb.append(ConstraintCodeMapFactory.EXTENSION);

		return sb.toString();
	}

	/** Limit total number of tokens to just these 3 */
	private static final int MAXTOKENS = 3;

	private static String[] split(String str, char token) {

		int count  = 0;
		int nextVal= 0;
		int endIdx = 0;
		// count never exceeds the string length, since each pass advances nextVal by at least one.
		String[] nodes = new String[str.length()];

		while(nextVal < str.length() && count < MAXTOKENS  ) {

			endIdx = str.indexOf(token,nextVal);
			if( endIdx < 0) {
				endIdx = str.length();
			}
			nodes[count++] = str.substring(nextVal, endIdx );
			nextVal = endIdx+1;
		}


		String[] retval = null;
		retval = new String[count];
		System.arraycopy(nodes, 0, retval, 0, count);

		return retval;
	}

}
