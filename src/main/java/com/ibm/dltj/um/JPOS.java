package com.ibm.dltj.um;

import com.ibm.dltj.DLTPos;
import com.ibm.dltj.JaMap;

/**
 * The Japanese parts of speech (JPOS), whose ids are those of JaMap.JPos.
 */
public final class JPOS {

    private JPOS() {
    }

    /**
     * The function words (particles, auxiliaries, inflection endings and punctuation), which map
     * to ADPOSITION, are the stopwords.
     * 
     * @param jpos a JPOS id
     * @return true if words of that JPOS are stopwords
     */
    public static boolean isStopword(int jpos) {
        JaMap.JPos p = JaMap.JPos.parseId(jpos);
        // An id that parseId does not know is never a stopword.
        return p != null && p.toDLTPos() == DLTPos.ADPOSITION;
    }
}
