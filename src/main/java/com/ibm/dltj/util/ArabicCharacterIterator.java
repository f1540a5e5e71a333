package com.ibm.dltj.util;

import java.text.CharacterIterator;

/**
 * A character iterator that gives Arabic text of another one in the normal forms that
 * dictionaries hold: alef with hamza or madda as bare alef, alef maksura as yeh, and the
 * presentation forms as the letters they show.
 */
public class ArabicCharacterIterator extends MappingCharacterIterator {

    /**
     * @param iter the iterator to read from
     */
    public ArabicCharacterIterator(CharacterIterator iter) {
        super(iter);
    }

    char map(char c) {
        // A presentation form is folded by NFKC only when it yields one character, so indexes stay
        // one to one. Lam-alef ligatures give two characters and are kept as they are.
        if (c >= '\ufb50' && c <= '\ufeff') {
            String s = com.ibm.icu.text.Normalizer.normalize(c, com.ibm.icu.text.Normalizer.NFKC);
            if (s.length() == 1)
                c = s.charAt(0);
        }
        // This runs after NFKC, so a presentation form of alef with hamza also becomes bare alef.
        switch (c) {
        case '\u0622': case '\u0623': case '\u0625': case '\u0671':
            return '\u0627';
        case '\u0649':
            return '\u064a';
        default:
            return c;
        }
    }

    public Object clone() {
        // The clone wraps its own copy of the source, so it moves on its own.
        return new ArabicCharacterIterator((CharacterIterator) iter.clone());
    }
}
