package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.GlossTypes;
import com.ibm.dltj.Messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A byte-vector {@code Gloss} for a user-defined type code.
 * 
 * <p>
 * The type code defaults to 128; an explicit code must lie in [128..254].
 * 
 */
public class
    UserDefinedDefaultGloss
        extends AbstractByteVectorGloss
{
	/**
	 * Returns a fixed notice string; nothing here reads it.
	 */
	static String
    copyright() { return "\n\n(C) Copyright Example Corp. 2003, 2006.\n\n"; }
    
    /**
     * 0x80 (128) is the default code; the checked constructor accepts 128 through 254.
     */
    private int type = GlossTypes.TYPE_USERDEFINED_MIN;
    
    /** @return the ID of this type of {@code Gloss} */
	public int getType() { return type; }

	


    /*======================================================================
     * Constructors
     *====================================================================*/
    public UserDefinedDefaultGloss() { super(); }


    /**
     * 
     * @param data
     */
    public UserDefinedDefaultGloss(byte [] data) { super(data); }



    /**
     * 
     * @param code needs to be within the range of [128,254];
     * @param data
     * @throws DLTException if the specified type-code is out of range
     */
    public
    UserDefinedDefaultGloss
        (int code, byte [] data)
			throws DLTException
    {
        // The data is stored before the code is validated, but a bad code throws, so no object
        // escapes.
        this(data);
        // Rejects below 128, and 255 and above, which leaves the range 128 through 254.
        if (code >= GlossTypes.TYPE_LIMIT || code < GlossTypes.TYPE_USERDEFINED_MIN)
        {
        	throw
                new DLTException(Messages.getString("error.typecode"));
        }
        this.type = rtData = code;
    }    // end constructor
    



    /*======================================================================
     * Public Methods
     *====================================================================*/
	/** (internal use only) */
    @Override
    public void
    read(DataInputStream in, int len)
        throws IOException, DLTException
    {
        // The byte payload layout is handled entirely by the base class; its runtime flags carry
        // the type code.
        super.read_(in, len);
        if (rtData != 0) type = rtData;
    }   // end read

    /** (internal use only) */
    @Override
    public void
    write(DataOutputStream out, GlossMapper gm)
		throws IOException, DLTException
	{
		// The type code goes out as the runtime flags of the base record.
		super.write_(out, gm);
	}

	
	/* ======================================================================
	 * equals
	 * ====================================================================== */
	/** Compare base class and type code. */
	@Override public boolean
	equals(Object o)
	{
		// Glosses with different type codes are never equal, even with identical bytes.
		if (!(o instanceof UserDefinedDefaultGloss)
			|| this.type != ((UserDefinedDefaultGloss)o).getType()) 
			return false;
		
		// The type code is left out of the hash, which still agrees with equals because equal
		// objects share the same bytes.
		return super.equals(o);
	}	// end equals


	/* ======================================================================
	 * hashCode
	 * ====================================================================== */
	/** Call super (the base class). */
	@Override public int
	hashCode() { return super.hashCode(); }

}   // end class UserDefinedDefaultGloss
