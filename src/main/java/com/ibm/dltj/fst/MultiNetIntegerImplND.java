/*
 * Finds dictionary matches in an integer-encoded automaton whose fork nodes let several paths
 * start from one input position. The search is depth-first: ordinary transitions are followed,
 * each final node adds a gloss to the shared MatchBuffer, and at a fork every branch is tried. A
 * path keeps its entries only if it ends at or past mb.maxIndex; shorter paths are erased.
 */
package com.ibm.dltj.fst;

import com.ibm.dltj.Messages;

import java.text.CharacterIterator;

/**
 * this class implements a nondeterministic MultiNetIntegerImpl.
 * 
 * 
 * 
 */
public class MultiNetIntegerImplND extends MultiNetIntegerImpl {

    static String getCopyright() {
        return "\n\n(C) Copyright Sample Vendor 2003, 2006.\n\n";
    }

    /**
     * traverse the whole automata till there is mo more input.
     * 
     * @see MultiNetNonDeterministic#traverse(CharacterIterator i,
     *      MatchBuffer mb)
     */
    public final int traverse(CharacterIterator i, MatchBuffer mb) {
        // Searches from the start node. Afterwards it resets mpos to the current base entry,
        // savedPositions[savedIndex], and then reads the match count.
        recursive_traverse(this.first_ptr(), i, mb, i.getIndex());
        mb.mpos = mb.savedPositions[mb.savedIndex];
        return mb.getNumMatches();
    }

    /**
     * traverse the whole automata till there is mo more input.
     * 
     * @see MultiNetNonDeterministic#traverseLongest(CharacterIterator i,
     *      MatchBuffer mb)
     */
    public final boolean traverseLongest(CharacterIterator i, MatchBuffer mb) {
        // Uses the same forward search, so the rule that keeps the longest end applies here too.
        return traverse(i, mb) > 0;
    }

    /**
     * this method is not supported. Use the forward method instead
     * 
     * @see MultiNetNonDeterministic#traverseLongestReversed(CharacterIterator
     *      i, MatchBuffer mb)
     * 
     */
    public final boolean traverseLongestReversed(CharacterIterator i,
            MatchBuffer mb) {
        throw new IllegalStateException(Messages.getString("wrong.dict"));
    }

    /**
     * Returns true when this path, or a branch below it, was kept. mposSaved and maxMpos hold the
     * cursor and base on entry, so the call can later shift or erase only the entries it wrote.
     */
    boolean recursive_traverse(int node, CharacterIterator i, MatchBuffer mb,
            int ipos) {
        int mposSaved = mb.mpos;
        int maxMpos = mb.savedPositions[mb.savedIndex];
        /* precondition */
        mb.verify();
        if (mb.mpos > mb.savedPositions[mb.savedIndex]
                && i.getIndex() < mb.index[mb.mpos - 1])
            throw new IllegalArgumentException();
        for (;;) {
            if (getType(node) == Node.DLT_NODE_FORK) {
                int num_trans = num_trans(node);
                int pos = i.getIndex();
                boolean made_match = false;
                for (int k = 0; k < num_trans; k++) {
                    // Each branch restarts at the fork's position because the previous branch
                    // advanced the iterator.
                    if (k != 0)
                        i.setIndex(pos);
                    if (mb.mpos > mb.savedPositions[mb.savedIndex]
                            && pos < mb.index[mb.mpos - 1])
                        throw new IllegalArgumentException();
                    if (this.recursive_traverse(get_trans(node, k), i, mb, pos))
                         made_match = true;
                    if (mb.mpos > mb.savedPositions[mb.savedIndex]
                            && pos < mb.index[mb.mpos - 1])
                        throw new IllegalArgumentException();
                }

                // Reads the base again instead of reusing maxMpos, keeping this call's offset:
                // entry base 4 and mposSaved 6 give offset 2, so a later base of 9 yields mpos 11.
                mb.mpos = mb.savedPositions[mb.savedIndex]
                        + (mposSaved - maxMpos);
                return made_match;
            }
            /* precondition */
            mb.verify();
            // Records the iterator index after the characters consumed so far, together with this
            // node's gloss.
            if (this.isFinal(node))
                    mb.add(i.getIndex(), getGlossByIdx(getGlossIdx(node)));
            node = this.next(node, i);
            if (node == -1) {
                if (mb.mpos <= mb.savedPositions[mb.savedIndex])
                    return false;
                else if (mb.index[mb.mpos - 1] >= mb.maxIndex) {
                    // Keeps the path when its last entry reaches maxIndex: with maxIndex 5 and an
                    // end of 7, maxIndex becomes 7.
                    mb.maxIndex = mb.index[mb.mpos - 1];
                    mb.pushMatch();
                    mb.prepend(maxMpos, mposSaved);
                    return true;
                } else {
                    /*
                     * shorter ends: do not insert, but remove already inserted
                     * matches
                     */
                    if (mb.mpos > mposSaved) {
                        // For a shorter path, such as one ending at 3 against 5, this call's slots
                        // become -17 and the cursor returns to mposSaved.
                        for (int tmp = mposSaved; tmp < mb.mpos; ++tmp)
                            mb.index[tmp] = -17;
                    }
                    mb.mpos = mposSaved;
                }
                return false;
            }
        }
    }
}
