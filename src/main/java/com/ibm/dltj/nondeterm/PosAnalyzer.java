package com.ibm.dltj.nondeterm;

import com.ibm.dltj.CharacterBuffer;

/**
 * Says whether the approximate matcher may end or join a word at a final node, by the parts of
 * speech of the words joined. Instances are shared, so they hold no state.
 */
public interface PosAnalyzer {

    /**
     * @param pos the part of speech of the word that ends here
     * @param bofaPos the part of speech of the first word joined
     * @param bofaLevel the number of words joined before this one
     * @param word the text built so far
     * @return true if the word may end or be joined here
     */
    boolean canContinueWithPos(int pos, int bofaPos, int bofaLevel, CharacterBuffer word);
}
