package com.ibm.dltj.nondeterm;

import com.ibm.dltj.CharacterBuffer;

/**
 * Lets words be joined only across a hyphen or an apostrophe, as in English and Swedish.
 */
class HyphenApostrofePosAnalyzer implements PosAnalyzer {

    public boolean canContinueWithPos(int pos, int bofaPos, int bofaLevel, CharacterBuffer word) {
        if (bofaLevel == 0)
            return true;
        // A hyphen or apostrophe anywhere in the first word.length chars of word allows the join.
        for (int i = 0; i < word.length; i++)
            if (word.string[i] == '-' || word.string[i] == '\'')
                return true;
        return false;
    }
}
