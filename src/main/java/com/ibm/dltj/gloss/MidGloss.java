package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossTypes;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * MidGloss is a feature structure.  It has component glosses
 * that represent each of its feature categories, such as
 * FeatureSetGloss, GrammarGloss or LemmaGenerator objects.
 * 
 */

@SuppressWarnings("all")
public class MidGloss extends AbstractGlossVectorGloss 
{
    static String copyright()
    {
        return "\n\n(C) Copyright Example Corp. 2003, 2006.\n\n";
    }
    /**
     * Zero-value constructor
     */
    public MidGloss()
    {
    }
   
    /**
     * Constructor
     * 
     * @param glArray an array of Gloss objects
     * 
     * @throws DLTException
     */
    public MidGloss( Gloss[] glArray ) throws DLTException
    {
        super( glArray );
    }
   
    /** 
     * Return the Gloss type 
     * 
     * @return the MID Gloss type.
     */
    public int getType()
    {
        return GlossTypes.TYPE_MORPH;
    }
   
    /**
     * Read the contents of this Object from the InputStream
     * 
     * @param s the InputStream to read from
     * @param count the length read by the caller
     * 
     * @throws IOException 
     * @throws DLTException 
     */
    public void read( DataInputStream s, int count )
        throws IOException, DLTException
    {
        super.read_( s, count );
    }
   
    /**
     * Write the contents of this Object to the OutputStream
     * 
     * @param s the OutputStream to write to
     * @param mapper the Mapper of index numbers to Gloss objects
     *  
     * @throws IOException 
     * @throws DLTException 
     */
    public void write( DataOutputStream s, GlossMapper mapper )
        throws IOException, DLTException
    {
        super.write_( s, mapper );
    }
    
    /** Compute the hashcode of this MidGloss object */
    public int hashCode()
    {
        return super.hashCode_();
    }
    
    /** 
     * Compare this MidGloss to another Object for equality.
     * 
     * @return true if the given Object is an identical  
     * MidGloss Object, false otherwise
     **/
    public boolean equals( Object obj )
    {
        // isSame runs only when super.equals is true, and its cast needs obj to be a Gloss.
        return super.equals( obj ) && isSame( (Gloss)obj );
    }

    /* Look for what is basically differences in subcomponents */
    private boolean isSame( Gloss ob )
    {
        if( !(ob instanceof MidGloss) )
        {   return false; }

        MidGloss wd = (MidGloss) ob;
        
        // The length check keeps wd.element[i] in range in the loop below. Order matters: the same
        // glosses in a different order are unequal.
        if( element.length != wd.element.length )
        {  return false; }
           
        if( rtData != wd.rtData )
        {  return false; }
           
        for( int i = 0; i < element.length; ++i )
        {
            // Every entry must be non-null, or this throws NullPointerException.
            if( !element[i].equals( wd.element[i] ) )
            {  return false; }
        }
        return true;
    }
  
    /**
     * Retrieve the first LemmaGenerator Gloss for this MidGloss that is a 
     * forLemma Gloss
     * 
     * @return the Gloss
     */
    public LemmaGenerator getLemmaGloss()
    {
        // Only the first match in element order is returned, and later matches are ignored.
        // Returns null when there is none, as do the getters below.
        for( int i = 0; i < element.length; ++i )
        {
            if( element[i] instanceof LemmaGenerator.ForLemma )
            {
                return (LemmaGenerator)element[i];
            }
        }
  
        return null;
    }
   
    /**
     * Retrieve the first LemmaGenerator Gloss for this MidGloss that is a 
     * forStem Gloss
     * 
     * @return the Gloss
     */
    public LemmaGenerator getStemGloss()
    {
        // Stem glosses are found through the ForStem marker interface, e.g. StemGloss and
        // StemCutPasteGloss.
        for( int i = 0; i < element.length; ++i )
        {
            if( element[i] instanceof LemmaGenerator.ForStem )
            {
                return (LemmaGenerator)element[i];
            }
        }
  
        return null;
    }
   
    /**
     * Retrieve the first FeatureSetGloss Gloss for this MidGloss 
     * 
     * @return the Gloss
     */
    public FeatureSetGloss getFeatureGloss()
    {
        for( int i = 0; i < element.length; ++i )
        {
            if( element[i] instanceof FeatureSetGloss )
            {
                return (FeatureSetGloss)element[i];
            }
        }
   
        return null;
    }
   
    /**
     * Retrieve the first GrammarGloss Gloss for this MidGloss
     * 
     * @return the Gloss
     */
    public GrammarGloss getGrammarGloss()
    {
        for( int i = 0; i < element.length; ++i )
        {
            if( element[i] instanceof GrammarGloss )
            {
                return (GrammarGloss)element[i];
            }
        }
   
        return null;
    }

    /** Retrieve an array of component Gloss objects */
    public Gloss[] getGlosses()
    {
        // This is the live array, not a copy, so changing its slots changes this gloss, its
        // equality and its hash.
        return element;
    }
  
    /** String export. */
    public String toString()
    {
        // Each element is followed by ';', e.g. two elements give "A;B;". An empty gloss gives "".
        StringBuffer sb = new StringBuffer();
        for (int i=0; i < element.length; i++){
       	 sb.append(element[i].toString());
       	 sb.append(';');
        }
  
        // Both branches return the same text.
        if( sb.capacity() > sb.length() )
        {
            return new String( sb.toString() );
        }
        else
        {
            return sb.toString();
        }
    }
    
   

}
