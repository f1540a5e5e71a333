package com.ibm.dltj.fst;

import com.ibm.dltj.GlossProcessor;

import java.text.CharacterIterator;

/**
 * An empty node that does nothing, but nicely so.
 * <p>
 *
 */
public abstract class NodeEmpty implements Node {
    static String getCopyright() {
        return "\n\n(C) Copyright Sample Vendor 2003, 2006.\n\n";
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#next(char)
     */
    public Node next(char c) {
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#next(java.text.CharacterIterator)
     */
    public Node next(CharacterIterator i) {
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#get_char(int)
     */
    public char get_char(int n) {
        return 0;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#get_chars(int)
     */
    public String get_chars(int n) {
        return ""; //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#num_trans()
     */
    public int num_trans() {
        return 0;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#num_entries()
     */
    public int num_entries() {
        return 0;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#num_chars()
     */
    public int num_chars() {
        return 0;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#get_trans(int)
     */
    public Node get_trans(int n) {
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#set_trans(int,
     * com.ibm.dltj.fst.Node)
     */
    public void set_trans(int n, Node dest) {
        return;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#process_glosses(com.ibm.dltj.GlossProcessor)
     */
    public void process_glosses(GlossProcessor gp) {
        return;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#addChar(char, int,
     * com.ibm.dltj.fst.Node)
     */
    public int addChar(char ch, int template, Node dest) {
        // Every mutator here silently does nothing and reports 0 or null instead of failing.
        return 0;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#removeChar(char, int)
     */
    public int removeChar(char c, int hint) {
        return 0;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#dupRemoveChar(char)
     */
    public Node dupRemoveChar(char c) {
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#deallocate()
     */
    public void deallocate() {
        return;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#copy(com.ibm.dltj.fst.Node)
     */
    public void copy(Node other) {
        return;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#add(
     * java.text.CharacterIterator, int, int, com.ibm.dltj.fst.Node)
     */
    public int add(CharacterIterator i, int len, int hint, Node endNode) {
        return 0;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#getGloss()
     */
    public Object getGloss() {
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#setGloss(java.lang.Object)
     */
    public void setGloss(Object g) {
        return;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#isFinal()
     */
    public boolean isFinal() {
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#nextRestricted(java.text.CharacterIterator,
     * int)
     */
    public Node nextRestricted(CharacterIterator i, int len) {
        // Never advances the input, whatever the limit.
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#getType()
     */
    public int getType() {
        // UNDEF marks a node that holds neither transitions nor a gloss.
        return DLT_NODE_UNDEF;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#dispose()
     */
    public void dispose() {
        // do nothing
    }
}
