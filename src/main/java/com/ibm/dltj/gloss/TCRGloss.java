package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.GlossTypes;
import com.ibm.dltj.Messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This Gloss class is for Logical parameters such as TCR values.
 *
 */

@SuppressWarnings("all")
public class TCRGloss extends AbstractCharVectorGloss 
{
 /** Constant if the TCR type is undefined */ 
public static final byte DLT_CORRECTION_TYPE_UNDEFINED = 0;

  /** Constant if the TCR type is phonetic */
public static final byte DLT_CORRECTION_TYPE_PHONETIC = 1;
  
  /** Constant if the TCR type is keyboard */
public static final byte DLT_CORRECTION_TYPE_KEYBOARD = 2;
  
  /** Constant if the TCR type is OCR */
public static final byte DLT_CORRECTION_TYPE_OCR = 3;
  
  /** Constant if the TCR type is synonym */
public static final byte DLT_CORRECTION_TYPE_SYNONYM = 4;
   
    static String copyright()
    {
        return "\n\n(C) Copyright Example Corp. 2003, 2006.\n\n";
    }
    /** allflags holds the 3 different flags for this TCR Gloss */
    int allflags;
    
    /** charValue holds the string value converted to a char[] */
    public char[] charValue;
    
    /**
     * Zero-value constructor
     */
    public TCRGloss()
    {
        allflags = 0;
    }
   
    /**
     * Constructor
     * 
     * @param rType the reference type
     * @param cost an integer representation of the cost
     * @param bofa the bofa flag
     * @param s the String value of this logical structure
     * @throws DLTException if the TCR parameters are invalid
     */
    public TCRGloss( int rType, int cost, int bofa, String s ) throws DLTException 
    {
        super( s );
        // x & (x ^ 255) keeps only the bits above the low byte, so each argument must lie in
        // 0..255. For example, 256 and -1 are rejected.
        if( (rType & (rType ^ 255)) != 0 || (cost & (cost ^ 255)) != 0 || (bofa & (bofa ^ 255)) != 0 )
        {  
            throw new DLTException( Messages.getString( "invalid.parameter" ) );
        }
   
        // & binds tighter than |, so rType fills bits 0-7, cost bits 8-15 and bofa bits 16-23. For
        // example, rType 2, cost 10 and bofa 1 give 0x010A02.
        allflags = rType & 255 | (cost & 255) << 8 | (bofa & 255) << 16;
        // charValue is a copy of value. It must be rebuilt whenever value changes, as read does.
        charValue = value.toCharArray();
    }
   
    /**
     * Read the contents of this Object from the InputStream
     * 
     * @param s the InputStream to read from
     * @param count the length read by the caller
     * 
     * @throws IOException 
     */
    public final void read( DataInputStream s, int count )
        throws IOException
    {
       // write puts allflags after the length and before rtData, so allflags is read first here.
       allflags = s.readInt();
       super.read_( s, count );
       // This must follow read_, which sets value.
       charValue = value.toCharArray();
    }
 
    /**
     * Write the contents of this Object to the OutputStream
     * 
     * @param s the OutputStream to write to
     * @param mapper the Mapper of index numbers to Gloss objects
     *  
     * @throws IOException 
     * @throws DLTException 
     */
    public void write( DataOutputStream s, GlossMapper mapper )
        throws IOException, DLTException 
    {
       s.writeInt( mapper.getGlossIndex( this ) );
       s.writeInt( value.length() );
       s.writeInt( allflags );
       s.writeInt( rtData );
    
       for( int i = 0; i < value.length(); ++i )
        {
            // Each char takes two bytes, so all 16-bit chars round-trip, unlike PcodeGloss.
            s.writeShort( value.charAt( i ) );
        }
    }
    
    public final boolean equals( Object o )
    {
       return o instanceof TCRGloss && allflags == ((TCRGloss) o).allflags 
           && super.equals( o ) ;
    }
    
    /**
     * Compares this Gloss to another Gloss.
     * 
     * @param o some other Gloss to compare to this one
     * @return < 0 if the other Gloss is > this Gloss, 
     * 0 if the Glosses are Equal, > 0 if this Gloss is smaller -- in lexical order.
     */
    public int compareTo( Object o )
    {
       TCRGloss that = (TCRGloss) o;
       int res = super.compareTo( that );
       
       if( res != 0 )
       {  
           return res;
       }
       else
       {
           // Flags built by the constructor lie in 0..0xFFFFFF, so this subtraction cannot
           // overflow for them.
           return allflags - that.allflags;
       }
    }
    
    public final int hashCode()
    {
       // allflags is part of the hash because equals compares it.
       return 17 * hashCode_() + allflags;
    }
    
    public final int getType() { return GlossTypes.TYPE_TCR; }
 
    /**
     * Returns the bofa of the reference in this TCR.
     * 
     * @return the bofa of the reference in this TCR.
     */
    
    public final int getBOFA()
    {
        // For 0x010A02 this gives 1.
        return (allflags & 0xff0000) >>> 16;
    }
    
    /**
     * Returns the cost of this TCR.
     * 
     * @return the cost of this TCR.
     */
    public final int getCost()
    {
      return (allflags & 0xff00) >> 8;
    }
    
    /**
     * Returns the reference type of this TCR.
     * 
     * @return the reference type of this TCR.
     */
    public final int getRType()
    {
        // For 0x010A02 this gives 2.
        return allflags & 255;
    }
    
    /**
     * Produces text such as "TCR(2,10,1,abc)".
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append( "TCR(" );
        sb.append( getRType() ).append( ',' );
        sb.append( getCost() ).append( ',' );
        sb.append( getBOFA() ).append( ',' );
        sb.append( value );
        sb.append( ')' );
   
        if( sb.capacity() > sb.length() )
        {
            return new String( sb.toString() );
        }
        else
        {
            return sb.toString();
        }
    }
}
