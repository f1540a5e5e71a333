/*
 * Keeps a string together with a language value held in the inherited rtData field. The string is
 * serialized as one byte per character.
 */
package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.GlossTypes;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
* The LangNameGloss holds a string and its language info.
*/
public class LangNameGloss
    extends AbstractCharVectorGloss
{

 static String copyright()
       {
           return "\n\n(C) Copyright Sample Works 2003, 2006.\n\n";
      }

    public LangNameGloss(String value, int lang)
    {
        super(value);
        this.rtData = lang;
    }
    
    public LangNameGloss(){}

    public LangNameGloss(String value)
    {
        super(value);
    }

    public final void read(DataInputStream in, int count)
        throws IOException
    {
        // value is reset first because the loop below builds it by appending.
        value="";
        rtData = in.readInt ();
        boolean pastNul=false;
        // All count bytes are consumed even after a NUL so the stream stays aligned. For the bytes
        // 'e', 'n', 0, 'x', value becomes en.
        for(int i=0; i<count; i++)
        {
            char c=(char) in.readByte();
            if (c==0) pastNul=true;
            else if (!pastNul) value=value+c; // characters after the first NUL are skipped
        }
    }

    public void write (DataOutputStream out, GlossMapper map)
        throws IOException, DLTException
    {
        out.writeInt (map.getGlossIndex (this));
        // The length written is the char count, which matches the bytes written below because
        // writeByte emits only the low 8 bits of each char.
        out.writeInt (value.length ());
        out.writeInt (rtData);
        for(int i=0; i<value.length(); i++)
            out.writeByte(value.charAt(i));
    }

    public final boolean equals (Object o)
    {
        return (o instanceof LangNameGloss) && super.equals (o);
    }

    public int compareTo(Object o) {
        // Because of the cast, any argument that is not a LangNameGloss throws ClassCastException.
        return super.compareTo((LangNameGloss)o);
    }

    public final int hashCode() {
        return super.hashCode_();
    }

    public final int getType ()
    {
        return GlossTypes.TYPE_LANGNAME;
    }

    public final String toString ()
    {
        return "Lang:'" + value + "'";
    }

}
