package com.ibm.dltj.fst;

/**
 *
 * Node types
 */

abstract class _NetDefs {
	
	/**
	 * When used indicates a position in the node array which does not contain a valid address.
	 * That is, it represents a "Zero" or NULL value. Illegal position counting from 0 to size-1.
	 */
    static final int ILLEGAL_POSITION = -1;

    /**
     * Node searched linearly.
     */
    static final int DLT_NODE_LSEARCH=1;
           
    /**
     * Array with list of keys accompanied by array of pointers sorted for binary search.
     */
    static final int DLT_NODE_BSEARCH=2;
           
    /**
     * Array with list of keys accompanied by array of pointers, both indexed by value.
     */
    static final int DLT_NODE_TABLE=3;
            
    /**
     * Node with a chain of characters and pointer to successor.
     */
    static final int DLT_NODE_CHAIN=4;
    
    /**
     * Node for storing a terminating information symbol.
     */
    static final int DLT_NODE_GLOSS=5;

    /**
     * Node for storing a terminating list of lookup results.
     */
    static final int DLT_NODE_PTR_GLOSS=6;
    
    /**
     * Node for optimizing transducers.
     */
    static final int DLT_NODE_T_TABLE=7;
    
    /**
     * A node which is in fact two separate nodes for different threads (ie. kinds of characters).
     */
    static final int DLT_NODE_FORK=8;

    /**
     * Undefined type.
     */
    static final int DLT_NODE_UNDEF=9;
        
    /**
     * Invalid repeat node and node type of gloss node.
     */
    static final int DLT_NODE_INVALID_BUDDY=254;

    /**
     * terminate node array
     */
    static final int DLT_NODE_INVALID=255;
    
    /**
	 * Copyright string.
	 */
	static String getCopyright() {
		return "\n\n(C) Copyright Example Software Inc. 2003, 2006.\n\n";
	}


	

}
