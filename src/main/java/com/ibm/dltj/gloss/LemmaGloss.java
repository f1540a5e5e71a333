/*
 * Lemma-typed variant of BasicLemmaGloss. It reports TYPE_LEMMA, wraps the inherited text in
 * Lemma(...) and equals only other LemmaGloss instances.
 */
package com.ibm.dltj.gloss;

import com.ibm.dltj.GlossTypes;

public class LemmaGloss
    extends BasicLemmaGloss
    implements LemmaGenerator.ForLemma
{

   static String copyright()
       {
           return "\n\n(C) Copyright Sample Works 2003, 2006.\n\n";
      }

    public LemmaGloss(){}

    public LemmaGloss(String value)
    {
        super(value);
    }

    public int getType ()
    {
        return GlossTypes.TYPE_LEMMA;
    }

    public String toString ()
    {
        return "Lemma(" + super.toString() + ")";
    }

    public boolean equals (Object o)
    {
        return (o instanceof LemmaGloss) && super.equals(o);
    }

    public int compareTo(Object o) {
        // Because of the cast, any argument that is not a LemmaGloss throws ClassCastException.
        return super.compareTo((LemmaGloss)o);
    }

    public int hashCode() {
        return super.hashCode();
    }
}
