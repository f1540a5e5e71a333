package com.ibm.dltj.util;

import java.text.CharacterIterator;

/**
 * A character iterator over the contents of a StringBuffer, from 0 to its length when the text
 * was set.
 */
public class StringBufferCharacterIterator implements CharacterIterator {

    private StringBuffer text;

    /**
     * Fixed when the text is set, so later appends are not seen; the buffer must not shrink below
     * this while iterating, or charAt throws.
     */
    private int end;

    private int pos;

    /**
     * @param text the buffer to read
     */
    public StringBufferCharacterIterator(StringBuffer text) {
        setText(text);
    }

    /**
     * Reads a buffer from its start to its current length.
     */
    public void setText(StringBuffer text) {
        this.text = text;
        end = text.length();
        pos = 0;
    }

    public char current() {
        return pos >= 0 && pos < end ? text.charAt(pos) : DONE;
    }

    public char first() {
        pos = 0;
        return current();
    }

    public char last() {
        // An empty buffer leaves pos at 0, where current() gives DONE.
        pos = end > 0 ? end - 1 : 0;
        return current();
    }

    public char next() {
        // Stops at end, so further calls keep returning DONE without moving.
        if (pos < end)
            pos++;
        return current();
    }

    public char previous() {
        // At the start nothing moves and DONE is returned, as CharacterIterator asks.
        if (pos == 0)
            return DONE;
        pos--;
        return current();
    }

    public char setIndex(int position) {
        // The end index itself is allowed and reads as DONE.
        if (position < 0 || position > end)
            throw new IllegalArgumentException(Integer.toString(position));
        pos = position;
        return current();
    }

    public int getBeginIndex() {
        return 0;
    }

    public int getEndIndex() {
        return end;
    }

    public int getIndex() {
        return pos;
    }

    public Object clone() {
        // The constructor takes the buffer's present length; copying end keeps the clone on the
        // same range as this one.
        StringBufferCharacterIterator other = new StringBufferCharacterIterator(text);
        other.end = end;
        other.pos = pos;
        return other;
    }
}
