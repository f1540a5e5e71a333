/*
 * A cursor over a singly linked chain of LPI parser items. first marks where the chain starts,
 * current moves forward through next links, and the accessors report on the item under current.
 * Callers step with nextProbable or next until ok() or valid() turns false, and first() rewinds.
 * getType, getBegin and getEnd dereference current, so they need a valid position.
 */
package com.ibm.dltj;

import com.ibm.dltj.parser.ParsingStreamConstants;
import com.ibm.dltj.parser.impl.LPI;
import com.ibm.dltj.parser.impl.StdLPI;
import com.ibm.dltj.parser.impl.UnknownLPI;

    /* Types of lexicon parser items */

public class LPS implements ParsingStreamConstants, Cloneable {

    LPI first;

    public LPI current;

    public static final int TYPE_STDLPI 		= 0;

    public static final int TYPE_FORK 			= 1;

    public static final int TYPE_GO             = 2;

    public static final int TYPE_PUNCTUATION 	= 4;

    public static final int TYPE_GROUP         	= 5;

    public static final int TYPE_UNKNOWN        = 6;

    public static final int TYPE_BREAKPOINT     = 7;
    
    public static final int BREAKPOINT_PARAGRAPH = 1;
	
    public static final int BREAKPOINT_SENTENCE = 2;
	    
    public static final int GROUP_COMPOUND = 1;
	
    public static final int GROUP_SENTENCE = 2;
	
    public static final int GROUP_PARAGRAPH = 3;
	


	static String getCopyright() {
        return "\n\n(C) Copyright IBM Corp. 2003, 2006.\n\n";
    }

    /**
     * The cursor starts on the given item; a null item makes an empty cursor that is never valid.
     */
    LPS(LPI first) {
    	this.first = first;
        current = first;
    }

    public boolean ok() {
    	return (current != null);
    }

    public boolean valid() {
    	if (current != null) {
			return true;
		}
        return false;
    }

    public final void first() throws DLTException {
    	current = first;
    }

    public final int getProbability() throws DLTException {
        return 0;
    }

    public final int getType() throws DLTException {
        return current.getType();
    }

    public final int getBegin() throws DLTException {
        return current.getBegin();
    }

    public final int getEnd() throws DLTException {
        return current.getEnd();
    }

    /**
     * Counts items of the given type from the current position to the end of the chain, then
     * rewinds to first. For a chain of types STDLPI, PUNCTUATION, STDLPI read from the start,
     * getSize(TYPE_STDLPI) returns 2. An invalid starting position throws DLTException, and an
     * exception while walking is printed and the partial count is kept.
     */
    public final int getSize(int lpstype) throws DLTException {
		int cnt=0;
		if (!this.valid()) {
			throw new DLTException();
		}
		try {
			while (this.valid()) {
				cnt+=(this.getType() == lpstype)?1:0;
				this.nextProbable();
			}
		} catch (DLTException dlte) {
			dlte.printStackTrace();
		}
		this.first();
		return cnt;
    }

    public final int getNumNext() throws DLTException {
		return 1;
    }

    /**
     * The index is ignored, so this moves to the next item exactly as nextProbable does.
     */
    public final void next(int i) throws DLTException {
	    current = current.next;
	}

    public final void nextProbable() throws DLTException {
        current = current.next;
    }

    public final int       	getNumDecomp() throws DLTException {
	    return 0;
    }
	
    public final LPS       	getDecomp(int p) throws DLTException {
		return null;
    }
	
    public final void     	getDecomp(LPS lps, int p) throws DLTException {
    }
    
   public final Entry getEntry() throws DLTException {
        if(!valid()) {
            throw new DLTException();
		}
        if(current instanceof StdLPI) {
            // Only StdLPI items carry glosses; other item types yield an empty Entry.
            return new Entry(((StdLPI)current).glossCollection);
        } else {
            return new Entry();
        }
    }
    
	public final GlossCollection getGlosses() throws DLTException {
		if (!this.valid()) {
			throw new DLTException();
		}
		if (current instanceof StdLPI) {
			return ((StdLPI)current).glossCollection;
		} else {
			return null;
		}
	}

	public Object clone() {
		// The copy's first is this cursor's current item, so calling first() on the clone rewinds
		// to where this cursor stood when cloned, not to the start of the chain.
		return new LPS(this.current);
	}

    public final void getEntry(Entry e) throws DLTException {
		if (!this.valid()) {
            throw new DLTException();
		}
        if(current instanceof StdLPI) {
            e.set(((StdLPI)current).glossCollection);
        } else {
            e.reset();
        }
    }

  	public final int getData() throws DLTException {
		if (!this.valid()) {
			throw new DLTException();
		}
		if (current instanceof UnknownLPI) {
			// Only UnknownLPI items carry a class value; every other item type reports 0.
			return ((UnknownLPI)current).clss;
		} else {
			return 0;
		}
	}
}
