/*
 * Steps through a constraint-state automaton during segmentation. init_state always returns one
 * ConstraintStateNode built from a constraint map, and next_state moves along the constraint code
 * found in a gloss list. is_final accepts only a final state at the end position, next_index never
 * moves the position, and get_element returns the glosses unchanged.
 */
package com.ibm.dltj;

import com.ibm.dltj.data.ConstraintCodeMapFactory;
import com.ibm.dltj.fst.ConstraintStateNode;
import com.ibm.dltj.fst.Node;
import com.ibm.dltj.gloss.ConstraintCodeGloss;
import com.ibm.dltj.gloss.MidGloss;

import java.util.Map;

/**
 * Use constraints (designated search codes) to perform string segmentation.
 * When using this constraint checker, the Dictionary's word should
 * be added with constraint(s).
 */
class ConstraintCodeChecker implements ConstraintChecker
{
    static String getCopyright()
    {
        return "\n\n(C) Copyright Example Vendor 2003, 2006.\n\n";
    }

    private final Node firstNode;

    public ConstraintCodeChecker(Map constraintMap)
    {
        firstNode = new ConstraintStateNode(constraintMap);
    }

    public ConstraintCodeChecker(String dataIndicator)
    {
        // The map comes from the factory singleton, keyed by the data indicator string.
        this(ConstraintCodeMapFactory.getInstance().createConstraintMap(dataIndicator));
    }

    public GlossCollection get_element(Node new_state, GlossCollection element)
    {
        return element;
    }

    public Node init_state()
    {
        return firstNode;
    }

    public boolean is_final(GlossCollection a, Node q, int i, /* unsigned */int k)
    {
        if (q == null)
            return false;

        // With k = 4, a final state is accepted at i = 4 but not at i = 3.
        return i == k && q.isFinal();
    }

    public int next_index(GlossCollection a, Node q, int i, /* unsigned */int k)
    {
        if (q == null)
            return i;

        // The position is returned unchanged whether or not a state is present.
        return i;
    }

    /**
     * Follows the constraint code of the first MidGloss in the list that carries one.
     */
    public Node next_state(GlossListElement a, Node q, int i, /* unsigned */int k)
    {
        // With no current state, or with no MidGloss in the list carrying a constraint code, there
        // is no next state.
        if (q != null)
        {
            for (GlossListElement x = a; x != null; x = x.next)
            {
                if (x.gloss instanceof MidGloss)
                {
                    ConstraintCodeGloss gloss = (ConstraintCodeGloss)(((MidGloss)x.gloss).getGloss(ConstraintCodeGloss.class));
                    if (gloss != null)
                        return q.next(gloss.getCode());
                }
            }
        }

        return null;
    }

    public boolean canCheckAll()
    {
        return false;
    }
}
