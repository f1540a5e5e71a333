/*
 * Keeps glosses in a singly linked chain of GlossListElement nodes headed by first, and inserts
 * them like a set: add appends at the tail only when no node already holds the same gloss by
 * identity or equals, so insertion order is kept and duplicates are dropped. The Collection-typed
 * methods route Gloss and GlossCollection arguments to typed overloads that walk the chain
 * directly, and walk other collections through their iterators. Counting, sorting and array export
 * all walk the chain, so size takes time linear in the number of nodes. The chain is written as
 * one int per gloss followed by a -1 terminator, and is read back into MapperGloss entries until
 * that terminator.
 */
package com.ibm.dltj;

import com.ibm.dltj.fst.NodeHashIndex;
import com.ibm.dltj.gloss.GlossMapper;
import com.ibm.dltj.gloss.MapperGloss;
import com.ibm.dltj.gloss.MidGloss;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class GlossCollection implements Collection {
    public static String getCopyright() {
        return "\n\n(C) Copyright Sample Vendor 2003, 2006.\n\n";
    }

    /**
     * Head of the chain, or null when the collection is empty; each node's next leads to the
     * following node, and the last node has next null.
     */
    GlossListElement first;

    public GlossCollection() {
        first = null;
    }

    public GlossCollection(GlossCollection collection) {
        first = null;
        addAll(collection);
    }

    public GlossCollection(Gloss g) {
        first = null;
        add(g);
    }

    /**
     * Adopts the given node chain as it is, with no duplicate check, so its nodes are shared with
     * whoever else holds them.
     */
    public GlossCollection(GlossListElement f) {
        this.first = f;
    }

    /**
     * Compares each node's gloss to g, by identity first and then by equals; the loop ends without
     * a match only at the tail, where a new node is appended. Returns false when g is already
     * present, so adding an equal gloss twice leaves the size unchanged.
     */
    public boolean add(final Gloss g) {
        if(first == null) {
            first = new GlossListElement(g, null);
            return true;
        } else {
            GlossListElement r = first;

            while(r.gloss != g && !r.gloss.equals(g)) {
                if(r.next == null) {
                    r.next = new GlossListElement(g, null);
                    return true;
                }

                r = r.next;
            }
        }

        return false;
    }

    /**
     * Only Gloss instances are accepted; anything else throws IllegalArgumentException, and a null
     * obj fails on getClass with a NullPointerException.
     */
    public boolean add(Object obj) {
        if(obj instanceof Gloss)
            return add((Gloss)obj);

        throw new IllegalArgumentException(Messages.format("notimplement.for", obj.getClass().getName()));
    }

    /**
     * Returns true when at least one element was newly added; the |= keeps the loop going after
     * the first true, so every element is tried.
     */
    public boolean addAll(Collection c) {
        if(c instanceof GlossCollection)
            return addAll((GlossCollection)c);

        boolean ret = false;
        Iterator i = c.iterator();

        while(i.hasNext())
            ret |= add(i.next());

        return ret;
    }

    public boolean addAll(GlossCollection c) {
        boolean ret = false;
        GlossListElement r = c.first;

        while(r != null) {
            ret |= add(r.gloss);
            r = r.next;
        }

        return ret;
    }

    /**
     * Unlinks the chain one node at a time: the first pass drops the head, and each later pass
     * cuts the previous node's next only after the cursor has already moved past it, so the walk
     * never loses its place.
     */
    public void clear() {
        GlossListElement r = first;
        GlossListElement old = null;

        while(r != null) {
            if(old != null)
                old.next = null;
            else
                first = null;

            old = r;
            r = r.next;
        }
    }

    public boolean contains(Gloss obj) {
        GlossListElement r = first;

        while(r != null) {
            if(r.gloss == obj || r.gloss.equals(obj))
                return true;

            r = r.next;
        }

        return false;
    }

    public boolean contains(Object obj) {
        if(obj instanceof Gloss)
            return contains((Gloss)obj);

        return false;
    }

    /**
     * Every element must be found; the &= does not stop early, and an empty argument yields true.
     */
    public boolean containsAll(Collection c) {
        if(c instanceof GlossCollection)
            return containsAll((GlossCollection)c);

        boolean ret = true;
        Iterator i = c.iterator();

        while(i.hasNext())
            ret &= contains(i.next());

        return ret;
    }

    public boolean containsAll(GlossCollection c) {
        boolean ret = true;
        GlossListElement r = c.first;

        while(r != null) {
            ret &= contains(r.gloss);
            r = r.next;
        }

        return ret;
    }

    public GlossListElement getFirst() {
        return first;
    }

    /**
     * Matches the runtime class exactly, so an instance of a subclass of cls is not returned; the
     * first matching node wins, and null means there is none.
     */
    public Gloss getGloss(final Class cls) {
        GlossListElement r = first;

        while(r != null) {
            if(r.gloss.getClass() == cls)
                return r.gloss;

            r = r.next;
        }

        return null;
    }

    public boolean isEmpty() {
        return(first == null);
    }

    public Iterator iterator() {
        return new GlossListElementIterator(this);
    }

    /**
     * Unlinks only the first node whose gloss matches by identity or equals, relinking either its
     * predecessor or the head.
     */
    public boolean remove(Gloss obj) {
        GlossListElement r = first;
        GlossListElement old = null;

        while(r != null) {
            if(r.gloss == obj || r.gloss.equals(obj)) {
                if(old != null)
                    old.next = r.next;
                else
                    first = r.next;

                return true;
            }

            old = r;
            r = r.next;
        }

        return false;
    }

    public boolean remove(Object obj) {
        if(obj instanceof Gloss)
            return remove((Gloss)obj);

        return false;
    }

    public boolean removeAll(Collection c) {
        if(c instanceof GlossCollection)
            return removeAll((GlossCollection)c);

        boolean ret = false;
        Iterator i = c.iterator();

        while(i.hasNext())
            ret |= remove(i.next());

        return ret;
    }

    public boolean removeAll(GlossCollection c) {
        boolean ret = false;
        GlossListElement r = c.first;

        while(r != null) {
            ret |= remove(r.gloss);
            r = r.next;
        }

        return ret;
    }

    public boolean retainAll(Collection c) {
        throw new UnsupportedOperationException(Messages.format("notimplement.for", c.getClass().getName()));
    }

    public int size() {
        if(first == null)
            return 0;

        int n = 0;
        GlossListElement r = first;

        while(r != null) {
            n++;
            r = r.next;
        }

        return n;
    }

    /**
     * Copies the glosses into an array, sorts it with the comparator and writes them back into the
     * existing nodes in order, so the nodes stay in place and only their gloss fields change; an
     * empty collection is left alone.
     */
    public void sort(Comparator c) {
        if(first == null)
            return;

        Object[] arr = toArray();
        Arrays.sort(arr, c);

        int n = 0;
        GlossListElement r = first;

        while(r != null) {
            r.gloss = (Gloss)arr[n++];
            r = r.next;
        }
    }

    public Object[] toArray() {
        Gloss[] arr = new Gloss[size()];

        if(first != null) {
            int n = 0;
            GlossListElement r = first;

            while(r != null) {
                arr[n++] = r.gloss;
                r = r.next;
            }
        }

        return arr;
    }

    /**
     * Fills the given array in chain order, or a new one when null is passed, and sets the slot
     * after the last gloss to null if there is room. An array that is too small overflows mid-copy
     * and is replaced by a fresh one from toArray(): three glosses and a length-2 array fail at
     * index 2 and return a new Gloss[3], after the first two slots of the given array were already
     * written.
     */
    public Object[] toArray(Object[] arg0) {
        if(arg0 == null)
            arg0 = new Gloss[size()];

        try {
            int n = 0;

            if(first != null) {
                GlossListElement r = first;
                n = 0;

                while(r != null) {
                    arg0[n++] = r.gloss;
                    r = r.next;
                }
            }

            if((n < arg0.length) && (arg0[n] != null))
                arg0[n] = null;
        } catch(ArrayIndexOutOfBoundsException e) {
            // given array too small: return a new, filled one
            arg0 = toArray();
        }

        return arg0;
    }

    /**
     * Sums the gloss hash codes, so the result ignores order, which fits equals accepting the same
     * glosses in a different order.
     */
    public int hashCode() {
        int h = 0;
        GlossListElement r = first;

        while(r != null) {
            h += r.gloss.hashCode();
            r = r.next;
        }

        return h;
    }

    /**
     * Compares sizes first, then the two chains pairwise in order; on a mismatch with more than
     * one element, it falls back to checking that each side contains every gloss of the other.
     */
    public boolean equals(Object obj) {
        if(this == obj)
            return true;

        if(!(obj instanceof GlossCollection))
            return false;

        GlossCollection col = (GlossCollection)obj;
        int size = size();

        if(col.size() != size)
            return false;

        boolean ok = true;
        GlossListElement r = first;
        GlossListElement s = col.first;

        while((r != null) && (s != null)) {
            if((r.gloss != s.gloss) && !r.gloss.equals(s.gloss)) {
                ok = false;
                break;
            }

            r = r.next;
            s = s.next;
        }

        if(ok)
            return true;

        // same elements in a different order
        if(size > 1) {
            r = first;
            s = col.first;

            while(r != null) {
                if(!col.contains(r.gloss))
                    return false;

                r = r.next;
            }

            while(s != null) {
                if(!contains(s.gloss))
                    return false;

                s = s.next;
            }

            return true;
        }

        // Only a differing one-element pair gets here, since two empty chains pass the pairwise
        // loop with ok still true.
        return false;
    }

    /**
     * Needs a non-empty collection, because first is dereferenced. Returns true only when the
     * first gloss is a MidGloss holding a gloss of the class loaded by name; that Class is loaded
     * once and cached in morphRuleGlossClass.
     */
    public boolean isGeneric() {
        Gloss g = first.gloss;

        if(g instanceof MidGloss) {
            if(((MidGloss)g).getGloss((morphRuleGlossClass == null) ? (morphRuleGlossClass = GlossCollection.loadClass("com.ibm.dltj.gloss.MorphRuleGloss")) : morphRuleGlossClass) != null)
                return true;
        }

        return false;
    }


    /**
     * Writes, for each gloss in iteration order, what NodeHashIndex.newHash gives for the mapper's
     * index of that gloss, then the -1 terminator, and returns the bytes written: three glosses
     * give 3*4+4 = 16.
     */
    public int writeGlossCollectionDetails(DataOutput os, GlossMapper mapper) throws DLTException, IOException {
        int count = 0;

        Iterator i = this.iterator();

        while(i.hasNext()) {
            Gloss g = (Gloss)i.next();
            os.writeInt(NodeHashIndex.newHash(mapper.getGlossIndex(g)));
            count += 4;
        }

        os.writeInt(-1); // ends the collection
        count += 4;

        return count;
    }

    /**
     * Reads ints until the -1 terminator and appends each one through add as a MapperGloss.
     * Returns the number of ints read, not bytes, and counts an entry even when add rejected it as
     * a duplicate.
     */
    public int readGlossCollectionDetails(DataInput is) throws IOException {
        int count = 0;

        for(;;) {
            int ofsGloss = is.readInt();

            if(ofsGloss == -1)
                break;

            add(new MapperGloss(ofsGloss));
            count++;
        }

        return count;
    }

    /**
     * Joins the gloss strings with '/': glosses printing as a and b give a/b, and an empty
     * collection gives an empty string.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        Iterator i = this.iterator();

        while(i.hasNext()) {
            if(sb.length() > 0)
                sb.append('/');

            sb.append(i.next().toString());
        }

        return sb.toString();
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked Error, so isGeneric declares
     * no checked exception.
     */
    private static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    private static Class morphRuleGlossClass;

    /**
     * Walks the owner's chain from the head it had at creation, keeping the last two returned
     * nodes so that remove can relink around the most recent one.
     */
    private static class GlossListElementIterator implements Iterator {
        GlossListElementIterator(GlossCollection owner) {
            this.owner = owner;
            cur = owner.first;
        }

        public boolean hasNext() {
            return(cur != null);
        }

        /**
         * Moves the cursor one node ahead and shifts the two trailing references before returning
         * the gloss just passed.
         */
        public Object next() throws NoSuchElementException {
            if(hasNext() == false || cur == null)
                throw new NoSuchElementException();

            prev_prev = prev;
            prev = cur;
            cur = cur.next;

            return prev.gloss;
        }

        /**
         * After two or more nodes have been returned, links the node before the last returned one
         * straight to the cursor; when only the head has been returned, moves the owner's head to
         * the cursor.
         */
        public void remove() {
            if(prev_prev != null) {
                prev_prev.next = cur;
                prev = prev_prev;
            }
            else if(prev == owner.first) {
                prev_prev = prev = null;
                owner.first = cur;
            }
        }

        private GlossListElement cur;
        private GlossListElement prev;
        private GlossListElement prev_prev;
        private final GlossCollection owner;
    }
}
