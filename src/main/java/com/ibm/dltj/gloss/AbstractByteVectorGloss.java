package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * The base of the glosses that hold an array of bytes. Its record is the gloss index, the number
 * of bytes, the runtime flags and the bytes.
 */
public abstract class AbstractByteVectorGloss extends Gloss
{
    /** The bytes of this gloss. */
    public byte[] value = new byte[0];

    /** Some runtime flags. */
    protected int rtData;

    /**
     * Zero-value constructor
     */
    public AbstractByteVectorGloss()
    {
    }

    /**
     * Constructor
     * 
     * @param data the bytes of this gloss
     */
    public AbstractByteVectorGloss( byte[] data )
    {
        // The array is held, not copied; later changes by the caller show in the gloss and in its
        // hash.
        value = data;
    }

    /**
     * Reads the runtime flags and the bytes; the caller has read the index and the length.
     * 
     * @param in the stream to read from
     * @param len the number of bytes
     * @throws IOException
     * @throws DLTException
     */
    protected void read_( DataInputStream in, int len ) throws IOException, DLTException
    {
        // Must match the order of write_: index and length, then flags, then bytes.
        rtData = in.readInt();
        value = new byte[len];
        // Throws EOFException if the stream ends before len bytes.
        in.readFully( value );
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
        out.writeInt( value.length );
        out.writeInt( rtData );
        out.write( value );
    }

    /**
     * @return true if o is of the same class and holds the same bytes
     */
    public boolean equals( Object o )
    {
        // The runtime flags play no part in equality, and the classes must be exactly the same.
        return o != null && o.getClass() == getClass()
            && Arrays.equals( value, ((AbstractByteVectorGloss) o).value );
    }

    /** Computes the hashcode of the bytes */
    public int hashCode()
    {
        // Hashes the bytes alone, in line with equals.
        return Arrays.hashCode( value );
    }
}
