package com.ibm.dltj.parser.impl;

/**
 * A break in the lemma parsing.
 */
public class BreakLPI extends LPI
{
    /**
     * The type of the LPI.
     */
    public static final int type = 7;
    
    /**
     * Construct an uninitialized break LPI; not intended for production use.
     * @see LPI#LPI()
     */
    public BreakLPI()
    {
        super();
    }

    /**
     * Construct a new break LPI
     */
    public BreakLPI(int prevlen, int pos, int breakType)
    {
        super();

        // A break has no extent, so begin and end both hold the break position; prevlen is
        // accepted but never stored.
        this.begin = pos;
        this.end = pos;

        this.breakType = breakType;
    }
    /**
     * Extra information about the break.
     */
    public int breakType;

    /**
     * Get the type of this LPI as an integer code.
     */
    public final int getType() { return type; }


    static String getCopyright() {
	return "\n\n(C) Copyright Example Vendor 2003, 2006.\n\n";
    }
}
