package com.ibm.dltj.parser.impl;

import com.ibm.dltj.GlossCollection;
import com.ibm.dltj.UniLexAnalyzer;
import com.ibm.dltj.parser.ParsingStream;

/**
 * This implementation of <code>ParsingStream</code> interface does nothing :) . It does by high quality dispose of collected 'information'.
 *
 */
public class SilentParsingStream implements ParsingStream
{

    /**
     * Returns the same fixed notice string as the other classes in this package.
     */
    static String getCopyright() {
	return "\n\n(C) Copyright Example Vendor 2003, 2006.\n\n";
    }

    /**
     * Says goodbye.
     */
    public void close() { ; }

    /**
     * Stores nothing. Collected 'information' does not exist any more.
     * @param type type of detected <code>LPI</code>
     * @param begin begin position of a word
     * @param end end position of a word
     * @param gc all glosses assigned to that word
     */
    public void createStd(int type, int begin, int end, GlossCollection gc) { ; }

    /**
     * Stores nothing. Collected 'information' does not exist any more.
     * @param type type of detected <code>LPI</code>
     * @param begin begin position of a word
     * @param end end position of a word
     * @param clss class (UNKNOWN, CJK, NUMERIC, PUNCT, URL, WHITE_SPACE, EMAIL)
     */
    public void createUnknown(int type, int begin, int end, int clss) { ; }

    /**
     * Stores nothing. Collected 'information' does not exist any more.
     * @param previousLPIlength length of the previous <code>LPI</code>
     * @param pos current position
     * @param flags extra information about the break
     */
    public void createBreakpoint(int previousLPIlength, int pos, int flags) { ; }

    /**
     * Stores nothing. Collected 'information' does not exist any more.
     * @param type type of detected <code>LPI</code>
     * @param begin begin position of a group
     * @param end end position of a group
     * @param flags extra information about the break
     */
    public void createPunctuation(int type, int begin, int end, int flags) { ; }

    /**
     * Stores nothing. Collected 'information' does not exist any more.
     * @param a the analyzer (ignored)
     */
    public void reset(UniLexAnalyzer a) { ; }

    /**
     * Stores nothing. Collected 'information' does not exist any more.
     * @param type type of collected <code>LPI</code>
     * @param begin begin position
     * @param end end position
     * @return 0
     */
    public int startGroup(int type, int begin, int end) { return 0; }

    /**
     * Stores nothing. Collected 'information' does not exist any more.
     * @param key the group index (ignored)
     */
    public void closeGroup(int key) { ; }

    /**
     * Stores nothing. Collected 'information' does not exist any more.
     */
    public void fork() { ; }

    /**
     * Stores nothing. Collected 'information' does not exist any more.
     */
    public void addToFork() { ; }

    /**
     * Stores nothing. Collected 'information' does not exist any more.
     * @param parentIndex the parent index (ignored)
     */
    public void mergeRoutes(int parentIndex) { ; }



}
