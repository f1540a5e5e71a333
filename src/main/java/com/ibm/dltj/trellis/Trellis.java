package com.ibm.dltj.trellis;

import java.util.ArrayList;
import java.util.List;

/**
 * The readings found over a stretch of text, as edges between text positions, and the search
 * for the best path through them.
 */
public abstract class Trellis {

    /** The position the stretch starts at. */
    protected int origin;

    /** The edges, in the order they were added. */
    protected final List edges = new ArrayList();

    /** The furthest end of an edge. */
    protected int furthest;

    /**
     * Starts a new stretch at a position, dropping the old edges.
     */
    public void init(int origin) {
        // clear resets furthest from the old origin, so furthest is set again after origin.
        clear();
        this.origin = origin;
        furthest = origin;
    }

    /** @return true when the trellis holds no edge */
    public boolean isEmpty() {
        return edges.isEmpty();
    }

    /**
     * Adds a reading of text[start, end); one that ends before it starts is ignored.
     */
    public void addElement(int start, int end, Object gloss) {
        // An edge with end == start is kept, but WeightTrellis never weighs it.
        if (end < start)
            return;
        edges.add(new EdgeListElement(start, end, gloss));
        furthest = Math.max(furthest, end);
    }

    /** @return true when an edge spans the position, so that the stretch may not end there */
    public boolean isAmbiguous(int pos) {
        // With edges reaching 7, position 6 is ambiguous and 7 is not. Starts are not checked.
        return pos < furthest;
    }

    /**
     * @return the first edge of the best path, linked in text order, or null when the trellis
     *         is empty
     */
    public abstract EdgeListElement process();

    /**
     * @return every reading of exactly text[start, end), in the order they were added
     */
    public Object[] getElement(int start, int end) {
        List found = new ArrayList();
        // Every edge is scanned; no index by position is kept.
        for (int i = 0; i < edges.size(); i++) {
            EdgeListElement e = (EdgeListElement) edges.get(i);
            if (e.getStartIndex() == start && e.getEndIndex() == end)
                found.add(e.getGloss());
        }
        return found.toArray();
    }

    /** Drops every edge. */
    public void clear() {
        edges.clear();
        furthest = origin;
    }
}
