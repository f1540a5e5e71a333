package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.GlossTypes;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Gloss holding Chinese morphological data: frequency, tags, a user field
 * and a CPOS code.
 */
public class
    ZhMorphGloss
    extends ZhFreqGloss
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
     * Variables
     *====================================================================*/

    /** User-defined value. */
    short user;

    /** The CPOS code. */
    short cpos;




    /*======================================================================
     * I/O
     *====================================================================*/

    @Override
    public final void 
    read(DataInputStream in, int len)
        throws IOException, DLTException
    {
        // This record widens every field: a 4-byte frequency, then clrtag, kwetag, user and cpos
        // as 2-byte shorts. Note that clrtag comes before kwetag, unlike the parent class.
        this.freq = in.readInt();
        this.clrtag = in.readShort();
        this.kwetag = in.readShort();
        this.user = in.readShort();
        this.cpos = in.readShort();
    }   // end read


    /** (internal use only) */
    @Override
    public final void
    write(DataOutputStream out, GlossMapper gm)
		throws IOException, DLTException
	{
		// The write order must match read exactly, after the leading gloss index.
		out.writeInt(gm.getGlossIndex(this));
        out.writeInt(this.freq);
        out.writeShort(this.clrtag);
		out.writeShort(this.kwetag);
        out.writeShort(this.user);
        out.writeShort(this.cpos);
    }





    /*======================================================================
     * Methods
     *====================================================================*/
    
	/* ======================================================================
	 * equals
	 * ====================================================================== */
	/**
	 * Compare frequency, tags and CPOS.
	 */
	@Override public final boolean
	equals(Object o)
	{
		if (!(o instanceof ZhMorphGloss)) return false;
		ZhMorphGloss gloss = (ZhMorphGloss)o;
		
		// user is not compared, so glosses differing only in user are equal.
		if ((gloss.freq != this.freq)
				|| (gloss.clrtag != this.clrtag)
				|| (gloss.kwetag != this.kwetag)
                || (gloss.cpos != this.cpos)) return false;
		
		return true;
	}	// end equals


	/* ======================================================================
	 * hashCode
	 * ====================================================================== */
	/** Combines frequency, CPOS and the shifted tags. */
	@Override public final int
	hashCode() 
	{ 
        // user is also left out of the hash, which keeps it consistent with equals. Example: freq
        // 1, cpos 2, clrtag 1, kwetag 1 gives 1^2^4^16 = 23.
        return (this.freq ^ this.cpos
                ^ (this.clrtag << 2) ^ (this.kwetag << 4));
    }	// end hashCode



    /*======================================================================
     * Getters
     *====================================================================*/
    @Override public short getClrtag(){ return this.clrtag; }
    public short getCpos(){ return this.cpos; }
    
    public int getUser(){ return this.user; }
    
    /**
     * Type code 40 identifies this gloss class.
     */
    @Override
    public final int getType(){ return GlossTypes.TYPE_ZHMORPH; }
    
	/**
	 * @return the POS code for this gloss's CPOS code
	 */
    public int getPOS(){ return getPOSbyCPOS(this.cpos); }
    

	/*======================================================================
	 * Setters
	 *====================================================================*/
    
    public void setClrtag(int tag) { this.clrtag = (short)tag; }
    /**
     * Narrowed to 16 bits without clamping, unlike the parent's frequency setter.
     */
    public void setCpos(int pos) { this.cpos = (short)pos; }
    /**
     * This overrides the parent's clamping setFreq(int): any int is stored, since this record
     * writes the frequency as 4 bytes.
     */
    public void setFreq(int val) { super.freq = val; }
    /**
     * Keeps 16 bits, whereas the parent's int setter keeps only 8.
     */
    public void setKwetag(int tag) { this.kwetag = (short)tag; }
	public void setUser(int val){ this.user = (short)val; }
	

    /*======================================================================
     * POS mapping
     *====================================================================*/

	/** 
	 * Maps a CPOS code to a POS code.
	 * @param cpos the CPOS code
	 * @return the POS code, or 0 if {@code cpos} is out of range
	 */
	public static int
	getPOSbyCPOS(int cpos)
	{
		// Codes outside 0 through 89, including negative shorts, map to 0.
		if (cpos < 0 || cpos >= cec_clk_map.length) return 0;
		return cec_clk_map[cpos];
	}	// end getPOSbyCPOS
	
	/** 
	 * @see #getPOSbyCPOS
	 * @return the POS code as a short, or 0 if {@code cpos} is out of range
	 */
	public static short
	getPOS(int cpos)
	{
		if (cpos < 0 || cpos >= cec_clk_map.length) return 0;
		return cec_clk_map[cpos];
	}	// end getPOS

}   // end class ZhMorphGloss
