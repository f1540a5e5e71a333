package com.ibm.dltj.nondeterm;

import com.ibm.dltj.CharacterBuffer;

/**
 * Lets words be joined as Spanish joins pronouns to a verb: after a verb, only pronouns.
 */
class EsPosAnalyzer implements PosAnalyzer {

    private static final int VERB = 2;

    private static final int PRONOUN = 5;

    public boolean canContinueWithPos(int pos, int bofaPos, int bofaLevel, CharacterBuffer word) {
        // Only the first word's part of speech is tested, so a verb may take several pronouns.
        return bofaLevel == 0 || (bofaPos == VERB && pos == PRONOUN);
    }
}
