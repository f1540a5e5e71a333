package com.ibm.dltj.nondeterm;

import com.ibm.dltj.GlossCollection;

/**
 * The dictionary word that an approximate lookup found, with its glosses.
 */
public class LookupResult {

    private final String surface;

    private final GlossCollection gloss;

    /**
     * Only this package makes results. The collection is stored as given, so what getGloss returns
     * is the same object.
     */
    LookupResult(String surface, GlossCollection gloss) {
        this.surface = surface;
        this.gloss = gloss;
    }

    /** @return the dictionary word */
    public String getSurface() {
        return surface;
    }

    /** @return its glosses */
    public GlossCollection getGloss() {
        return gloss;
    }
}
