package com.ibm.dltj.gloss;

import com.ibm.dltj.GlossTypes;

/**
 * This Gloss represents the string sequence that is the morphological 
 * stem of a particular lemma.
 * 
 */

@SuppressWarnings("all")
public class StemGloss extends BasicLemmaGloss 
    implements LemmaGenerator.ForStem 
{
    /**
     * Implementing ForStem lets MidGloss.getStemGloss return this gloss as a stem.
     */
    static String copyright()
    {
        return "\n\n(C) Copyright Example Corp. 2003, 2006.\n\n";
    }
    /**
     * Zero-value constructor
     */
    public StemGloss() {}
   
    /**
     * Constructor
     * 
     * @param s string value of this Gloss
     */
    public StemGloss( String s ) { super( s ); }
  
    /** Returns the Gloss type of a StemGloss. */
    public final int getType() { return GlossTypes.TYPE_STEM; }
  
    /** String representation of this StemGloss */
    public final String toString()
    {
        return "Stem(" + super.toString() + ")";
    }

    /** 
     * Compare this StemGloss to another Object for equality.
     * 
     * @return true if the given Object is an identical  
     * StemGloss Object, false otherwise
     **/
    public boolean equals( Object o )
    {
        // Keeps this unequal to other BasicLemmaGloss subclasses that hold the same string.
        return o instanceof StemGloss && super.equals( o );
    }

    /** Compares this StemGloss to the given StemGloss */
    public int compareTo( Object o )
	{
        // A non-StemGloss argument throws ClassCastException.
        return super.compareTo( (StemGloss)o );
	}

    /** Computes the hashcode of this StemGloss object */
    public int hashCode() { return super.hashCode(); }
}
