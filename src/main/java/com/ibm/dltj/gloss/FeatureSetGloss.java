package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.DLTPos;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossTypes;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This Gloss holds the features of a word in one int: the part of speech in bits 0-7, the BOFA
 * constraint code in bits 8-15, two one-bit flags in bits 16 and 17, and an extra byte in bits
 * 24-31. In the extra byte, bit 0 marks a wrong spelling and bit 1 a word that is never
 * suggested, so that a gloss made with no extra byte is a correct word that may be suggested.
 */
public class FeatureSetGloss extends Gloss
{
    /** The feature id of the flag in bit 17, which marks a stopword. */
    private final static int FEATURE_STOPWORD = 200;

    /** The feature id of the flag in bit 16. */
    private final static int FEATURE_FLAG17 = 201;

    /**
     * Bit values within the extra byte returned by getUser, not within allflags.
     */
    private final static int INCORRECT = 1;

    private final static int NO_SUGGESTION = 2;

    private int allflags;

    /**
     * Zero-value constructor
     */
    public FeatureSetGloss() {}

    /**
     * Constructor
     * 
     * @param pos the part of speech, 8 bits
     * @param bofa the BOFA code, 8 bits
     * @param flag17 a 1 bit value
     * @param flag25 a 1 bit value
     * @param user the extra 8 bits
     */
    public FeatureSetGloss( int pos, int bofa, int flag17, int flag25, int user )
    {
        // Each argument is masked to its width before shifting, so a value out of range cannot
        // spill into the next field. For example, (3, 5, 1, 0, 1) gives 0x01010503, and a pos of
        // 256 is stored as 0.
        allflags = (pos & 255) | (bofa & 255) << 8 | (flag17 & 1) << 16 | (flag25 & 1) << 17
            | (user & 255) << 24;
    }

    /**
     * Constructor
     * 
     * @param pos the part of speech, 8 bits
     * @param bofa the BOFA code, 8 bits
     * @param fb1 the flag in bit 16
     * @param fb2 the flag in bit 17
     * @param fb3 true for a correct spelling
     * @param fb4 true for a word that may be suggested
     */
    public FeatureSetGloss( int pos, int bofa, boolean fb1, boolean fb2, boolean fb3, boolean fb4 )
    {
        // fb3 and fb4 are inverted into the extra byte. (true, true) gives 0, the same as a gloss
        // made with no extra byte, and (false, false) gives 3.
        this( pos, bofa, fb1 ? 1 : 0, fb2 ? 1 : 0, (fb3 ? 0 : INCORRECT) | (fb4 ? 0 : NO_SUGGESTION) );
    }

    /** @return the part of speech */
    public int getPOS()
    {
        return allflags & 255;
    }

    /** @return the BOFA constraint code */
    public int getBOFA()
    {
        return allflags >>> 8 & 255;
    }

    /** @return the extra byte */
    public int getUser()
    {
        // The unsigned shift keeps the result in 0-255 even when bit 7 of the extra byte is set
        // and allflags is negative.
        return allflags >>> 24;
    }

    /**
     * @param featureId FEATURE_FLAG17 or FEATURE_STOPWORD
     * @return the flag of that feature; false for any other id
     */
    public boolean is( int featureId )
    {
        // The feature ids are 200 and 201, not bit numbers. Any other id, a bit number included,
        // gives false.
        switch( featureId )
        {
        case FEATURE_FLAG17:
            return (allflags & 1 << 16) != 0;
        case FEATURE_STOPWORD:
            return (allflags & 1 << 17) != 0;
        default:
            return false;
        }
    }

    /** @return true if the word may be suggested */
    public boolean isSuggestion()
    {
        return (getUser() & NO_SUGGESTION) == 0;
    }

    /** @return true if the word is spelt correctly */
    public boolean isCorrectSpelling()
    {
        return (getUser() & INCORRECT) == 0;
    }

    /**
     * @param pos a part of speech id
     * @return its name
     */
    public static String getPOSName( int pos )
    {
        return DLTPos.parseId( pos ).toString();
    }

    /**
     * The count is ignored; the payload is always a single int.
     */
    public void read( DataInputStream s, int count ) throws IOException, DLTException
    {
        allflags = s.readInt();
    }

    /**
     * The int is written whole, so the extra byte and the unused bits 18-23 round-trip unchanged.
     */
    public void write( DataOutputStream s, GlossMapper mapper ) throws IOException, DLTException
    {
        s.writeInt( mapper.getGlossIndex( this ) );
        s.writeInt( allflags );
    }

    public boolean equals( Object o )
    {
        return o instanceof FeatureSetGloss && ((FeatureSetGloss) o).allflags == allflags;
    }

    public int hashCode()
    {
        return allflags;
    }

    /** Returns the Gloss type of a FeatureSetGloss. */
    public int getType() { return GlossTypes.TYPE_FEATURESET; }

    public String toString()
    {
        // The hex part shows every bit, the flags included, which the POS and BOFA parts leave
        // out.
        return "FeatureSet(" + getPOSName( getPOS() ) + "," + getBOFA() + "," + Integer.toHexString( allflags ) + ")";
    }
}
