package com.ibm.dltj;

/**
 * A buffer of objects whose slots keep their objects when it is cleared, so that they can be
 * reused: {@link #get(int)} gives whatever a slot holds, stale or not.
 */
class ObjectBuffer
{
    private Object[] items = new Object[8];

    private int length;

    /** Empties the buffer, leaving the objects in their slots. */
    void clear()
    {
        length = 0;
    }

    /** @return the object in the first slot */
    Object getFirst()
    {
        return items[0];
    }

    /**
     * @return the object in slot i, or null past the capacity or in a slot never filled
     */
    Object get(int i)
    {
        // Slots at or past the length may still hold objects from before the last clear.
        return i < items.length ? items[i] : null;
    }

    /** Appends an object. */
    void add(Object o)
    {
        if (length == items.length)
            items = (Object[]) com.ibm.dltj.util.ArrayResize.resize(items, items.length * 2);
        items[length++] = o;
    }
}
