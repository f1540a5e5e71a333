/*
 * Holds a cost and a packed from/to pair, read and written as two ints after the gloss index.
 * Equality compares both ints, and the accessors split the pair.
 */
package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossTypes;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class JaGrammGloss
    extends Gloss
{
    int cost;
    /**
     * The from state sits in the upper 16 bits and the to state in the lower 16. For 0x00020005,
     * getFrom returns 2 and getTo returns 5.
     */
    int fromto;

    static String copyright()
       {
           return "\n\n(C) Copyright Sample Works 2003, 2006.\n\n";
      }

    public final void read(DataInputStream in, int count)
        throws IOException, DLTException
    {
        // The read order, cost then fromto, matches the order in which write emits them after the
        // gloss index.
        cost = in.readInt();
        fromto = in.readInt();
    }

    public final void write(DataOutputStream out, GlossMapper map)
        throws IOException, DLTException
        {
        out.writeInt(map.getGlossIndex(this));
        out.writeInt(cost);
        out.writeInt(fromto);
    }

    public final boolean equals(Object o)
    {
        if(!(o instanceof JaGrammGloss)) return false;
        JaGrammGloss g = (JaGrammGloss)o;
        return g.cost==cost && g.fromto == fromto;
    }

    public final int hashCode()
    {
        return cost * 37 + fromto;
    }

    public final int getType ()
    {
        return GlossTypes.TYPE_JAGRAMM;
    }

    public final String toString ()
    {
        return "JaGramm(cost=" + getCost() +
            " from=" + getFrom()+
            "to=" + getTo() + ")";
    }

    public final int getCost() { return cost;}
    public final int getFrom() { return fromto >>> 16;}
    public final int getTo() { return fromto & 0xffff;}
}
