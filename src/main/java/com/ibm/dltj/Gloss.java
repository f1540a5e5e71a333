package com.ibm.dltj;

import com.ibm.dltj.gloss.GlossMapper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The base of every gloss: a piece of information attached to a dictionary word. Each concrete
 * gloss has a public no-argument constructor, since gloss pools create them when a dictionary is
 * loaded.
 */
public abstract class Gloss
{
    /**
     * @return the type id of this gloss, which is also the id of the pool that holds it
     */
    public abstract int getType();

    /**
     * Reads the gloss's record. The record's gloss index, and for counted glosses its length, have
     * been read by the caller.
     * 
     * @param in the stream to read from
     * @param count the length read by the caller, or 0 for glosses that read their own
     */
    public abstract void read(DataInputStream in, int count) throws IOException, DLTException;

    /**
     * Writes the gloss's record, starting with its gloss index.
     * 
     * @param out the stream to write to
     * @param m the mapper that gives each gloss its index
     */
    public abstract void write(DataOutputStream out, GlossMapper m) throws IOException, DLTException;

    /**
     * Replaces the index placeholders of a loaded gloss with the glosses they stand for. Does
     * nothing by default.
     * 
     * @param glchain every loaded gloss by its index
     */
    public void recalcPointers(Gloss[] glchain)
    {
    }

    /**
     * @return the number of glosses this gloss holds
     */
    public int numChildren()
    {
        // Leaf glosses hold no children; a gloss that holds others overrides this and getChild
        // together.
        return 0;
    }

    /**
     * @param i the index of the child
     * @return the child gloss at index i
     */
    public Gloss getChild(int i)
    {
        // No index is valid while numChildren gives 0.
        throw new IndexOutOfBoundsException(Integer.toString(i));
    }

    /**
     * @return the name of this gloss's type
     * @throws DLTException when the name cannot be had
     */
    public String getTypeName() throws DLTException
    {
        // A class in the default package has no '.', so lastIndexOf gives -1 and the whole name is
        // kept.
        String name = getClass().getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
