package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This Gloss class is the superclass for all Gloss classes that have an
 * associated type in LOGICAL table.  It contains a handle to the StringGloss
 * that represents the type.
 */

@SuppressWarnings("all")
public abstract class TypedGloss extends Gloss
{
    static String copyright()
    {
        return "\n\n(C) Copyright Example Corp. 2003, 2006.\n\n";
    }
    
    /** The StringGloss representing the value of this Object's Type */
    public StringGloss type;
    
    /** The index reference to the StringGloss representing the value of this Object's Type */
    protected int typeIndex;
    
    /** Some runtime flags */
    public int rtData;
  
    /** Zero-value Constuctor */
    public TypedGloss() 
    {
        // type is never null, even before recalcPointers replaces it.
        type = new StringGloss();
        rtData = 0;
    }
    
    /** 
     * Constuctor 
     * 
     * @param newType a StringGloss to be used as the type in this TypedGloss
     * @param newRTD some flags
     */
    public TypedGloss( StringGloss newType, int newRTD ) 
    {
        type = newType;
        rtData = newRTD;
    }
    
    /**
     * See Gloss.getType()
     */
    public abstract int getType();
  
   /**
     * See Gloss.getTypeName
     */
    public String getTypeName() throws DLTException
    { 
        // TypedArrayGloss compares these names to require that all of its elements share one type.
        return type.value; 
    }
    
    /**
     * See Gloss.read()
     */
    public abstract void read( DataInputStream s, int count )
        throws IOException, DLTException;
    
    /**
     * See Gloss.write()
     */
    public abstract void write( DataOutputStream s, GlossMapper mapper )
        throws IOException, DLTException;
 
    /**
     * See Gloss.recalcPointers()
     */
    public void recalcPointers( Gloss glchain[] )
    { 
        // The entry at typeIndex must be a StringGloss, or this throws ClassCastException.
        // typeIndex is set by each subclass's read.
        type = (StringGloss) glchain[typeIndex]; 
    }
    
    /**
     * See Object.hashCode()
     */
    public abstract int hashCode();
    
    /**
     * See Object.equals() 
     */
    public abstract boolean equals( Object o );
 
    /** Getter and setter methods **/
    public int getRtData() { return rtData; }
    
    /**
     * Sets the runtime flags.
     * 
     * @param newRTD runtime flags
     */
    public void setRtData( int newRTD ) { rtData = newRTD; }
    
    /** toString of a TypedGloss; prints out the type */
    public String toString()
    {
        // Only the type name is printed here. TypedDoubleGloss overrides this to add its value.
        return 
            new StringBuffer( 32 ). 
                append( "TypeName:\'" ). 
                append( type.value ). 
                append( "\'" ).
                toString();
    }
}
