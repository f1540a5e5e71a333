package com.ibm.dltj.gloss;

import com.ibm.dltj.GlossTypes;

/**
 * The Class MorphRuleGloss.
 */

@SuppressWarnings("all")
public class MorphRuleGloss extends IntegerGloss 
{
    /**
     * Storage, reading, writing and equality all come from IntegerGloss. This class only supplies
     * its own getType code.
     */
    static String copyright()
    {
        return "\n\n(C) Copyright Example Corp. 2003, 2006.\n\n";
    }
    /**
     * Instantiates a new morph rule gloss.  An empty value constructor.
     */
    public MorphRuleGloss() {}

    /**
     * Instantiates a new morph rule gloss.
     *
     * @param value the value
     */
    public MorphRuleGloss( int value ) { super( value ); }

    /**
     * Returns the type of the morph rule gloss.
     *
     * @return the type
     */
    public int getType() { return GlossTypes.TYPE_MORPH_RULE; }
}
