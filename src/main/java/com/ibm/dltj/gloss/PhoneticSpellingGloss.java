package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.GlossTypes;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This Gloss represents the phonetic representation of a token.  It is similar
 * to a StringGloss in that it is a string sequence.
 *
 */

@SuppressWarnings("all")
public class PhoneticSpellingGloss extends AbstractCharVectorGloss 
{
    static String copyright()
    {
        return "\n\n(C) Copyright Example Corp. 2003, 2006.\n\n";
    }
   
    /**
     * Zero-value constructor
     */
    public PhoneticSpellingGloss() {}
   
    /** Constructor
     * 
     * @param s String value
     */
    public PhoneticSpellingGloss( String s ) { super( s ); }
  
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
      // The byte layout belongs entirely to AbstractCharVectorGloss. read_ and write_ must stay
      // paired for a round trip.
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
    // Unlike PcodeGloss, this class writes nothing of its own, so the superclass layout is the
    // whole record.
    super.write_( s, mapper );
  }
  
    /** 
     * Compare this PhoneticSpellingGloss to another Object for equality.
     * 
     * @return true if the given Object is an identical  
     * PhoneticSpellingGloss Object, false otherwise
     **/
    public final boolean equals( Object o )
    {
        // The type check keeps this from equalling a StringGloss or SynonymGloss that holds the
        // same text.
        return o instanceof PhoneticSpellingGloss && super.equals( o );
    }
  
    /** Compares this PhoneticSpellingGloss to the given PhoneticSpellingGloss */
    public int compareTo( Object o )
    {
        // A non-PhoneticSpellingGloss argument throws ClassCastException.
        return super.compareTo( (PhoneticSpellingGloss)o );
    }
  
    /** Computes the hashcode of this PhoneticSpellingGloss object */
    public final int hashCode()
    {
        // Glosses of other classes with the same text may share this hash. That is allowed,
        // because equals still tells them apart.
        return super.hashCode_();
    }
  
    /** Returns the Gloss type of a PhoneticSpellingGloss. */ 
    public final int getType() { return GlossTypes.TYPE_PHONETICSPELLING; }
  
    /** String representation of this PhoneticSpellingGloss */
    public final String toString()
    {
        return "PhoneticSpelling(" + super.toString() + ")";
    }
}
