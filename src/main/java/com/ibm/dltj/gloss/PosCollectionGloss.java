package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossTypes;
import com.ibm.dltj.Messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This Gloss represents the mapping from a single instance of a 
 * part of speech to the lemmas that have that part of speech.  Each
 * of the component glosses have the same part of speech.
 * 
 */

@SuppressWarnings("all")
public class PosCollectionGloss extends AbstractGlossVectorGloss 
{
  int allflags;
  
  static String copyright()
  {
    return "\n\n(C) Copyright Example Corp. 2003, 2006.\n\n";
  }
  
    /**
     * Zero-value constructor
     */
    public PosCollectionGloss() {}
   
    /**
     * Constructor
     * 
     * @param l the Part of Speech this represents
     * @param glArray an array of LemmaGloss objects of part of speech l
     * @param idx not used
     * @throws DLTException if the constructor receives an invalid part of speech
     */
    public PosCollectionGloss( int l, Gloss[] glArray, int idx ) throws DLTException
    {
        super( glArray );
        // l ^ (l & 255) keeps only the bits above the low byte, so any l outside 0..255 is
        // rejected. For example, 256 and -1 fail and 255 passes.
        if( (l ^ ( l & 255 )) != 0 )
        { throw new DLTException( Messages.getString( "invalid.pos" ) ); }
     
        // The part of speech goes in the top byte, e.g. l = 5 gives 0x05000000. The lower 24 bits
        // start at zero.
        allflags = (l & 255) << 24;
    }
     
    /**
     * Read the contents of this Object from the InputStream
     * 
     * @param s the InputStream to read from
     * @param count the length read by the caller
     * 
     * @throws IOException 
     * @throws DLTException 
     */
    public final void read( DataInputStream s, int count ) 
        throws IOException, DLTException 
    {
        // allflags must be read first here. write places it after the length and before rtData and
        // the element indices.
        allflags = s.readInt();
        super.read_( s, count );
    }
   
    /**
     * Write the contents of this Object to the OutputStream
     * 
     * @param s the OutputStream to write to
     * @param mapper the Mapper of index numbers to Gloss objects
     *  
     * @throws IOException 
     * @throws DLTException 
     */
    public void write( DataOutputStream s, GlossMapper mapper )
        throws IOException, DLTException
    {
        // The layout is written out here rather than through write_, so that allflags can sit
        // between the length and rtData.
        s.writeInt( mapper.getGlossIndex( this ));
        s.writeInt( element.length );
        s.writeInt( allflags );
        s.writeInt( rtData );
   
        for( int i = 0; i < element.length; ++i )
        {
            s.writeInt( mapper.getGlossIndex( element[i] ));
        }
    }
    
    /** 
     * Compare this PosCollectionGloss to another Object for equality.
     * 
     * @return true if the given Object is an identical  
     * PosCollectionGloss Object, false otherwise
     **/
    public final boolean equals( Object o )
    {
        // Collections with the same lemmas but a different part of speech are unequal. Leaving
        // allflags out of hashCode still keeps equal objects' hashes equal.
        return o instanceof PosCollectionGloss && allflags == ((PosCollectionGloss) o).allflags 
        	&& super.equals( o );
    }
    
    /** Computes the hashcode of this PosCollectionGloss object */
    public final int hashCode()
    {
        return super.hashCode_();
    }
  
    /** Returns the Gloss type of a PosCollectionGloss. */ 
    public final int getType() { return GlossTypes.TYPE_POSCOL; }
  
    /** String representation of this PosCollectionGloss */
    public final String toString()
    {
        return "PosCollection(" + FeatureSetGloss.getPOSName( getPOS() ) +")";
    }
   
    public int getPOS()
    {
        // >>> binds tighter than &, so this is (allflags >>> 24) & 255, always in 0..255. For
        // example, 0x05000000 gives 5.
        return (allflags >>> 24 & 255);
    }
}
