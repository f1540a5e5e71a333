package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.Messages;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Gives each gloss of a dictionary's pools the index it is saved under: 1 to the number of
 * glosses, in pool order. Glosses are told apart by identity, since some classes count a gloss of
 * another class as equal.
 */
public class GlossMapper
{
    /**
     * Filled once from the pools, so a gloss checked in after the mapper is made has no index.
     */
    private final Map index = new IdentityHashMap();

    /**
     * @param pools the pools of the dictionary, by id; null slots are skipped
     */
    public GlossMapper(GlossPool[] pools)
    {
        // Indices start at 1 and run on across pools. For pools {null, A with 2, B with 3}, A's
        // glosses get 1-2 and B's get 3-5.
        int next = 1;
        for (int i = 0; i < pools.length; i++)
        {
            if (pools[i] == null)
                continue;
            for (Iterator it = pools[i].glosses.iterator(); it.hasNext();)
                index.put(it.next(), new Integer(next++));
        }
    }

    /**
     * @param g a gloss of one of the pools
     * @return its index
     * @throws DLTException when the gloss is in no pool
     */
    public int getGlossIndex(Gloss g) throws DLTException
    {
        Integer i = (Integer) index.get(g);
        if (i == null)
            throw new DLTException(Messages.getString("error.gloss.notregister"));
        return i.intValue();
    }

    /** Nothing is kept between saves, so there is nothing to reassign. */
    public void reAssign()
    {
    }
}
