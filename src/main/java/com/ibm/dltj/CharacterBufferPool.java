/*
 * Hands out pooled CharacterBuffers, takes them back by the id the pool assigned through reg4pool,
 * and builds copies or infix results only when they stay below DLTAID_MAX_STRLEN, returning null
 * otherwise.
 */
package com.ibm.dltj;

import com.ibm.dltj.nondeterm.Pool;

public class CharacterBufferPool extends Pool
{
    static String getCopyright()
    {
        return "\n\n(C) Copyright Example Vendor 2003, 2006.\n\n";
    }

    public CharacterBuffer newBuffer()
    {
        return (CharacterBuffer)evoke();
    }

    public final CharacterBuffer newBuffer(CharacterBuffer given)
    {
        // A source of 127 or more characters gives null before any buffer is taken.
        if (given.length >= CharacterBuffer.DLTAID_MAX_STRLEN)
            return null;

        CharacterBuffer word = newBuffer();
        word.copyFrom(given);
        return word;
    }

    public void releaseBuffer(CharacterBuffer buffer)
    {
        reclaim(buffer.id);
    }

    /**
     * For example, xstart 3, a two-character mid and post of length 10 with pstart 4 give 3 + 2 +
     * 6 = 11 characters.
     */
    public CharacterBuffer infix(CharacterBuffer pre, int xstart, CharacterBuffer post, char[] mid, int pstart)
    {
        // The result must fit into a pooled buffer.
        if (xstart + mid.length + post.length - pstart >= CharacterBuffer.DLTAID_MAX_STRLEN)
            return null;
        
        CharacterBuffer word = newBuffer();
        word.infix(pre, xstart, post, mid, pstart);
        return word;
    }
}
