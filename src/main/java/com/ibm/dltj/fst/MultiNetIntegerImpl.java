/*
 * Stores the gloss collections of an integer-based net in buckets of 128 slots, so the gloss index
 * idx lives in bucket idx / 128 at slot idx % 128. New collections go into the lowest-numbered
 * bucket that has a free slot; such buckets are tracked by the ordered _freeBuckets set. When no
 * bucket has room, the array grows by 128 buckets. Between startBuild(true) and endBuild, equal
 * collections are shared through _collections with reference counts, so several nodes may hold one
 * slot, and a shared collection is copied before it is changed. endReading and endBuild trim
 * trailing empty buckets.
 */
package com.ibm.dltj.fst;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossCollection;
import com.ibm.dltj.GlossProcessor;
import com.ibm.dltj.Messages;
import com.ibm.dltj.gloss.GlossMapper;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

public class MultiNetIntegerImpl extends _NetIntegerImpl {

    static String getCopyright() {
			return "\n\n"
                        +    "(C) Copyright IBM Corp. 2003, 2006." 
                        + "\n\n";
    }
    
    
    /**
     * Slots per bucket; also the divisor that splits a gloss index into a bucket number and a
     * slot.
     */
    private static final int GBUCKET_SIZE = 128;
    /**
     * Number of buckets added each time every bucket is full.
     */
    private static final int GALLOC_CHUNK = 128;
    
    /**
     * Ordered by LLBucket.compareTo, that is by first slot index, so first() is the lowest bucket
     * with space.
     */
    private TreeSet _freeBuckets;
    private LLBucket[] _buckets;

    /**
     * Non-null only while a sharing build is running; it maps each shared collection to itself.
     */
    private Map _collections = null;

    /**
     * Starts with 128 empty buckets, which gives 16384 slots, all of them free.
     */
    public MultiNetIntegerImpl() {
        _freeBuckets = new TreeSet();
        _buckets = new LLBucket[GBUCKET_SIZE];
        for (int j = 0; j < _buckets.length; j++) {
            _buckets[j] = new LLBucket(j);
            _freeBuckets.add(_buckets[j]);
        }
    }
    
    public void endReading() {
        super.endReading();
        freeBuckets();
    }
    
    private void freeBuckets() {
        int free = 0;
        // Scans from the end and drops empty buckets until it meets the first occupied one; empty
        // buckets before it are kept. For example, if only buckets 0 and 2 are in use, the array
        // shrinks to length 3.
        for (int j = _buckets.length - 1; j >= 0; j--) {
            if (!_buckets[j].isEmpty()) {
                free = j+1;
                break;
            }
            _freeBuckets.remove(_buckets[j]);
            _buckets[j] = null;
        }
        if (free < _buckets.length) {
            LLBucket[] nb = new LLBucket[free];
            System.arraycopy(_buckets, 0, nb, 0, free);
            _buckets = nb;
        }
    }
    public int getGlossCollectionCount() {
        int size = 0;
        // Counts occupied slots, so a collection shared by many nodes counts once.
        for (int j = 0; j < _buckets.length; j++)
            size += _buckets[j].getCount();
        return size;
    }
    
    public void processGlosses(GlossProcessor p) throws DLTException {
        for (int j = 0; j < _buckets.length; j++)
            _buckets[j].processGlosses(p);
    }
    
    public void writeGlossCollections(DataOutput dout, GlossMapper mapper)
    throws DLTException, IOException {

        // open
        dout.writeInt(getGlossCollectionsSize());

        // Writes every slot of every bucket in slot order: each occupied slot through the
        // collection's own writer, and each empty slot as a single -1. The leading int is the
        // total of the collection sizes, not the number of collections.
        for (int j = 0; j < _buckets.length; j++) {
            _buckets[j].writeGlossCollections(dout, mapper);
        }
        
        dout.writeInt(MultiNet.SIGNATURE_FOOTER);
    }
    
    private int getGlossCollectionsSize() {
        int size = 0;
        for (int j = 0; j < _buckets.length; j++) {
            size += _buckets[j].getGlossCollectionsSize();
        }
        return size;
    }
    
    public void startBuild(boolean share) {
        if (share) {
            // A fresh map means collections are shared only with those added during this build.
            _collections = new HashMap();
        } else {
            _collections = null;
        }
    }
        
