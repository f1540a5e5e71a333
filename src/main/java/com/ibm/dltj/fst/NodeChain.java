package com.ibm.dltj.fst;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.GlossProcessor;
import com.ibm.dltj.Messages;

import java.text.CharacterIterator;

/**
 * A node that contains a single transition.
 * <p>
 *
 */
class NodeChain implements Node {
    static String getCopyright() {
        return "\n\n(C) Copyright Sample Vendor 2003, 2006.\n\n";
    }

    /**
     * Constructor.
     */
    NodeChain() {
        inChar = null;
    }

    /**
     * Constructor.
     *
     * @param n
     *            the expected number of characters
     */
    NodeChain(int n) {
        inChar = new char[n];
    }

    /**
     * follow transitions with characters on the input, setting the iterator
     * position as it consumes input.
     *
     * @param i
     *            the character iterator
     * @return the next node in the automaton
     */
    public final Node next(CharacterIterator i) {
        // The start position is saved so a partial mismatch leaves the iterator where it began; a
        // chain matches all or nothing.
        int save = i.getIndex();
        for (int k = 0; k < inChar.length; k++) {
            if (i.current() != inChar[k]) {
                i.setIndex(save);
                return null;
            }
            i.next();
        }
        return outNode;
    }

    /**
     * follow transitions with characters on the input, setting the iterator
     * position as it consumes input. This does not advance the input past a
     * position L.
     *
     * @param i
     *            the character iterator
     * @param L
     *            the position limit
     * @return see above
     */
    public final Node nextRestricted(CharacterIterator i, int L) {
        // A zero limit allows no input, so no chain can be crossed.
        if (L == 0) {
            return null;
        }
        int save = i.getIndex();
        int k;
        // Stops when the limit runs out; a chain longer than the limit is no match.
        for (k = 0; k < inChar.length && L != 0; k++) {
            if (i.current() != inChar[k]) {
                i.setIndex(save);
                return null;
            }
            --L;
            i.next();
        }
        // Running out of limit before the chain's end counts as no match, and the input is
        // rewound.
        if (k < inChar.length) {
            i.setIndex(save);
            return null;
        }
        return outNode;
    }

    /**
     * Count matching chain characters.
     *
     * @param i
     *            input iterator
     * @return the count
     */
    final int match(CharacterIterator i) {
        // Returns the common-prefix length of chain and input, e.g. chain "abc" on input "abx"
        // gives 2, and always restores the iterator.
        int max = 0;
        int save = i.getIndex();
        while (max < inChar.length && inChar[max] == i.current()) {
            ++max;
            i.next();
        }
        i.setIndex(save);
        return max;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#next(char)
     */
    public final Node next(char c) {
        // A chain moves on whole strings only, so single-character lookup never matches.
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#num_entries()
     */
    public final int num_entries() {
        return inChar.length;
    }

    /*
     *
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#num_trans()
     */
    public final int num_trans() {
        return 1;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#get_trans(int)
     */
    public final Node get_trans(int n) {
        if (n == 0) {
            return outNode;
        }
        // A chain has exactly one transition; any index but 0 is out of range.
        throw new ArrayIndexOutOfBoundsException();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#get_char(int)
     */
    public char get_char(int n) {
        return inChar[n];
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#get_chars(int)
     */
    public String get_chars(int n) {
        return new String(inChar);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#set_trans(int, com.ibm.dltj.fst.Node)
     */
    public final void set_trans(int n, Node n2) {
        if (n == 0) {
            outNode = n2;
        } else {
            throw new ArrayIndexOutOfBoundsException();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#process_glosses(com.ibm.dltj.GlossProcessor)
     */
    public final void process_glosses(GlossProcessor gp) throws DLTException {
        // ignore any gloss!
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#addChar(char, int, com.ibm.dltj.fst.Node)
     */
    public int addChar(char c, int a, Node b) throws DLTException {
        // outNode is updated in replace-existing mode, yet the method still always throws
        // afterwards.
        if (a == Node.DLT_NODE_ADD_REPLACE_EXISTING) {
            outNode = b;
        }
        throw new DLTException(Messages.getString("notimplement")); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#num_chars()
     */
    public int num_chars() {
        return inChar.length;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#removeChar(char, int)
     */
    public int removeChar(char c, int hint) throws DLTException {
        throw new DLTException(Messages.getString("cannot.removechar")); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#dupRemoveChar(char)
     */
    public Node dupRemoveChar(char c) throws DLTException {
        throw new DLTException(Messages.getString("cannot.dupremove")); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#deallocate()
     */
    public void deallocate() {
        // nothing to do
    }

    /**
     * Character string referenced by this chain.
     */
    char inChar[];
    /**
     * Final node referenced by this chain.
     */
    Node outNode;

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#isFinal()
     */
    public boolean isFinal() {
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#copy(com.ibm.dltj.fst.Node)
     */
    public void copy(Node other) {
        if (other instanceof NodeChain) {
            NodeChain src = (NodeChain) other;
            outNode = src.outNode;
            // The character array is copied so later edits to either chain do not affect the
            // other; outNode is shared, not copied.
            inChar = new char[src.inChar.length];
            System.arraycopy(src.inChar, 0, inChar, 0, src.inChar.length);
        } else {
            throw new IllegalArgumentException(Messages.getString("cannot.copy")); //$NON-NLS-1$
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#add(
     * java.text.CharacterIterator, int, int, com.ibm.dltj.fst.Node)
     *
     * Returns the number of requested characters that could not be read
     * from the input.
     */
    public int add(CharacterIterator i, int len, int template, Node dest)
            throws DLTException {
        switch (template) {
        case Node.DLT_NODE_ADD_REPLACE_EXISTING: {
            // This node is a chain. Replace the destination of this node.
            // In this mode, the input must match all characters of the
            // chain, otherwise an exception is thrown.
            for (int k = 0; k < inChar.length; k++) {
                if (i.current() != inChar[k]) {
                    throw new DLTException(
                            Messages.getString("cannot.replacestring")); //$NON-NLS-1$
                }
                i.next();
            }
            outNode = dest;
            return 0;
        }
        case 0:
        case Node.DLT_NODE_ADD_REPLACE: {
            // The array is reused only when the length matches exactly, otherwise it is
            // reallocated to len.
            if (inChar == null || len != inChar.length) {
                inChar = new char[len];
            }
            int k = 0;
            for (; k < len; k++) {
                char c = i.current();
                // Input ending early leaves the tail of inChar unfilled; the return value reports
                // how many characters were missing, e.g. len 5 with 3 available returns 2.
                if (c == CharacterIterator.DONE) {
                    break;
                }
                inChar[k] = c;
                i.next();
            }
            int nRemain = len - k;
            outNode = dest;
            return nRemain;
        }
        default:
            throw new DLTException(Messages.getString("error.hintvalue")); //$NON-NLS-1$
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#getGloss()
     */
    public Object getGloss() {
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#setGloss(java.lang.Object)
     */
    public void setGloss(Object g) {
        throw new IllegalArgumentException(Messages.getString("cannot.setgloss")); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#getType()
     */
    public int getType() {
        return DLT_NODE_CHAIN;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#dispose()
     */
    public void dispose() {
        // do nothing
    }
}
