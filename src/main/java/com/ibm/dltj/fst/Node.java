package com.ibm.dltj.fst;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.GlossProcessor;

import java.text.CharacterIterator;

/**
 * A generic interface for a node in a morphological dictionary.
 * <p>
 *
 */
public interface Node {
    /**
     * Copyright Statement.
     */
    static final String COPYRIGHT = "\n\n(C) Copyright Sample Vendor 2003, 2006.\n\n";

    /** node type flag. */
    static final int DLT_NODE_LSEARCH = 1;
    /** node type flag. */
    static final int DLT_NODE_BSEARCH = 2;
    /** node type flag. */
    static final int DLT_NODE_TABLE = 3;
    /** node type flag. */
    static final int DLT_NODE_CHAIN = 4;
    /** node type flag. */
    static final int DLT_NODE_GLOSS = 5;
    /** node type flag. */
    static final int DLT_NODE_PTR_GLOSS = 6;
    /** node type flag. */
    static final int DLT_NODE_T_TABLE = 7;
    /** node type flag. */
    static final int DLT_NODE_FORK = 8;
    /** node type flag. */
    static final int DLT_NODE_UNDEF = 9;

    /** node operation mode flag. */
    static final int DLT_NODE_ADD = (1 << 29);
    /**
     * node operation mode flag. If the node transition exists, then this mode
     * simply replaces it
     */
    static final int DLT_NODE_ADD_REPLACE_EXISTING = (1 << 30);
    /** node operation mode flag. */
    static final int DLT_NODE_ADD_REPLACE = Integer.MIN_VALUE;

    /**
     * return the next node following the character.
     *
     * @param c
     *            -- the character
     * @return the destination node, or <code>null</code>.
     */
    Node next(char c);

    /**
     * follow transitions with characters on the input, setting the iterator
     * position as it consumes input.
     *
     * @param inputIter
     *            the character iterator
     * @return the next node in the automaton
     */
    Node next(CharacterIterator inputIter);

    /**
     * get the number of characters----the number of transitions.
     *
     * @return the number of characters
     *
     */
    int num_entries();

    /**
     * Get the number of transitions in this node.
     *
     * @return the number of transitions in this node.
     */
    int num_trans();

    /**
     * get the number of characters.
     *
     * @return the number of characters.
     */
    int num_chars();

    /**
     * Get the n-th transition in this node.
     *
     * @param n
     *            the transition index.
     * @return n-th transition.
     */
    Node get_trans(int n);

    /**
     * Get the n-th char in this node.
     *
     * @param n
     *            the char index.
     * @return n-th char.
     */
    char get_char(int n);

    /**
     * Get the n-th string in this node.
     *
     * @param n
     *            the char string.
     * @return n-th string.
     */
    String get_chars(int n);

    /**
     * Set the n-th node transition target.
     *
     * @param n
     *            the transition index.
     * @param m
     *            the targeted transition node.
     * @throws DLTException
     *             Dictionary exception
     */
    void set_trans(int n, Node m) throws DLTException;

    /**
     * Process all of the glosses in this node. This calls
     * {@link GlossProcessor#process(Object)}() on each gloss in this node and
     * replaces the old gloss with the return value.
     *
     * @param p
     *            the gloss processor
     * @throws DLTException
     *             Dictionary exception
     */
    void process_glosses(GlossProcessor p) throws DLTException;

    /**
     * Add a new character to this node.
     * <p>
     *
     * This method either inserts a character and destination node into this
     * node
     * or replaces the destination node for the character already in this node.
     * If the character already exists, then an exception is thrown.
     * <p>
     *
     * The second argument is an operation mode flag, such as
     * {@link #DLT_NODE_ADD_REPLACE_EXISTING}.
     * <p>
     *
     * The return value is the index in the node that references the character
     * or string that was added. This is only meaningful within the call stack
     * and means nothing to clients of the API.
     *
     * @param c
     *            character
     * @param template
     *            operation mode flag
     * @param dest
     *            destination node
     * @return see above
     * @throws DLTException
     *             Dictionary exception
     */
    int addChar(char c, int template, Node dest) throws DLTException;

