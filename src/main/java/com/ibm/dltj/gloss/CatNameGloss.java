package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.GlossTypes;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This Gloss holds the name of a category.
 */
public class CatNameGloss extends AbstractCharVectorGloss
{
    /**
     * Zero-value constructor
     */
    public CatNameGloss() {}

    /**
     * Constructor
     * 
     * @param name the name of the category
     */
    public CatNameGloss( String name ) { super( name ); }

    /**
     * The count is the length GlossPool read after the index, since CatNameGloss descends from
     * AbstractCharVectorGloss and its pool is counted.
     */
    public void read( DataInputStream s, int count ) throws IOException
    {
        super.read_( s, count );
    }

    public void write( DataOutputStream s, GlossMapper mapper ) throws IOException, DLTException
    {
        super.write_( s, mapper );
    }

    /**
     * The instanceof test keeps a gloss of another class from equalling a CatNameGloss even where
     * the inherited comparison alone would match.
     */
    public boolean equals( Object o )
    {
        return o instanceof CatNameGloss && super.equals( o );
    }

    /** Returns the Gloss type of a CatNameGloss. */
    public int getType() { return GlossTypes.TYPE_CATNAME; }

    public String toString()
    {
        return "Cat(" + value + ")";
    }
}
