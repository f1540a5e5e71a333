package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossTypes;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * This Gloss holds the constraint code of a word part: the symbol that the constraint net of
 * ConstraintCodeChecker reads for it.
 */
public class ConstraintCodeGloss extends Gloss
{
    private char code;

    /**
     * Zero-value constructor
     */
    public ConstraintCodeGloss() {}

    /**
     * Constructor
     * 
     * @param code the constraint code
     */
    public ConstraintCodeGloss( char code )
    {
        this.code = code;
    }

    /** @return the constraint code */
    public char getCode()
    {
        return code;
    }

    /**
     * The count is ignored; the payload is always a single char.
     */
    public void read( DataInputStream s, int count ) throws IOException, DLTException
    {
        code = s.readChar();
    }

    public void write( DataOutputStream s, GlossMapper mapper ) throws IOException, DLTException
    {
        // No length follows the index, and GlossPool reads none for this class, so read and write
        // must stay one char each.
        s.writeInt( mapper.getGlossIndex( this ) );
        s.writeChar( code );
    }

    public boolean equals( Object o )
    {
        // Equality and hashCode rest only on the code, so the pool keeps one gloss per code value.
        return o instanceof ConstraintCodeGloss && ((ConstraintCodeGloss) o).code == code;
    }

    public int hashCode()
    {
        return code;
    }

    /** Returns the Gloss type of a ConstraintCodeGloss. */
    public int getType() { return GlossTypes.TYPE_CONSTRAINT_CODE; }

    public String toString()
    {
        // Shows the code as a number, so a code that is not printable still shows.
        return "Constraint(" + (int) code + ")";
    }
}
