package com.ibm.dltj.nondeterm;

import com.ibm.dltj.CharacterBuffer;
import com.ibm.dltj.gloss.CaseGloss;

/**
 * The state of one step of an ApproximateMatcher's walk.
 */
public class AppmWalkerOptions extends WalkerOptions {

    /** The BOFA bits that end a word here: 1 a word alone, 8 the end of a compound. */
    public int end;

    /** The number of words joined before this one. */
    public int bofaLevel;

    /** The part of speech of the first word joined. */
    public int bofaPos;

    /** Says which words may be joined. */
    public PosAnalyzer posAnalyzer;

    /** The case of the word asked for, with a lowercase dictionary. */
    public CaseGloss originalCase;

    /** The case of the dictionary word at the start of a join. */
    public CaseGloss bofaCase;

    /** The cost so far. */
    public int cost;

    /** The cost an edit carries over to the next one. */
    public int extraCost;

    /** The number of edits so far. */
    public int editDistance;

    /** The position in the target. */
    public int level;

    /** The word asked for, as rewritten by the rules so far. */
    public CharacterBuffer target;

    /** The length the target has taken on through the edits. */
    public int adopLen;

    /** Counts of steps before a removal, insertion, substitution, transposition or rule is tried. */
    public int skipRemoval, skipInsertion, skipSubstitution, skipTransposition, skipRules;

    /**
     * Pool makes these through newInstance, so a public no-argument constructor must remain. A
     * reused object keeps the values of its last use, so each field must be set before it is read.
     */
    public AppmWalkerOptions() {
    }
}
