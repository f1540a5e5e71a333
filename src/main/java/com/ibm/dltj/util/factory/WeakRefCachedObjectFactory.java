package com.ibm.dltj.util.factory;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * An object factory that keeps what it made, by key, for as long as something else holds it.
 */
public abstract class WeakRefCachedObjectFactory implements ObjectFactory {

    private final Map cache = new HashMap();

    protected WeakRefCachedObjectFactory() {
    }

    /**
     * Makes the object for a key.
     */
    protected abstract Object create(Object key);

    /**
     * The lock covers create, so two threads asking for the same key at once get one object.
     */
    public synchronized Object getInstance(Object key) {
        Reference ref = (Reference) cache.get(key);
        // A reference whose object was collected counts as missing, and the object is made again.
        Object value = ref == null ? null : ref.get();
        if (value == null) {
            value = create(key);
            // Keys stay strongly held: an entry whose object was collected stays until it is
            // replaced or clear() runs.
            cache.put(key, new WeakReference(value));
        }
        return value;
    }

    public synchronized void clear() {
        cache.clear();
    }
}
