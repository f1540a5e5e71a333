package com.ibm.dltj.fst;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Messages;

import java.text.CharacterIterator;

/**
 * an out link holding a gloss value, but no transitions.
 * <p>
 *
 */
public class NodeGloss extends NodeBaseGloss implements Node {
    static String getCopyright() {
        return "\n\n(C) Copyright Sample Vendor 2003, 2006.\n\n";
    }

    /**
     * Constructor.
     */
    public NodeGloss() {
        // nothing to do
    }

    /**
     * Constructor.
     *
     * @param it
     *            list integer type
     */
    NodeGloss(int it) {
        // nothing to do
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#copy(com.ibm.dltj.fst.Node)
     */
    public void copy(Node other) {
        // Only the gloss reference is copied; both nodes then share the same gloss object.
        if (other instanceof NodeGloss) {
            this.gloss = ((NodeGloss) other).gloss;
            return;
        }
        throw new IllegalArgumentException(Messages.getString("cannot.copy")); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#nextRestricted(java.text.CharacterIterator,
     * int)
     */
    public Node nextRestricted(CharacterIterator i, int len) {
        // A gloss node has no transitions, so restricted stepping also ends here.
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#add(
     * java.text.CharacterIterator, int, int, com.ibm.dltj.fst.Node)
     */
    public int add(CharacterIterator i, int len, int hint, Node endNode)
            throws DLTException {
        // No strings can be added, as this node has no transitions to hold them.
        throw new DLTException(Messages.getString("wrong.node")); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#getType()
     */
    public int getType() {
        return DLT_NODE_GLOSS;
    }
}
