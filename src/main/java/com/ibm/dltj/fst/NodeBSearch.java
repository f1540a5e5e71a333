package com.ibm.dltj.fst;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.GlossProcessor;
import com.ibm.dltj.Messages;

import java.text.CharacterIterator;

/**
 * A node that associates output nodes with transition characters.
 * <p>
 *
 */
public class NodeBSearch extends TransitionList {
    static String getCopyright() {
        return "\n\n(C) Copyright Sample Vendor 2003, 2006.\n\n";
    }

    /**
     * Create.
     */
    public NodeBSearch() {
        // Default capacity of 8 transitions; addOne is expected to grow the arrays as characters
        // are added.
        super(8);
    }

    /**
     * Create.
     *
     * @param n
     *            max transitions
     */
    NodeBSearch(int n) {
        super(n);
    }

    /**
     * return the index of the transition corresponding to the character c using
     * binary search. This is the position where it should be. Note that this
     * function returns the a negative value if it is not found.
     *
     * @param c
     *            --- the character c
     * @return the index of the transition mached. negative values indicate no
     *         matches
     */
    private final int lowerBound(char c) {
        // inChar[0..size-1] must stay sorted ascending for this search; addChar keeps that order
        // by inserting at the found position.
        int first = 0;
        int last = size - 1;
        while (first <= last) {
            int middle = (first + last) >> 1;
            char cmp = inChar[middle];
            if (cmp < c) {
                first = middle + 1; // cmp is less than target
            } else if (cmp > c) {
                last = middle - 1;
            } else {
                return middle;
            }
        }
        // Encodes the insertion point as -(first+1) so that 0 stays distinguishable from a hit;
        // e.g. inserting at 0 returns -1, and at 3 returns -4.
        return -(first + 1); // return likely pos with flag set
    }

    /**
     * return the index of the transition corresponding to the character c using
     * binary search.
     *
     * @param c
     *            --- the character c
     * @return the destination node of the matched transition, or
     *         <code>null</code> if there is no match
     */
    private final Node binMatchInChar(char c) {
        int first = 0;
        int last = size - 1;
        while (first <= last) {
            int middle = (first + last) >> 1;
            char cmp = inChar[middle];
            if (cmp < c) {
                first = middle + 1; // cmp is less than target
            } else if (cmp > c) {
                last = middle - 1;
            } else {
                return outNode[middle]; // char matches... this is the idx
            }
        }
        return null;
    }

    /**
     * return the next node following the character at the current position of
     * the character iterator and advance the iterator position to the next one
     * to be consumed.
     *
     * @param cIter
     *            -- the character iterator
     * @return the destination node or <code>null</code>
     */
    public final Node next(CharacterIterator cIter) {
        // The iterator advances only on a match; on no match it stays put so a caller can try
        // another path from the same place.
        Node ret = binMatchInChar(cIter.current());
        if (ret != null) {
            cIter.next();
        }
        return ret;
    }

    /**
     * return the next node following the character.
     *
     * @param c
     *            -- the character
     * @return the destination node or <code>null</code>.
     */
    public final Node next(char c) {
        return binMatchInChar(c);
    }

    /**
     * This node carries no glosses, so nothing is processed.
     *
     * @param p
     *            -- the gloss processor
     */
    public final void process_glosses(GlossProcessor p) {
        // do nothing
    }

    /**
     * Add a new character to this node.
     * <p>
     *
     * This method either inserts a character and destination node into this
     * node or replaces the destination node for the character already in this
     * node. If the character already exists and the mode is not
     * {@link Node#DLT_NODE_ADD_REPLACE_EXISTING}, then an exception is thrown.
     *
     *
     * @param c
     *            --- the character
     * @param n
     *            --- the optimized mode
     * @param node
     *            --- the destination node
     * @return n-th mached transition
     * @throws DLTException --
     *             dictionary exception
     */
    public final int addChar(char c, int n, Node node) throws DLTException {
        int place = lowerBound(c);
        if (place < 0) {
            // Undo the -(first+1) encoding; e.g. -4 becomes insertion index 3, keeping the arrays
            // sorted.
            place = -place - 1;
            addOne(place);
        } else if (n != Node.DLT_NODE_ADD_REPLACE_EXISTING)
            throw new DLTException(Messages.getString("cannot.replacetransition")); //$NON-NLS-1$
        inChar[place] = c;
        outNode[place] = node;
        return place;
    }

    /**
     * Remove a character from this node.
     *
     * @param c
     *            character
     * @param len
     *            optimize size (ignored)
     * @return the index of the removed transition
     * @throws DLTException Dictionary exception
     */
    public int removeChar(char c, int len) throws DLTException {
        // A negative result means the character is absent, so there is nothing to remove.
        int place = lowerBound(c);
        if (place < 0) {
            throw new DLTException(Messages.getString("cannot.removetransition")); //$NON-NLS-1$
        }
        removeOne(place);
        return place;
    }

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
        return DLT_NODE_BSEARCH;
    }
}
