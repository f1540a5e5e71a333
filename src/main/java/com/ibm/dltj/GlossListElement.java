package com.ibm.dltj;

/**
 * One link of the list of glosses that a GlossCollection keeps.
 */
public class GlossListElement
{
    /** The gloss of this link. */
    public Gloss gloss;

    /** The next link, or null at the end. */
    public GlossListElement next;

    /**
     * @param g the gloss
     * @param next the next link
     */
    public GlossListElement(Gloss g, GlossListElement next)
    {
        // Passing the old head as next puts this link in front of it.
        this.gloss = g;
        this.next = next;
    }

    /**
     * @return the gloss of this link
     */
    public Gloss getGloss()
    {
        return gloss;
    }
}
