package com.ibm.dltj.util;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossCollection;
import com.ibm.dltj.gloss.LemmaGenerator;
import com.ibm.dltj.gloss.LemmaGloss;
import com.ibm.dltj.gloss.MidGloss;

import java.text.StringCharacterIterator;
import java.util.Iterator;

/**
 * Helpers of the guessers.
 */
public final class GuesserUtil {

    private GuesserUtil() {
    }

    /**
     * Gives the glosses of a dictionary word for use on a guessed word: each lemma generator of
     * the word is replaced by the lemma it makes from the dictionary word. The dictionary's
     * glosses are left unchanged.
     * 
     * @param guessedSurface the dictionary word that the guess found
     * @param found its glosses
     * @return a new collection of the adapted glosses
     */
    public static GlossCollection adaptLemmaForGuess(String guessedSurface, GlossCollection found) {
        GlossCollection ret = new GlossCollection();
        // One iterator serves every generator, each given the whole word.
        StringCharacterIterator surface = new StringCharacterIterator(guessedSurface);
        for (Iterator it = found.iterator(); it.hasNext();) {
            Gloss g = (Gloss) it.next();
            try {
                // The parts are cloned and a new MidGloss built, so the dictionary's gloss keeps
                // its parts.
                if (g instanceof MidGloss && ((MidGloss) g).getLemmaGloss() != null) {
                    Gloss[] parts = ((MidGloss) g).getGlosses().clone();
                    for (int i = 0; i < parts.length; i++) {
                        if (parts[i] instanceof LemmaGenerator.ForLemma)
                            parts[i] = new LemmaGloss(((LemmaGenerator) parts[i]).getLemma(surface, 0,
                                    guessedSurface.length()));
                    }
                    // If a generator throws, this line is not reached and the whole MidGloss stays
                    // as it was, with no part replaced.
                    g = new MidGloss(parts);
                } else if (g instanceof LemmaGenerator.ForLemma) {
                    g = new LemmaGloss(((LemmaGenerator) g).getLemma(surface, 0, guessedSurface.length()));
                }
            } catch (DLTException e) {
                // the gloss is kept as it is
            }
            // Every gloss goes in, changed or not, so the result has as many glosses as found.
            ret.add(g);
        }
        return ret;
    }
}