    /**
     * Returns the number of distinct shared collections, or 0 without sharing. Dropping the map
     * sends later processNew and processExisting calls down the unshared path.
     */
    public int endBuild() {
        int sz = 0;
        if (_collections != null) {
            sz = _collections.size();
            _collections = null;
        }
        freeBuckets();
        return sz;
    }
    
    private void growBuckets() {
        LLBucket[] nb = new LLBucket[_buckets.length + GALLOC_CHUNK];
        System.arraycopy(_buckets,0, nb, 0, _buckets.length);
        // New buckets are numbered from the old length, so existing gloss indices keep their
        // meaning.
        for (int j = _buckets.length; j < nb.length; j++) {
            nb[j] = new LLBucket(j);
            _freeBuckets.add(nb[j]);
        }
        _buckets = nb;
    }
    
    int addGloss(Object o) throws DLTException {
        if (_freeBuckets.isEmpty()) growBuckets();
        
        // For example, if bucket 0 is full and bucket 1 has slot 5 free, the result is 128 + 5 =
        // 133.
        LLBucket b = (LLBucket)_freeBuckets.first();
        
        int retval = b.addGloss(o);
        // A full bucket leaves the free set until removeGloss frees one of its slots.
        if (b.isFull()) _freeBuckets.remove(b);
        return retval;
    }

    /**
     * Remove gloss at slot ref
     * 
     * @param ref
     */
    void removeGloss(int ref)  {
        
        // First compute where we need to look for the gloss
        int bucketIndex = ref / GBUCKET_SIZE;
        // For example, ref 300 is bucket 2, slot 44.
        int s = ref % GBUCKET_SIZE;

        // Now find it
        LLBucket b = _buckets[bucketIndex];
        // True only when the bucket had been full, so it re-enters the free set exactly when it
        // had left it.
        if (b.removeGloss(s)) {
            _freeBuckets.add(b);
        }
    }

    /**
     * Each new collection starts with reference count 1. Without sharing it always takes a fresh
     * slot; with sharing, findOrAdd may reuse an equal collection.
     */
    void processNew(int np, Object o) throws DLTException {
        GlossCollectionShared g = new GlossCollectionShared((Gloss)o);

        if (_collections == null)
          setGlossIdx(np, addGloss(g));
        else
          findOrAdd(np, g);
    }
    
    private void findOrAdd(int np, GlossCollectionShared g)
    throws DLTException {
        // The map is keyed by the collection itself. On a hit, the node shares the stored
        // collection's slot and g is dropped.
        Object o = _collections.get(g);
        int idx;
        if (o != null) {         // we already have this gloss
            // increment ref count
            GlossCollectionShared g2 = (GlossCollectionShared)o;
            g2.incRefCount();
            idx = g2.getIndex();
        } else {
            // don't have - set ref count 1
            _collections.put(g, g);
            idx = addGloss(g);
            g.setIndex(idx);
        }
        setGlossIdx(np, idx);
    }

    void processExisting(int np, Object o) throws DLTException {
        Object w = getGlossForNode(np);
        if (_collections == null) {
            // Without sharing, the collection belongs to this node alone, so it is extended in
            // place.
            if (w instanceof GlossCollection) {
                ((GlossCollection)w).add(o);
            } else {
                throw new DLTException(Messages.getString("error.gloss.unexpected"));//NON-NLS
            }
        } else {
            if (w instanceof GlossCollectionShared) {
                GlossCollectionShared g = (GlossCollectionShared)w;
                // g is taken out of the map before it changes and is put back or merged after. If
                // the changed g now equals another stored collection, g's slot is freed and the
                // node moves to that one.
                if (g.isSingleRef()) {
                    // get rid of current one
                    _collections.remove(g);
                    
                    // modify it
                    g.add(o);
                    
                    // do we still have another?
                    o = _collections.get(g);
                    if (o != null) {     // have another
                        // free the slot of the now duplicate collection
                        removeGloss(g.getIndex());
                        
                        // inc ref count
                        GlossCollectionShared g2 = (GlossCollectionShared)o;
                        g2.incRefCount();
                        
                        // set gloss of np to the new index
                        setGlossIdx(np, g2.getIndex());
                    } else {
                        // modify it, refcount is 1
                        _collections.put(g,g);
                    }
                } else {
                    // decrement count
                    g.decRefCount();
                    
                    // find new
                    g = new GlossCollectionShared(g);
                    g.add(o);
                    
                    findOrAdd(np, g);
                }
            } else {
                throw new DLTException(Messages.getString("error.gloss.unexpected")); //NON-NLS
            }
        }
    }
    
