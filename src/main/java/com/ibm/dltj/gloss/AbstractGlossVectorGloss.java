package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.Messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * The base of the glosses that hold other glosses. Its record is the gloss index, the number of
 * elements, the runtime flags and the index of each element.
 */
public abstract class AbstractGlossVectorGloss extends Gloss
{
    /** The glosses held by this gloss. */
    public Gloss[] element = new Gloss[0];

    /** Some runtime flags. */
    public int rtData;

    /**
     * Zero-value constructor
     */
    public AbstractGlossVectorGloss()
    {
    }

    /**
     * Constructor
     * 
     * @param g the glosses to hold; the array is copied
     * @throws DLTException if an element is null
     */
    public AbstractGlossVectorGloss( Gloss[] g ) throws DLTException
    {
        // A null array leaves the gloss with no elements.
        if( g != null )
        {
            for( int i = 0; i < g.length; ++i )
            {
                if( g[i] == null )
                {   throw new DLTException( Messages.getString( "error.gloss.null" ) ); }
            }
            // Only the array is copied; the elements are shared with the caller.
            element = g.clone();
        }
    }

    /**
     * Reads the runtime flags and the element indices; the caller has read the index and the
     * count. Each element is held by a MapperGloss until recalcPointers.
     * 
     * @param in the stream to read from
     * @param count the number of elements
     * @throws IOException
     * @throws DLTException
     */
    protected void read_( DataInputStream in, int count ) throws IOException, DLTException
    {
        rtData = in.readInt();
        element = new Gloss[count];
        for( int i = 0; i < count; ++i )
        {
            // Each MapperGloss holds an index into the chain of glosses. recalcPointers must run
            // before the elements are read by class or type.
            element[i] = new MapperGloss( in.readInt() );
        }
    }

    /**
     * Writes the record of this gloss.
     * 
     * @param out the stream to write to
     * @param m the Mapper of Gloss objects to index numbers
     * @throws IOException
     * @throws DLTException
     */
    protected void write_( DataOutputStream out, GlossMapper m ) throws IOException, DLTException
    {
        out.writeInt( m.getGlossIndex( this ) );
        out.writeInt( element.length );
        out.writeInt( rtData );
        for( int i = 0; i < element.length; ++i )
        {
            // Every element must be known to the mapper.
            out.writeInt( m.getGlossIndex( element[i] ) );
        }
    }

    /**
     * Replaces each MapperGloss element with the gloss it stands for.
     * 
     * @param glchain the Array of valid Gloss objects
     */
    public void recalcPointers( Gloss[] glchain )
    {
        for( int i = 0; i < element.length; ++i )
        {
            if( element[i] instanceof MapperGloss )
            {
                // The index must lie within glchain; elements that are already glosses are kept.
                element[i] = glchain[ ((MapperGloss) element[i]).map ];
            }
        }
    }

    /**
     * @return true if o is of the same class and holds equal elements
     */
    public boolean equals( Object o )
    {
        // The runtime flags play no part; elements are compared with their own equals.
        return o != null && o.getClass() == getClass()
            && Arrays.equals( element, ((AbstractGlossVectorGloss) o).element );
    }

    /** @return a hash of the elements */
    protected int hashCode_()
    {
        return Arrays.hashCode( element );
    }

    /**
     * @param cls the class to look for
     * @return the first element whose class is exactly cls, or null
     */
    public Gloss getGloss( Class cls )
    {
        for( int i = 0; i < element.length; ++i )
        {
            // The class must match exactly; subclasses of cls are not found.
            if( element[i].getClass() == cls )
            {   return element[i]; }
        }
        return null;
    }

    /**
     * @param type the gloss type to look for
     * @return the first element of that type, or null
     */
    public Gloss getGloss( int type )
    {
        for( int i = 0; i < element.length; ++i )
        {
            // Only the first element of the type is returned; later ones are ignored.
            if( element[i].getType() == type )
            {   return element[i]; }
        }
        return null;
    }

    /** @return the number of elements */
    public int numChildren()
    {
        return element.length;
    }

    /**
     * @param i the index of the element
     * @return the element at index i
     */
    public Gloss getChild( int i )
    {
        // Throws ArrayIndexOutOfBoundsException when i is out of range.
        return element[i];
    }
}
