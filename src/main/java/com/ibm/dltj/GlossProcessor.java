package com.ibm.dltj;

/**
 * Something that is applied to each gloss or gloss collection of a net.
 */
public interface GlossProcessor
{
    /**
     * @param glossOrCollection the gloss or collection of a node
     * @return what the node is to hold from now on
     * @throws DLTException when the object cannot be processed
     */
    Object process(Object glossOrCollection) throws DLTException;

    /** Makes the processor ready for another run. */
    void reset();
}
