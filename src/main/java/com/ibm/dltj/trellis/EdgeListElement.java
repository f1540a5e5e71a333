package com.ibm.dltj.trellis;

/**
 * An edge of a trellis: a reading of text[start, end), linked to the next edge of a path.
 */
public class EdgeListElement {

    private final int start;

    private final int end;

    private final Object gloss;

    /**
     * Package-private so that the trellis can link edges into a path.
     */
    EdgeListElement next;

    /**
     * start may equal end; Trellis.addElement keeps such empty edges.
     */
    EdgeListElement(int start, int end, Object gloss) {
        this.start = start;
        this.end = end;
        this.gloss = gloss;
    }

    /** @return the start of the edge */
    public int getStartIndex() {
        return start;
    }

    /** @return the end of the edge */
    public int getEndIndex() {
        return end;
    }

    /** @return the reading: a GlossCollection, a Gloss or a RegExpGloss */
    public Object getGloss() {
        return gloss;
    }

    /** @return the next edge of the path, or null */
    public EdgeListElement getNext() {
        return next;
    }
}
