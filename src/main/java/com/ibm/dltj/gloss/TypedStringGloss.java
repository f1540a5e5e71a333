package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.GlossTypes;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A typed {@code Gloss} holding a string value.
 *
 * @see StringGloss
 * @see TypedIntGloss
 */
public class
    TypedStringGloss
        extends TypedGloss
{
    /*======================================================================
     * Statics
     *====================================================================*/
	static String
    copyright() { return "\n\n(C) Copyright Example Corp. 2003, 2006.\n\n"; }

    /*======================================================================
     * Public variables
     *====================================================================*/

    /** The actual value of the {@code Gloss}.  */
	public String value;


    /*======================================================================
     * Constructors
     *====================================================================*/

    public TypedStringGloss() { }

    /**
     * 
     * @param gl       base gloss (contains the type)
     * @param val      the string value of this {@code Gloss}
     * @param rtD      runtime flags
     */
    public
    TypedStringGloss
        (StringGloss gl, String val, int rtD)
    {
        // The string is stored as given, and may be null.
        super(gl, rtD);
        value = val;
    }



    /*======================================================================
     * Public Methods
     *====================================================================*/

    /* ======================================================================
     * I/O
     * ====================================================================== */
    /** (internal use) */
    public void 
    read
        (DataInputStream in, int len)
            throws IOException, DLTException
    {
        // len is the number of chars, not bytes; each char takes 2 bytes on the stream.
        super.rtData = in.readInt();
        // Sizing the buffer to len avoids growth while appending.
        StringBuffer cc = new StringBuffer(len);
        for (int i = 0; i < len; i++)
        {
            cc.append(in.readChar());
        }
        this.value = cc.toString();
        // typeIndex is the last int of the record, after the chars.
        this.typeIndex = in.readInt();
    }   // end read


    /** (internal use) */
    public void 
    write(DataOutputStream out, GlossMapper gm)
        throws IOException, DLTException
    {
        // Layout is gloss index, char count, rtData, the chars as 2-byte units, then type index.
        // The count comes before rtData, which lets the caller pass it to read as len.
        out.writeInt(gm.getGlossIndex(this));
        // A null value throws NullPointerException here.
        out.writeInt(this.value.length());
        out.writeInt(super.rtData);
        int i;
        for (i = 0; i < this.value.length(); i++)
        {
            out.writeChar(this.value.charAt(i));
        }
        // typeIndex is refreshed from the mapper, so the value given to the constructor does not
        // survive a write.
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
        if (! (o instanceof TypedStringGloss)) return false;

        if (! this.type.equals(((TypedGloss)o).type)) return false;
        // Note: if the type is not null, then what was passed in is not
        // null either, so don't worry about casting it to TypedGloss

        int oVal = ((TypedStringGloss)o).rtData;
        if (this.rtData != oVal) return false;

        String sVal = ((TypedStringGloss)o).value;
        // A null value in this object throws NullPointerException here; a null value in the other
        // object gives false.
        if (! this.value.equals(sVal)) return false;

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
        
        // The string hash is combined after the type hash, so both must be non-null.
        result = 37 * result + this.value.hashCode();

        return result;

    }   // end hashCode


    /*======================================================================
     * Getters
     *====================================================================*/
    /** @return the value of this {@code Gloss} */
    public String getValue() { return value; }


    /**
     * Type code 66 identifies this gloss class.
     */
    @Override
    public int getType() { return GlossTypes.TYPE_TYPED_STRING; }


    /*======================================================================
     * Setters
     *====================================================================*/
    public void setValue(String val)
    {
        value = val;
    }



    /* ======================================================================
     * toString
     * ====================================================================== */
    @Override
    public String toString()
    {
        return new StringBuffer()
            .append("TypeName:'").append(this.type.value).append("' ")
            .append("value:'").append(this.value)
            .append("'").toString();
    }   // end toString

}   // end class TypedStringGloss
