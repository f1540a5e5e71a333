package com.ibm.dltj.nondeterm;

/**
 * An object that a Pool hands out and takes back.
 */
public interface Poolable {

    /**
     * Tells the object its slot in the pool.
     * @param id the slot, given back to {@link Pool#reclaim(int)}
     * @param pool the pool
     */
    void reg4pool(int id, Pool pool);
}
