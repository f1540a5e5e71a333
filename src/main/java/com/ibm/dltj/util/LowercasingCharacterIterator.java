package com.ibm.dltj.util;

import java.text.CharacterIterator;

/**
 * A character iterator that gives the characters of another one in small letters.
 */
public class LowercasingCharacterIterator extends MappingCharacterIterator {

    /**
     * @param iter the iterator to read from
     */
    public LowercasingCharacterIterator(CharacterIterator iter) {
        super(iter);
    }

    char map(char c) {
        // The char form maps one char to one char and ignores locale, so indexes line up.
        return Character.toLowerCase(c);
    }

    public Object clone() {
        return new LowercasingCharacterIterator((CharacterIterator) iter.clone());
    }
}
