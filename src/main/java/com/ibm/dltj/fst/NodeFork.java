package com.ibm.dltj.fst;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.GlossProcessor;
import com.ibm.dltj.Messages;

import java.text.CharacterIterator;

/**
 * A node that contains a variable number of transitions. note that this node
 * does not contain any characters at all, only targets.
 * 
 * 
 */
public class NodeFork implements Node {
    static String getCopyright() {
        return "\n\n(C) Copyright Sample Vendor 2003, 2006.\n\n";
    }

    /**
     * Create an empty node.
     */
    public NodeFork() {
        // Starts with no targets; set_trans grows the array as indexes are filled.
        outNode = new Node[0];
    }

    /**
     * Create an empty node of a given length.
     * 
     * @param size
     *            the size of the transition table to allocate
     */
    public NodeFork(int size) {
        outNode = new Node[size];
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
        // A fork followed without branching takes its first target and consumes no input; an empty
        // fork throws here.
        return outNode[0];
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.dltj.fst.Node#num_entries()
     */
    public final int num_entries() {
        return outNode.length;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.dltj.fst.Node#num_trans()
     */
    public final int num_trans() {
        // Transitions are the targets themselves; there are no characters, so num_chars is 0.
        return outNode.length;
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
    public final Node get_trans(int n) {
        return outNode[n];
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.dltj.fst.Node#get_char(int)
     */
    public char get_char(int n) {
        throw new IllegalStateException(Messages.getString("wrong.call")); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.dltj.fst.Node#get_chars(int)
     */
    public String get_chars(int n) {
        throw new IllegalStateException(Messages.getString("wrong.call")); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.dltj.fst.Node#set_trans(int, com.ibm.dltj.fst.Node)
     */
    public void set_trans(int n, Node val) {
        // Grows the array to exactly n+1; skipped slots stay null and count in num_trans.
        if (n >= outNode.length) {
            Node b[] = new Node[n + 1];
            System.arraycopy(outNode, 0, b, 0, outNode.length);
            outNode = b;
        }
        outNode[n] = val;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.dltj.fst.Node#process_glosses(com.ibm.dltj.GlossProcessor)
     */
    public void process_glosses(GlossProcessor gp) throws DLTException {
        // ignore any gloss
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.dltj.fst.Node#addChar(char, int, com.ibm.dltj.fst.Node)
     */
    public int addChar(char c, int template, Node dest) throws DLTException {
        throw new DLTException(Messages.getString("wrong.call")); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.dltj.fst.Node#add(java.text.CharacterIterator,
     * int, int, com.ibm.dltj.fst.Node)
     */
    public int add(CharacterIterator i, int len, int hint, Node endNode)
            throws DLTException {
        throw new DLTException(Messages.getString("wrong.call")); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.dltj.fst.Node#removeChar(char, int)
     */
    public int removeChar(char c, int hint) throws DLTException {
        throw new DLTException(Messages.getString("wrong.call")); //$NON-NLS-1$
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
        // nothing to do
    }

    /**
     * An array of next link nodes.
     */
    public Node outNode[];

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
     * @see com.ibm.dltj.fst.Node#copy(com.ibm.dltj.fst.Node)
     */
    public void copy(Node other) {
        if (other instanceof NodeFork) {
            NodeFork src = ((NodeFork) other);
            // The copy holds its own array but shares the target nodes.
            outNode = new Node[src.outNode.length];
            System.arraycopy(src.outNode, 0, outNode, 0, outNode.length);
        } else {
            throw new IllegalArgumentException(Messages.getString("node.source")); //$NON-NLS-1$
        }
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
        throw new IllegalArgumentException(Messages.getString("node.carry")); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.dltj.fst.Node#nextRestricted(java.text.CharacterIterator,
     * int)
     */
    public Node nextRestricted(CharacterIterator i, int len) {
        // A fork has no character to bound, so restricted stepping is refused.
        throw new IllegalStateException(Messages.getString("wrong.call")); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.dltj.fst.Node#getType()
     */
    public int getType() {
        return DLT_NODE_FORK;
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
