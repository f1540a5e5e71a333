package com.ibm.dltj.um;

import com.ibm.dltj.JaMap;

/**
 * The Japanese morpheme classes (JKOM) and their parts of speech. The table holds the classes
 * whose JPOS the analyser's categories name (JaCategory, InflectionParsingStreamJa); any other
 * class maps to JPOS 0, michigo (unknown).
 */
public final class JKOM {

    /** JKOM, JPOS pairs. */
    private final static int[][] JKOM2JPOS = {
        { 0, 1 }, { 1, 1 }, { 2, 1 }, { 3, 1 }, { 4, 1 }, { 5, 1 }, { 6, 1 }, { 7, 1 }, { 8, 1 },
        { 9, 1 }, { 10, 1 }, { 11, 1 }, { 13, 1 }, { 14, 1 }, { 15, 1 }, { 16, 1 }, { 17, 23 },
        { 18, 17 }, { 19, 4 },
        { 12, 31 }, { 27, 31 }, { 44, 31 }, { 45, 31 }, { 50, 31 }, { 59, 31 }, { 61, 31 },
        { 63, 31 }, { 66, 31 } };

    private JKOM() {
    }

    /**
     * @param jkom a JKOM value
     * @return its JPOS id
     */
    public static int toJPOS(int jkom) {
        // Linear search; a class not in the table gives JPOS 0. Table order does not matter, since
        // each class appears once.
        for (int i = 0; i < JKOM2JPOS.length; i++)
            if (JKOM2JPOS[i][0] == jkom)
                return JKOM2JPOS[i][1];
        return 0;
    }

    /**
     * @param jkom a JKOM value
     * @return true if words of that class are stopwords
     */
    public static boolean isStopword(int jkom) {
        // An unlisted class is a stopword only if JPOS 0 maps to ADPOSITION.
        return JPOS.isStopword(toJPOS(jkom));
    }

    /**
     * @param jkom a JKOM value
     * @return the DLTPos id of its part of speech
     */
    public static int toPOS(int jkom) {
        JaMap.JPos p = JaMap.JPos.parseId(toJPOS(jkom));
        // A JPOS that parseId does not know gives DLTPos id 0.
        return p == null ? 0 : p.toDLTPos().toId();
    }
}
