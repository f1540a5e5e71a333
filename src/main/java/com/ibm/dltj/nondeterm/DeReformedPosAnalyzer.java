package com.ibm.dltj.nondeterm;

import com.ibm.dltj.CharacterBuffer;

/**
 * Lets words be joined as German compounds in the reformed spelling: every word after the first
 * is an adjective, a verb or a noun.
 */
class DeReformedPosAnalyzer implements PosAnalyzer {

    private static final int ADJECTIVE = 1;

    private static final int NOUN = 3;

    public boolean canContinueWithPos(int pos, int bofaPos, int bofaLevel, CharacterBuffer word) {
        // pos 1 to 3 takes in 2, the verb. The first word, at bofaLevel 0, may be any part of
        // speech.
        return bofaLevel == 0 || (pos >= ADJECTIVE && pos <= NOUN);
    }
}
