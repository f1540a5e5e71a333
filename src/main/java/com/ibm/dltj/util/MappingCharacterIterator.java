package com.ibm.dltj.util;

import java.text.CharacterIterator;

/**
 * A view of another character iterator that maps each character one to one. The view shares its
 * position with the other iterator.
 */
abstract class MappingCharacterIterator implements CharacterIterator {

    /** The iterator read through the view. */
    protected final CharacterIterator iter;

    MappingCharacterIterator(CharacterIterator iter) {
        this.iter = iter;
    }

    /**
     * @param c a character of the other iterator, at its current index
     * @return the character the view gives for it
     */
    abstract char map(char c);

    private char mapped(char c) {
        // DONE is passed through unmapped so callers still see the end. map must never return DONE
        // for a real character.
        return c == DONE ? c : map(c);
    }

    public char first() {
        return mapped(iter.first());
    }

    public char last() {
        return mapped(iter.last());
    }

    public char current() {
        return mapped(iter.current());
    }

    public char next() {
        return mapped(iter.next());
    }

    public char previous() {
        return mapped(iter.previous());
    }

    /**
     * Moves the shared source iterator, so every view of it moves too.
     */
    public char setIndex(int position) {
        return mapped(iter.setIndex(position));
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

    /**
     * Each subclass must wrap a clone of iter, so that the copy moves on its own.
     */
    public abstract Object clone();
}
