package com.ibm.dltj.nondeterm;

/**
 * A pool of reusable objects of one Poolable class. Objects are handed out as they are, not
 * cleared, and the pool grows when all of them are out.
 */
public class Pool {

    private Class cls;

    private Poolable[] items = new Poolable[0];

    /** The slots of the objects not handed out, as a stack. */
    private int[] free = new int[0];

    private int nfree;

    public Pool() {
    }

    /**
     * Fills the pool with objects of a class.
     * @param c a Poolable class with a public no-argument constructor
     * @param size the number of objects to make now
     */
    public synchronized void init(Class c, int size) {
        cls = c;
        items = new Poolable[0];
        nfree = 0;
        // At least one object is made, so evoke's doubling always adds at least one.
        grow(Math.max(size, 1));
    }

    private void grow(int more) {
        int old = items.length;
        Poolable[] bigger = new Poolable[old + more];
        System.arraycopy(items, 0, bigger, 0, old);
        items = bigger;
        int[] biggerFree = new int[items.length];
        System.arraycopy(free, 0, biggerFree, 0, nfree);
        free = biggerFree;
        // Slots are pushed from the top down, so the lowest new slot is handed out first.
        for (int i = items.length - 1; i >= old; i--) {
            try {
                items[i] = (Poolable) cls.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e.toString());
            }
            // Each object learns its slot here, and that slot is the id that reclaim takes back.
            items[i].reg4pool(i, this);
            free[nfree++] = i;
        }
    }

    /**
     * @return an object that is not handed out
     */
    public synchronized Object evoke() {
        // Growing by the current size doubles the pool. The free stack is as long as items, so
        // every slot fits on it.
        if (nfree == 0)
            grow(items.length);
        return items[free[--nfree]];
    }

    /**
     * Takes an object back.
     * @param id its slot
     */
    public synchronized void reclaim(int id) {
        free[nfree++] = id;
    }
}
