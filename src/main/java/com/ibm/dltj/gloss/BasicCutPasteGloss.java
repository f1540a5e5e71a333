package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.CharacterIterator;

/**
 * The base of the glosses that make a lemma or stem from the word: the characters of
 * <code>cut</code> are taken off the end of the word and those of <code>paste</code> put in their
 * place.
 */
public abstract class BasicCutPasteGloss extends Gloss
{
    /** The letters to cut from the end of the word. */
    protected String cut = "";

    /** The letters to append after cutting. */
    protected String paste = "";

    /**
     * Zero-value constructor
     */
    public BasicCutPasteGloss() {}

    /**
     * Constructor
     * 
     * @param cut letters to cut from the word
     * @param paste letters to append
     */
    public BasicCutPasteGloss( String cut, String paste )
    {
        this.cut = cut;
        this.paste = paste;
    }

    /**
     * The count is ignored; the record holds both strings with their lengths.
     */
    public void read( DataInputStream s, int count ) throws IOException, DLTException
    {
        // Each string is modified UTF-8 after a two-byte length, so the count in the record is not
        // needed.
        cut = s.readUTF();
        paste = s.readUTF();
    }

    public void write( DataOutputStream s, GlossMapper mapper ) throws IOException, DLTException
    {
        // No count or flags are written, unlike the vector glosses.
        s.writeInt( mapper.getGlossIndex( this ) );
        s.writeUTF( cut );
        s.writeUTF( paste );
    }

    /**
     * Puts the characters offset..limit of the input, less the cut and with the paste, in place of
     * the buffer's contents. The input's index is left where it was.
     */
    public void getLemma( CharacterIterator input, int offset, int limit, StringBuffer outbuf )
        throws DLTException
    {
        outbuf.setLength( 0 );
        // For "walked" at 0..6 with cut "ed" and paste "", end is 4 and the lemma is "walk". A
        // word shorter than the cut keeps nothing, leaving the paste alone.
        int end = Math.max( offset, limit - cut.length() );
        int saved = input.getIndex();
        // With offset equal to end, no character is taken.
        for( char c = input.setIndex( offset ); input.getIndex() < end; c = input.next() )
        {
            outbuf.append( c );
        }
        input.setIndex( saved );
        outbuf.append( paste );
    }

    public String getLemma( CharacterIterator str, int offset, int limit ) throws DLTException
    {
        StringBuffer sb = new StringBuffer();
        getLemma( str, offset, limit, sb );
        return sb.toString();
    }

    /** The word must be at least as long as the cut. */
    public int getMinSourceLength()
    {
        return cut.length();
    }

    public boolean equals( Object o )
    {
        // Glosses of different subclasses with the same strings are equal here.
        return o instanceof BasicCutPasteGloss && cut.equals( ((BasicCutPasteGloss) o).cut )
            && paste.equals( ((BasicCutPasteGloss) o).paste );
    }

    /** Orders by cut, then by paste. */
    public int compareTo( Object o )
    {
        BasicCutPasteGloss that = (BasicCutPasteGloss) o;
        int res = cut.compareTo( that.cut );
        return res != 0 ? res : paste.compareTo( that.paste );
    }

    public int hashCode()
    {
        // Built from both strings, in line with equals.
        return 31 * cut.hashCode() + paste.hashCode();
    }

    public String toString()
    {
        return "-" + cut + "+" + paste;
    }
}
