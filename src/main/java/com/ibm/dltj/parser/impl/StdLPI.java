package com.ibm.dltj.parser.impl;

import com.ibm.dltj.GlossCollection;
import com.ibm.dltj.Messages;

/**
 * A standard LPI is one of the general, matched data chunks.
 *
 */
public final class StdLPI extends LPI
{
    /**
	 * Uninitialized LPI; not intended for production use.
     */
	public StdLPI()
    {
    }

    /**
     * This is the type code for the "standard" LPI record.
     */
    public static final int type = 0;

	/**
     * Constructor for StdLPI.
     * @param type ignored
     * @param begin position of the first character in this word
     * @param end position of the character <em>after</em> the last character
     * in this word
     * @param glossCollection information about the word.
     */
	public StdLPI(int type, int begin, int end, GlossCollection glossCollection)
    {
        // end is exclusive: a one-character word at 3 has begin 3 and end 4. The fields are
        // assigned before the check, so a rejected range still throws after they are set.
        this.begin = begin;
        this.end   = end;

        if (begin>=end)
            throw new IllegalArgumentException(Messages.getString("lpi.end")); //$NON-NLS-1$

        this.glossCollection = glossCollection;
    }

    /**
     * Information from the dictionary about this LPI.
     */
    public GlossCollection glossCollection;

    /**
     * Get the type of this LPI as an integer code.
     */
    public final int getType() { return type; }


    static String getCopyright() {
	return "\n\n(C) Copyright Example Vendor 2003, 2006.\n\n";
    }
}
