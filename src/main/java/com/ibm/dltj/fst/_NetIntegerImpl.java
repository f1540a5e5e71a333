/*
 * Wraps an integer-indexed finite state network as Node objects whose glosses are plain Integers:
 * the gloss index stored on a final node is the Integer value itself. NodeImpl is a small handle
 * that pairs an int node index with its owning net and forwards every call to the net's int-based
 * methods. Each Node a handle or the net returns is produced by allocNode, which reuses handles
 * returned through dispose() from a free list of at most MAX_TEMP_NODES. WordIterator lists every
 * stored word by depth-first search over these handles. read_contents loads a network from a
 * stream, and remove(ci, limit) cuts a word out by relinking or copying the deepest shared node
 * and freeing the path below it.
 */
package com.ibm.dltj.fst;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossCollection;
import com.ibm.dltj.GlossProcessor;
import com.ibm.dltj.Messages;

import java.text.CharacterIterator;

/**
 * An adapter from _*_Net* class of the finite state transducer
 * implementation which handles the case of the integer glosses.
 */
public class _NetIntegerImpl extends _NetIntegerImplBase implements
        MultiNet {
    static String getCopyright() {
        return "\n\n"
            + "(C) Copyright IBM Corp. 2003, 2006.\n\n";
    }

    /**
     * Walks the network depth-first and returns each word with its gloss. The stack holds the path
     * from the root: each element is a node plus the index of the transition taken from it, and a
     * final node sits on top with position -1. next() returns the word spelled by the current
     * stack, then moves to the following final node.
     */
    protected static class WordIterator implements java.util.Iterator {

        protected class StackElement {
            public StackElement(Node n, int position) {
                super();
                this.n = n;
                this.position = position;
            }

            public int position;

            public Node n;

        }

        /**
         * A stack kept at the end of the list; pop and top return null on an empty stack instead
         * of throwing.
         */
        protected static class ArrayListStack extends java.util.ArrayList {
            private static final long serialVersionUID = 1L;

            private final WordIterator owner;

            protected ArrayListStack(WordIterator owner) {
                this.owner = owner;
            }

            public void push(java.lang.Object e) {
                this.add(e);
            }

            public Object pop() {
                Object rv = null;
                if (this.size() > 0) {
                    rv = this.remove(this.size() - 1);
                }
                return rv;
            }

            public Object top() {
                Object rv = null;
                if (this.size() > 0) {
                    rv = this.get(this.size() - 1);
                }
                return rv;
            }

        }

        protected ArrayListStack stack;

        protected boolean hasNext;

        private final _NetIntegerImpl net;

        /**
         * Seeds the stack by descending from the root to the first final node; hasNext stays false
         * when the root is null or no final node is reached.
         */
        protected WordIterator(_NetIntegerImpl net) {
            this.net = net;
            this.stack = new ArrayListStack(this);
            this.hasNext = false;

            this.hasNext = propagate(net.first());
        }

        /**
         * Starts from the path spelled by position instead of the leftmost path, so iteration
         * resumes at that word.
         */
        protected WordIterator(_NetIntegerImpl net, String position) {
            this.net = net;
            this.stack = new ArrayListStack(this);
            this.hasNext = false;

            this.hasNext = propagate(net.first(),
                    new java.text.StringCharacterIterator(position));
        }

        /**
         * Descends along the first available transitions until a final node
         * is reached, pushing the visited node/position pairs onto the stack.
         * A final node is pushed with position = -1.
         */
        private boolean propagate(Node n) {
            if (n == null)
                return false;
            int i;
            Node nn;
            // Stops at the first final node even if it has further transitions; next() continues
            // below it later by moving that element's position from -1 to 0.
            while (n != null) {
                nn = n;
                if (nn.isFinal()) {
                    stack.add(new StackElement(n, -1));
                    return true;
                }
                int numTrans = nn.num_trans();
                // Cleared so that a node with no non-null transition ends the loop and the method
                // returns false.
                n = null;
                for (i = 0; i < numTrans; i++) {
                    n = nn.get_trans(i);
                    if (n != null) {
                        stack.add(new StackElement(nn, i));
                        break;
                    }
                }
            }
            return false;
        }

        /**
         * Descends along the path given by the iterator, pushing the visited
         * node/position pairs onto the stack. A final node is pushed with
         * position = -1.
         */
        private boolean propagate(Node n, java.text.CharacterIterator ci) {
            if (n == null)
                return false;
            int i;
            Node nn;
            while (n != null) {
                nn = null;
                if (n.isFinal()) {
                    stack.add(new StackElement(n, -1));
                    return true;
                }
                // next(ci) consumes input; a null result means the given path is used up from
                // here, so descent continues along the first non-null transition.
                nn = n.next(ci);
                if (nn == null) { // end of path, now immediately branch on
                                    // for next transduction
                    int numTrans = n.num_trans();
                    for (i = 0; i < numTrans; i++) {
                        if (n.get_trans(i) != null) {
                            stack.add(new StackElement(n, i));
                            n = n.get_trans(i);
                            break;
                        }
                    }
                } else if (n.num_chars() > 1) {
                    // For a node with several characters per transition, the reached node is
                    // pushed with index 0 and the walk ends here.
                    stack.add(new StackElement(nn, 0));
                    break;
                } else {
                    // Reads back the character next() consumed to find which single-character
                    // transition it followed, so its index can be pushed.
                    char c = ci.previous();
                    ci.next();
                    int numTrans = n.num_trans();
                    for (i = 0; i < numTrans; i++) {
                        if (n.get_char(i) == c) {
                            stack.add(new StackElement(n, i));
                            n = n.get_trans(i);
                            break;
                        }
                    }
                }
            }
            return true;
        }

        public boolean hasNext() {
            return hasNext;
        }

        /**
         * Builds the word by joining the characters of each transition taken along the stack,
         * bottom to top. Entries with position -1 (the final node) and nodes without characters
         * add nothing. The gloss comes from the top element, which propagate leaves on a final
         * node.
         */
        private Entry collectWord() {
            if (stack.isEmpty())
                return null;
            String s;
            int size = stack.size();
            StringBuffer sb = new StringBuffer(size);
            for (int i = 0; i < size; i++) {
                StackElement se = (StackElement) stack.get(i);
                if (se.n.num_chars() > 0 && se.position >= 0) {
                    sb.append(se.n.get_chars(se.position));
                }
            }
            if (sb.capacity() > sb.length())
                s = new String(sb.toString());
            else
                s = sb.toString();
            Entry rv = new Entry(s, ((StackElement) stack.top()).n
                    .getGloss());

            return rv;
        }

        /**
         * Collects the current word first, then searches from the top of the stack downward for an
         * element that still has a later transition. Exhausted elements are popped. For example,
         * if the root was left at transition 0 of 2, the deeper elements are removed and the root
         * moves to transition 1 and descends from there.
         */
        public Object next() {
            Entry result = this.collectWord();

            boolean foundNextNode = false;
            int i = stack.size() - 1;
            while (!foundNextNode && i >= 0) {
                StackElement se = (StackElement) stack.get(i);
                int numTrans = se.n.num_trans();
                if (numTrans > se.position + 1
                        || (numTrans == se.position + 1 && se.n.getGloss() != null)) {
                    se.position++;
                    Node n = se.n.get_trans(se.position);
                    if (n != null) {
                        foundNextNode = this.propagate(n);
                    }
                } else {
                    stack.remove(i--);
                }
            }

            // An empty stack means every branch has been tried, so no further word exists.
            if (stack.size() == 0)
                hasNext = false;
            return result;
        }

        /**
         * The iterator is read-only; removal is refused with IllegalStateException.
         */
        public void remove() {
            throw new IllegalStateException(Messages.getString("cannot.removeword"));
        }

        /**
         * Immutable word/gloss pair handed out by next(); setValue always throws.
         */
        public final class Entry implements java.util.Map.Entry {

            String key;

            Object value;

            public Entry(String key, Object value) {

                this.key = key;

                this.value = value;
            }

            public Object getKey() {

                return key;
            }

            public Object getValue() {

                return value;
            }

            public Object setValue(Object value) {

                throw new UnsupportedOperationException();
            }
        }

    }

    // Maximum temporary node free-list or free-stack size
    private static final int MAX_TEMP_NODES = 100;

    /**
     * Head of the free list of released handles, linked through NodeImpl._nextFree.
     */
    private NodeImpl _free = null;

    /**
     * Number of handles on the free list; freeNode keeps it at or below MAX_TEMP_NODES and lets
     * the garbage collector take handles past that limit.
     */
    private int _freeSize = 0;

    /**
     * Maps the index -1 (no node) to null; otherwise it takes the head of the free list and
     * rebinds it to pn, or makes a new handle when the list is empty.
     */
    Node allocNode(int pn) {
        if (pn == -1) {
            return null;
        } else if (_free != null) {
            NodeImpl rv = _free;
            _free = rv.nodeAllocated(pn, this);
            _freeSize--;
            return rv;
        } else {
            return new _NetIntegerImpl.NodeImpl(pn, this);
        }
    }

    /**
     * Pushes n onto the free list. nodeFree drops the handle's link to the net, so any later call
     * on it fails until allocNode hands it out again.
     */
    void freeNode(NodeImpl n) {
        if (_freeSize < MAX_TEMP_NODES) {
            n.nodeFree(_free);
            _free = n;
            _freeSize++;
        }
    }

    /**
     * Node handle for one int index of the owning net. Every operation forwards pnode to the net,
     * and every node it returns goes through allocNode. Equality and hash depend only on pnode.
     */
    private static class NodeImpl implements Node {
        private int pnode;

        private _NetIntegerImpl _net;

        private NodeImpl _nextFree;

        NodeImpl(int pnode, _NetIntegerImpl net) {
            this.pnode = pnode;
            this._net = net;
        }

        int getPNode() {
            return pnode;
        }

        void nodeFree(NodeImpl nextFree) {
            _nextFree = nextFree;
            _net = null;
        }

        /**
         * Rebinds a pooled handle and returns its former free-list successor, which allocNode uses
         * as the new list head.
         */
        NodeImpl nodeAllocated(int pn, _NetIntegerImpl net) {
            pnode = pn;
            _net = net;
            NodeImpl nextFree = _nextFree;
            _nextFree = null;
            return nextFree;
        }

        public Node next(char trans) {
            return _net.allocNode(_net.next(pnode, trans));
        }

        public Node next(java.text.CharacterIterator ci) {
            return _net.allocNode(_net.next(pnode, ci));
        }

        public int num_entries() {
            return _net.num_entries(pnode);
        }

        public int num_trans() {
            return _net.num_trans(pnode);
        }

        public int num_chars() {
            return _net.num_chars(pnode);
        }

        public Node get_trans(int index) {
            return _net.allocNode(_net.get_trans(pnode, index));
        }

        public char get_char(int index) {
            return _net.get_char(pnode, index);
        }

        public String get_chars(int index) {
            return _net.get_chars(pnode, index);
        }

        /**
         * Only a NodeImpl carries a pnode index that this net understands, so any other Node is
         * rejected.
         */
        public void set_trans(int index, Node rhs) throws DLTException {
            if (rhs instanceof NodeImpl) {
                _net.set_trans(pnode, index, ((NodeImpl) rhs).pnode);
            } else {
                throw new IllegalStateException(Messages.getString("cannot.usefunction"));
            }
        }

        /**
         * Passes the node's Integer gloss to the processor and stores the result. The net's
         * setGloss accepts only an Integer and throws DLTException for anything else.
         */
        public void process_glosses(GlossProcessor processor)
                throws DLTException {
            Object ng = processor.process(_net.getGlossForNode(pnode));

            _net.setGloss(pnode, ng);
        }

        public int addChar(char t, int type, Node nextNode) throws DLTException {
            if (nextNode instanceof NodeImpl) {
                return _net.addChar(pnode, t, type, ((NodeImpl) nextNode).pnode);
            } else {
                throw new IllegalStateException(Messages.getString("cannot.usefunction"));
            }
        }

        public int add(java.text.CharacterIterator ci, int type, int len,
                Node rhs) throws DLTException {
            if (rhs instanceof NodeImpl) {
                return _net.add(pnode, ci, ((NodeImpl) rhs).pnode);
            } else {
                throw new IllegalStateException(Messages.getString("cannot.usefunction"));
            }
        }

        public int removeChar(char t, int type) throws DLTException {
            return _net.removeChar(pnode, t, type);
        }

        public Node dupRemoveChar(char t) throws DLTException {
            return _net.allocNode(_net.dupRemoveChar(pnode, t));
        }

        /**
         * Releases the node's gloss before freeing it in the net, then sets pnode to -1 so the
         * handle no longer points at the freed index.
         */
        public void deallocate() {
            removeExistingGloss();
            _net.deallocate(pnode);
            pnode = -1;
        }

        private void removeExistingGloss() {
            if (isFinal()) {
                int gi = _net.getGlossIdx(pnode);
                if (gi >= 0) {
                    _net.removeGloss(gi);
                }
            }
            return;
        }

        public boolean isFinal() {
            int type = _net.getType(pnode);
            // Gloss and pointer-gloss nodes are both treated as final.
            return type == DLT_NODE_GLOSS || type == DLT_NODE_PTR_GLOSS;
        }

        /**
         * Always throws; copying between nodes is not supported here.
         */
        public void copy(Node rhs) throws DLTException {
            if (rhs instanceof NodeImpl) {
                throw new DLTException(Messages.getString("notimplement"));
            } else
                throw new DLTException(Messages.getString("notimplement"));
        }

        /**
         * Returns null for a non-final node; for a final node, returns its gloss index boxed as an
         * Integer.
         */
        public Object getGloss() {
            if (isFinal()) {
                return _net.getGlossForNode(pnode);
            } else
                return null;
        }

        /**
         * Drops any existing gloss before storing the new one, which must be an Integer.
         */
        public void setGloss(Object g) throws DLTException {
            removeExistingGloss();
            _net.setGloss(pnode, g);
        }

        /**
         * The limit is relative; it is turned into an absolute end index. For example, with the
         * iterator at 3 and limit 2, the walk may not go past index 5.
         */
        public Node nextRestricted(java.text.CharacterIterator ci, int limit) {
            return _net.allocNode(_net.next_restricted(pnode, ci, ci.getIndex()
                    + limit));
        }

        public int getType() {
            return _net.getType(pnode);
        }

        public int hashCode() {
            return pnode;
        }

        public boolean equals(Object rhs) {
            return ((NodeImpl) rhs).pnode == this.pnode;
        }

        /**
         * After dispose the handle must not be used again, because allocNode may hand the same
         * object out for another node.
         */
        public void dispose() {
            pnode = -1;
            _net.freeNode(this);
        }
    }

    public _NetIntegerImpl() {
        super();
    }

    public Node first() {
        return allocNode(this.first_ptr());
    }

    /**
     * Reads, in order: a signature int, the network size, one ignored int, the network (with
     * netSize / 4 passed on, e.g. 4096 becomes 1024), a lexeme count, gloss collections, then any
     * run of -1 ints before a footer signature. It returns the lexeme count. A wrong signature or
     * footer raises DLTException.
     */
    public long read_contents(java.io.DataInput in) throws DLTException,
            java.io.IOException {
        if (in.readInt() != SIGNATURE_FST) {
            throw new DLTException(Messages.getString("error.dict.signature"));
        }
        int netSize = in.readInt();
        in.readInt();

        readFSAContents(in, netSize / 4);

        int numLexemes = in.readInt();
        GlossCollection gc;
        int remaining = numLexemes;
        // Each collection reports how many lexemes it read, and reading continues until the count
        // from the header is used up.
        while (remaining > 0) {
            gc = new GlossCollection();
            addGloss(gc);
            remaining -= gc.readGlossCollectionDetails(in);
        }

        int marker = in.readInt();
        while (marker == -1) {
            marker = in.readInt();
        }
        if (marker != SIGNATURE_FOOTER) {
            throw new DLTException(Messages.getString("error.marker"));
        }
        return numLexemes;
    }

    /**
     * addGloss returns the Integer's own value, so the stored gloss index equals the gloss.
     */
    void setGloss(int node, Object gloss) throws DLTException {
        this.setGlossIdx(node, addGloss(gloss));
    }

    public void setChainPolicy(boolean enchain) {
        this.enchain = enchain;
    }

    public boolean getChainPolicy() {
        return enchain;
    }

    public boolean isContracted() {
        return contracted;
    }

    public boolean isFileIntFst() {
        return fileIntFst;
    }

    public void processGlosses(GlossProcessor gp) throws DLTException {
        throw new UnsupportedOperationException();
    }

    public void endReading() {
    }

    public void startBuild(boolean useChaining) {
    }

    public int endBuild() {
        return 0;
    }

    /**
     * Removes the word of length limit that starts at ci's index. It returns 1 when the word was
     * removed and 0 when the path is missing, ends early or long, or does not end on a final node.
     * Only the part of the path that no other word uses is freed.
     */
    public int remove(java.text.CharacterIterator ci, int limit)
            throws DLTException {
        int start;
        int ptr;
        int node, trans, last, penult, prePenult;
        int plst, type, nextType;
        int penultPos, prePenultPos;
        int glix;

        start = ci.getIndex();
        // limit becomes an absolute end index from here on.
        limit += start;

        if (ci.current() == CharacterIterator.DONE) {
            return 0;
        }

        node = penult = first_ptr();
        prePenult = last = -1;
        type = getType(node);
        plst = -1;
        penultPos = ci.getIndex();
        prePenultPos = start;

        // walk the path, remembering the last branching node (penult)
        // together with the node and position leading to it
        while (ci.getIndex() < limit) {
            ptr = ci.getIndex();
            trans = next_restricted(node, ci, limit);

            if (trans == -1)
                return 0;

            nextType = getType(trans);

            // The penult is the deepest node that other words still depend on, either by branching
            // or by a final pointer-gloss node, so only the path below it is freed.
            if (num_trans(node) > 1 || nextType == DLT_NODE_PTR_GLOSS) {
                penult = node;
                penultPos = ptr;
                prePenult = last;
                prePenultPos = plst;
            }
            plst = ptr;
            last = node;
            node = trans;
            type = nextType;
        }
        // The walk must stop exactly at limit or at the end of the text; otherwise the input is
        // longer than the stored word.
        if (ci.getIndex() != limit && ci.current() != CharacterIterator.DONE) {
            return 0;
        }
        if (type != DLT_NODE_PTR_GLOSS && type != DLT_NODE_GLOSS) {
            return 0;
        }
        // A pointer-gloss end node has a continuation, so only that node is bypassed by linking its
        // single successor into the penult.
        if (type == DLT_NODE_PTR_GLOSS) {
            trans = get_trans(node, 0);
            deallocate(node);
            ci.previous();
            replace(penult, ci, limit, trans);
            return 1;
        }

        // The end node is a plain gloss leaf, so the branch the word takes from the penult is
        // looked up again from the penult's position.
        ci.setIndex(penultPos);
        trans = next_restricted(penult, ci, limit);
        // If the branch leads to a pointer-gloss node, that node's gloss moves to a new gloss
        // leaf that replaces the branch.
        if (getType(trans) == DLT_NODE_PTR_GLOSS) {
            // contract: configure a new node
            glix = getGlossIdx(trans);
            node = new_node(DLT_NODE_GLOSS, 0);
            setGlossIdx(node, glix);
            ci.setIndex(penultPos);
            replace(penult, ci, limit, node);
        } else {
            ci.setIndex(penultPos);
            // Copies the penult without this word's character. The copy becomes the new root or is
            // linked into prePenult, and the old penult is freed. In the "ab"/"ac" example, N1 is
            // replaced by a copy that keeps only 'c'.
            node = dupRemoveChar(penult, ci.current());
            if (penult == first_ptr())
                first_node = node;
            else {
                ci.setIndex(prePenultPos);
                replace(prePenult, ci, limit, node);
            }
            deallocate(penult);
        }
        // dispose of the rest of the path
        while (trans != -1) {
            if (num_trans(trans) > 1)
                throw new DLTException(Messages.getString("error.network"));
            node = get_trans(trans, 0);
            deallocate(trans);
            trans = node;
        }
        return 1;
    }

    public java.util.Iterator iterator() {
        return new WordIterator(this);
    }

    /**
     * Only allowed on a non-contracted network. The iterator index is saved because get advances
     * ci, and remove needs the word's start again. The whole word is removed when g is null or
     * when its collection becomes empty.
     */
    public void removeGloss(java.text.CharacterIterator ci, int limit, Gloss g)
            throws DLTException {
        if (contracted) {
            throw new IllegalStateException(Messages.getString("wrong.call"));
        }
        int tmp = ci.getIndex();
        GlossCollection gc = (GlossCollection) (get(ci, limit));
        if (g != null) {
            gc.remove(g);
        }
        if (g == null || gc.isEmpty()) {
            ci.setIndex(tmp);
            remove(ci, limit);
        }
    }

    /**
     * The gloss is the index itself, boxed as an Integer.
     */
    Object getGlossByIdx(int i) {
        return new Integer(i);
    }

    Object getGlossForNode(int node) {
        return getGlossByIdx(getGlossIdx(node));
    }

    /**
     * Inverse of getGlossByIdx: an Integer's value is used directly as the gloss index and nothing
     * is stored; any other type throws DLTException.
     */
    int addGloss(Object gloss) throws DLTException {
        if (gloss instanceof Integer) {
            return ((Integer) gloss).intValue();
        } else {
            throw new DLTException(Messages.getString("wrong.call"));
        }
    }

    void removeGloss(int i) {
        // Integer glosses are not stored separately, so there is nothing to free.
    }

    /**
     * Stores the Integer value as the gloss index of node i; other types throw DLTException.
     */
    void processExisting(int i, Object d) throws DLTException {
        if (d instanceof Integer) {
            this.setGlossIdx(i, ((Integer) d).intValue());
        } else {
            throw new DLTException(Messages.getString("wrong.call"));
        }
    }

    void processNew(int node, Object gloss) throws DLTException {
        if (gloss instanceof Integer) {
            this.setGlossIdx(node, ((Integer) gloss).intValue());
        } else {
            throw new DLTException(Messages.getString("wrong.call"));
        }
    }

    public Node newNode(int type, int numTrans) {
        return allocNode(new_node(type, numTrans));
    }

    /**
     * Only a NodeImpl can become the root, because the root is held as that handle's int index.
     */
    public void setFirstNode(Node n) throws DLTException {
        if (n instanceof NodeImpl) {
            first_node = ((NodeImpl) n).getPNode();
        } else {
            throw new DLTException(Messages.getString("wrong.call"));
        }
    }

    /**
     * Integer glosses are equal exactly when their indices are, and their hash depends on the
     * index alone.
     */
    boolean glossesEqual(int g1, int g2) {
        return g1 == g2;
    }

    int glossHash(int g) {
        return g + 17;
    }
}
