package com.ibm.dltj;

/**
 * A cursor over the glosses of one dictionary word.
 */
public class Entry
{
    /** The current link, or null when there is no current gloss. */
    public GlossListElement current;

    /** Creates an empty entry. */
    public Entry()
    {
    }

    /**
     * @param gc the glosses of the word, or null
     */
    public Entry(GlossCollection gc)
    {
        set(gc);
    }

    /**
     * Places the cursor on the first gloss of a collection.
     * 
     * @param gc the glosses of the word, or null when the word is absent
     */
    public void set(GlossCollection gc)
    {
        // A null collection leaves no current gloss, which callers test for instead of catching an
        // exception.
        current = gc == null ? null : gc.getFirst();
    }

    /** Empties the entry. */
    public void reset()
    {
        current = null;
    }
}
