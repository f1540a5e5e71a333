package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The base of the glosses that hold a string. Its record is the gloss index, the length of the
 * string, the runtime flags and the characters, two bytes each.
 */
public abstract class AbstractCharVectorGloss extends Gloss
{
    /** The string of this gloss. */
    public String value = "";

    /** Some runtime flags. */
    public int rtData;

    /**
     * Zero-value constructor
     */
    public AbstractCharVectorGloss()
    {
    }

    /**
     * Constructor
     * 
     * @param s the string of this gloss
     */
    public AbstractCharVectorGloss( String s )
    {
        // s must not be null: equals, hashCode and compareTo call methods on it.
        value = s;
    }

    /**
     * Reads the runtime flags and the characters; the caller has read the index and the length.
     * 
     * @param in the stream to read from
     * @param len the number of characters
     * @throws IOException
     */
    protected void read_( DataInputStream in, int len ) throws IOException
    {
        // Must match the order of write_: index and length, then flags, then characters.
        rtData = in.readInt();
        char[] chars = new char[len];
        for( int i = 0; i < len; ++i )
        {
            // Each character is two bytes, as writeChars writes them.
            chars[i] = in.readChar();
        }
        value = new String( chars );
    }

    /**
     * Writes the record of this gloss.
     * 
     * @param out the stream to write to
     * @param m the Mapper of Gloss objects to index numbers
     * @throws IOException
     * @throws DLTException
     */
    protected void write_( DataOutputStream out, GlossMapper m ) throws IOException, DLTException
    {
        out.writeInt( m.getGlossIndex( this ) );
        // The length counts characters, not bytes; read_ reads that many two-byte characters.
        out.writeInt( value.length() );
        out.writeInt( rtData );
        out.writeChars( value );
    }

    /**
     * @return true if o holds the same string and flags
     */
    public boolean equals( Object o )
    {
        // Any subclass matches here, so glosses of two different subclasses with the same string
        // and flags are equal by this method.
        if( !(o instanceof AbstractCharVectorGloss) )
        {   return false; }
        AbstractCharVectorGloss that = (AbstractCharVectorGloss) o;
        return rtData == that.rtData && value.equals( that.value );
    }

    /**
     * @return the hash of the string
     */
    protected int hashCode_()
    {
        // Ignores the flags, which stays in line with equals because equal glosses have equal
        // strings.
        return value.hashCode();
    }

    /** Computes the hashcode of this Gloss */
    public int hashCode()
    {
        return hashCode_();
    }

    /**
     * Compares the strings of two glosses in lexical order.
     * 
     * @param o another AbstractCharVectorGloss
     * @return less than, equal to or greater than 0
     */
    public int compareTo( Object o )
    {
        // Throws ClassCastException for other glosses. The flags are ignored, so 0 does not mean
        // equals holds.
        return value.compareTo( ((AbstractCharVectorGloss) o).value );
    }

    /** @return the string of this gloss */
    public String toString()
    {
        return value;
    }
}
