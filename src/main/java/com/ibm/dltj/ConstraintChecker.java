package com.ibm.dltj;

import com.ibm.dltj.fst.Node;

/**
 * Checks custom constraints while a string is segmented with a dictionary.
 * See ConstraintCodeChecker for an implementation.
 */
public interface ConstraintChecker
{
    static final String COPYRIGHT = "\n\n(C) Copyright Example Vendor 2003, 2006.\n\n";
    
    /**
     * The starting state for each segmentation pass.
     */
    Node init_state();

    /**
     * Passes the next gloss list to a state.
     * 
     * @return the next state, or <code>null</code> if there is none.
     */
    Node next_state(GlossListElement x, Node current_state, int i, /* unsigned */int k);

    /**
     * @return the new position of next pass.
     */
    int next_index(GlossCollection x, Node uniquify, int i, /* unsigned */int k);

    /**
     * @return whether the state is final at the given position.
     */
    boolean is_final(GlossCollection x, Node new_state, int i, /* unsigned */int k);

    /**
     * Return the glosses accepted by the given state.
     */
    GlossCollection get_element(Node new_state, GlossCollection element);
    
    /**
     * Whether this morphological checker is ONLY for checking a _specific_ type of
     * word gloss.
     */
    boolean canCheckAll();
}
