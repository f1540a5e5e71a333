package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.GlossTypes;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This class represents a single string Gloss.
 *
 */

public class StringGloss extends AbstractCharVectorGloss
{
    /**
     * TypedGloss uses this class for its type name and reads value from it directly.
     */
    static String copyright()
    {
        return "\n\n(C) Copyright Example Corp. 2003, 2006.\n\n";
    }
    /**
     * Zero-value constructor
     */
    public StringGloss() {}
   
    /**
     * Constructor
     * 
     * @param s string value of this Gloss
     */
    public StringGloss( String s ) 
	{ 
    	super( s ); 
    	// The one-argument form always starts with no runtime flags. The two-argument form sets
    	// them.
    	rtData = 0;
    }
    
    /**
     * Constructor
     * 
     * @param s string value of this Gloss
     * @param i runtime flags
     */
    public StringGloss( String s, int i ) 
	{ 
    	super( s ); 
    	rtData = i;
    }
  
    /**
     * Read the contents of this Object from the InputStream
     * 
     * @param s the InputStream to read from
     * @param count the length read by the caller
     * 
     * @throws IOException 
     */
    public void read( DataInputStream s, int count )
        throws IOException
    { 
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
     * Compare this StringGloss to another Object for equality.
     * 
     * @return true if the given Object is an identical  
     * StringGloss Object, false otherwise
     **/
    public final boolean equals( Object o )
    {
        // The type check keeps this from equalling a SynonymGloss or PhoneticSpellingGloss that
        // holds the same text.
        return o instanceof StringGloss && super.equals( o );
    }

    /** Compares this StringGloss to the given StringGloss */
    public int compareTo( Object o )
	{
        // A non-StringGloss argument throws ClassCastException.
        return super.compareTo( (StringGloss)o );
	}

    /** Computes the hashcode of this StringGloss object */
    public final int hashCode() { return super.hashCode_(); }

    /** Returns the Gloss type of a StringGloss. */
    public int getType() { return GlossTypes.TYPE_STRING; }
  
    /** String representation of this StringGloss */
    public final String toString()
    {
        // Produces text such as "String:'abc'".
        return "String:\'" + value + "\'";
    }
}
