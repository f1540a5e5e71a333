package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.Messages;

/**
 * This Gloss is a TypedVectorGloss whose elements all have the same type.
 */

@SuppressWarnings("all")
public class TypedArrayGloss extends TypedVectorGloss
{
  static String copyright()
  {
    return "\n\n(C) Copyright Example Corp. 2003, 2006.\n\n";
  }
  
  /**
     * Zero-value constructor
     */
    public TypedArrayGloss()
    {
    }

    /**
     * Constructor.  This constructor verifies that the array
     * of Gloss objects passed in are all the same type.  Throws
     * an exception if not.
     * 
     * @param arrvalue a StringGloss objects of this array's type
     * @param bcarray an array of Gloss objects
     * @param rtD array-specific flag
     * @throws DLTException if the elements of bcarray are not all of the same type.
     */
    public TypedArrayGloss( StringGloss arrvalue, Gloss[] bcarray, int rtD ) throws DLTException
    {
        super( arrvalue, bcarray, rtD );
        // Every element is compared with bcarray[0] by type name. An empty array passes, and a
        // null element throws NullPointerException.
        for( int i = 0; i < bcarray.length; ++i )
        {
            if( !bcarray[i].getTypeName().equals( bcarray[0].getTypeName() ))
            {
                throw new DLTException( Messages.getString( "error.arrayelement" ));
            }
        }
    }
}
