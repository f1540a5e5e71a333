package com.ibm.dltj;

/**
 * Turns the gloss references stored in a net's node records back into glosses.
 */
public abstract class GlossReader
{
    /**
     * The inverse of NodeHashIndex.newHash: gives back the index that a stored code stands for.
     * 
     * @param code the stored code
     * @return the index
     */
    public static int decode_ordinal(int code)
    {
        // Codes of 0 or below stand for index 0.
        if (code <= 0)
            return 0;
        int y = code - 1;
        // Each group of four codes covers three indexes and starts where the last ended: codes 4
        // and 5 both give 4, codes 8 and 9 both give 7.
        return 3 * (y / 4) + y % 4 + 1;
    }

    /**
     * @param ordinal the stored reference
     * @return the gloss or collection it stands for
     * @throws DLTException when the reference is bad
     */
    public abstract Object recalc(long ordinal) throws DLTException;
}
