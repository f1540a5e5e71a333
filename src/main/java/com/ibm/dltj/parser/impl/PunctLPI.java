package com.ibm.dltj.parser.impl;

/**
 * Punctuation.
 */
public class PunctLPI extends LPI
{
    /**
     * The type of this LPI.
     */
    public static final int type = 4;

    /**
     * Initialize an uninitialized punctuation LPI; not intended for production use.
     * @see LPI#LPI()
     */
    public PunctLPI()
    {
        super();
    }

    /**
     * Initialize a new LPI describing punctuation.
     * @param type ignored
     * @param begin starting character position
     * @param end ending character position
     * @param flags describes the type of punctuation
     */
    public PunctLPI(int type,int begin,int end,int flags)
    {
        // type is ignored and getType always returns 4. There is no range check, so begin may
        // equal or exceed end.
        this.begin = begin;
        this.end   = end;
        this.flags = flags;
    }
    /**
     * Information about the punctuation.
     */
    public int flags;

    /**
     * Get the type of this LPI as an integer code.
     */
    public final int getType() { return type; }


    static String getCopyright() {
	return "\n\n(C) Copyright Example Vendor 2003, 2006.\n\n";
    }
}
