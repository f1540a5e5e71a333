package com.ibm.dltj.gloss;

import com.ibm.dltj.GlossTypes;

/**
 * This Gloss is the stemming rule for a lemma. It represents the
 * morphological changes that must be made in order to turn a lemma 
 * into the stem for the morphological rules that apply to that
 * lemma.
 *
 */

@SuppressWarnings("all")
public class StemCutPasteGloss extends BasicCutPasteGloss 
    implements LemmaGenerator.ForStem 
{
  /**
   * Implementing ForStem lets MidGloss.getStemGloss return this gloss.
   */
  static String copyright()
  {
    return "\n\n(C) Copyright Example Corp. 2003, 2006.\n\n";
  }
    /** 
     * Constructor
     */
    public StemCutPasteGloss()
    {
    }

    /** 
     * Constructor
     * 
     * @param cut letters to cut from the lemma
     * @param paste letters to append 
     */
    public StemCutPasteGloss( String cut, String paste )
    { super( cut, paste ); }

    /**
     * Compare this StemCutPasteGloss to another Object for equality.
     * @param o the Object to compare to
     * @return true if the given Object is an equal StemCutPasteGloss, false otherwise.
     */
    public final boolean equals( Object o )
    { 
        // Keeps this unequal to other BasicCutPasteGloss subclasses that hold the same cut and
        // paste strings.
        if ( !(o instanceof StemCutPasteGloss) ) return false;
        return super.equals( o );
    }

    /** Compares this StemCutPasteGloss to the given StemCutPasteGloss */
    public int compareTo( Object o )
    {
        // A non-StemCutPasteGloss argument throws ClassCastException.
        return super.compareTo( (StemCutPasteGloss)o );
    }

    /** Computes the hashcode of this StemCutPasteGloss object */
    public int hashCode()
    {
        // The hash needs nothing extra, since equals only narrows the superclass equality.
        return super.hashCode();
    }

    /** Returns the Gloss type of a StemCutPasteGloss. */
    public final int getType() { return GlossTypes.TYPE_STEMCP; }

    /** String representation of this StemCutPasteGloss */
    public final String toString()
    {
        return "STEM C&P(" + super.toString() + ")";
    }
}
