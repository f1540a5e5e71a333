package com.ibm.dltj.parser;

import com.ibm.dltj.Gloss;

/**
 * A parsing stream that takes each reading of a word with its lemma.
 */
public interface LemmaParsingStream extends ParsingStream
{
    /**
     * One reading of a word.
     * @param lemma the lemma of the reading, "" when it has none
     * @param gloss the gloss of the reading
     */
    void createStd(int type, int begin, int end, String lemma, Gloss gloss);

    /** Ends the readings of a word. */
    void endLemma();
}
