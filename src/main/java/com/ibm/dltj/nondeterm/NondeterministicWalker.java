package com.ibm.dltj.nondeterm;

import com.ibm.dltj.CharacterBuffer;
import com.ibm.dltj.CharacterBufferPool;
import com.ibm.dltj.DLTException;
import com.ibm.dltj.fst.Node;

/**
 * Walks every path of a net from a node, building the word on the way and handing each kind of
 * node to its handler; the options of each step come from a pool.
 */
public abstract class NondeterministicWalker {

    /** The buffers that the words are built in. */
    protected CharacterBufferPool characterBufferPool;

    /** The options of the steps. */
    protected Pool optionsPool;

    /** The number of results asked for. */
    public int replySize;

    /** Whether frequency glosses rank the results. */
    public boolean extraRanking;

    /** Whether the word asked for may be a result itself. */
    public boolean allowExactMatch;

    /** Whether spaces of the word asked for are matched as word boundaries. */
    public boolean whiteSpaceTokenization;

    /**
     * @param pools the buffers; the subclass makes the options pool
     */
    public NondeterministicWalker(CharacterBufferPool pools) {
        characterBufferPool = pools;
    }

    /**
     * @param pools the buffers
     * @param options the options pool, shared between walkers
     */
    public NondeterministicWalker(CharacterBufferPool pools, Pool options) {
        // Pool's methods are synchronized, so walkers can share one options pool. With the other
        // constructor, optionsPool must be set before enumWords runs.
        characterBufferPool = pools;
        optionsPool = options;
    }

    /**
     * Walks on from a node: a final node is handed to finalise, then the node to the handler of
     * its kind. A pointer node leads on to its target without reading anything.
     */
    void enumWords(Node n, CharacterBuffer chars, WalkerOptions current) throws DLTException {
        // One options object is borrowed per level of recursion, and the pool grows as the walk
        // goes deeper.
        WalkerOptions next = (WalkerOptions) optionsPool.evoke();
        try {
            // Runs before finalise, so finalise already sees the inherited state in next.
            preSwichHandler(next, current);
            // When finalise returns true, no handler runs and nothing below this node is walked.
            if (n.isFinal() && finalise(n, chars, next, current))
                return;
            switch (n.getType()) {
            case Node.DLT_NODE_FORK:
                forkNodeHandler(n, chars, next, current);
                break;
            case Node.DLT_NODE_PTR_GLOSS:
                ptrGlossNodeHandler(n, chars, next, current);
                Node target = n.get_trans(0);
                if (target != null)
                    enumWords(target, chars, current);
                break;
            default:
                defaultNodeHandler(n, chars, next, current);
            }
        } finally {
            // In finally, so the object goes back to the pool on an early return or an exception
            // as well.
            optionsPool.reclaim(next.id);
        }
    }

    /** Copies what the next step inherits from the current one. */
    abstract void preSwichHandler(WalkerOptions next, WalkerOptions current);

    abstract void forkNodeHandler(Node n, CharacterBuffer chars, WalkerOptions next, WalkerOptions current)
            throws DLTException;

    abstract void ptrGlossNodeHandler(Node n, CharacterBuffer chars, WalkerOptions next, WalkerOptions current)
            throws DLTException;

    abstract void defaultNodeHandler(Node n, CharacterBuffer chars, WalkerOptions next, WalkerOptions current)
            throws DLTException;

    /**
     * Takes the word that ends at a final node.
     * @return true to walk no further from the node
     */
    abstract boolean finalise(Node n, CharacterBuffer chars, WalkerOptions next, WalkerOptions current)
            throws DLTException;
}
