package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossTypes;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * This Gloss holds the ids of the grammatical features of a word.
 */
public class GrammarGloss extends Gloss
{
    private int[] features = new int[0];

    /**
     * Zero-value constructor
     */
    public GrammarGloss() {}

    /**
     * Constructor
     * 
     * @param features the ids of the grammatical features
     */
    public GrammarGloss( int[] features )
    {
        // The array is copied, so later changes by the caller cannot alter this gloss's hash while
        // it sits in a pool.
        this.features = features.clone();
    }

    /**
     * The count is ignored; the record holds its own number of features.
     */
    public void read( DataInputStream s, int count ) throws IOException, DLTException
    {
        // The count is ignored because GlossPool passes 0 for this uncounted class. The length is
        // read here instead, matching the one write puts after the index.
        features = new int[s.readInt()];
        for( int i = 0; i < features.length; ++i )
        {
            features[i] = s.readInt();
        }
    }

    public void write( DataOutputStream s, GlossMapper mapper ) throws IOException, DLTException
    {
        s.writeInt( mapper.getGlossIndex( this ) );
        s.writeInt( features.length );
        for( int i = 0; i < features.length; ++i )
        {
            s.writeInt( features[i] );
        }
    }

    public boolean equals( Object o )
    {
        // Order matters, so the same features in another order make a different gloss.
        return o instanceof GrammarGloss && Arrays.equals( features, ((GrammarGloss) o).features );
    }

    public int hashCode()
    {
        return Arrays.hashCode( features );
    }

    /** Returns the Gloss type of a GrammarGloss. */
    public int getType() { return GlossTypes.TYPE_GRAMMAR; }

    public String toString()
    {
        StringBuffer sb = new StringBuffer( "Grammar(" );
        for( int i = 0; i < features.length; ++i )
        {
            sb.append( i == 0 ? "" : "," ).append( features[i] );
        }
        return sb.append( ')' ).toString();
    }
}
