package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.CharacterIterator;

/**
 * The base of the glosses that hold a lemma or a stem in full.
 */
public abstract class BasicLemmaGloss extends AbstractCharVectorGloss
{
    /**
     * Zero-value constructor
     */
    public BasicLemmaGloss() {}

    /**
     * Constructor
     * 
     * @param s the lemma or stem
     */
    public BasicLemmaGloss( String s ) { super( s ); }

    public void read( DataInputStream s, int count ) throws IOException
    {
        // Same record layout as every AbstractCharVectorGloss.
        super.read_( s, count );
    }

    public void write( DataOutputStream s, GlossMapper mapper ) throws IOException, DLTException
    {
        super.write_( s, mapper );
    }

    /**
     * Puts the lemma, which does not depend on the input, in place of the buffer's contents.
     */
    public void getLemma( CharacterIterator input, int offset, int limit, StringBuffer outbuf )
        throws DLTException
    {
        // The input, offset and limit are ignored.
        outbuf.setLength( 0 );
        outbuf.append( value );
    }

    public String getLemma( CharacterIterator str, int offset, int limit ) throws DLTException
    {
        return value;
    }

    /** A full form needs no source characters. */
    public int getMinSourceLength()
    {
        // Unlike a cut, a full lemma puts no bound on the length of the word.
        return 0;
    }
}
