package com.ibm.dltj.util;

import java.text.CharacterIterator;

/**
 * A character iterator that gives the text of another one with a capital at the start of each
 * word and small letters elsewhere.
 */
public class TitlecasingCharacterIterator extends MappingCharacterIterator {

    /**
     * @param iter the iterator to read from
     */
    public TitlecasingCharacterIterator(CharacterIterator iter) {
        super(iter);
    }

    char map(char c) {
        // Looking back moves iter, so the index is put back before returning; otherwise the
        // caller's next read would start one place early.
        int index = iter.getIndex();
        boolean start = index == iter.getBeginIndex() || !Character.isLetter(iter.setIndex(index - 1));
        iter.setIndex(index);
        // Any non-letter starts a word: in "3d" the d becomes D.
        return start ? Character.toTitleCase(c) : Character.toLowerCase(c);
    }

    public Object clone() {
        return new TitlecasingCharacterIterator((CharacterIterator) iter.clone());
    }
}
