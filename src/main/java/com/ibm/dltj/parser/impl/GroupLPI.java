package com.ibm.dltj.parser.impl;

/**
 * A Group LPI.
 */
public class GroupLPI extends LPI
{
	
    /**
     * The type of the LPI.
     */
    public static final int type = 5;

    /**
     * Construct an uninitialized group LPI; not intended for production use.
     * @see LPI#LPI()
     */
    public GroupLPI()
    {
        super();
    }

    /**
     * Construct a new group LPI.
     * @param begin the offset of the beginning of this group
     * @param end the offset of the end of this group
     * @param gType the group type
     */
    public GroupLPI(int type, int begin, int end, int gType)
    {
        super();

        // The type argument is not stored and getType always returns 5. The caller's group kind is
        // kept in gType.
        this.begin = begin;
        this.end = end;
        this.gType = gType;
    }

    /**
     * Group Type.
     *
     */
    public int gType;

    /**
     * Pointer to the LPI that immediately follows this group.
     */
    LPI immediateNext;

    /**
     * Get the type of this LPI as an integer code.
     */
    public final int getType() { return type; } 


    static String getCopyright() {
	return "\n\n(C) Copyright Example Vendor 2003, 2006.\n\n";
    }
}
