/*
 * Holds two flag bits, trigger and left-context, plus the array of attached glosses from the
 * vector base. The stream form is the gloss index, the element count, the flags, rtData and one
 * mapper index per element; read consumes the flags before the inherited part. Equality is by
 * identity.
 */
package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossTypes;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An element of a sequence to be searched for MWU matches.
 * Holds the trigger and left-context flags and the attached MWU glosses.
 *
 */
public class MWElementGloss extends AbstractGlossVectorGloss
{
    private int flags;
    /**
     * Trigger uses bit 31 and left context uses bit 30, so both can be set in one int without
     * overlapping.
     */
    public final static int TRIGGER_FLAG = 0x80000000;
    public final static int LEFT_CONTEXT_FLAG = 0x40000000;
    
    static String copyright()
       {
           return "\n\n(C) Copyright Sample Works 2003, 2006.\n\n";
      }

    public MWElementGloss(){}

    public MWElementGloss(boolean isTrigger, boolean hasLeftContext)
    {
        if (isTrigger)
            flags|=TRIGGER_FLAG;
        if (hasLeftContext)
            flags|=LEFT_CONTEXT_FLAG;
    }

    public int getFlags() {
        return flags;
    }

    public int getType()
    {
        return GlossTypes.TYPE_MWELEMENT;
    }

    public void read(DataInputStream in, int count)
        throws IOException, DLTException
    {
        flags = in.readInt();
        super.read_(in, count);
    }

    public void write(DataOutputStream out, GlossMapper map)
        throws IOException, DLTException
    {
        out.writeInt(map.getGlossIndex(this));
        out.writeInt(element.length);
        out.writeInt(flags);
        out.writeInt(rtData);
        for(int i=0; i<element.length; ++i)
        {
            out.writeInt(map.getGlossIndex(element[i]));
        }
    }

    public boolean isTrigger()
    {
        return 0!=(flags&TRIGGER_FLAG);
    }

    public boolean needsLeftContext()
    {
        return 0!=(flags&LEFT_CONTEXT_FLAG);
    }

    public void addMWU(MWUGloss mwuGloss) {
        // Each call copies into an array one longer than before, so adding n glosses one at a time
        // costs O(n squared) copying.
        Gloss[] newel=new Gloss[element.length+1];
        System.arraycopy(element,0, newel,0,element.length);
        newel[element.length]=mwuGloss;
        element=newel;
    }

    public void removeLast() {
        // Needs at least one element; on an empty array, the length of -1 throws
        // NegativeArraySizeException.
        Gloss[] newel=new Gloss[element.length-1];
        System.arraycopy(element,0, newel,0,element.length-1);
        element=newel;
    }
    
    public int hashCode()
    {
        // The identity hash matches the identity equals below, so two elements built with the same
        // flags and glosses are distinct as keys.
        return System.identityHashCode(this);
    }

    public boolean equals(Object o)
    {
        return o == this;
    }

    public String toString ()
    {
         return "MWElement(t=" + new Boolean(isTrigger()).toString() + 
         	",l=" +new Boolean(needsLeftContext()).toString() + ")";
    }
}
