package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.GlossTypes;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A typed {@code Gloss} holding an integer value.
 */
public class
    TypedIntGloss
        extends TypedGloss
{

    /**
     * Returns a fixed notice string; nothing here reads it.
     */
    static String
    copyright() { return "\n\n(C) Copyright Example Corp. 2003, 2006.\n\n"; }


    /*======================================================================
     * Public variables
     *====================================================================*/

    /**
	 * The actual value of the {@code Gloss}.
	 */
	public int value;


    /*======================================================================
     * Constructors
     *====================================================================*/
    public TypedIntGloss() { }


    /**
     * 
     * @param gl       base gloss (contains the type)
     * @param value    the integer value of this {@code Gloss}
     * @param rtD      runtime flags
     */
    public TypedIntGloss(StringGloss gl, int value, int rtD)
    {
    	// The base gloss supplies the type; typeIndex is recomputed from the mapper on every
    	// write.
    	super(gl, rtD);
        this.value = value;
    }




    /*======================================================================
     * Public methods
     *====================================================================*/

    /* ======================================================================
     * I/O
     * ====================================================================== */
    /**
     * @param in the input stream, at the start of the gloss record
     * @throws IOException
     * @throws DLTException 
     */
    public void 
    read
        (DataInputStream in, int len)
            throws IOException, DLTException
    {
        // The record is read from rtData onward; the leading gloss index that write emits first is
        // consumed by the caller before this is called. The len argument is not used, since the
        // record size is fixed.
        super.rtData = in.readInt();
        this.value = in.readInt();
        this.typeIndex = in.readInt();
    }   // end read



    /**
     * @param out the output stream, at the start of the gloss record
     * @throws IOException
     * @throws DLTException 
     */

    public void 
    write
        (DataOutputStream out, GlossMapper gm)
            throws IOException, DLTException
    {
        // Record layout is gloss index, rtData, value, type index, each a 4-byte big-endian int,
        // for 16 bytes in all.
        out.writeInt(gm.getGlossIndex(this));
        out.writeInt(super.rtData);
        out.writeInt(this.value);
        // typeIndex is refreshed from the mapper here, so any index given to the constructor is
        // overwritten on output.
        this.typeIndex = gm.getGlossIndex(this.type);
        out.writeInt(this.typeIndex);
    }   // end write
	

    /* ======================================================================
     * equals
     * ====================================================================== */
    /**
     * Compares type, runtime data and value.
     */
    @Override
    public boolean 
    equals(Object o)
    {
        // The instanceof test also rejects null, so the casts below cannot fail.
        if (! (o instanceof TypedIntGloss)) return false;

        // this.type must be non-null; a null type throws NullPointerException here.
        if (! this.type.equals(((TypedGloss)o).type)) return false;
        // Note: if the type is not null, then what was passed in is not
        // null either, so don't worry about casting it to TypedGloss

        int oVal = ((TypedIntGloss)o).rtData;
        // rtData is part of equality but not of hashCode; equal objects still hash alike, since
        // the hash uses only type and value.
        if (this.rtData != oVal) return false;

        oVal = ((TypedIntGloss)o).value;
        if (this.value != oVal) return false;

        return true;
    }   // end equals



    /* ======================================================================
     * hashCode
     * ====================================================================== */
    /**
     * Include the type and the value
     */
    @Override
    public int 
    hashCode()
    {
        int result = 17;			// arbitrary prime to start

        result = 37 * result + this.type.hashCode();
        
        // Example: with a type hash of 5 and value 3, the result is 37*(37*17+5)+3 = 23459.
        result = 37 * result + this.value;

        return result;

    }   // end hashCode


    /*======================================================================
     * Getters
     *====================================================================*/
    /** @return the value of this {@code Gloss} */
    public int getValue() { return value; }
    
    /**
     * Type code 67 identifies this gloss class.
     */
    @Override
    public int getType() { return GlossTypes.TYPE_TYPED_INTEGER; }


    /*======================================================================
     * Setters
     *====================================================================*/
    /**
     * 
     * @param val       the value of this {@code Gloss}
     */
    public void setValue(int val)
    {
        // The field is public, so it can also be set directly.
        value = val;
    }

    /* ======================================================================
     * toString
     * ====================================================================== */
    @Override
    public String 
    toString()
    {
        // Throws NullPointerException if type is null.
        return new StringBuffer()
            .append("TypeName:'").append(this.type.value).append("' ")
            .append("value:'").append(this.value)
            .append("'").toString();
    }   // end toString

}   // end class TypedIntGloss
