/*
 * Holds one int weight as a gloss. read takes a single int, and write emits the mapper's gloss
 * index followed by that weight. Equality and hashing both rest on the weight alone.
 */
package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossTypes;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class IntegerGloss
    extends Gloss
{
    public int weight;

   static String copyright()
       {
           return "\n\n(C) Copyright Sample Works 2003, 2006.\n\n";
      }

    public IntegerGloss()
    {
        weight = 0;
    }

    public IntegerGloss(int weight)
    {
        this.weight = weight;
    }

    public final void read(DataInputStream in, int count)
        throws IOException, DLTException
    {
        // Only the weight is read here. The count argument is ignored, and the gloss index that
        // write puts first is not consumed by this method.
        weight = in.readInt();
    }

    public final void write(DataOutputStream out, GlossMapper map)
        throws IOException, DLTException
    {
        out.writeInt(map.getGlossIndex(this));
        out.writeInt(weight);
    }

    public boolean equals(Object o)
    {
        return o instanceof IntegerGloss &&
            ((IntegerGloss)o).weight == weight;
    }

    public final int hashCode()
    {
        return weight;
    }

    public int getType()
    {
        return GlossTypes.TYPE_INTEGER;
    }

    public String toString()
    {
        return "Int(" + weight + ")";
    }
}
