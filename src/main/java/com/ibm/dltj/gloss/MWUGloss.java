package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossTypes;
import com.ibm.dltj.Messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This Gloss represents a Multiword Unit in the DLTableSet.  It is composed of 
 * MWElementGloss objects.
 *
 */

@SuppressWarnings("all")
public class MWUGloss extends AbstractGlossVectorGloss 
{
    
  /** the definition Gloss for this MWU */
  private Gloss definitionGloss;

  /**
   * The elements form the multiword unit, and definitionGloss is kept separately from them.
   * Equality is by identity, so two units with the same elements stay distinct.
   */
  static String copyright()
  {
      return "\n\n(C) Copyright Example Corp. 2003, 2006.\n\n";
  }

    /**
     * Zero-value constructor.  Used when reading in the object
     */
    public MWUGloss()
    {
    }
  
    /**
     * Constructor.
     * 
     * @param definitionGloss the definition of this MWU
     */
    public MWUGloss( Gloss definitionGloss )
    {
        this.definitionGloss = definitionGloss;
    }
   
    /**
     * Get the definition of this MWU
     * 
     * @return the definition of this MWU
     */
    public Gloss getDefinitionGloss()
    {
        return definitionGloss;
    }
   
    /** 
     * Return the Gloss type 
     * 
     * @return the MWU Gloss type.
     */
    public int getType()
    {
        return GlossTypes.TYPE_MWUNIT;
    }

    /**
     * Read the contents of this Gloss from the given stream
     * 
     * @param s the stream to read from
     *  
     * @throws IOException 
     * @throws DLTException 
     */
    public void read( DataInputStream s, int count ) 
        throws IOException, DLTException
    {
        super.read_( s, count );

        // A negative index means there is no definition, and write emits -1 when definitionGloss
        // is null. Any other index is held in a MapperGloss placeholder until recalcPointers
        // resolves it.
        int definitionIndex = s.readInt();
        if( definitionIndex >= 0 )
        {
            definitionGloss = new MapperGloss( definitionIndex );
        }
    }

    /**
     * Write the contents of this Gloss to the given stream
     * 
     * @param s the stream to write to
     * @param mapper the Mapper of Gloss objects to indices
     *  
     * @throws IOException 
     * @throws DLTException if the object not valid. 
     */
    public void write( DataOutputStream s, GlossMapper mapper ) 
        throws IOException, DLTException
    {
        // A unit with no elements is rejected before any byte is written, so the stream never gets
        // a partial record.
        if( element.length == 0 )
        {
            throw new DLTException( Messages.getString( "error.length" ) );
        }

        // The element block goes first and the definition index last. read consumes them in the
        // same order.
        super.write_( s, mapper );
        
        int definitionIndex = -1;

        if( definitionGloss != null ) 
        {
            definitionIndex = mapper.getGlossIndex( definitionGloss );
        }
       
        s.writeInt( definitionIndex );
    }

    /**
     * After reading in the gloss array for the DLTableSet, all
     * the Gloss objects are populated with index numbers.  Each
     * gloss will use these index numbers to set their internal
     * pointers to the appropriate index number.
     * 
     * @param glchain the Array of valid Gloss objects
     */
    public void recalcPointers( Gloss[] glchain )
    {
        super.recalcPointers( glchain );

        if( definitionGloss instanceof MapperGloss )
        {
            // glchain must already hold every Gloss that was read. An index past its end throws
            // ArrayIndexOutOfBoundsException.
            definitionGloss = glchain[ ((MapperGloss)definitionGloss).map ];
        }
    }

    /**
     * Each call copies into an array one slot longer, so appending n elements costs O(n²) copying.
     * Anyone still holding the old array does not see the new element.
     */
    public void addMWE( MWElementGloss mwe )
    {
        // Create new array to contain element array
        Gloss tmp[] = new Gloss[ element.length + 1 ];
        
        // Push elements over to new array
        System.arraycopy( element, 0, tmp, 0, element.length );
        
        // Append to the end of array
        tmp[ element.length ] = mwe;
        
        // Point to new array, the old one becomes garbage
        element = tmp;
    }

    public int hashCode()
    {
        // Identity hash, matching the identity equals below.
        return System.identityHashCode( this );
    }

    public boolean equals( Object o )
    {
        return this == o;
    }

    public String toString()
    {
        return "MWUnit";
    }
}