    Object getGlossByIdx(int idx) {
        // A negative index means the node has no gloss.
        if (idx < 0) return null;
        
        int b = idx / GBUCKET_SIZE;
        int s = idx % GBUCKET_SIZE;
        
        return _buckets[b].getGloss(s);
    }
    
    Object getGlossForNode(int node) {
        int idx = getGlossIdx(node);
        if (idx < 0) return null;
        
        int b = idx / GBUCKET_SIZE;
        int s = idx % GBUCKET_SIZE;
        
        return _buckets[b].getGloss(s);
    }
    
    boolean glossesEqual(int n1, int n2) {
        // The same index is the same slot; otherwise the two collections are compared with equals.
        if (n1 == n2) return true;
        
        GlossCollection a1 = (GlossCollection)getGlossByIdx(n1);
        GlossCollection a2 = (GlossCollection)getGlossByIdx(n2);
        return a1.equals(a2);
    }
    
    int glossHash(int n1) {
        GlossCollection a1 = (GlossCollection)getGlossByIdx(n1);
        return a1.hashCode();
    }

    /**
     * A block of 128 slots covering global indices _firstEntryIndex to _firstEntryIndex + 127.
     * _freeCount counts null slots, and _firstFree is where the search for a free slot starts.
     */
    private static class LLBucket implements Comparable {
        private final int _firstEntryIndex;
        private int _freeCount;
        private int _firstFree;
        
        private final Object[] _bucket;
        
        LLBucket(int bucketNumber) {
            _freeCount = GBUCKET_SIZE;
            _firstFree = 0;
            _bucket = new Object[GBUCKET_SIZE];
            _firstEntryIndex = bucketNumber * GBUCKET_SIZE;
        }
            
        boolean isFull() {
            return (_freeCount == 0);
        }
        
        boolean isEmpty() {
            return (_freeCount == GBUCKET_SIZE);
        }
        
        int getCount() {
            return GBUCKET_SIZE - _freeCount;
        }

        int addGloss(Object o) throws DLTException {
            int fi = findFirstFreeIndex();
            
            _bucket[fi] = o;
            _freeCount--;
            // Example: with slots 0..4 used and _firstFree 5, slot 5 is filled, _firstEntryIndex +
            // 5 is returned and _firstFree becomes 6.
            _firstFree = fi+1;
            
            return _firstEntryIndex+fi;
        }
        
        private int findFirstFreeIndex()
            throws DLTException {
            
            for (int j = _firstFree; j < GBUCKET_SIZE; j++) {
                if (_bucket[j] == null) return j;
            }
            // Reached when no null slot lies at or after _firstFree; addGloss only picks buckets
            // from the free set.
            throw new DLTException(Messages
                                   .getString("cannot.allocateglossentry"));
        }
        
        boolean removeGloss(int s) {
            _bucket[s] = null;
            _freeCount++;
            // Lowering _firstFree lets the freed slot be found by the next addGloss.
            if (s < _firstFree) _firstFree = s;
            return (_freeCount == 1);
        }
        
        Object getGloss(int s) {
            return _bucket[s];
        }
        
        void processGlosses(GlossProcessor p) throws DLTException {
            for (int j = 0; j < GBUCKET_SIZE; j++) {
                if (_bucket[j] != null) p.process(_bucket[j]);
            }
        }
        
        void writeGlossCollections(DataOutput dout, GlossMapper mapper)
            throws DLTException, IOException {
            for (int j = 0; j < GBUCKET_SIZE; j++) {
                if (_bucket[j] != null) {
                    ((GlossCollection)_bucket[j]).
                        writeGlossCollectionDetails(dout, mapper);
                } else {
                    // Empty slots are written as a single -1.
                    dout.writeInt(-1);
                }
            }
        }
        
        int getGlossCollectionsSize() {
            int size = 0;
            for (int j = 0; j < GBUCKET_SIZE; j++) {
                if (_bucket[j] != null) {
                    size += ((GlossCollection)_bucket[j]).size();
                }
            }
            return size;
        }
        
        public int compareTo(Object o) {
            LLBucket b = (LLBucket)o;
            // Buckets compare by their first slot index, which is the bucket number times 128.
            return _firstEntryIndex - b._firstEntryIndex;
        }
    } // class LLBucket
    
}
