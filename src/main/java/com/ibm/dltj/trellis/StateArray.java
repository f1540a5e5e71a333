package com.ibm.dltj.trellis;

/**
 * The (state, weight) pairs of one start state, kept in order of state, then weight, each pair
 * once.
 */
public class StateArray {

    private int[] states = new int[4];

    private int[] weights = new int[4];

    private int size;

    /**
     * @return the number of pairs
     */
    public int size() {
        return size;
    }

    /**
     * @return the states; only the first {@link #size()} are used
     */
    public int[] states() {
        return states;
    }

    /**
     * @return the weights, parallel to the states
     */
    public int[] weights() {
        return weights;
    }

    /**
     * Adds a pair unless it is there already.
     */
    void add(int state, int weight) {
        int i = 0;
        // Finds the first pair not less than (state, weight), so the arrays stay sorted.
        while (i < size && (states[i] < state || states[i] == state && weights[i] < weight))
            i++;
        // The exact pair is already held, so no copy is added.
        if (i < size && states[i] == state && weights[i] == weight)
            return;
        // Capacity doubles from 4, so size * 2 is never 0.
        if (size == states.length) {
            states = (int[]) com.ibm.dltj.util.ArrayResize.resize(states, size * 2);
            weights = (int[]) com.ibm.dltj.util.ArrayResize.resize(weights, size * 2);
        }
        // The tail moves one slot right to open slot i; the arrays always have room here.
        System.arraycopy(states, i, states, i + 1, size - i);
        System.arraycopy(weights, i, weights, i + 1, size - i);
        states[i] = state;
        weights[i] = weight;
        size++;
    }

    /**
     * Only the first size pairs are compared, not spare capacity. Sorted order makes the same set
     * of pairs give the same arrays.
     */
    public boolean equals(Object o) {
        if (!(o instanceof StateArray) || ((StateArray) o).size != size)
            return false;
        StateArray that = (StateArray) o;
        for (int i = 0; i < size; i++)
            if (states[i] != that.states[i] || weights[i] != that.weights[i])
                return false;
        return true;
    }

    public int hashCode() {
        // Agrees with equals: it hashes the used pairs only.
        int h = size;
        for (int i = 0; i < size; i++)
            h = 31 * (31 * h + states[i]) + weights[i];
        return h;
    }
}
