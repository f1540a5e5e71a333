package com.ibm.dltj.trellis;

import java.util.Arrays;

/**
 * A set of transitions between grammar states, each with a weight, kept by start state.
 */
public class StateMatrix {

    private StateArray[] rows = new StateArray[0];

    /** Creates an empty matrix. */
    public StateMatrix() {
    }

    /**
     * @param start the start states
     * @param end the end states, parallel to start
     * @param weight the weights, parallel to start
     */
    public StateMatrix(int[] start, int[] end, int[] weight) {
        add(start, end, weight);
    }

    /**
     * Adds transitions; those already held are kept once.
     * 
     * @param start the start states
     * @param end the end states, parallel to start
     * @param weight the weights, parallel to start
     */
    public void add(int[] start, int[] end, int[] weight) {
        // end and weight must be at least as long as start. A negative start throws.
        for (int i = 0; i < start.length; i++) {
            // Rows grow to start + 1, so a row's index is its start state.
            if (start[i] >= rows.length)
                rows = (StateArray[]) com.ibm.dltj.util.ArrayResize.resize(rows, start[i] + 1);
            if (rows[start[i]] == null)
                rows[start[i]] = new StateArray();
            rows[start[i]].add(end[i], weight[i]);
        }
    }

    /**
     * @return the transitions by start state; a state with none has a null slot
     */
    public StateArray[] getAll() {
        return rows;
    }

    public boolean equals(Object o) {
        // Equal sets of transitions give rows of equal length, because rows only grow to the
        // largest start + 1 and each row made holds a pair.
        return o instanceof StateMatrix && Arrays.equals(rows, ((StateMatrix) o).rows);
    }

    public int hashCode() {
        return Arrays.hashCode(rows);
    }
}
