package com.ibm.dltj.util;

import java.lang.reflect.Array;

/**
 * Resizes arrays of any component type.
 */
public final class ArrayResize {

    private ArrayResize() {
    }

    /**
     * @param array an array
     * @param newLength the length of the new array
     * @return a new array of the same component type holding the first elements of the old one
     */
    public static Object resize(Object array, int newLength) {
        // Reflection makes this work for primitive arrays too; a non-array throws.
        Object ret = Array.newInstance(array.getClass().getComponentType(), newLength);
        // Shrinking keeps the first newLength elements. Growing leaves the new slots at 0 or null:
        // resizing {1,2} to 4 gives {1,2,0,0}.
        System.arraycopy(array, 0, ret, 0, Math.min(Array.getLength(array), newLength));
        return ret;
    }
}
