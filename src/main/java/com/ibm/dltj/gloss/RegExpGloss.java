package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.Messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** 
 * A regular expression Gloss.
 * 
 */

public class RegExpGloss extends Gloss
{
  static String copyright()
  {
    return "\n\n(C) Copyright Example Corp. 2003, 2006.\n\n";
  }
    
    /**
     * expCls is the only state here. Equality, hash and toString depend on it alone.
     */
    protected int expCls;
  
    /**
     * Constructor
     */
    public RegExpGloss() { expCls = 0; }
  
    /**
     * Constructor
     * 
     * @param i the class of this regular expression
     */
    public RegExpGloss( int i ) { expCls = i; }
    
    /** @return the class of this regular expression */
    public int getExpCls() { return expCls; }
   
    /** 
     * Return the Gloss type.
     * 
     * @return 0. 
     */
    public int getType()
    {
        return 0;
    }
   
    /**
     * Not supported by this class.
     * @param s is not used
     * @param count is not used
     * @throws UnsupportedOperationException when this method is called
     */
    public void read( DataInputStream s, int count )
        throws IOException, DLTException 
    {
        // This gloss cannot be read or written. The exception is unchecked, so handlers for
        // IOException or DLTException do not catch it.
        throw new UnsupportedOperationException( Messages.getString( "notsupport" ) );
    }
    
    /**
     * Not supported by this class.
     * @param s is not used
     * @param mapper is not used
     * @throws UnsupportedOperationException when this method is called
     */
    public void write( DataOutputStream s, GlossMapper mapper )
        throws IOException, DLTException 
    {
        throw new UnsupportedOperationException( Messages.getString( "notsupport" ) );
    }

    /** 
     * Compare this RegExpGloss to another Object for equality.
     * 
     * @return true if the given Object is a RegExpGloss Object 
     * with the same value, false otherwise
     */
    public boolean equals( Object r )
    {
        return (r instanceof RegExpGloss) && ((RegExpGloss) r).expCls == expCls;
    }

    /** @return a hash code for this RegExpGloss */
    public int hashCode()
    {
            // Example: expCls 3 gives 292. Equal glosses always share a hash, since both equals
            // and this hash use expCls only.
            return 289 + expCls;
    }

    /* (non-Javadoc)
     * @see com.ibm.dltj.Gloss#toString()
     */
    public String toString()
    {
        // Produces text such as "RegExp(3:)".
        return new StringBuffer(). 
           append( "RegExp(" ). 
           append( getExpCls() ). 
           append( ":" ). 
           append( ")" ).
           toString();
    }
}
