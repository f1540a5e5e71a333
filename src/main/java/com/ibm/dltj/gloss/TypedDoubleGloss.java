package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.GlossTypes;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This Gloss represents a floating point number in a LOGICAL table.
 * The value of this Gloss is a type name and the value of the Gloss.
 *
 */

public class TypedDoubleGloss extends TypedGloss
{
    static String copyright()
    {
        return "\n\n(C) Copyright Example Corp. 2003, 2006.\n\n";
    }
    /** The value of the Double */
    public double value;

    /**
     * Zero-value constructor.
     */
    public TypedDoubleGloss() {}

    /** 
     * Constructor
     * 
     * @param typename a TypeName
     * @param val the double value that is associated with this logical structure
     * @param rtD runtime flags
     */
    public TypedDoubleGloss( StringGloss typename, double val, int rtD )
    { 
        super( typename, rtD );
        value = val;
    }

    /**
     * Read the contents of this Object from the InputStream
     * @param s the InputStream to read from
     * @param count not used
     * @throws IOException 
     * @throws DLTException 
     */
    public void read( DataInputStream s, int count )
        throws IOException, DLTException
    {
        // This mirrors write after its leading index. type keeps its placeholder until
        // recalcPointers resolves typeIndex.
        rtData = s.readInt();
        value = s.readDouble();
        typeIndex = s.readInt();
    }

    /**
     * Write the contents of this Object to the OutputStream
     * @param s the OutputStream to write to
     * @param mapper the Mapper of index numbers to Gloss objects
     * @throws IOException 
     * @throws DLTException 
     */
    public void write( DataOutputStream s, GlossMapper mapper )
        throws IOException, DLTException
    {
        s.writeInt( mapper.getGlossIndex( this ));
        s.writeInt( rtData );
        s.writeDouble( value );
        // write also updates typeIndex, so the mapper must already know type.
        typeIndex = mapper.getGlossIndex( type );
        s.writeInt( typeIndex );
    }
 
    /** 
     * Compare this TypedDoubleGloss to another Object for equality.
     * 
     * @return true if the given Object is an identical  
     * DoubleGloss  Object, false otherwise
     **/
    public boolean equals( Object o )
    {
        if ( !(o instanceof TypedDoubleGloss) ) return false;
        if ( !type.equals(((TypedGloss) o).type)) return false;
        if ( rtData != ((TypedDoubleGloss) o).rtData) return false;
        // == on doubles makes NaN unequal to itself and 0.0 equal to -0.0. Both zeros hash the
        // same below.
        if ( value != ((TypedDoubleGloss) o).value) return false;
        return true;
    }
    
    /** Computes the hashcode of this TypedDoubleGloss object */
    public int hashCode()
    {
        // (int) truncates toward zero, so values 2.1 and 2.9 share a hash. rtData is left out of
        // the hash, which is allowed.
        return 37 * ( 37 * 17 + type.hashCode() ) + (int) value;
    }

    /** Returns the Gloss type of a TypedDoubleGloss. */
    public int getType() { return GlossTypes.TYPE_TYPED_DOUBLE; }

    /** Returns the value of this TypedDoubleGloss */
    public double getValue() { return value; }

    /** Sets the value of this TypedDoubleGloss */
    public void setValue( double val ) { value = val; }
    
   /** String representation of this TypedDoubleGloss */
    public String toString()
    {
        // Produces text such as "TypeName:'len' value:'2.5'".
        return 
            new StringBuffer( 32 ). 
                append( "TypeName:\'" ). 
                append( type.value ). 
                append( "\' " ). 
                append( "value:\'" ). 
                append( value ). 
                append( "\'" ).
                toString();
    }
}
