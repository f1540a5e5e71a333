/*
 * Runs a nondeterministic longest-match search over linked Node objects. The walk is depth-first:
 * a NodeFork is a choice point whose branches all start at one input position, and each gloss met
 * along the way is written into the shared MatchBuffer. Entries from a path are kept only if the
 * path reaches at least mb.maxIndex; the rest are wiped. Reversed traversal throws.
 */
package com.ibm.dltj.fst;

import com.ibm.dltj.Messages;

import java.text.CharacterIterator;

/**
 * this class implements a nondeterministic ndnet.
 * 
 * 
 * 
 */
public class NDNet extends MultiNetImpl {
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
        // After the search, resets mpos to the current base entry and returns the buffer's match
        // count.
        recursive_traverse(this.first(), i, mb, i.getIndex());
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
        // Any match left by the forward search counts as success.
        return traverse(i, mb) > 0;
    }

    /**
     * this method is not supported. Use the forward method instead
     * 
     * @see MultiNetNonDeterministic#traverseLongestReversed(CharacterIterator
     *      i, MatchBuffer mb)
     */
    public final boolean traverseLongestReversed(CharacterIterator i,
            MatchBuffer mb) {
        throw new IllegalStateException(Messages.getString("wrong.dict"));
    }

    /**
     * Saves the cursor and base on entry, so this call can shift, keep or erase only the entries
     * it wrote itself.
     */
    boolean recursive_traverse(Node node, CharacterIterator i, MatchBuffer mb,
            int ipos) {
        int mposSaved = mb.mpos;
        int maxMpos = mb.savedPositions[mb.savedIndex];
        /* precondition */
        mb.verify();
        if (mb.mpos > mb.savedPositions[mb.savedIndex]
                && i.getIndex() < mb.index[mb.mpos - 1])
            throw new IllegalArgumentException();
        for (;;) {
            // A fork is detected by its class. It consumes no input itself, and each of its
            // branches is searched recursively.
            if (node instanceof NodeFork) {
                int num_trans = node.num_trans();
                int pos = i.getIndex();
                boolean made_match = false;
                for (int k = 0; k < num_trans; k++) {
                    // Rewinds to the fork's position because the previous branch consumed input.
                    if (k != 0)
                        i.setIndex(pos);
                    if (mb.mpos > mb.savedPositions[mb.savedIndex]
                            && pos < mb.index[mb.mpos - 1])
                        throw new IllegalArgumentException();
                    if (this.recursive_traverse(node.get_trans(k), i, mb, pos))
                         made_match = true;
                    if (mb.mpos > mb.savedPositions[mb.savedIndex]
                            && pos < mb.index[mb.mpos - 1])
                        throw new IllegalArgumentException();
                }

                // Sets the cursor to the re-read base plus this call's original offset (mposSaved
                // - maxMpos).
                mb.mpos = mb.savedPositions[mb.savedIndex]
                        + (mposSaved - maxMpos);
                return made_match;
            }
            /* precondition */
            mb.verify();
            // Gloss nodes are detected by class, and each entry ends at the current iterator
            // index.
            if (node instanceof NodeBaseGloss)
                    mb.add(i.getIndex(), node.getGloss());
            // NodeGloss returns null here, so reaching it ends the path once its gloss is stored.
            node = node.next(i);
            if (node == null) {
                if (mb.mpos <= mb.savedPositions[mb.savedIndex])
                    return false;
                else if (mb.index[mb.mpos - 1] >= mb.maxIndex) {
                    // An end of 8 against maxIndex 6 is kept, and maxIndex becomes 8.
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
                        // The path ended short of maxIndex: slots from mposSaved up to mpos are
                        // set to -17 and the cursor is pulled back.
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
