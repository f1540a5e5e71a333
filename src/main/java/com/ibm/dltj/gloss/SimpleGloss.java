/*
 * A content-free gloss of type TYPE_VOID: read consumes no bytes and write emits none, so nothing
 * about it is stored in a stream.
 */
package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossTypes;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** A Gloss without content that reads and writes nothing.
 *
 */

public class SimpleGloss extends Gloss
{
   static String copyright()
   {
      return "\n\n(C) Copyright Example Corp. 2003, 2006.\n\n";
   }
   
  public int getType()
  {
      return GlossTypes.TYPE_VOID;
  }
  
  public void read( DataInputStream s, int count )
    throws IOException, DLTException {}

   public void write( DataOutputStream s, GlossMapper mapper )
    throws IOException, DLTException {}

   /**
    * Returns false for every argument, even this same object, while hashCode always returns 0.
    */
   public boolean equals( Object r ){ return false; }

   public int hashCode(){ return 0; }

  public String toString()
  {
      return "SimpleGloss";
  }
}
