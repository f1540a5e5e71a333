package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.Messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * This Gloss is used as an index mapping placeholder when reading
 * DLTableSet files.  It is replaced with the appropriate Gloss
 * after all Glosses are read in from the files.
 */

public class MapperGloss extends Gloss
{
  /**
   * A placeholder that exists only in memory, between reading a table and recalcPointers. It is
   * never itself part of the stream.
   */
  static String copyright()
  {
    return "\n\n(C) Copyright Example Corp. 2003, 2006.\n\n";
  }
    
  /**
   * Index into the Gloss array that recalcPointers receives.
   */
  public final int map;

    /**
     * Constructor
     * 
     * @param i index to map Gloss to when appropriate
     */
  
    public MapperGloss( int i )
    {
        map = i;
    }

    /**
     * Should never be called
     * 
     * @param s an InputStream to read from
     * @param count not used by this class
     * 
     * @throws DLTException if this method is called
     */
    public void read( DataInputStream s, int count ) 
        throws DLTException 
    {
        // Reading or writing a placeholder is always an error. A real Gloss must have replaced it
        // first.
        throw new DLTException( Messages.getString( "mappergloss.read" ) );
    }

    /**
     * Should never be called
     * 
     * @param s an OutputStream to write to
     * @param mapper an not used by this class
     * 
     * @throws DLTException if this method is called
     */
    public void write( DataOutputStream s, GlossMapper mapper ) 
        throws DLTException
    {
       throw new DLTException( Messages.getString( "mappergloss.write" ) );
    }

    /**
     * Equality comparison
     * 
     * @return true if the Objects are the same, false otherwise
     */
    public boolean equals( Object obj )
    {
        // Only map counts, so placeholders for the same index are equal. hashCode is the index
        // itself, e.g. 7 for map 7.
        return obj instanceof MapperGloss
                           && map == (( MapperGloss )obj).map;
    }

    /**
     * @return a hash code for this Object
     */
    public int hashCode()
    {
        return map;
    }

    /**
     * @return the mapper Gloss type, -1
     */
    public int getType()
    {
        return -1;
    }

    /**
     * @return a String representation of this Object
     */
    public String toString()
    {
        return "Mapper!!!";
    }
}
