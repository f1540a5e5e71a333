package com.ibm.dltj.trellis;

/**
 * Gives the weights of the readings of a trellis.
 */
public interface WeightExtractor {

    /** Starts a search. */
    void open();

    /**
     * Puts the weighted edges of one reading in the buffer.
     */
    void extract(int start, int end, Object gloss, WeightBuffer buf);

    /** Ends the search. */
    void close();
}
