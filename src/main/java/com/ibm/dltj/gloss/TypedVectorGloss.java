package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossTypes;
import com.ibm.dltj.Messages;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * A specialized {@code Gloss} for containing an array of 
 * {@code Gloss} objects
 * 
 */
public class
    TypedVectorGloss
        extends TypedGloss
{

    /**
     * Returns a fixed notice string; nothing here reads it.
     */
    static String
    copyright() { return "\n\n(C) Copyright Example Corp. 2003, 2006.\n\n"; }


    /*======================================================================
     * Public variables
     *====================================================================*/

    /**
     * The child {@code Gloss} objects.
     */
	public Gloss [] element = empty;

    /** Shared empty array used when there are no children. */
    private static Gloss [] empty = new Gloss[0];


    /*======================================================================
     * Constructors
     *====================================================================*/

    public TypedVectorGloss() { }


    /**
     * Make a {@code Gloss} and copy each element of the array into the new
     * vector.  
     * 
     * @param gl       base gloss (contains the type)
     * @param e        Gloss array
     * @param rtD      runtime flags
     * @throws DLTException if an element of the array is null
     */
    public
    TypedVectorGloss
    (StringGloss gl, Gloss [] e, int rtD)
        throws DLTException
    {
        // A null array leaves element as the shared empty array, so it is never null after
        // construction.
        super(gl, rtD);
        if (e == null) return;
        for (int i = 0; i < e.length; i++)
        {
            // Any null entry rejects the whole array before anything is copied.
            if (e[i] != null) continue;
            throw
                new DLTException(Messages.getString("error.gloss.null"));
        }
        // The array is copied, so later changes to the caller's array do not reach this gloss. The
        // child objects themselves are shared.
        element = new Gloss[e.length];
        System.arraycopy(e, 0, element, 0, e.length);
    }



    /*======================================================================
     * Methods
     *====================================================================*/
    /**
     * Return the number of child {@code Gloss}es.
     * @return
     * the number of child {@code Gloss}es.
     */
    public int numChildren()
    {
        // Reads the length straight from the array; after read these children are MapperGloss
        // placeholders until recalcPointers runs.
        return element.length;
    }   // end numChildren


    /**
     * 
     * @param i		index into the array
     * @return {@code Gloss}
     */
    public Gloss getChild(int i)
    {
        // Out-of-range indexes throw ArrayIndexOutOfBoundsException.
        return element[i];
    }



    /*======================================================================
     * Public Methods
     *====================================================================*/

    /* ======================================================================
     * I/O
     * ====================================================================== */
    /** (internal use only) */
    @Override
    public void 
    read(DataInputStream in, int len) throws IOException, DLTException
    {
        // A negative count is treated as a format error; a vector may hold no child.
        if (len < 0)
        {
            throw
                new DLTException
                    (Messages.getString("error.streamformat"));
        }

        super.rtData = in.readInt();
        // Children are read as gloss indexes wrapped in MapperGloss; recalcPointers later swaps
        // them for the real objects.
        element = new Gloss [len];
        for (int i = 0; i < element.length; i++)
        {
            element[i] = new MapperGloss(in.readInt());
        }
        this.typeIndex = in.readInt();
    }   // end read


    /** (internal use only) */
    @Override
    public void 
    write(DataOutputStream out, GlossMapper gm)
        throws IOException, DLTException
    {
        // Layout is gloss index, child count, rtData, one gloss index per child, then type index.
        // The count is passed back to read as len.
        out.writeInt(gm.getGlossIndex(this));
        out.writeInt(element.length);
        out.writeInt(super.rtData);
		
        for (int i = 0; i < element.length; i++)
        {
            // Every child must already be known to the mapper, because only its index is written.
            out.writeInt(gm.getGlossIndex(element[i]));
        }

        this.typeIndex = gm.getGlossIndex(this.type);
        out.writeInt(this.typeIndex);
    }	// end write


    /** (internal use only) */
    @Override
    public void 
    recalcPointers(Gloss [] lookup)
    {
        // The base class resolves its own references first.
        super.recalcPointers(lookup);
        // An empty vector has no placeholders to resolve.
        if (element == null || element.length <= 0) return;
        // Only the first entry is tested, so the vector is assumed to be either all placeholders
        // or all resolved. A second call after resolution is a no-op.
        if (element[0] instanceof MapperGloss)
        {
            for (int i = 0; i < element.length; i++)
            {
                // The map value indexes the lookup array; it must lie within that array's bounds.
                element[i] = lookup[((MapperGloss)element[i]).map];
            }
        }
    }



    /* ======================================================================
     * equals
     * ====================================================================== */
    @Override
    public boolean 
    equals(Object o)
    {
        if (! (o instanceof TypedVectorGloss)) return false;

        if (! this.type.equals(((TypedGloss)o).type)) return false;
        // Note: if the type is not null, then what was passed in is not
        // null either, so don't worry about casting it to TypedGloss

        int oVal = ((TypedVectorGloss)o).rtData;
        if (this.rtData != oVal) return false;

        // Children are compared with their own equals, in order.
        if (!Arrays.equals(this.element,
                           ((TypedVectorGloss)o).element)) 
            return false;

        return true;
    }   // end equals



    /* ======================================================================
     * hashCode
     * ====================================================================== */
    /**
     * Include the type and the value
     */
    @Override
    public int 
    hashCode()
    {
        int result = 17;			// arbitrary prime to start

        result = 37 * result + this.type.hashCode();

        Gloss g; 
        for (int i = 0; i < this.element.length; i++)
        {
            // Null children are skipped, although the constructor rejects them; they can only
            // appear through the public field.
            if ((g = this.element[i]) == null) continue;
            // Example: with a type hash of 5 and one child hashing to 2, the result is
            // 37*(37*17+5)+2 = 23458.
            result = (result * 37 + g.hashCode());
        }

        return result;
    }   // end hashCode


    /**
     * Type code 69 identifies this gloss class.
     */
    @Override
    public int getType() { return GlossTypes.TYPE_TYPED_VECTOR; }


    /**
     * Looks up a {@link Gloss} of the given type: this vector itself if its
     * type matches, otherwise a matching child.  A nested vector child is
     * searched recursively and its result returned.
     * 
     * <p>note: It is assumed that the vector has already been recovered from
     * serialized form.
     * 
     * @param type the type name to look for
     * @return
     * the matching {@code Gloss}, or null if none was found.
     * @throws DLTException
     * 
     */
    public Gloss
    getGloss(String type)
        throws DLTException
    {
        // The vector's own type is checked before any child.
        if (getTypeName().equals(type)) return this;

        Gloss g;
        for (int i = 0; i < this.element.length; i++)
        {
            // The first nested vector child ends the search. Its result, even null, is returned,
            // and later siblings are not examined.
            if (this.element[i] instanceof TypedVectorGloss)
            {
                return ((TypedVectorGloss)this.element[i]).getGloss(type);
            }
            // Assumes the children are resolved; a MapperGloss placeholder would be compared by
            // its own type name.
            if (! type.equals((g = this.element[i]).getTypeName())) 
                continue;
            return g;
        }

        return null;
    }   // end getGloss


}   // end class TypedVectorGloss
