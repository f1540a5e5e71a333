package com.ibm.dltj.trellis;

/**
 * Decides which readings a weight trellis weighs.
 */
public interface GlossFilter {

    /** @return true to weigh the reading */
    boolean accept(Object gloss);
}
