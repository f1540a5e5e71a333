package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.GlossTypes;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This Gloss represents a string that represents the pseudo-code definition
 * of a BC.
 *
 */

@SuppressWarnings("all")
public class PcodeGloss extends AbstractCharVectorGloss 
{
    static String copyright()
    {
        return "\n\n(C) Copyright Example Corp. 2003, 2006.\n\n";
    }
    /**
     * Zero-value constructor
     */
    public PcodeGloss() {}
   
    /**
     * Constructor
     * 
     * @param s string value
     */
    public PcodeGloss( String s ) { super( s ); }
  
    /**
     * Read the contents of this Object from the InputStream.
     * Bytes after the first zero byte are read but ignored.
     * 
     * @param s the InputStream to read from
     * @param count the number of bytes to read
     * 
     * @throws IOException 
     */
    public final void read( DataInputStream s, int count ) 
        throws IOException 
    {
        char c;
        boolean pastNul = false;
        value = new String();
    
        // Only rtData and the character bytes are read here. The caller must already have consumed
        // the index and length that write puts first, and must pass that length as count.
        rtData = s.readInt();
   
        for( int i=0; i < count; ++i )
        {
            if( ( c = (char)s.readByte()) == 0 )
            {
                pastNul = true;
            }
            else if ( !pastNul )
            {
                value = value + c;
            }
        }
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
        s.writeInt( mapper.getGlossIndex( this ));
        s.writeInt( value.length() );
        s.writeInt( rtData );
   
        for( int i = 0; i < value.length(); ++i )
        {
            // Only the low 8 bits of each char are written. Chars 1 to 127 are the only ones that
            // come back unchanged from read.
            s.writeByte( value.charAt(i) );
        }
    }
    
    /** 
     * Compare this PcodeGloss to another Object for equality.
     * 
     * @return true if the given Object is an identical  
     * PcodeGloss Object, false otherwise
     **/
    public final boolean equals( Object o )
    {
        return o instanceof PcodeGloss && super.equals( o );
    }

    /** Compares this PcodeGloss to the given PcodeGloss */
    public int compareTo( Object o )
    {
        // A non-PcodeGloss argument throws ClassCastException.
        return super.compareTo( (PcodeGloss) o );
    }
  
    /** Computes the hashcode of this PcodeGloss object */
    public final int hashCode()
    {
        return super.hashCode_();
    }
  
    /** Returns the Gloss type of a PcodeGloss. */ 
    public final int getType() { return GlossTypes.TYPE_PCODE; }
  
    /** String representation of this PcodeGloss */
    public final String toString()
    {
        return "PCODE(\"" + value + "\")";
    }
}
