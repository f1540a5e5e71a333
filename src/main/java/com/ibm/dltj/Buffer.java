package com.ibm.dltj;

/**
 * A growable buffer of items, filled from its start.
 */
public interface Buffer
{
    /** Appends the contents of another buffer. */
    void addAll(Buffer text);

    /** Drops the last item. */
    void decLength();

    /** @return the capacity */
    int limit();

    /** @return the number of items held */
    int position();

    /** @return the room left */
    int remaining();
}
