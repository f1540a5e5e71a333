package com.ibm.dltj.nondeterm;

/**
 * The state of one step of a NondeterministicWalker, kept in a Pool.
 */
public abstract class WalkerOptions implements Poolable {

    /** The slot of these options in their pool. */
    public int id;

    /**
     * Only the slot is kept; the pool is not held.
     */
    public void reg4pool(int id, Pool pool) {
        this.id = id;
    }
}
