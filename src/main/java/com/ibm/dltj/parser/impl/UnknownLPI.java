package com.ibm.dltj.parser.impl;

/**
 * An unrecognized chunk of text.
 *
 */
public final class UnknownLPI extends LPI
{
	
	/**
	 * Uninitialized LPI; not intended for production use.
	 */
	public UnknownLPI()
    {
        super();
    }
    /**
     * Constructor for UnknownLPI.
     */
    public UnknownLPI(int type, int begin, int end, int clss)
    {
        super();

        // The type argument is ignored and getType always returns 6. Unlike StdLPI, there is no
        // range check.
        this.begin = begin;
        this.end = end;

        this.clss = clss;
    }
	/**
     * The code for UnknownLPI
     *
     */
	public static final int type = 0x06;
    /**
     * The class of the unrecognized text.
     */
    public int clss;

    /**
     * Get the type of this LPI as an integer code.
     */
    public final int getType() { return type; }

    static String getCopyright() {
	return "\n\n(C) Copyright Example Vendor 2003, 2006.\n\n";
    }
}
