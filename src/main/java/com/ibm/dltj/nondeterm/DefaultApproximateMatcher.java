package com.ibm.dltj.nondeterm;

import com.ibm.dltj.CharacterBufferPool;

/**
 * The approximate matcher with the default costs: every kind of edit is allowed, one edit for a
 * word of up to 4 characters, two up to 8 and three beyond.
 */
class DefaultApproximateMatcher extends ApproximateMatcher {

    DefaultApproximateMatcher(CharacterBufferPool pools) {
        super(pools);
    }

    public void assignIncrements() {
        remInc = DLTAID_REM_COSTINC;
        subInc = DLTAID_SUB_COSTINC;
        trnInc = DLTAID_TRN_COSTINC;
        insInc = DLTAID_INS_COSTINC;
        whtInc = DLTAID_WHT_COSTINC;
        bofaInc = DLTAID_BOFA_COSTINC;
        ext1Inc = DLTAID_DEFAULT_EXTRACOST_1;
        ext2Inc = DLTAID_DEFAULT_EXTRACOST_2;
        deltaCost = DLTAID_DEFAULT_DELTA;
    }

    /**
     * Options are reused without clearing, so every skip count must be reset here. Zero lets every
     * edit be tried from the first step.
     */
    public void assignOperations(AppmWalkerOptions opts) {
        opts.skipRemoval = 0;
        opts.skipInsertion = 0;
        opts.skipSubstitution = 0;
        opts.skipTransposition = 0;
        opts.skipRules = 0;
    }

    /**
     * Lengths of 0 to 4 give 1, 5 to 8 give 2, and 9 or more give 3. For example, 8 gives 2 and 9
     * gives 3.
     */
    public int getTolerance(int targetLength) {
        return targetLength <= 4 ? 1 : targetLength <= 8 ? 2 : 3;
    }
}
