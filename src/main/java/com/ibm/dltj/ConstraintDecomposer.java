package com.ibm.dltj;

import com.ibm.dltj.fst.MatchBuffer;
import com.ibm.dltj.fst.Node;

import java.text.CharacterIterator;

/**
 * The segmentation engine: splits text[from, to) into a chain of dictionary words whose glosses
 * lead a ConstraintChecker from its initial state to a final one, and hands each complete chain
 * to {@link #store_sequence}. The number of chains kept counts up over one reset/close cycle.
 */
abstract class ConstraintDecomposer implements Decomposer
{
    /** The text being split. */
    protected CharacterIterator pItr;

    /** The dictionary words that {@link #lookup()} finds from the current position. */
    protected MatchBuffer match_buffer = new MatchBuffer();

    /** The number of chains kept in this cycle. */
    protected int num_decomp;

    /** The parts of the chain being built, by depth. */
    private Component[] chain = new Component[0];

    /**
     * Fills match_buffer with every dictionary word that starts at pItr's index: its end index
     * and its glosses.
     */
    protected abstract void lookup();

    /**
     * Takes a complete chain.
     * @param decomposition the first part; the parts may be reused after the call
     * @param decomposition_flag the number of chains kept before this one in the cycle
     */
    public abstract void store_sequence(int qPos_i, int qPos_f, Component decomposition, int decomposition_flag);

    /**
     * Only the count is cleared; reused parts keep their old fields until they are overwritten.
     */
    public void reset()
    {
        num_decomp = 0;
    }

    /**
     * Finds every chain over text[qPos_i, qPos_f) that the checker accepts.
     */
    public void decompose(int qPos_i, int qPos_f, CharacterIterator chI, ConstraintChecker checker)
    {
        pItr = chI;
        // first stays at qPos_i for every depth, so each stored chain covers the whole range.
        walk(qPos_i, qPos_i, qPos_f, checker.init_state(), 0, checker);
    }

    /** @return the reused part at a depth of the chain */
    private Component part(int depth)
    {
        // Growing four beyond the depth needed keeps deep chains from resizing at every level.
        if (depth >= chain.length)
            chain = (Component[]) com.ibm.dltj.util.ArrayResize.resize(chain, depth + 4);
        if (chain[depth] == null)
            chain[depth] = new Component();
        return chain[depth];
    }

    /**
     * first is where the range starts, i where this part starts, k where the range ends.
     */
    private void walk(int first, int i, int k, Node state, int depth, ConstraintChecker checker)
    {
        pItr.setIndex(i);
        match_buffer.clear();
        lookup();
        // the buffer is reused deeper down, so the words found here are copied first
        int n = match_buffer.mpos;
        int[] ends = new int[n];
        Object[] glosses = new Object[n];
        System.arraycopy(match_buffer.index, 0, ends, 0, n);
        System.arraycopy(match_buffer.gloss, 0, glosses, 0, n);
        Component part = part(depth);
        for (int m = 0; m < n; m++)
        {
            int j = ends[m];
            // A word must end after i, or the walk would not move, and must end no later than k.
            if (j <= i || j > k || !(glosses[m] instanceof GlossCollection))
                continue;
            GlossCollection gc = (GlossCollection) glosses[m];
            Node next = checker.next_state(gc.getFirst(), state, j, k);
            if (next == null)
                continue;
            // This depth's part is overwritten for each candidate word in turn.
            part.start = i;
            part.end = j;
            part.element = checker.get_element(next, gc);
            if (checker.is_final(gc, next, j, k))
            {
                // Cutting the chain here hides deeper parts left over from an earlier branch.
                part.next = null;
                // Every chain handed on starts at chain[0]; the first chain of the cycle gets flag
                // 0.
                store_sequence(first, k, chain[0], num_decomp);
                num_decomp++;
            }
            else if (j < k)
            {
                part.next = part(depth + 1);
                // The checker, not j, decides where the next part starts.
                walk(first, checker.next_index(gc, next, j, k), k, next, depth + 1, checker);
            }
        }
    }
}
