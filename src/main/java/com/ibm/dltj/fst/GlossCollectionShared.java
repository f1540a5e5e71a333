package com.ibm.dltj.fst;

import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossCollection;

/**
 * A GlossCollection that is shared by reference count and knows its slot index.
 */
class GlossCollectionShared extends GlossCollection
{

    static public String getCopyright() {
			return "\n\n"
                        +       "(C) Copyright IBM Corp. 2003, 2006." 
                        + "\n\n";
    }
    
    /**
     * Count of nodes that point at this collection; a new collection starts at 1.
     */
    private transient int _refCount;
    /**
     * Slot index assigned by the owning net; it stays 0 until setIndex is called.
     */
    private transient int _index;       // where is this collection
    
    GlossCollectionShared(GlossCollection gc) {
        super(gc);
        _refCount = 1;
    }
    GlossCollectionShared(Gloss g) {
        super(g);
        _refCount = 1;
    }
    void incRefCount() {_refCount++;}
    void decRefCount() {_refCount--;}
    boolean isSingleRef() {return (_refCount == 1);}
    
    int getIndex() {return _index;}
    void setIndex(int i) {_index = i;}
}
