package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossTypes;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** The JaMorphGloss holds the JKOM, JPOS and the phrase-start and
  * dividable flags of a Japanese morpheme.
  */
public class JaMorphGloss
    extends Gloss
{
    private int jkom;
    private int jpos;
    private int extra;

    private static final int OFF_DIVIDABLE = 16;
    private static final int OFF_PHSTART = 24;
    private static final int MASK_DIVIDABLE = 1<<OFF_DIVIDABLE;
    /**
     * The mask covers the whole top byte, so getPhraseStart can return values above 1 for values
     * read from a stream.
     */
    private static final int MASK_PHSTART = 0xff000000;


   static String copyright()
       {
           return "\n\n(C) Copyright Sample Works 2003, 2006.\n\n";
      }

    public JaMorphGloss(){}

    public JaMorphGloss(int jkom, int jpos, int phstart)
    {
        // Only the value 1 sets the phrase-start flag; the dividable flag stays off.
        this(jkom,jpos,phstart == 1, false);
    }

    public JaMorphGloss(int jkom, int jpos, boolean phstart, boolean divide)
    {
        this.jkom = jkom;
        this.jpos = jpos;
        // Bit 16 holds the dividable flag and bit 24 the phrase-start flag. Example: both set
        // gives 0x01010000.
        extra = (divide? 1 << OFF_DIVIDABLE: 0)
            | ((phstart? 1 << OFF_PHSTART: 0));
    }

    public final void read(DataInputStream in, int count)
        throws IOException, DLTException
    {
        jkom = in.readInt();
        jpos = in.readInt();
        extra = in.readInt();
    }

    public final void write(DataOutputStream out, GlossMapper map)
        throws IOException, DLTException
    {
        out.writeInt(map.getGlossIndex(this));
        out.writeInt(jkom);
        out.writeInt(jpos);
        out.writeInt(extra);
    }

    public String toString()
    {
        StringBuffer sb= new StringBuffer("JaMorph(");
        sb.append(jkom).append(':').append(jpos).append(':');
        sb.append(getPhraseStart());
        sb.append(':');
        sb.append(getDividable());
        sb.append(')');
        if (sb.capacity()>sb.length())
            return new String(sb.toString());
        return sb.toString();
    }

    public final boolean equals(Object o)
    {
        if(!(o instanceof JaMorphGloss)) return false;
        JaMorphGloss g = (JaMorphGloss)o;
        return g.jkom == jkom &&
            g.jpos == jpos &&
            g.extra == extra;
    }

    public final int hashCode()
    {
        // Only the two flag fields of extra feed the hash, while equals compares all of extra.
        return jkom ^ jpos ^ (extra & MASK_PHSTART) ^ (extra&MASK_DIVIDABLE);
    }

    /** retrieves the JKOM from this object */
    public final int getJKOM() { return jkom; }
    /** retrieves the JPOS from this object */    
    public final int getJPOS() { return jpos; }
    /** This method decides if the current value is at Phrase 
      * beginning.
      * @return 1 if the morpheme is the first word in a phrase, otherwise 0.
      */
    public final int getPhraseStart()
    {
        return (extra & MASK_PHSTART) >>> OFF_PHSTART;
    }

    /** This method decides if the current value is dividable
      * in smaller morphemes.
      * @return 1 if the morpheme is dividable, otherwise 0.
      */
    public final int getDividable()
    {
        return (extra & MASK_DIVIDABLE) >>> OFF_DIVIDABLE;
    }

   public final int getType ()
   {
       return GlossTypes.TYPE_JAMORPH;
   }

}