    /**
     * Add a new string to this node.
     * <p>
     *
     * This method either inserts a string of characters and destination node
     * into this node or replaces the destination node for the string already in
     * this node. If the string already exists, then an exception is thrown.
     * <p>
     *
     * A string is defined to be a sequence of characters that have one and only
     * one out transition. Any extra characters in this node are ignored by this
     * method.
     * <p>
     *
     * The third argument is an operation mode flag, such as
     * {@link #DLT_NODE_ADD_REPLACE_EXISTING}.
     * <p>
     *
     * The meaning of the return value is implementation dependent.
     *
     * @param i
     *            character string
     * @param len
     *            hint to size of string, or a negative value for unknown
     * @param template
     *            operation mode flag
     * @param dest
     *            destination node
     * @return see above
     * @throws DLTException
     *             Dictionary exception
     */
    int add(CharacterIterator i, int len, int template, Node dest)
            throws DLTException;

    /**
     * Remove a character from this node.
     *
     * @param i
     *            the character
     * @param len
     *            hint to size of string, or a negative value for unknown
     * @return an index of the removed transition (implementation dependent)
     * @throws DLTException
     *             Dictionary exception
     */
    int removeChar(char i, int len) throws DLTException;

    /**
     * Return a duplicate of this node with a character removed.
     * <p>
     *
     * Duplicate this node, remove the matching character in the new node, and
     * return the new node.
     * <p>
     *
     * This is used to split nodes during dictionary traversal.
     *
     * @param c
     *            character
     * @return see above
     * @throws DLTException
     *             Dictionary exception
     */
    Node dupRemoveChar(char c) throws DLTException;

    /**
     * Deallocate any internal storage used by this node. This is a hint that
     * this node will not be reused.
     */
    void deallocate();

    /**
     * Query whether this node is a "final" node ---one containing a
     * {@link #getGloss gloss}.
     *
     * @return <code>true</code> if this node is a final node
     */
    boolean isFinal();

    /**
     * copy the given node to this one.
     *
     * @param node
     *            the node to copy
     * @throws DLTException
     *             Dictionary exception
     */
    void copy(Node node) throws DLTException;

    /**
     * Return the gloss value.
     *
     * @return the gloss, or <code>null</code>
     */
    Object getGloss();

    /**
     * Set the gloss value.
     *
     * @param g
     *            the gloss value
     * @throws DLTException
     *             Dictionary exception
     */
    void setGloss(Object g) throws DLTException;

    /**
     * follow transitions with characters on the input, setting the iterator
     * position as it consumes input. This does not advance the input past a
     * position L.
     *
     * @param i
     *            the character iterator
     * @param L
     *            the position limit
     * @return see above
     */
    Node nextRestricted(CharacterIterator i, int L);

    /**
     * Return the type of this node.
     * <p>
     *
     * The type is one of the following values:
     * <ul>
     * <li>{@link #DLT_NODE_LSEARCH},</li>
     * <li>{@link #DLT_NODE_BSEARCH},</li>
     * <li>{@link #DLT_NODE_TABLE},</li>
     * <li>{@link #DLT_NODE_FORK},</li>
     * <li>{@link #DLT_NODE_CHAIN},</li>
     * <li>{@link #DLT_NODE_GLOSS},</li>
     * <li>{@link #DLT_NODE_PTR_GLOSS},</li>
     * <li>{@link #DLT_NODE_T_TABLE},</li>
     * <li>{@link #DLT_NODE_UNDEF},</li>
     * </ul>
     *
     * @return the node type
     */
    int getType();

    /**
     * The node has been removed and will not be referenced again.
     */
    void dispose();
}
