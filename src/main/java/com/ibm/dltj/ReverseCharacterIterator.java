package com.ibm.dltj;

import java.text.CharacterIterator;

/**
 * Reads another iterator's text from right to left: {@link #next()} moves to the character at the
 * next lower index. Indexes are those of the other iterator; past its begin the view is DONE.
 */
class ReverseCharacterIterator implements CharacterIterator
{
    private final CharacterIterator base;

    private int pos;

    ReverseCharacterIterator(CharacterIterator base)
    {
        this.base = base;
        // An empty base leaves pos below begin, so current() gives DONE.
        pos = base.getEndIndex() - 1;
    }

    public char current()
    {
        if (pos < base.getBeginIndex() || pos >= base.getEndIndex())
            return DONE;
        // The base's index is put back, so reading this view never moves the base.
        int saved = base.getIndex();
        char c = base.setIndex(pos);
        base.setIndex(saved);
        return c;
    }

    public char first()
    {
        pos = base.getEndIndex() - 1;
        return current();
    }

    public char last()
    {
        // last() is the leftmost character, since the view runs backward.
        pos = base.getBeginIndex();
        return current();
    }

    public char next()
    {
        // pos stops one below begin, so repeated calls keep giving DONE.
        if (pos >= base.getBeginIndex())
            pos--;
        return current();
    }

    public char previous()
    {
        // Going back from the rightmost character gives DONE and leaves pos where it is.
        if (pos >= base.getEndIndex() - 1)
            return DONE;
        pos++;
        return current();
    }

    public char setIndex(int position)
    {
        // Unchecked; a position outside the text gives DONE.
        pos = position;
        return current();
    }

    public int getBeginIndex()
    {
        return base.getBeginIndex();
    }

    public int getEndIndex()
    {
        return base.getEndIndex();
    }

    public int getIndex()
    {
        return pos;
    }

    public Object clone()
    {
        ReverseCharacterIterator other = new ReverseCharacterIterator((CharacterIterator) base.clone());
        other.pos = pos;
        return other;
    }
}
