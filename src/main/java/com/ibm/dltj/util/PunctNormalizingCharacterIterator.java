package com.ibm.dltj.util;

import java.text.CharacterIterator;

/**
 * A character iterator that gives the text of another one with the variants of apostrophes,
 * quotation marks and hyphens replaced by their plain forms.
 */
public class PunctNormalizingCharacterIterator extends MappingCharacterIterator {

    /**
     * @param iter the iterator to read from
     */
    public PunctNormalizingCharacterIterator(CharacterIterator iter) {
        super(iter);
    }

    char map(char c) {
        switch (c) {
        // Each variant maps to one ASCII character, so indexes match the source. Prime and acute
        // accent count as apostrophes, and the minus sign as a hyphen.
        case '\u2018': case '\u2019': case '\u201a': case '\u201b': case '\u2032': case '\u00b4':
            return '\'';
        case '\u201c': case '\u201d': case '\u201e': case '\u201f': case '\u00ab': case '\u00bb':
            return '"';
        case '\u2010': case '\u2011': case '\u2012': case '\u2013': case '\u2014': case '\u2212':
            return '-';
        default:
            return c;
        }
    }

    public Object clone() {
        return new PunctNormalizingCharacterIterator((CharacterIterator) iter.clone());
    }
}
