package com.ibm.dltj.util;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.fst.Node;

/**
 * A depth-first walk over a net that calls {@link #process(Node)} at the final node of each word,
 * with the word spelled so far in {@link #so_far_str}.
 */
public abstract class Traverse {

    /** The word spelled from the start of the walk to the current node. */
    protected StringBuffer so_far_str = new StringBuffer();

    /**
     * Called once for each word, at its final node.
     * 
     * @param node the final node of the word
     * @throws DLTException
     */
    public abstract void process(Node node) throws DLTException;

    /**
     * Walks every path from the node, calling process at each final node on the way.
     * 
     * @param start the node to start from
     * @throws DLTException
     */
    public void doTraverse(Node start) throws DLTException {
        if (start == null)
            return;
        // A word is reported before any longer word it begins, while so_far_str holds exactly that
        // word.
        if (start.isFinal())
            process(start);
        // Each branch appends its characters and is cut back to this length, so a sibling sees
        // only the parent's prefix.
        int rewindPoint = so_far_str.length();
        for (int i = 0; i < start.num_trans(); i++) {
            Node trans = start.get_trans(i);
            // Empty transitions are skipped and add nothing to the word.
            if (trans != null) {
                so_far_str.append(start.get_chars(i));
                doTraverse(trans);
                so_far_str.setLength(rewindPoint);
            }
        }
    }
}
