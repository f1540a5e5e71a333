/*
 * Wraps a byte array as a gloss with its own type code. Reading and writing go through the base
 * class's read_ and write_, so the record layout is the base class's. Equality first requires a
 * ZhDecompGloss and then defers to the base comparison. The hash folds the bytes in order, and
 * toString lists them as signed decimals.
 */
package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.GlossTypes;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Byte-vector gloss holding Chinese decomposition data.
 * 
 */
public class
    ZhDecompGloss
        extends AbstractByteVectorGloss
{

   static String
    copyright() { return "\n\n(C) Copyright Example Corp. 2003, 2006.\n\n"; }



    /*======================================================================
     * Constructors
     *====================================================================*/

    public ZhDecompGloss(byte [] data) { 
    	super(data);
        // Whatever the base constructor left in the runtime flags is replaced by zero, so a gloss
        // built from data carries no flags.
        super.rtData = 0;
    }


    public ZhDecompGloss() { super(); }



    /*======================================================================
     * Public Methods
     *====================================================================*/


	/* ======================================================================
	 * I/O
	 * ====================================================================== */
	/** (internal use only) */
    @Override
    public final void 
    read(DataInputStream in, int len)
        throws IOException, DLTException
    {
        super.read_(in, len);
    }   // end read


	/** (internal use only) */
    @Override
    public void
    write(DataOutputStream out, GlossMapper gm)
		throws IOException, DLTException
	{
		super.write_(out, gm);
	}

	
	/* ======================================================================
	 * equals
	 * ====================================================================== */
	@Override public final boolean
	equals(Object o)
	{
		// instanceof is false for null, so a null argument returns false before the base
		// comparison runs.
		if ( !(o instanceof ZhDecompGloss)) return false;

		return super.equals(o);
	}	// end equals


	/* ======================================================================
	 * hashCode
	 * ====================================================================== */
	@Override 
	public final int
	hashCode() 
	{
        // An empty array hashes to 0. For bytes {1,2}: r=0, then 0^1=1; next r=2, then 2^2=0, so
        // the result is 0.
        int r = 0;
        final int len = this.value.length;
        for (int i = 0; i < len; i++)
        {
        	r <<= 1;		// multiplies by 2 to make way for this byte
        	// Only a shift that makes r negative sets bit 0. For example, 0x40000000 shifts to
        	// 0x80000000, which becomes 0x80000001.
        	if (r < 0) r |= 1;	// a negative result also sets the low bit
        	// The byte is sign-extended before the XOR, so a byte of -1 flips all 32 bits of r.
        	r ^= this.value[i];
         }  // end for...
        return r;
	} // end hashCode


	/*======================================================================
	 * Getters
	 *====================================================================*/

	public final int getType() { return GlossTypes.TYPE_ZHDECOMP; }


	/* ======================================================================
	 * toString
	 * ====================================================================== */
	@Override
	public String
	toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("ZhDecomp(");
		for (int i = 0; i < this.value.length; i++)
		{
			if (i > 0) sb.append(',');
			// Bytes print signed, so 0xFF appears as -1.
			sb.append(Byte.toString(this.value[i]));
		}
		sb.append(')');
		if (sb.capacity() > sb.length())
		{
			// makes the output compact
			return new String(sb.toString());
		}
		return sb.toString();
	}	// end toString

} // end ZhDecompGloss
