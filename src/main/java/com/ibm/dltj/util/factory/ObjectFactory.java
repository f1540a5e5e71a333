package com.ibm.dltj.util.factory;

/**
 * Gives the object made for a key, making it when needed.
 */
public interface ObjectFactory {

    /**
     * @return the object for the key
     */
    Object getInstance(Object key);

    /** Forgets the objects made so far. */
    void clear();
}
