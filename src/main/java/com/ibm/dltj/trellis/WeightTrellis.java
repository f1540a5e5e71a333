package com.ibm.dltj.trellis;

/**
 * A trellis whose best path is the one of least total weight from its origin to the furthest
 * position reached; a WeightExtractor gives the weights.
 */
public class WeightTrellis extends Trellis {

    private final WeightExtractor extractor;

    private final GlossFilter filter;

    private final WeightBuffer buffer = new WeightBuffer();

    /**
     * @param extractor gives the weights of the readings
     * @param filter decides which readings are weighed
     */
    public WeightTrellis(WeightExtractor extractor, GlossFilter filter) {
        this.extractor = extractor;
        this.filter = filter;
    }

    public EdgeListElement process() {
        // An empty trellis gives null without opening the extractor.
        if (isEmpty())
            return null;
        // Edges weighed by an earlier call must not count.
        buffer.clear();
        extractor.open();
        for (int i = 0; i < edges.size(); i++) {
            EdgeListElement e = (EdgeListElement) edges.get(i);
            // Empty edges are never weighed. They would not move the search forward.
            if (e.getEndIndex() > e.getStartIndex() && filter.accept(e.getGloss()))
                extractor.extract(e.getStartIndex(), e.getEndIndex(), e.getGloss(), buffer);
        }
        extractor.close();

        // least cost and last edge by position, filled in increasing order of position
        int span = furthest - origin;
        // Slot p stands for position origin + p. Long sums of int weights do not overflow, and
        // Long.MAX_VALUE marks a position not reached.
        long[] cost = new long[span + 1];
        EdgeListElement[] last = new EdgeListElement[span + 1];
        java.util.Arrays.fill(cost, Long.MAX_VALUE);
        cost[0] = 0;
        // Positions are visited only once, left to right. A weighted edge whose end is not after
        // its start would update a position already passed.
        for (int p = 0; p <= span; p++) {
            if (cost[p] == Long.MAX_VALUE)
                continue;
            for (int i = 0; i < buffer.edges.size(); i++) {
                EdgeListElement e = (EdgeListElement) buffer.edges.get(i);
                int to = e.getEndIndex() - origin;
                // Edges that start elsewhere or end past furthest are skipped.
                if (e.getStartIndex() - origin != p || to > span)
                    continue;
                long c = cost[p] + ((Integer) buffer.weights.get(i)).intValue();
                // Strict less-than: on equal cost the edge earliest in the buffer wins.
                if (c < cost[to]) {
                    cost[to] = c;
                    last[to] = e;
                }
            }
        }
        // If furthest is not reached, the path ends at the furthest position that is.
        int end = span;
        while (end > 0 && last[end] == null)
            end--;
        EdgeListElement head = null;
        // Walks back along the start of each last edge. With last[5] = 2..5 and last[2] = 0..2,
        // the result is 0..2 then 2..5.
        for (int p = end; p > 0 && last[p] != null; p = last[p].getStartIndex() - origin) {
            EdgeListElement e = last[p];
            // Linking copies leaves the next of the buffer's edges untouched.
            EdgeListElement copy = new EdgeListElement(e.getStartIndex(), e.getEndIndex(), e.getGloss());
            copy.next = head;
            head = copy;
        }
        return head;
    }
}
