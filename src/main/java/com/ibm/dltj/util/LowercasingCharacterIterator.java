package com.ibm.dltj.util;

import java.text.CharacterIterator;

/**
 * A character iterator that gives the characters of another one in small letters.
 */
public class LowercasingCharacterIterator implements CharacterIterator {

    private CharacterIterator iter;

    /**
     * @param iter the iterator to read from
     */
    public LowercasingCharacterIterator(CharacterIterator iter) {
        this.iter = iter;
    }

    private static char lower(char c) {
        return c == DONE ? c : Character.toLowerCase(c);
    }

    public char first() {
        return lower(iter.first());
    }

    public char last() {
        return lower(iter.last());
    }

    public char current() {
        return lower(iter.current());
    }

    public char next() {
        return lower(iter.next());
    }

    public char previous() {
        return lower(iter.previous());
    }

    public char setIndex(int position) {
        return lower(iter.setIndex(position));
    }

    public int getBeginIndex() {
        return iter.getBeginIndex();
    }

    public int getEndIndex() {
        return iter.getEndIndex();
    }

    public int getIndex() {
        return iter.getIndex();
    }

    public Object clone() {
        return new LowercasingCharacterIterator((CharacterIterator) iter.clone());
    }
}
