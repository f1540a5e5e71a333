package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;

import java.text.CharacterIterator;

/**
 * A generator for lemmas (with a suboption to also compute word stems)
 */
public interface LemmaGenerator
{
    public static final String COPYRIGHT = "\n\n(C) Copyright Sample Works 2003, 2006.\n\n";
    
    /**
     * Gets the lemma for the given range of the input and
     * stores it in outbuf.
     */
    public void getLemma (CharacterIterator input, int offset, int limit, StringBuffer outbuf)
    throws DLTException;

    /**
     * Returns the lemma for the range as a new String instead of filling a buffer.
     */
    public String getLemma (CharacterIterator str, int offset, int limit)
    throws DLTException;

    /** Returns the minimum source length for lemmatization.
     */
    public int getMinSourceLength();
    
    /**
     * A simple "wrapper interface", for better readibility
     */
    public interface ForLemma extends LemmaGenerator{}
    

    /**
     * A simple "wrapper interface", for better readibility
     */
    public interface ForStem extends LemmaGenerator{}

}
