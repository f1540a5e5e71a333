package com.ibm.dltj.util;

import com.ibm.dltj.GlossCollection;

import java.text.CharacterIterator;

/**
 * Gives the glosses of a word that no dictionary holds, from a dictionary word it resembles.
 */
public interface Guesser {

    /**
     * @param text the text
     * @param start the start of the word
     * @param limit the end of the word
     * @return the glosses guessed for text[start, limit), or null
     */
    GlossCollection guessingLookup(CharacterIterator text, int start, int limit);
}
