package com.ibm.dltj;

/**
 * Decides whether a decomposition is kept.
 */
interface ComponentFilter
{
    /**
     * @param chain the first part of the decomposition
     * @return 1 or more to keep it, below 1 to reject it
     */
    int doFilter(Component chain);
}
