package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.GlossTypes;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Byte-vector gloss holding Chinese CPOS values.
 *
 */
public class
    ZhCposGloss
        extends AbstractByteVectorGloss
{

    /*======================================================================
     * Statics
     *====================================================================*/
	static String
    copyright() { return "\n\n(C) Copyright Example Corp. 2003, 2006.\n\n"; }

	/**
	 * Lookup table from CPOS codes (the index) to POS codes.
	 */
	final static byte [] cec_clk_map =
	{
			 0,4,4,3,
			 8,8,8,8,
			 8,8,8,5,
			 5,5,7,3,

			 4,7,3,3,
			 3,7,4,4,
			 4,4,4,4,
			 4,4,4,3,

			 3,3,3,3,
			 7,6,6,6,
			 6,3,3,3,
			 3,3,3,3,

			 3,3,3,3,
			 5,1,1,1,
			 3,3,7,7,
			 7,7,5,7,

			 7,7,7,7,
			 7,2,2,2,
			 2,2,2,2,
			 2,2,2,2,

			 2,2,2,2,
			 0,0,0,4,
			 5,0,2,8,
			 0,0,0,0,

			 0,7,0,0,
			 3,3,3,1,
			 6,0,0,0,
			 0,2
	};

	




    /*======================================================================
     * Constructors
     *====================================================================*/

    /**
     * 
     * @param data
     */
    public ZhCposGloss(byte [] data) { 
    	// rtData is forced to 0 after the base constructor runs.
    	super(data); 
        super.rtData = 0;
    }


    /**
     * Leaves the byte array for the base class or read to fill.
     */
    public ZhCposGloss() { super(); }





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
        // The byte payload is read by the base class; len is passed through unchanged.
        super.read_(in, len);
    }   // end read

	/** (internal use only) */
    @Override
    public void
    write(DataOutputStream out, GlossMapper gm)
		throws IOException, DLTException
	{
		// The bytes are written by the base class.
		super.write_(out, gm);
	}

	
	/* ======================================================================
	 * equals
	 * ====================================================================== */
	@Override public final boolean
	equals(Object o)
	{
		// Restricts equality to this class; the byte comparison is done by the base class.
		if (!(o instanceof ZhCposGloss)) return false;

		return super.equals(o);
	}	// end equals


	/* ======================================================================
	 * hashCode
	 * ====================================================================== */
	/** 
	 * Folds the CPOS bytes into a 32-bit integer.
	 */
	@Override 
	public final int
	hashCode() 
	{
        // Example: bytes {1, 2} give 0<<1 ^ 1 = 1, then 1<<1 ^ 2 = 0.
        int r = 0;
        final int len = this.value.length;
        for (int i = 0; i < len; i++)
        {
        	r <<= 1;		// multiplies by 2 to make way for this byte
        	// Once the top bit moves into the sign, the low bit is set, so high bits are not
        	// simply dropped.
        	if (r < 0) r |= 1;	// a negative result also sets the low bit
        	// Bytes are sign-extended, so a negative byte flips all the upper bits.
        	r ^= this.value[i];
         }  // end for...
        return r;
	} // end hashCode


	/*======================================================================
	 * Getters
	 *====================================================================*/
	public final int getType() { return GlossTypes.TYPE_ZHCPOS; }




	/* ======================================================================
	 * toString
	 * ====================================================================== */
	@Override
	public String
	toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("ZhCpos(");
		for (int i = 0; i < this.value.length; i++)
		{
			if (i > 0) sb.append(',');
			sb.append(Byte.toString(this.value[i]));
		}
		sb.append(')');
		// Copying to a new String trims the spare buffer capacity from the result.
		if (sb.capacity() > sb.length())
		{
			// makes the output compact
			return new String(sb.toString());
		}
		return sb.toString();
	}	// end toString


	/** 
	 * Maps a CPOS code to a POS code.
	 * @param cpos the CPOS code
	 * @return the POS code, or 0 if {@code cpos} is out of range
	 */
	public static int
	getPOSbyCPOS(int cpos)
	{
		// Out-of-range codes, including negative ones, map to 0 instead of throwing. The table has
		// 90 entries, valid for indexes 0 through 89.
		if (cpos < 0 || cpos >= cec_clk_map.length) return 0;
		return cec_clk_map[cpos];
	}	// end getPOSbyCPOS

}   // end class ZhCposGloss
