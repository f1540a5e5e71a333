package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossTypes;
import com.ibm.dltj.HyphenationPoint;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * A Gloss that holds the hyphenation possibilities for a term.
 * For each possible hyphenation of a term, the following information is stored:
 * - the number of characters between this hyphen and the previous one (for the first: from the start of the word; 0 for
 * immediately successive hyphens)
 * - the kind of hyphen:
 * - hyphen
 * _ underscore
 * = equals
 * + plus
 * , comma
 * Uses of the API: HyphenationGloss has both set (String) and get (StringBuffer)
 *
 */
public class HyphenationGloss extends Gloss implements HyphenGenerator
{
    /**
     * A hyphen's type is its index in this array, so reordering it changes the meaning of stored
     * glosses.
     */
    private final static char[] seps = { '-', '_', '=', '+', ',' };

    private int hyphensCount;

    private int POSMASK = 0xff00;

    private int TYPEMASK = 0xff;

    private int TYPELENGTH = 8; // length in bits of the type info

    private int[] value;

    public HyphenationGloss(String s)
    {
        hyphensCount = 0;
        this.value = getHyphens(s);
    }
    
    /**
     * Leaves value null until read is called; hashCode, toString and getmaxposition would fail
     * before that.
     */
    public HyphenationGloss(){
    
    }
    
    public int getType (){
        return GlossTypes.TYPE_HYPHEN;
    }

    /**
     * read without using GlossMapper (getGlossIndex())
     */
    public void read (DataInputStream in, int count) throws IOException , DLTException
    {
        //       Read the hyphenCount (total nr of hyphens in this value)
        hyphensCount = in.readByte();
        // Only one byte is read for the count, so more than 127 hyphens would come back negative;
        // write_ stores it as one byte too.
        read_ (in, hyphensCount);
    }
    
    public void write (DataOutputStream out, GlossMapper map) throws IOException,
               DLTException
   {
       write_ (out, map);
   }

    public boolean equals(Object o)
    {
        return o instanceof HyphenationGloss &&
               Arrays.equals (((HyphenationGloss) o).value, this.value);
    }

    /**
     * Returns the position and type of hyphen addition for a string
     * in array format.
     * [] structure is
     * bits 8-15 = position ( = number of characters between this hyphen and the
     * previous one (for the first: from the start of the word)
     * low 8 bits = type ( = '-' or '_' or '=' or '+' or ',' )
     */
    private int[] getHyphens(String s)
    {
        int[] ret = new int[5]; // initial size, grown as needed
        int pos = 0;
        for (int i = 0; i < s.length(); i++)
        {
            boolean found = false;
            for (int j = 0; j < seps.length && !found; j++)
                if (seps[j] == s.charAt(i)) {
                    if (hyphensCount>=ret.length) ret=expandHyphensCount(ret);
                    // The distance is shifted into bits 8-15 and masked, so a run of more than 255
                    // characters without a separator wraps silently.
                    ret[hyphensCount] = (pos << TYPELENGTH) & POSMASK;
                    // Example: in "ab-c=d", the '-' is stored as (2<<8)|0 = 512 and the '=' as
                    // (1<<8)|2 = 258.
                    ret[hyphensCount] |= (TYPEMASK & j);
                    hyphensCount ++;
                    // Distances are relative to the previous separator, and separators themselves
                    // are not counted.
                    pos = 0;
                    found = true;
                }
            if (!found)
                pos++;
        }
        // The array is cut to the exact count so equals and hashCode compare only real entries.
        return trimHyphensCount(ret, hyphensCount);
    }

    private int[] expandHyphensCount( int ret[])
    {
        return (int [] ) com.ibm.dltj.util.ArrayResize.resize(ret, ret.length+5);
    }

    private int[] trimHyphensCount (int ret[], int count)
    {
        return (int [] ) com.ibm.dltj.util.ArrayResize.resize(ret, count);
    }

    /* 
     * inserts each hyphen into the StringBuffer in turn to build the hyphenated form;
     * if the buffer is missing or too short, returns the points without text
     */
    public List getHyphenationPoints(StringBuffer sourceData) throws DLTException
    {
        // Each insert needs the absolute position to lie within the buffer, so a missing or too
        // short buffer yields points with empty text.
        if (sourceData==null || sourceData.length()<getmaxposition()) //2nd test: StringBuffer won't handle the operation
            return getHyphenationPoints();
        List ret = new java.util.ArrayList(hyphensCount);
        int pos = 0;
        for(int i=0; i<hyphensCount; i++) {
            int type=value[i]&0x000000ff;
            // Distances are cumulative, so pos is an absolute offset in the text without hyphens.
            pos+=((value[i])>>>8);
            sourceData.insert(pos, seps[type]);
            ret.add(new HyphenationPoint(pos, type, sourceData.toString()));
            // The separator is removed again so later positions still index the text without
            // hyphens.
            sourceData.deleteCharAt(pos);
        }
        return ret;
    }

    public List getHyphenationPoints(String sourceData) throws DLTException
    {
        return getHyphenationPoints(new StringBuffer(sourceData));
    }    
    
    public List getHyphenationPoints() throws DLTException
    {
        List ret = new java.util.ArrayList(hyphensCount);
        int pos = 0;
        for(int i=0; i<hyphensCount; i++) {
            int type=value[i]&0x000000ff;
            pos+=((value[i])>>>8);
            // Same position decoding as the overload that takes a buffer, but no text is built.
            ret.add(new HyphenationPoint(pos, type, ""));
        }
        return ret;
    }
    
    private final void read_ (DataInputStream in, int count) throws IOException ,
               DLTException
       {
           value = new int[count];
           for (int i = 0; i < count; i++)
               value[i] = in.readInt (); // position and type of the hyphen
       }

       private void write_ (DataOutputStream out, GlossMapper map) throws
                 IOException, DLTException
       {
           // The layout is gloss index, a one-byte count, then one int per hyphen; read expects
           // the count byte first.
           out.writeInt (map.getGlossIndex (this));
           out.writeByte (value.length);
           for (int i = 0; i < value.length; i++)
               out.writeInt (value[i]);
       }
       
       public int hashCode()
       {
           int ret = 1;
           for (int i = 0; i < value.length; i++)
               ret = 31 * ret + value[i];
           return ret;
       }
       
       public String toString ()
       {
           StringBuffer sb = new StringBuffer();
           sb.append("Hyphen(");
           int count = 0;
           for (int i = 0; i < value.length; i++)
           {
               sb.append('(');
               int type  = value[i]&TYPEMASK;
               // Positions are accumulated here as well, so the output shows absolute offsets.
               int pos = (value[i]>>>8) + count;
               count=pos;
               sb.append(type);
               sb.append(',');
               sb.append(pos);
               sb.append(')');
           }
           sb.append(')');
           if (sb.capacity()>sb.length())
               return new String (sb.toString());
           return sb.toString ();
       }
       
       /**
        * Returns the offset of the last hyphen, which is the shortest text that
        * getHyphenationPoints can insert into.
        */
       public int getmaxposition()
       {
           int ret=0;
           for(int i = 0; i < value.length; i++)
               ret+=(value[i]&POSMASK)>>>8;
           return ret;
       }


       static String copyright()
       {
           return "\n\n(C) Copyright Sample Works 2003, 2006.\n\n";
      }
}
