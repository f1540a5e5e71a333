package com.ibm.dltj;

/**
 * A word that spell checking found wrong: its place in the text and its status.
 */
public class MisspeltWord
{
    private final int start;

    private final int limit;

    private final int status;

    /**
     * @param start the index of the word's first character
     * @param limit the index after its last character
     * @param status 200 when the dictionary marks the word as wrong, else the break-rule status
     *        of a word that no dictionary holds
     */
    public MisspeltWord(int start, int limit, int status)
    {
        // start and limit are half-open, so text.substring(start, limit) gives the word, as
        // Example uses them.
        this.start = start;
        this.limit = limit;
        this.status = status;
    }

    /** @return the index of the word's first character */
    public int getStart()
    {
        return start;
    }

    /** @return the index after its last character */
    public int getLimit()
    {
        return limit;
    }

    /** @return the status of the word */
    public int getStatus()
    {
        return status;
    }
}
