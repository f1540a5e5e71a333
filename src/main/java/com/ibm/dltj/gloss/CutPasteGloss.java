package com.ibm.dltj.gloss;

import com.ibm.dltj.GlossTypes;

/**
 * This Gloss is the lemmatisation rule of a word form: the lemma is the word less
 * <code>cut</code> at its end, with <code>paste</code> appended.
 */
public class CutPasteGloss extends BasicCutPasteGloss implements LemmaGenerator.ForLemma
{
    /**
     * Zero-value constructor
     */
    public CutPasteGloss() {}

    /**
     * Constructor
     * 
     * @param cut letters to cut from the word
     * @param paste letters to append
     */
    public CutPasteGloss( String cut, String paste ) { super( cut, paste ); }

    /**
     * Only CutPasteGlosses can be equal to one, whatever the inherited comparison says. For
     * "mice", cut "ice" and paste "ouse" give "mouse".
     */
    public boolean equals( Object o )
    {
        return o instanceof CutPasteGloss && super.equals( o );
    }

    /** Returns the Gloss type of a CutPasteGloss. */
    public int getType() { return GlossTypes.TYPE_LEMMACP; }

    public String toString()
    {
        return "C&P(" + super.toString() + ")";
    }
}
