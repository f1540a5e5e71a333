/*
 * Collects lookup results as parallel arrays index and gloss, filled up to mpos, and groups them
 * into matches whose start positions are kept in savedPositions. Callers add entries, call
 * pushMatch at each match boundary and call popMatch to drop a partial match. addMax and addMin
 * keep only entries that tie the best index seen so far, and they reset the buffer when a better
 * index arrives.
 */
package com.ibm.dltj.fst;

public class MatchBuffer {

    static String getCopyright() {
			return "\n\n" +                                                 "(C) Copyright IBM Corp. 2003, 2006." +                         "\n\n";
    }


    public int[] index;
    public Object[] gloss;

    int[] savedPositions;
    int savedIndex;
    public int mpos;
    
    /**
     * Raised by add and addMax and lowered by addReversed and addMin; clear resets it to 0.
     */
    int maxIndex;

    public int getNumMatches() { 
        return savedIndex;
    }
    
    public int getMaxIndex() {
        return maxIndex;
    }
    
    public void setMaxIndex(int index) {
        maxIndex = index;
    }
    
    public MatchBuffer() {
        init(16);
    }

    public MatchBuffer(int size) {
        init(size); 
    }

    protected void init(int size) {
        // The boundary array starts at 16 slots whatever size is, and pushMatch grows it on its
        // own.
        savedPositions = new int[16];
        index = new int[size];
        gloss = new Object[size];
        mpos = 0;
        maxIndex = 0;
        savedIndex = 0;
    }

    // Doubles the capacity of the buffer
    public final int grow() {
        int[] newIndex = new int[index.length * 2];
        Object[] newGloss = new Object[index.length * 2]; 
        
        int oldSize = index.length;
        System.arraycopy(index, 0, newIndex, 0, oldSize);
        System.arraycopy(gloss, 0, newGloss, 0, oldSize);
        
        index = newIndex;
        gloss = newGloss;
        
        return index.length;
    }

    public final void clear() {
        maxIndex = 0;
        savedIndex = 0;
        mpos = 0;
    }
    
    public void add(int idx, Object g) {
        if (mpos >= index.length) grow();
        
        index[mpos] = idx;
        gloss[mpos] = g;
        
        if (maxIndex < idx) {
            maxIndex = idx;
        }
        mpos++;
    }
    
    public void addReversed(int idx, Object g) {
        if (mpos >= index.length) grow();
        
        index[mpos] = idx;
        gloss[mpos] = g;
        
        // Lowers maxIndex to idx whenever idx is smaller, the mirror of add.
        if (maxIndex > idx) {
            maxIndex = idx;
        }
        mpos++;
    }
    
    public boolean addMax(int idx, Object g) {
        // With maxIndex 5: idx 3 is rejected; idx 5 is appended; idx 7 empties the buffer, sets
        // mpos and savedIndex to 0, then stores at position 0 with maxIndex 7.
        if (idx < maxIndex) {
            return false;        
        } else if (idx > maxIndex) {
            savedIndex = 0;
            mpos = 0;
            maxIndex = idx;
        }
        
        if (mpos >= index.length) grow();
        
        index[mpos] = idx;
        gloss[mpos] = g;
        mpos++;
        return true;
    }
    
    public boolean addMin(int idx, Object g) {
        if (idx > maxIndex) {
            return false;        
        } else if (idx < maxIndex) {
            savedIndex = 0;
            mpos = 0;
            maxIndex = idx;
        }
        
        if (mpos >= index.length) grow();
        
        index[mpos] = idx;
        gloss[mpos] = g;
        mpos++;
        return true;
    }

    public void removeRange(int start, int end) throws ArrayIndexOutOfBoundsException {
        // Moves the tail [end, mpos) down to start. For example, with mpos 10, start 2 and end 5,
        // entries 5..9 move to 2..6 and mpos becomes 7. Match boundaries are not adjusted.
        System.arraycopy(index, end, index, start, mpos - end);
        System.arraycopy(gloss, end, gloss, start, mpos - end);
        mpos -= end - start;
        verify();
    }

    /**
     * Push a match.  When building a buffer of candidate matches, a new
     * match may be built on the buffer as it is incrementally constructed
     * and then discarded if the new match is not successful by calling
     * popMatch().  The match is considered to end at the end of the current
     * buffer.  For example, in the content below, * denotes a position where
     * pushMatch() was called.
     * 
     *  42,56,78* 4,7,12* 3,5*
     *              ^
     *              |
     *       savedPositions[1] = 3
     */
    public void pushMatch() {
        // Pre-increments, so slot 0 is never written and stays 0, which makes getMatchStart(0)
        // return 0.
        savedIndex++;
        // Growing when savedIndex reaches the length keeps savedIndex a valid slot.
        if (savedIndex >= savedPositions.length) {
            int [] newPositions = new int[savedPositions.length*2];
            System.arraycopy(savedPositions,0,newPositions,0,savedPositions.length);
            savedPositions = newPositions;
        }
        savedPositions[savedIndex] = mpos;
        verify();
    }
    
    public void verify() {

    }

    public void prepend(int lower, int upper) {
        int num = upper - lower;
        if (num > 0) {
            // Copies entries lower..upper-1 to the end of the buffer after mpos, leaving the
            // originals in place.
            if (mpos + num >= index.length) grow();
        
            System.arraycopy(index, lower, index, mpos, num);
            System.arraycopy(gloss, lower, gloss, mpos, num);
            mpos += (upper - lower);
       }
       verify();
    }

    public void popMatch() {
        // Discards the entries added since the last pushed match.
        if (savedIndex > 0) {
            // savedIndex is left unchanged, so repeated pops return to the same boundary.
            mpos = savedPositions[savedIndex];
        } else {
            mpos = 0;
        }
        verify();
    } 

    public int matchLength() {
        // For example, with boundaries at 3 and 6 and mpos 8, the current match has 2 entries.
        return (savedIndex == 0) ? mpos : mpos - savedPositions[savedIndex];
    }
    
    public int getMatchStart(int mnum) {
        return savedPositions[mnum];
    }
    
    public int getMatchEnd(int mnum) {
        return (mnum < savedIndex) ? savedPositions[mnum+1] : mpos;
    }

    public void removeMatch(int mnum) {
        int lower = getMatchStart(mnum);
        int upper = getMatchEnd(mnum);
        int num = upper - lower;
        
        // Example: with savedPositions {0,3,6,9}, savedIndex 3 and mpos 11, removeMatch(1) moves
        // entries 6..10 to 3..7. The loop sets savedPositions[2] = 9 - 3 = 6, savedIndex becomes 2
        // and mpos becomes 8.
        System.arraycopy(index, upper, index, lower, mpos - upper);
        System.arraycopy(gloss, upper, gloss, lower, mpos - upper);

        for (int j = mnum + 1; j < savedIndex; j++) {
            savedPositions[j] = savedPositions[j+1] - num;
        }
        if (savedIndex > 0) savedIndex--;
        mpos -= upper - lower;
        verify();
    }

}
