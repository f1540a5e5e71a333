package com.ibm.dltj.trellis;

import java.util.ArrayList;
import java.util.List;

/**
 * The weighted edges that a WeightExtractor gives.
 */
public class WeightBuffer {

    final List edges = new ArrayList();

    /**
     * Parallel to edges by index; add keeps the two lists aligned.
     */
    final List weights = new ArrayList();

    /**
     * Adds a weighted edge.
     * @param element the reading the edge comes from
     * @param edgeGloss what the edge of the path gives
     * @param weight its cost; the path of the least total is the best
     */
    public void add(int start, int end, Object element, Object edgeGloss, int weight) {
        edges.add(new EdgeListElement(start, end, edgeGloss));
        // Boxed because the list holds objects.
        weights.add(new Integer(weight));
    }

    void clear() {
        edges.clear();
        weights.clear();
    }
}
