package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;

import java.util.List;

/**
 * A generator of the hyphenation points of a word.
 */
public interface HyphenGenerator
{
    /**
     * Returns the HyphenationPoints of the word, each with the word hyphenated at that point.
     */
    public List getHyphenationPoints(StringBuffer src) throws DLTException;

    /**
     * Returns the HyphenationPoints of the word, each with the word hyphenated at that point.
     */
    public List getHyphenationPoints(String src) throws DLTException;

    /**
     * Returns the HyphenationPoints, without the hyphenated text.
     */
    public List getHyphenationPoints() throws DLTException;
}
