package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.GlossTypes;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This Gloss records how a word is written in capitals: it holds the word as written, and the
 * case of each of its characters is read from it.
 */
public class CaseGloss extends AbstractCharVectorGloss
{
    /**
     * Zero-value constructor
     */
    public CaseGloss() {}

    /**
     * Constructor
     * 
     * @param word the word as written
     */
    public CaseGloss( String word ) { super( word ); }

    public void read( DataInputStream s, int count ) throws IOException
    {
        super.read_( s, count );
    }

    public void write( DataOutputStream s, GlossMapper mapper ) throws IOException, DLTException
    {
        super.write_( s, mapper );
    }

    /** @return true if the word has no capitals */
    public boolean isLowerCase()
    {
        // Uses the default locale. A word with no letters, such as "123", counts as lower case.
        return value.equals( value.toLowerCase() );
    }

    /** @return true if the word is all in capitals */
    public boolean isUpperCase()
    {
        // Excluding lower case keeps a word with no letters from being both.
        return value.equals( value.toUpperCase() ) && !isLowerCase();
    }

    /** @return true if the first character alone is a capital */
    public boolean isFirstTitleCase()
    {
        // "Paris" and "P" are true; "PARIS" and "PaRis" are false.
        return value.length() > 0 && Character.isUpperCase( value.charAt( 0 ) )
            && value.substring( 1 ).equals( value.substring( 1 ).toLowerCase() );
    }

    /** @return true if each part of the word starts with a capital and goes on in small letters */
    public boolean isAllTitleCase()
    {
        // Parts are split at any character that is not a letter, so "New-York" is true and
        // "NewYork" is false.
        boolean start = true;
        boolean found = false;
        for( int i = 0; i < value.length(); ++i )
        {
            char c = value.charAt( i );
            if( Character.isLetter( c ) )
            {
                // The first letter of a part must be a capital, and no later letter of it may be.
                if( start ? !Character.isUpperCase( c ) : Character.isUpperCase( c ) )
                {   return false; }
                found |= start;
                start = false;
            }
            else
            {
                start = true;
            }
        }
        // A word with no letters is false.
        return found;
    }

    /** @return true if the word mixes capitals and small letters in no other way listed here */
    public boolean isCrazyCase()
    {
        // For example "aBc".
        return !isLowerCase() && !isUpperCase() && !isFirstTitleCase() && !isAllTitleCase();
    }

    /**
     * Gives a word the case of the recorded word, character by character.
     * 
     * @param surface the word
     * @return the word with the recorded capitals
     */
    public String getCase( String surface )
    {
        StringBuffer sb = new StringBuffer( surface );
        // Only the positions both words have are changed; the rest of the surface, and characters
        // under a caseless character, stay as they are.
        for( int i = 0; i < sb.length() && i < value.length(); ++i )
        {
            char c = value.charAt( i );
            if( Character.isUpperCase( c ) )
            {   sb.setCharAt( i, Character.toUpperCase( sb.charAt( i ) ) ); }
            else if( Character.isLowerCase( c ) )
            {   sb.setCharAt( i, Character.toLowerCase( sb.charAt( i ) ) ); }
        }
        return sb.toString();
    }

    public boolean equals( Object o )
    {
        // Requires a CaseGloss as well as the same string and flags.
        return o instanceof CaseGloss && super.equals( o );
    }

    /** Returns the Gloss type of a CaseGloss. */
    public int getType() { return GlossTypes.TYPE_CASE; }

    public String toString()
    {
        return "Case(" + value + ")";
    }
}
