package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.GlossTypes;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This Gloss represents a string sequence synonym for a lemma.
 *
 */

@SuppressWarnings("all")
public class SynonymGloss extends AbstractCharVectorGloss 
{
  
  static String copyright()
  {
    return "\n\n(C) Copyright Example Corp. 2003, 2006.\n\n";
  }
    
  /**
     * Zero-value constructor
     */
    public SynonymGloss() {}
   
    /**
     * Constructor
     * 
     * @param s a String object
     */
    public SynonymGloss( String s ) { super( s ); }
  
    /**
     * Read the contents of this Object from the InputStream
     * 
     * @param s the InputStream to read from
     * @param count the length read by the caller
     * 
     * @throws IOException 
     */
    public final void read( DataInputStream s, int count ) 
        throws IOException 
    {
        // The layout belongs to AbstractCharVectorGloss. read_ and write_ must stay paired for a
        // round trip.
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
        super.write_( s, mapper );
    }
  
    /** 
     * Compare this SynonymGloss to another Object for equality.
     * 
     * @return true if the given Object is an identical  
     * SynonymGloss Object, false otherwise
     **/
    public final boolean equals( Object o )
    {
        // The type check keeps this from equalling a StringGloss with the same text.
        return o instanceof SynonymGloss && super.equals( o );
    }

    /** Compares this SynonymGloss to the given SynonymGloss */
    public int compareTo( Object o )
    {
        // A non-SynonymGloss argument throws ClassCastException.
        return super.compareTo( (SynonymGloss) o );
    }
  
    /** Computes the hashcode of this SynonymGloss object */
    public final int hashCode()
    {
        // Other char-vector glosses with the same text may share this hash. equals still separates
        // them.
        return super.hashCode_();
    }
  
    /** Returns the Gloss type of a SynonymGloss. */ 
    public final int getType() { return GlossTypes.TYPE_SYNONYM; }
  
    /** String representation of this SynonymGloss */
    public final String toString()
    {
	     // Produces "Synonym(" + the superclass text + ")".
	     return "Synonym(" + super.toString() + ")";
    }
}
