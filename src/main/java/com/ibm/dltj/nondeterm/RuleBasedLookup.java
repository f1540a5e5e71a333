package com.ibm.dltj.nondeterm;

import com.ibm.dltj.CharacterBuffer;
import com.ibm.dltj.CharacterBufferPool;
import com.ibm.dltj.DLTException;
import com.ibm.dltj.Dictionary;
import com.ibm.dltj.GlossCollection;

/**
 * Finds the dictionary word nearest to a word, by the edits and rules of an approximate matcher.
 */
public class RuleBasedLookup {

    private static RuleBasedLookup instance;

    private final ApproximateMatcher matcher;

    /**
     * lookup is synchronized, so the one matcher and its buffer pool serve one caller at a time.
     */
    private RuleBasedLookup() {
        CharacterBufferPool buffers = new CharacterBufferPool();
        buffers.init(CharacterBuffer.class, 64);
        matcher = new DefaultApproximateMatcher(buffers);
    }

    /**
     * @return the shared lookup
     */
    public static synchronized RuleBasedLookup getInstance() {
        if (instance == null)
            instance = new RuleBasedLookup();
        return instance;
    }

    /**
     * @param surface the word
     * @param dicts the dictionaries to search
     * @param tcrDict the dictionary of rewriting rules, or null to use none
     * @return the cheapest dictionary word near the word, with its glosses from the dictionaries,
     *         or null
     */
    public synchronized LookupResult lookup(String surface, Dictionary[] dicts, Dictionary tcrDict)
            throws DLTException {
        // Only one result is asked for, and the rewriting rules are turned on only when a rule
        // dictionary is given.
        String[] found = matcher.gather(surface, dicts, tcrDict, 1, tcrDict != null);
        if (found == null || found.length == 0 || found[0] == null)
            return null;
        GlossCollection glosses = null;
        // Glosses of the found word are merged from every dictionary that holds it, in the order
        // of dicts; null slots are skipped.
        for (int i = 0; i < dicts.length; i++) {
            GlossCollection gc = dicts[i] == null ? null : dicts[i].get(found[0]);
            if (gc != null) {
                if (glosses == null)
                    glosses = new GlossCollection();
                glosses.addAll(gc);
            }
        }
        // A word the matcher found but no dictionary holds gives null.
        return glosses == null ? null : new LookupResult(found[0], glosses);
    }
}
