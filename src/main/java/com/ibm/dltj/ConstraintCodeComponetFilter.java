package com.ibm.dltj;

import com.ibm.dltj.fst.Node;

import java.util.Map;

/**
 * Keeps a decomposition only when the constraint codes of its parts, read from start to end,
 * lead the constraint table from its first code to its last.
 */
class ConstraintCodeComponetFilter implements ComponentFilter
{
    private final ConstraintCodeChecker checker;

    /**
     * @param constraintMap the constraint table: code to (next code to value)
     */
    ConstraintCodeComponetFilter(Map constraintMap)
    {
        checker = new ConstraintCodeChecker(constraintMap);
    }

    public int doFilter(Component chain)
    {
        Node state = checker.init_state();
        // The walk stops at the first part whose code leads nowhere from the current state,
        // leaving the state null.
        for (Component c = chain; c != null && state != null; c = c.next)
        {
            state = checker.next_state(((GlossCollection) c.element).getFirst(), state, c.end, 0);
        }
        // A chain that ends short of a final state, or leaves the table, is rejected with 0.
        return state != null && state.isFinal() ? 1 : 0;
    }
}
