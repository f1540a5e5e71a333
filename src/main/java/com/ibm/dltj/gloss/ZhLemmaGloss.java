package com.ibm.dltj.gloss;

import com.ibm.dltj.GlossTypes;

/**
 * This Gloss holds the lemma, or the normalised reading, of a Chinese word.
 */
public class ZhLemmaGloss extends BasicLemmaGloss implements LemmaGenerator.ForLemma
{
    /**
     * Zero-value constructor
     */
    public ZhLemmaGloss() {}

    /**
     * Constructor
     * 
     * @param s the lemma
     */
    public ZhLemmaGloss( String s ) { super( s ); }

    /**
     * Only a ZhLemmaGloss can equal one, so an equal lemma of another class stays a separate
     * gloss.
     */
    public boolean equals( Object o )
    {
        return o instanceof ZhLemmaGloss && super.equals( o );
    }

    /** Returns the Gloss type of a ZhLemmaGloss. */
    public int getType() { return GlossTypes.TYPE_ZHLEMMA; }

    public String toString()
    {
        return "ZhLemma(" + value + ")";
    }
}
