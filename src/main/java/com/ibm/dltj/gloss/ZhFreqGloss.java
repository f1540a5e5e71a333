package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossTypes;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Gloss holding a Chinese frequency value and two tags.
 *
 */
public class
    ZhFreqGloss
        extends Gloss
{

    /*======================================================================
     * Statics
     *====================================================================*/
	static String
    copyright() { return "\n\n(C) Copyright Example Corp. 2003, 2006.\n\n"; }
	
    /*======================================================================
     * Variables
     *====================================================================*/

    int freq;
    /**
     * Stored as short but read and written as a single signed byte, so the range is -128 to 127.
     */
    short kwetag;
    short clrtag;





    
    /* ======================================================================
	 * I/O
	 * ====================================================================== */
	/** (internal use only) */
    @Override
    public void
    read(DataInputStream in, int len)
        throws IOException, DLTException
    {
    	// The record is 4 bytes: a 2-byte unsigned frequency (0..65535), then two signed tag
    	// bytes. len is not used.
    	this.freq = in.readUnsignedShort();
        this.kwetag = in.readByte();
        this.clrtag = in.readByte();
    }   // end read



    /** (internal use only) */
    @Override
    public void
    write(DataOutputStream out, GlossMapper gm)
		throws IOException, DLTException
	{
		// The output order matches read, after a leading gloss index that read does not consume.
		out.writeInt(gm.getGlossIndex(this));
		// writeChar keeps the low 16 bits, matching readUnsignedShort on the way back.
		out.writeChar(this.freq);
		out.writeByte(this.kwetag);
		out.writeByte(this.clrtag);
	}

	
	/* ======================================================================
	 * equals
	 * ====================================================================== */
	/**
	 * @return boolean whether object is a {@link ZhFreqGloss} and each 
	 * field has the same value as <code>this</code>
	 */
	@Override
	public boolean
	equals(Object o) {
		// Only a gloss of the same class is equal, so a ZhMorphGloss never equals a ZhFreqGloss.
		if (o == null || o.getClass() != getClass()) return false;
		ZhFreqGloss gloss = (ZhFreqGloss)o;

		if (gloss.freq != this.freq) return false;
		if (gloss.clrtag != this.clrtag) return false;
		if (gloss.kwetag != this.kwetag) return false;
		return true;
	}	// end equals


	/* ======================================================================
	 * hashCode
	 * ====================================================================== */
	@Override 
	public int
	hashCode() { return (this.freq<<8|this.kwetag|this.clrtag<<7); }


    public short  getClrtag() { return this.clrtag; }
    public int      getFreq() { return this.freq; }
    public short getKwetag() { return this.kwetag; }
    public int	   getType() { return GlossTypes.TYPE_ZHFREQ; }

    
    /**
     * The byte is sign-extended into the short.
     */
    public void setClrtag(byte tag) { this.clrtag = tag; }
    public void setFreq (char  freq){ this.freq = freq; }
    public void setKwetag(byte tag) { this.kwetag = tag; }

    /**
     * The cast through byte keeps only the low 8 bits, so 300 becomes 44.
     */
    public void setClrtag(int  tag) { this.clrtag = (short)(byte)tag; }
    /** Clamps the frequency to [0, 0xFFFF]. */
    public void setFreq (int  freq)
	{ 
		// Clamped to fit the 16-bit field that write emits: 70000 becomes 65535, and -5 becomes 0.
		if (freq > 0xFFFF) freq = 0xffff;
		else if (freq < 0) freq = 0x0;
		this.freq = freq; 
    }

    public void setKwetag(int  tag) { this.kwetag = (short)(byte)tag; }

    

	@Override
	public String
	toString()
	{
        StringBuffer sb = new StringBuffer();
		sb.append("ZhFreq(");
		sb.append(this.freq); 
		sb.append(',').append(this.kwetag);
		sb.append(',').append(this.clrtag);
        sb.append(')');
		// Copying to a new String trims the spare buffer capacity from the result.
		if (sb.capacity() > sb.length())
		{
			// makes the output compact
			return new String(sb.toString());
		}
		return sb.toString();
	}	// end toString

}	// end class ZhFreqGloss
