package com.ibm.dltj.util;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reads arrays from a data input.
 */
public final class DataInputHelper {

    private DataInputHelper() {
    }

    /**
     * Fills the whole array with ints read from the input.
     * 
     * @param in the input
     * @param buf the array to fill
     * @throws IOException
     */
    public static void readIntArray(DataInput in, int[] buf) throws IOException {
        // An empty array reads nothing. Input that ends early throws EOFException, with earlier
        // slots already filled.
        for (int i = 0; i < buf.length; i++)
            buf[i] = in.readInt();
    }
}
