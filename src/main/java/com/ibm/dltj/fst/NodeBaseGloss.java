package com.ibm.dltj.fst;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.GlossProcessor;
import com.ibm.dltj.Messages;

import java.text.CharacterIterator;

/**
 * Glossed node base.
 *
 * 
 */
abstract class NodeBaseGloss implements Node {
    static String getCopyright() {
        return "\n\n(C) Copyright Sample Vendor 2003, 2006.\n\n";
    }

    /**
     * Gloss carried by this node.
     */
    Object gloss;

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#isFinal()
     */
    public final boolean isFinal() {
        // Every gloss-carrying node counts as final, even when the gloss is null; traversals
        // record a match whenever they reach one.
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#getGloss()
     */
    public final Object getGloss() {
        return gloss;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#setGloss(java.lang.Object)
     */
    public final void setGloss(Object newGloss) {
        gloss = newGloss;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#process_glosses(com.ibm.dltj.GlossProcessor)
     */
    public final void process_glosses(GlossProcessor gp) throws DLTException {
        // The gloss is replaced by the processor's return value, so a processor that returns its
        // argument leaves it unchanged.
        gloss = gp.process(gloss);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#next(char)
     */
    public Node next(char c) {
        // Gloss nodes have no outgoing transitions; traversal always ends here.
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.ibm.dltj.fst.Node#next(java.text.CharacterIterator)
     */
    public Node next(CharacterIterator i) {
        return null;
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
    public final int num_chars() {
        return 0;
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
     * @see com.ibm.dltj.fst.Node#get_trans(int)
     */
    public Node get_trans(int n) {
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
     * @see com.ibm.dltj.fst.Node#set_trans(int, com.ibm.dltj.fst.Node)
     */
    public void set_trans(int n, Node dest) {
        // do nothing
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#addChar(char, int, com.ibm.dltj.fst.Node)
     */
    public int addChar(char i, int hint, Node dest) throws DLTException {
        // Characters cannot be added to a gloss node; build a transition node pointing at it
        // instead.
        throw new DLTException(Messages.getString("cannot.addtransition")); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#removeChar(char, int)
     */
    public int removeChar(char c, int hint) throws DLTException {
        throw new DLTException(Messages.getString("cannot.removefinal")); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#dupRemoveChar(char)
     */
    public Node dupRemoveChar(char c) throws DLTException {
        throw new DLTException(Messages.getString("cannot.dupremove")); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ibm.dltj.fst.Node#deallocate()
     */
    public void deallocate() {
        // do nothing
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
