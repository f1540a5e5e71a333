package com.ibm.dltj;

/**
 * The parts of speech that the library tells apart, each with its id.
 */
public final class DLTPos
{
    /**
     * Each id is also the constant's place in id2pos, so a new part of speech needs both the same
     * id and the same place.
     */
    public final static DLTPos UNKNOWN = new DLTPos("unknown", 0);
    public final static DLTPos ADJECTIVE = new DLTPos("adjective", 1);
    public final static DLTPos VERB = new DLTPos("verb", 2);
    public final static DLTPos NOUN = new DLTPos("noun", 3);
    public final static DLTPos ADVERB = new DLTPos("adverb", 4);
    public final static DLTPos PRONOUN = new DLTPos("pronoun", 5);
    public final static DLTPos CONJUNCTION = new DLTPos("conjunction", 6);
    public final static DLTPos ADPOSITION = new DLTPos("adposition", 7);

    /** The parts of speech by id. */
    private final static DLTPos[] id2pos = { UNKNOWN, ADJECTIVE, VERB, NOUN, ADVERB, PRONOUN,
            CONJUNCTION, ADPOSITION };

    private final String name;
    private final int id;

    /**
     * Private, so these constants are the only instances and can be compared with ==.
     */
    private DLTPos(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String toString() {
        return name;
    }

    public int toId() {
        return id;
    }

    /**
     * @param id a part of speech id
     * @return its part of speech; UNKNOWN for an id that has none
     */
    public static DLTPos parseId(int id) {
        // Ids outside the table give UNKNOWN instead of an ArrayIndexOutOfBoundsException.
        return id < 0 || id >= id2pos.length ? UNKNOWN : id2pos[id];
    }
}
