/*
 * Extends the gloss-vector base with one extra int, allflags. getJKOM returns it, and equals
 * compares it alongside the inherited element comparison. In the stream form, allflags sits ahead
 * of rtData and the element indices.
 */
package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossTypes;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class JkomCollectionGloss
    extends AbstractGlossVectorGloss
{
    int allflags;

   static String copyright()
       {
           return "\n\n(C) Copyright Sample Works 2003, 2006.\n\n";
      }

    public JkomCollectionGloss(){}

    public JkomCollectionGloss(int alljpos, Gloss[] subentries, int rtData)
        throws DLTException
    {
        super(subentries);
        this.rtData = rtData;
        this.allflags = alljpos;
    }

    public final void read(DataInputStream in, int count)
        throws IOException, DLTException
    {
        // allflags is read first because write places it right after the element count and before
        // rtData. The remaining fields go to the inherited read_ with the same count.
        allflags = in.readInt();
        super.read_(in, count);
    }

    public void write(DataOutputStream out, GlossMapper map)
        throws IOException, DLTException
    {
        out.writeInt(map.getGlossIndex(this));
        out.writeInt(element.length);
        out.writeInt(allflags);
        out.writeInt(rtData);
        for(int i=0; i<element.length; i++)
        {
            // Each element is stored as its index from the mapper rather than inline.
            out.writeInt(map.getGlossIndex(element[i]));
        }
    }

    public final boolean equals(Object o)
    {
        if(!(o instanceof JkomCollectionGloss)) return false;
        return allflags == ((JkomCollectionGloss)o).allflags &&
            super.equals(o);
    }

    public final int hashCode()
    {
        // The hash ignores allflags, which stays consistent with equals because equal objects
        // still get equal hashes.
        return super.hashCode_();
    }

    public final int getType ()
    {
        return GlossTypes.TYPE_JKOMCOL;
    }

    public final String toString ()
    {
        return "JkomCollection(" + getJKOM() + ")";
    }

    /** retrieves the JKOM from this object */
    public int getJKOM() { return allflags; }
}
