package com.ibm.dltj.gloss;

/**
 * Defines the gloss classes whose bytes a dictionary file holds.
 */
public class BytesClassLoader extends ClassLoader
{
    /**
     * @param parent the loader of the library
     */
    public BytesClassLoader(ClassLoader parent)
    {
        super(parent);
    }

    /**
     * @param name the name of the class
     * @param b its bytes
     * @return the class, defined once
     */
    public synchronized Class define(String name, byte[] b)
    {
        // A second definition of the same name returns the first class, since defineClass throws
        // LinkageError for a name this loader has already defined. The lock keeps the check and
        // the definition together.
        Class c = findLoadedClass(name);
        return c != null ? c : defineClass(name, b, 0, b.length);
    }
}
