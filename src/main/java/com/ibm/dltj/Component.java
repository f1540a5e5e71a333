package com.ibm.dltj;

/**
 * One part of a decomposition: the glosses of the dictionary word over start..end, and the next
 * part.
 */
class Component
{
    /** The glosses of the part, a GlossCollection. */
    Object element;

    int start;

    /**
     * The index after the part's last character.
     */
    int end;

    /**
     * The next part, or null after the last.
     */
    Component next;

    public Component()
    {
    }
}
