package com.ibm.dltj;

/**
 * The library's shared state: the capability matrix that {@link Dictionary#find} answers from,
 * and the version strings.
 */
public final class DLT {

    /** The capability matrix in use, or null before one is made. */
    static CapMatrix cm;

    /**
     * No instances; everything here is static.
     */
    private DLT() {
    }

    /**
     * @return the capability matrix in use, or null
     */
    public static CapMatrix getCapMatrix() {
        return cm;
    }

    /**
     * @param version a version: major in the top byte, minor in the next, micro in the low 16 bits
     * @return the version in the form 1.2.3 or 1.2.23
     */
    public static String buildVersionString(int version) {
        // For example 0x01020017 gives 1.2.23; >>> keeps a major of 128 or more from printing as
        // negative.
        return (version >>> 24) + "." + (version >>> 16 & 0xff) + "." + (version & 0xffff);
    }
}
