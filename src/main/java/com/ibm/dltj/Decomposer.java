package com.ibm.dltj;

import com.ibm.dltj.fst.MultiNet;

import java.text.CharacterIterator;

/**
 * Splits a word into dictionary parts. One cycle is reset, decompose once per dictionary, then
 * close, which emits what was found.
 */
interface Decomposer
{
    /** Starts a cycle. */
    void reset();

    /**
     * Finds the decompositions of text[from, to) into words of a net.
     */
    void decompose(int from, int to, CharacterIterator text, MultiNet net);

    /** Ends the cycle. */
    void close();

    /** @return the number of decompositions kept in the cycle */
    int numDecomp();
}
