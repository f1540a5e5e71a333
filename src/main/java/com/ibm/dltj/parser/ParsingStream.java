package com.ibm.dltj.parser;

import com.ibm.dltj.GlossCollection;
import com.ibm.dltj.UniLexAnalyzer;

/**
 * The sink of the events that an analyser finds in a text, in text order. Positions are indexes of
 * the analysed CharacterIterator; an end is exclusive.
 */
public interface ParsingStream
{
    /**
     * Starts a new text.
     * @param a the analyser that fills the stream
     */
    void reset(UniLexAnalyzer a);

    /** Ends the text. */
    void close();

    /**
     * A dictionary word.
     * @param type 65535, or 0 when the glosses came from a lowercase or guessed lookup
     * @param gc the glosses of the word
     */
    void createStd(int type, int begin, int end, GlossCollection gc);

    /**
     * A word in no dictionary.
     * @param clss the break-rule status of the word
     */
    void createUnknown(int type, int begin, int end, int clss);

    /** A punctuation mark. */
    void createPunctuation(int type, int begin, int end, int flags);

    /**
     * A break point.
     * @param prevlen the punctuation code that caused it, 65535 for a paragraph
     * @param breakType 1 paragraph, 2 sentence
     */
    void createBreakpoint(int prevlen, int pos, int breakType);

    /**
     * Opens a group of alternatives over begin..end.
     * @return the id of the group
     */
    int startGroup(int type, int begin, int end);

    /** Closes the group that startGroup opened. */
    void closeGroup(int groupId);

    /** The items that follow form the first route of a fork. */
    void fork();

    /** The items that follow form another route of the fork. */
    void addToFork();

    /**
     * Joins the routes of the fork.
     * @param n the number of routes
     */
    void mergeRoutes(int n);
}
