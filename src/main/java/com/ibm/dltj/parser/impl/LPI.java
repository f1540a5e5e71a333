package com.ibm.dltj.parser.impl;

/**
 * This is the abstract superclass for all lemma-parsing info types.
 *
 */
public abstract class LPI
{
    /**
     * The type of this LPI.
     */
    public static final int type = 0;

    /**
     * Initialize a generic LPI.
     */
    public LPI()
    {
    }

    /**
     * Get an integer code identifying the LPI type of this LPI.
     */
    public abstract int getType();

    /**
     * The position if the first character in this LPI.
     */
    int begin;

    /**
     * The position if the last character in this LPI.
     */
    int end;

    /**
     * Get the first character position of this LPI.
     * @return the first character position of this LPI.
     */
    public final int getBegin() { return begin; }
    
    /**
     * Get the last character position of this LPI.
     * @return the last character position of this LPI.
     */
    public final int getEnd() { return end; }
    
    /**
     * A pointer to the next LPI in this stream.
     */
    public LPI next;

    /**
     * This is static, so each subclass's own getCopyright hides this one rather than overriding
     * it, and a call resolves by its compile-time class.
     */
    static String getCopyright() {
	return "\n\n(C) Copyright Example Vendor 2003, 2006.\n\n";
    }
}
