/*
 * A PosAnalyzer that never refuses a join: part of speech, join level and word are all ignored.
 */
package com.ibm.dltj.nondeterm;

import com.ibm.dltj.CharacterBuffer;

/**
 * Lets any words be joined.
 */
class DefaultPosAnalyzer implements PosAnalyzer {

    public boolean canContinueWithPos(int pos, int bofaPos, int bofaLevel, CharacterBuffer word) {
        return true;
    }
}
