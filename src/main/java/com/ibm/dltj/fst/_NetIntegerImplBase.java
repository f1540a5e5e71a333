/*
 * Implements a character-keyed finite-state network whose nodes are packed into one growable int
 * array, with a small free-list allocator, contraction of equal subtrees, and reading and writing
 * of the array. A node address is an index into that array. Navigation methods such as next,
 * get_trans and num_trans decode the node's header cell and branch on its type, using the offsets
 * that size_up_node and the size helpers define. New nodes come from allocate, which reuses freed
 * blocks from size-segregated lists before advancing alloc_pos and growing the array. contract
 * hashes subtrees bottom-up and points parents at an earlier equal subtree, and writeNodes emits
 * reachable nodes depth-first with transitions rewritten to output offsets, in the size-then-ints
 * shape that readIntFST reads.
 */
package com.ibm.dltj.fst;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.GlossReader;
import com.ibm.dltj.Messages;
import com.ibm.dltj.util.DataInputHelper;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.text.CharacterIterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/*
 * Nodes are stored in an integer buffer.  The first cell of a node holds the node type in
 * its low 8 bits and a count n in the remaining bits.  Node types:
 *   1 = arc table, linear search
 *   2 = arc table, binary search
 *   3 = lookup table with one transition per character
 *   4 = character chain with one transition
 *   5 = final state
 *   6 = final state with one transition
 *   8 = array of n transitions
 * Free space is marked with FREE_TYPE, a single left-over cell with BUDDY_TYPE.
 */
abstract class _NetIntegerImplBase
        extends _Net {
    static String getCopyright() {
        return "\n\nLicensed Materials - Property of Example Corp\nASW16ZZ\n(C) Copyright Example Corp. 2003, 2006. All Rights Reserved.\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with Example Corp.\n\n";
    }

    /**
     * Holds every node and every free block; a node's address is the index of its header cell.
     * reallocate replaces this array with a larger copy, so an array obtained earlier from
     * getBuffer goes stale once an allocation grows the buffer.
     */
    private int[] buffer = new int[0];

    /** position of the next available space in the buffer */
    protected int alloc_pos;

    /**
     * Free blocks shorter than this many cells go into exact-size lists in best_fit; longer ones
     * go into the single assorted_sizes list.
     */
    private static final int SEGREGATE_SIZE = 32;

    /** pointers to lists of different type of segregated cells */
    private int[] best_fit = new int[SEGREGATE_SIZE];

    /** pointer to list of different sized segregated cells */
    private int assorted_sizes;

    /** How much space is currently allocated */
    private int alloc_size;

    /** How much middle space is wasted */
    private int alloc_buddy;

    /**
     * Incremented by allocate and decremented by deallocate; contract uses it to size the subtree
     * hash table.
     */
    private int numNodes;

    /**
     * Exists only while contract runs; it maps subtree hashes to the node positions already seen.
     */
    private IntHash intHash;

    /**
     * A table node has one transition slot for each of the 65536 UTF-16 code unit values, so its
     * size does not depend on its arc count.
     */
    private static final int TABLE_NODE_N = 65536;

    /**
     * Initializes a new <code>_NetIntegerImplBase</code> object.
     */
    public _NetIntegerImplBase() {
        // The buffer is emptied first, so the root created below is the first allocation and lands
        // at index 0, the same value that reset gives first_node.
        reset();
        reallocate(0);
        // An empty linear-search node takes 4 cells (header, one character cell, two transition
        // cells), so alloc_pos is 4 afterwards.
        new_node(DLT_NODE_LSEARCH, 0);
    }


    /**
     * Empties the buffer and the allocator state; -1 marks each free list as empty. No node is
     * created here, so callers must allocate or load nodes before navigating.
     */
    private void reset() {
        buffer = new int[0];
        alloc_size = 0;
        alloc_buddy = 0;
        first_node = 0;
        alloc_pos = 0;
        assorted_sizes = -1;
        for (int i = 0; i < SEGREGATE_SIZE; i++) {
            best_fit[i] = -1;
        }
        numNodes = 0;
        enchain = false;
        contracted = false;
        fileIntFst = false;
    }


    /**
     * Returns the live array rather than a copy; any later allocation that grows the buffer makes
     * this reference stale.
     */
    int[] getBuffer() {
        return buffer;
    }


    /**
     * Adopts the caller's array as the node buffer. reset runs first, so the allocator counters
     * and the free lists start from zero and -1.
     */
    void setBufferArray(int[] buffer) {
        reset();
        this.buffer = buffer;
    }


    private int getCode(int index) {
        return buffer[index];
    }


    private void setCode(int index, int code) {
        buffer[index] = code;
    }


    /**
     * The unsigned shift returns the upper 24 bits of a header as a non-negative count.
     */
    private int _getN(int code) {
        return code >>> 8;
    }


    /**
     * Keeps the type byte and puts n above it; for example, type 2 with n = 5 gives (5 << 8) | 2 =
     * 0x502. Counts above 2^24 - 1 lose their high bits.
     */
    private int _setN(int code, int n) {
        return (code & 0xff) | (n << 8);
    }


    private int _getType(int code) {
        return code & 0xff;
    }


    private int getN(int index) {
        return _getN(buffer[index]);
    }


    int getType(int index) {
        return _getType(buffer[index]);
    }


    /**
     * Returns the number of consecutive buffer positions consumed
     * by the node whose first cell is at <code>x</code>.
     */
    int node_size(int x) {
        int code = buffer[x];
        // The header alone determines the footprint. A cell that does not hold a node type, such
        // as a free-block header, yields the default value from size_up_node.
        return size_up_node(code & 0xff, code >>> 8);
    }


    /**
     * Follows one transition for a single character and returns the target node's address, or -1
     * if there is none. Chains need more than one character, so they are not followed here.
     */
    int next(int j, char ch) {
        int code = getCode(j);
        int n = _getN(code);
        switch (_getType(code)) {
            case DLT_NODE_LSEARCH: {
                int pos = _linearSearch(j + 1, ch, n);
                if (pos >= 0) {
                    // Transitions start right after the packed character table. For n = 3, the
                    // characters occupy two cells, so transition pos is read from j + 3 + pos.
                    return getCode(j + 1 + search_table_size(n) + pos);
                }
                else {
                    return -1;
                }
            }

            case DLT_NODE_BSEARCH: {
                int pos = _binarySearch(j + 1, ch, n);
                if (pos >= 0) {
                    return getCode(j + 1 + search_table_size(n) + pos);
                }
                else {
                    return -1;
                }
            }

            case DLT_NODE_TABLE:
                // A table node has one slot per char value; -1 marks no transition.
                return getCode(j + 1 + (ch & 0xffff));
            case DLT_NODE_CHAIN:
                // A chain spans several characters and cannot be matched with a single one; use
                // the iterator overload instead.
                return -1;
            case DLT_NODE_GLOSS:
                return -1;
            case DLT_NODE_PTR_GLOSS:
                // A final state with a transition passes on its single pointer, stored after the
                // gloss cell, whatever character is given.
                return getCode(j + 1 + 1);
            case DLT_NODE_FORK:
                // Only the first entry of a fork node is followed.
                return (n > 0) ? getCode(j + 1) : -1;
            default:
                break;
        }
        return -1;
    }


    /**
     * Like the single-character form, but reads from the iterator and advances it past every
     * character that was matched. When there is no transition, the iterator is left where it was.
     */
    int next(int j, CharacterIterator it) {
        int code = getCode(j);
        int n = _getN(code);
        switch (_getType(code)) {
            case DLT_NODE_LSEARCH: {
                int pos = _linearSearch(j + 1, it.current(), n);
                if (pos >= 0) {
                    int st = search_table_size(n);
                    // The iterator moves only after a successful search, so a failed lookup leaves
                    // it in place for the caller to try another path.
                    it.next();
                    return getCode(j + 1 + st + pos);
                }
                else {
                    return -1;
                }
            }

            case DLT_NODE_BSEARCH: {
                int pos = _binarySearch(j + 1, it.current(), n);
                if (pos >= 0) {
                    int st = search_table_size(n);
                    it.next();
                    return getCode(j + 1 + st + pos);
                }
                else {
                    return -1;
                }
            }

            case DLT_NODE_TABLE: {
                // The current character indexes the slot directly; an empty slot holds -1, in
                // which case the iterator is not advanced.
                int ret = getCode(j + 1 + it.current());
                if (ret != -1) {
                    it.next();
                }
                return ret;
            }
            case DLT_NODE_CHAIN: {
                int paddr = j + 1;
                // Remembers the start so that a chain that matches only part of the text puts the
                // iterator back before returning -1.
                int iterator = it.getIndex();
                for (int i = 0; i < n; i++) {
                    if (it.current() != _getChar(paddr, i)) {
                        it.setIndex(iterator);
                        return -1;
                    }
                    it.next();
                }
                // After all n characters match, the single transition stored after the chain cells
                // is the result.
                return getCode(paddr + chain_size(n));
            }
            case DLT_NODE_GLOSS:
                return -1;
            case DLT_NODE_PTR_GLOSS:
                return getCode(j + 1 + 1);
            case DLT_NODE_FORK:
                return (n > 0) ? getCode(j + 1) : -1;
            default:
                break;
        }
        return -1;
    }


    /**
     * Same as next(int, CharacterIterator), but never consumes a character at or past endIndex,
     * which lets the caller match only a prefix of the text.
     */
    int next_restricted(int j, CharacterIterator it, int endIndex) {
        int code = getCode(j);
        int n = _getN(code);
        int iterator = it.getIndex();
        switch (_getType(code)) {
            case DLT_NODE_LSEARCH: {
                int pos = _linearSearch(j + 1, it.current(), n);
                // The character may be found but still be rejected when the iterator is already at
                // endIndex; in that case the iterator does not move.
                if (pos >= 0 && iterator < endIndex) {
                    int st = search_table_size(n);
                    it.next();
                    return getCode(j + 1 + st + pos);
                }
                else {
                    return -1;
                }
            }

            case DLT_NODE_BSEARCH: {
                int pos = _binarySearch(j + 1, it.current(), n);
                if (pos >= 0 && iterator < endIndex) {
                    int st = search_table_size(n);
                    it.next();
                    return getCode(j + 1 + st + pos);
                }
                else {
                    return -1;
                }
            }

            case DLT_NODE_TABLE: {
                if (iterator >= endIndex) {
                    return -1;
                }
                int ret = getCode(j + 1 + it.current());
                if (ret != -1) {
                    it.next();
                }
                return ret;
            }
            case DLT_NODE_CHAIN: {
                int paddr = j + 1;
                int len = endIndex - iterator;
                // The whole chain must fit before endIndex. With the iterator at 3, endIndex at 5
                // and n = 3, only 2 characters remain, so -1 is returned without reading anything.
                if (len < n) {
                    return -1;
                }
                int i;
                for (i = 0; i < n && i < len; i++) {
                    if (it.current() != _getChar(paddr, i)) {
                        it.setIndex(iterator);
                        return -1;
                    }
                    it.next();
                }
                // After the length check above, i can only reach n, so this returns the chain's
                // transition whenever the loop finishes.
                return (i == n) ? getCode(paddr + chain_size(n)) : -1;
            }
            case DLT_NODE_GLOSS:
                return -1;
            case DLT_NODE_PTR_GLOSS:
                // These two types consume no characters, so they ignore endIndex and return their
                // first pointer just as next does.
                return getCode(j + 1 + 1);
            case DLT_NODE_FORK:
                return (n > 0) ? getCode(j + 1) : -1;
            default:
                break;
        }
        return -1;
    }


    /**
     * Suggests an encoding for the node once the second argument is added to its transition count.
     * For example, 7 arcs plus 1 gives 8, which still searches linearly; 9 to 6552 use binary
     * search; 6553 or more use a full table.
     */
    int next_recommended_type(int j, int ch) {
        int nt = num_trans(j) + ch;
        if (nt <= 8) {
            return DLT_NODE_LSEARCH;
        }
        if (nt < (65535 / 10)) {
            return DLT_NODE_BSEARCH;
        }
        return DLT_NODE_TABLE;
    }


    /**
     * Returns the count stored in the header: arcs for search and fork nodes, characters for a
     * chain, and filled slots for a table, where a stored 0 means full.
     */
    int num_entries(int j) {
        int code = getCode(j);
        int ret;
        switch (_getType(code)) {
            case DLT_NODE_LSEARCH:
            case DLT_NODE_BSEARCH:
            case DLT_NODE_CHAIN:
            case DLT_NODE_FORK:
                ret = _getN(code);
                break;
            case DLT_NODE_TABLE:
                ret = _getN(code);
                if (ret == 0) {
                    // A table count of 0 is reported as a full table.
                    ret = TABLE_NODE_N;
                }
                break;
            case DLT_NODE_GLOSS:
                ret = 0;
                break;
            case DLT_NODE_PTR_GLOSS:
                ret = 1;
                break;
            default:
                ret = 0;
        }
        return ret;
    }


    /**
     * Returns how many transition indexes get_trans accepts. A table offers all 65536 slots, empty
     * ones included, so callers skip entries equal to -1.
     */
    int num_trans(int j) {
        int ret;
        int code = getCode(j);
        switch (_getType(code)) {
            case DLT_NODE_LSEARCH:
            case DLT_NODE_BSEARCH:
            case DLT_NODE_FORK:
                ret = _getN(code);
                break;
            case DLT_NODE_TABLE:
                // Iteration over a table visits every slot; the count in its header is not used.
                ret = TABLE_NODE_N;
                break;
            case DLT_NODE_CHAIN:
            case DLT_NODE_PTR_GLOSS:
                ret = 1;
                break;
            case DLT_NODE_GLOSS:
                ret = 0;
                break;
            default:
                ret = 0;
        }
        return ret;
    }


    /**
     * Gives how many characters one transition consumes: a whole chain for chain nodes, one for
     * search and table nodes, and none for the other types.
     */
    int num_chars(int j) {
        int ret;
        switch (_getType(getCode(j))) {
            case DLT_NODE_LSEARCH:
            case DLT_NODE_BSEARCH:
            case DLT_NODE_TABLE:
                ret = 1;
                break;
            case DLT_NODE_CHAIN:
                ret = getN(j);
                break;
            case DLT_NODE_GLOSS:
            case DLT_NODE_PTR_GLOSS:
            case DLT_NODE_FORK:
                ret = 0;
                break;
            default:
                ret = 0;
        }
        return ret;
    }


    /**
     * Returns transition k of the node, or -1. k is not range-checked for search, table and fork
     * nodes, so callers keep it below num_trans.
     */
    int get_trans(int j, int k) {
        int code = getCode(j);
        int n = _getN(code);
        switch (_getType(code)) {
            case DLT_NODE_LSEARCH:
            case DLT_NODE_BSEARCH:
                return getCode(j + 1 + search_table_size(n) + k);
            case DLT_NODE_TABLE:
                return getCode(j + 1 + k);
            case DLT_NODE_CHAIN:
                // A chain has one transition, so k is ignored.
                return getCode(j + 1 + chain_size(n));
            case DLT_NODE_GLOSS:
                return -1;
            case DLT_NODE_PTR_GLOSS:
                return (k == 0) ? getCode(j + 1 + 1) : -1;
            case DLT_NODE_FORK:
                return getCode(j + 1 + k);
            default:
                break;
        }
        return -1;
    }


    /**
     * Character i lives in cell buffIndex + i/2, even indexes in the high half and odd in the low
     * half; index 3, for example, is the low half of the second cell.
     */
    private char _getChar(int buffIndex, int index) {
        int x = buffer[buffIndex + (index >>> 1)];
        if ((index & 1) == 0) {
            return (char) (x >>> 16);
        }
        else {
            return (char) (x & 0xffff);
        }
    }


    private int _getPtr(int buffIndex, int index) {
        return buffer[buffIndex + index];
    }


    /**
     * Writes one packed character and keeps the other half of the same cell intact.
     */
    private void _setChar(int buffIndex, int index, char ch) {
        int bi = buffIndex + (index >>> 1);
        int x = buffer[bi];
        if ((index & 1) == 0) {
            int i = ch;
            // ch is widened to int before the shift so that it ends up as the cell's upper 16
            // bits.
            buffer[bi] = (i << 16) | (x & 0xffff);
        }
        else {
            buffer[bi] = (x & ~0xffff) | ch;
        }
    }


    private void _setPtr(int buffIndex, int index, int val) {
        buffer[buffIndex + index] = val;
    }


    /**
     * For a table the slot index is the character itself, so k is returned as a char; types
     * without characters return 0.
     */
    char get_char(int j, int k) {
        switch (_getType(getCode(j))) {
            case DLT_NODE_LSEARCH:
            case DLT_NODE_BSEARCH:
            case DLT_NODE_CHAIN:
                return _getChar(j + 1, k);
            case DLT_NODE_TABLE:
                // Here k is a slot index in a table node, not a position in a packed list.
                return (char) k;
            case DLT_NODE_GLOSS:
            case DLT_NODE_PTR_GLOSS:
            case DLT_NODE_FORK:
                return 0;
            default:
                break;
        }
        return 0;
    }


    /**
     * Only types with a packed character table are written; all other types are left unchanged.
     */
    void set_char(int j, int i, char ch) {
        switch (_getType(getCode(j))) {
            case DLT_NODE_LSEARCH:
            case DLT_NODE_BSEARCH:
            case DLT_NODE_CHAIN:
                _setChar(j + 1, i, ch);
                break;
            default:
                break;
        }
    }


    /**
     * A chain returns its whole string, search and table nodes return the one character at i, and
     * other types return an empty string.
     */
    String get_chars(int j, int i) {
        int code = getCode(j);
        int n = _getN(code);
        switch (_getType(code)) {
            case DLT_NODE_LSEARCH:
            case DLT_NODE_BSEARCH:
                return String.valueOf(_getChar(j + 1, i));
            case DLT_NODE_TABLE:
                return String.valueOf((char) i);
            case DLT_NODE_CHAIN: {
                StringBuffer str = new StringBuffer(n);
                for (int k = 0; k < n; k++) {
                    str.append(_getChar(j + 1, k));
                }
                return str.toString();
            }
            default:
                break;
        }
        return "";
    }


    /**
     * Overwrites arc i with the iterator's characters and the pointer val. This does not change
     * the header count, so the node must already hold arc i.
     */
    void set_chars(int j, CharacterIterator it, int i, int val) {
        int code = getCode(j);
        int n = _getN(code);
        switch (_getType(code)) {
            case DLT_NODE_LSEARCH:
            case DLT_NODE_BSEARCH: {
                _setChar(j + 1, i, it.current());
                it.next();
                int i2 = j + 1 + search_table_size(n);
                _setPtr(i2, i, val);
                break;
            }
            case DLT_NODE_TABLE:
                // The slot index i selects the character, so the iterator is advanced but its
                // current character is not read.
                _setPtr(j + 1, i, val);
                it.next();
                break;
            case DLT_NODE_CHAIN: {
                // The whole chain is overwritten from the iterator, which must supply n
                // characters, and the iterator ends just past them.
                for (int k = 0; k < n; k++) {
                    _setChar(j + 1, k, it.current());
                    it.next();
                }
                int i2 = j + 1 + chain_size(n);
                _setPtr(i2, 0, val);
                break;
            }
            case DLT_NODE_PTR_GLOSS:
                if (i == 0) {
                    _setPtr(j + 2, 0, val);
                }
                break;
            case DLT_NODE_FORK:
                _setPtr(j + 1, i, val);
                break;
            default:
                break;
        }
    }


    /**
     * Sets transition <code>i</code> of the node at <code>j</code> to <code>val</code>.
     */
    void set_trans(int j, int i, int val)
            throws DLTException {
        int code = getCode(j);
        int n = _getN(code);
        switch (_getType(code)) {
            case DLT_NODE_LSEARCH:
            case DLT_NODE_BSEARCH: {
                int i3 = j + 1 + search_table_size(n);
                _setPtr(i3, i, val);
                break;
            }
            case DLT_NODE_TABLE:
                _setPtr(j + 1, i, val);
                break;
            case DLT_NODE_CHAIN: {
                // A chain's one transition sits right after its character cells, so i is ignored.
                int s = j + 1 + chain_size(n);
                _setPtr(s, 0, val);
                break;
            }
            case DLT_NODE_PTR_GLOSS:
                if (i == 0) {
                    _setPtr(j + 2, 0, val);
                }
                break;
            case DLT_NODE_FORK:
                _setPtr(j + 1, i, val);
                break;
            default:
                // Plain final states have no transition slot, so setting one is an error.
                throw new DLTException(Messages.getString("cannot.settrans"));
        }
    }


    /**
     * Returns how many leading characters of the packed chain after the header equal the text,
     * capped by the characters left in the iterator. For the chain "abc" and the text "abx", the
     * result is 2.
     */
    int match(int j, CharacterIterator it) {
        int index = it.getIndex();
        int code = getCode(j);
        int i, max = Math.min(_getN(code), it.getEndIndex() - index);
        int paddr = j + 1;
        for (i = 0; i < max && it.current() == _getChar(paddr, i); i++, it.next()) {
            // advance while the chain matches
        }
        // The iterator is always restored, so match only measures and consumes nothing.
        it.setIndex(index);
        return i;
    }


    /**
     * Does a linear search for a character in an arc table.
     */
    private int _linearSearch(int tableAddr, char ch, int n) {
        int k;
        int count = n >>> 1; // Search two at a time
        for (k = 0; k < count; k++) {
            int x = buffer[tableAddr + k];
            if ((x >>> 16) == (ch)) {
                return k << 1;
            }
            if ((x & 0xffff) == ch) {
                return (k << 1) + 1;
            }
        }
        // An odd count leaves a final character in the high half of the last cell. For n = 5, the
        // loop checks indexes 0 to 3 and this test checks index 4. The tables need not be sorted,
        // and the first match wins.
        if ((n & 1) == 1 && _getChar(tableAddr, n - 1) == ch) {
            return n - 1;
        }
        return -1;
    }


    /**
     * Does a binary search for a character in an arc table.
     */
    private int _binarySearch(int j, char ch, int n) {
        int high = n - 1;
        int low = 0;
        int i;
        // Requires the packed characters to be sorted ascending. Searching 'e' in "b d f" probes
        // 'd' and then 'f', ends with low = 2, and returns -(2 + 1) = -3, so the insertion point
        // is -pos - 1 = 2.
        while (low <= high) {
            i = (low + high) >> 1;
            char ch2 = _getChar(j, i);
            if (ch2 < ch) {
                low = i + 1;
            }
            else if (ch2 > ch) {
                high = i - 1;
            }
            else {
                return i;
            }
        }
        return -(low + 1); // key not found.
    }


    /**
     * Insert one character-pointer pair into an arc table.
     *
     * @param j         start of the packed character table
     * @param buffIndex start of the transition table
     * @param index     index at which to insert the character
     * @param n         number of arcs currently in the table
     * @param ch        character to insert
     * @param val       pointer to insert
     */
    private void _addOne(int j, int buffIndex, int index, int n, char ch, int val) {
        int k;
        // Counts the cells needed for the n + 1 characters after the insertion; the table must
        // already have room for them.
        int len = (n + 1 + 1) >>> 1;
        if ((index & 1) == 0) {
            int prev = ch;
            for (k = index >>> 1; k < len; k++) {
                int x = buffer[j + k];
                // Each cell takes its old high half as its new low half, and the previous value's
                // low half becomes its high half (the shift drops the rest), so every character
                // moves one place to the right. Inserting x at 0 into "abc" gives "xabc".
                buffer[j + k] = (x >>> 16) | (prev << 16);
                prev = x;
            }
        }
        else {
            k = index >>> 1;
            int prev = buffer[j + k];
            // For an odd index, the high half stays and ch replaces the low half; the old low
            // character carries into the next cell. Inserting x at 1 into "abc" gives "axbc".
            buffer[j + k] = (prev & ~0xffff) | ch;
            for (k++; k < len; k++) {
                int x = buffer[j + k];
                buffer[j + k] = (x >>> 16) | (prev << 16);
                prev = x;
            }
        }
        // Shifts the transitions right from slot n down to index + 1, so slot n must exist in the
        // node before the new pointer is written at index.
        for (k = n; k > index; k--) {
            buffer[buffIndex + k] = buffer[buffIndex + k - 1];
        }
        buffer[buffIndex + index] = val;
    }


    /**
     * Adds the arc ch to val without using an iterator and returns the new header count. The node
     * must already have room for the extra arc.
     */
    int addChar(int j, char ch, int qid, int val)
            throws DLTException {
        int paddr, i2;
        int code = getCode(j);
        int n = _getN(code); // number of arcs
        int pos;

        switch (_getType(code)) {
            case DLT_NODE_TABLE:
                // A table slot is overwritten without checking whether it was filled, and the
                // count rises either way.
                buffer[j + 1 + ch] = val;
                setCode(j, _setN(code, n + 1));
                return n + 1;
            case DLT_NODE_CHAIN:
                buffer[j + 1 + chain_size(n)] = val;
                setCode(j, _setN(code, n + 1));
                return n + 1;
            case DLT_NODE_LSEARCH:
                _setChar(j + 1, n, ch);
                paddr = j + 1;
                i2 = paddr + search_table_size(n);
                buffer[i2 + n] = val;
                setCode(j, _setN(code, n + 1));
                return n + 1;
            case DLT_NODE_BSEARCH: {
                paddr = j + 1;
                int i3 = paddr + search_table_size(n);
                pos = _binarySearch(paddr, ch, n);
                if (pos >= 0) {
                    // This should never happen...
                    throw new DLTException(Messages.getString("error.call"));
                }
                // A negative search result encodes the insertion point, which keeps the
                // binary-search table sorted.
                _addOne(paddr, i3, -pos - 1, n, ch, val);
                setCode(j, _setN(code, n + 1));
                return n + 1;
            }
            case DLT_NODE_PTR_GLOSS:
                buffer[j + 1 + 1] = val;
                return 1;
            default:
                return 0;
        }
    }


    /**
     * Only final states carry a gloss index in the cell after the header.
     */
    final boolean isFinal(int j) {
        int type = buffer[j] & 0xff;
        return (type == DLT_NODE_PTR_GLOSS || type == DLT_NODE_GLOSS);
    }


    /**
     * Add a transition to the state in the node at <code>j</code>.
     */
    int add(int j, CharacterIterator it, int val)
            throws DLTException {
        int paddr;
        int code = getCode(j);
        int n = _getN(code); // number of arcs
        char ch;

        switch (_getType(code)) {
            case DLT_NODE_LSEARCH: {
                // Linear tables append the new character at the end, in no sorted order; the node
                // must already have room for arc n.
                _setChar(j + 1, n, it.current());
                it.next();
                paddr = j + 1;
                int i2 = paddr + search_table_size(n);
                buffer[i2 + n] = val;
                setCode(j, _setN(code, n + 1));
                return n + 1;
            }

            case DLT_NODE_BSEARCH: {
                paddr = j + 1;
                int i3 = paddr + search_table_size(n);
                ch = it.current();
                it.next();
                // The iterator has already advanced, so if the character is already present and
                // this throws, the caller's iterator has still moved by one.
                int pos = _binarySearch(paddr, ch, n);
                if (pos >= 0) {
                    // This should never happen...
                    throw new DLTException(Messages.getString("error.call"));
                }
                _addOne(paddr, i3, -pos - 1, n, ch, val);
                setCode(j, _setN(code, n + 1));
                ++n;
                break;
            }
            case DLT_NODE_TABLE:
                ch = it.current();
                it.next();
                // Fills the slot for ch; no existing entry is checked.
                buffer[j + 1 + ch] = val;
                setCode(j, _setN(code, n + 1));
                n++;
                break;

            default:
                // Other node types and conversions are handled elsewhere.
                throw new DLTException(Messages.getString("notimplement"));
        }
        // Returns the new arc count for the binary-search and table cases.
        return n;
    }


    /**
     * Redirects an existing transition matched by the iterator to val and returns true; if nothing
     * matches, it throws instead of returning false. Matched characters are consumed.
     */
    boolean replace(int j, CharacterIterator it, int endIndex, int val)
            throws DLTException {
        int paddr;
        int code = getCode(j);
        int n = _getN(code);
        int i, pos;

        switch (_getType(code)) {
            case DLT_NODE_LSEARCH: {
                i = _linearSearch(j + 1, it.current(), n);
                if (i >= 0) {
                    paddr = j + 1 + search_table_size(n);
                    it.next();
                    _setPtr(paddr, i, val);
                    return true;
                }
                break;
            }
            case DLT_NODE_BSEARCH: {
                pos = _binarySearch(j + 1, it.current(), n);
                if (pos >= 0) {
                    paddr = j + 1 + search_table_size(n);
                    it.next();
                    _setPtr(paddr, pos, val);
                    return true;
                }
                break;
            }
            case DLT_NODE_TABLE: {
                int trans = j + 1 + it.current();
                // An empty slot means there is no transition to replace, so the call falls through
                // to the exception below.
                if (buffer[trans] != -1) {
                    it.next();
                    buffer[trans] = val;
                    return true;
                }
                break;
            }
            case DLT_NODE_CHAIN: {
                int paddr2 = j + 1;
                int iterator = it.getIndex();
                for (i = 0; i < n; i++) {
                    if (it.current() != _getChar(paddr2, i)) {
                        it.setIndex(iterator);
                        break;
                    }
                    it.next();
                }
                // Only a full chain match counts; on a partial match the iterator has already been
                // restored inside the loop.
                if (i == n) {
                    paddr2 = paddr2 + chain_size(n);
                    buffer[paddr2] = val;
                    return true;
                }
                break;
            }
            case DLT_NODE_GLOSS:
                throw new DLTException(Messages.getString("cannot.addtransition"));
            case DLT_NODE_PTR_GLOSS:
                // A final state with a pointer is replaced only while text remains before
                // endIndex, and no character is consumed.
                if (it.getIndex() < endIndex) {
                    buffer[j + 1 + 1] = val;
                    return true;
                }
                break;
            case DLT_NODE_FORK:
                break;
            default:
                throw new DLTException(Messages.getString("cannot.addlink"));
        }
        // Reached by every case that found no match, so a failed replacement is always reported as
        // an exception.
        throw new DLTException(Messages.getString("cannot.replaceentry"));
    }


    int removeChar(int j, char ch, int qid)
            throws DLTException {
        throw new IllegalStateException(Messages.getString("notimplement.method"));
    }


    int remove(int j, CharacterIterator it, int endIndex, int qid)
            throws DLTException {
        throw new IllegalStateException(Messages.getString("notimplement.method"));
    }


    /**
     * Copy arcs from node <code>source</code> to <code>j</code>, adding
     * the additional transition.
     */
    void copy_add(int j, int source, CharacterIterator it, int t)
            throws DLTException {
        int paddr;
        int code = getCode(j);
        int src_code = getCode(source);
        int source_n = _getN(src_code);
        int n = _getN(code);
        int i, pos;

        switch (_getType(code)) {
            case DLT_NODE_LSEARCH: {
                // paddr addresses the target's transitions, placed using the target's own count n,
                // which can differ from source_n.
                paddr = j + 1 + search_table_size(n);

                switch (_getType(src_code)) {
                    case DLT_NODE_LSEARCH:
                    case DLT_NODE_BSEARCH: {
                        int len0 = search_table_size(source_n);
                        int i2 = source + 1 + len0;
                        for (i = 0; i < len0; i++) {
                            buffer[j + 1 + i] = buffer[source + 1 + i];
                        }
                        for (i = 0; i < source_n; i++) {
                            buffer[paddr + i] = buffer[i2 + i];
                        }
                        break;
                    }
                    case DLT_NODE_TABLE: {
                        int count = 0;
                        // Collects the filled table slots in ascending character order into the
                        // packed list; the new arc is then placed at index source_n.
                        for (i = 0; i < TABLE_NODE_N; i++) {
                            if (buffer[source + 1 + i] != -1) {
                                _setChar(j + 1, count, (char) i);
                                buffer[paddr + count] = buffer[source + 1 + i];
                                count++;
                            }
                        }
                        break;
                    }
                    default:
                        throw new UnsupportedOperationException(Messages.getString("cannot.copy"));
                }

                // The extra arc goes after the copied ones, which assumes source_n matches the
                // number of arcs copied above.
                _setChar(j + 1, source_n, it.current());
                _setPtr(paddr, source_n, t);
                it.next();
                break;
            }

            case DLT_NODE_BSEARCH: {
                int paddr2 = j + 1;
                paddr = paddr2 + search_table_size(n);
                switch (_getType(src_code)) {
                    case DLT_NODE_LSEARCH: {
                        int src_paddr = source + 1;
                        int src_vaddr = source + 1 + search_table_size(source_n);
                        // A linear source may be unsorted, so each arc is insertion-sorted into
                        // the target. i is the count already placed, and a repeated character
                        // throws.
                        for (i = 0; i < source_n; i++) {
                            char ch = _getChar(src_paddr, i);
                            int val = _getPtr(src_vaddr, i);
                            pos = _binarySearch(paddr2, ch, i);
                            if (pos >= 0) {
                                // This should never happen...
                                throw new DLTException(Messages.getString("error.call"));
                            }
                            _addOne(paddr2, paddr, -pos - 1, i, ch, val);
                        }
                        break;
                    }
                    case DLT_NODE_BSEARCH: {
                        int len0 = search_table_size(source_n);
                        int i2 = source + 1 + len0;
                        for (i = 0; i < len0; i++) {
                            buffer[j + 1 + i] = buffer[source + 1 + i];
                        }
                        for (i = 0; i < source_n; i++) {
                            buffer[paddr + i] = buffer[i2 + i];
                        }
                        break;
                    }
                    case DLT_NODE_TABLE: {
                        int count = 0;
                        for (i = 0; i < TABLE_NODE_N; i++) {
                            int val = buffer[source + 1 + i];
                            if (val != -1) {
                                _setChar(paddr2, count, (char) i);
                                _setPtr(paddr, count, val);
                                // Table slots are visited in ascending order, so the packed list
                                // comes out sorted. More filled slots than the source's count
                                // makes this throw.
                                if (++count > source_n) {
                                    throw new UnsupportedOperationException(Messages.getString("node.format"));
                                }
                            }
                        }
                        break;
                    }
                    default:
                        throw new UnsupportedOperationException(Messages.getString("cannot.copy"));
                }

                char ch = it.current();
                it.next();
                // Finds the sorted insertion point for the iterator's character among the source_n
                // arcs copied.
                pos = _binarySearch(paddr2, ch, source_n);
                if (pos >= 0) {
                    // This should never happen...
                    throw new DLTException(Messages.getString("error.call"));
                }
                // source_n arcs are in place; the target has room for one more.
                _addOne(paddr2, paddr, -pos - 1, source_n, ch, t);
                break;
            }

            case DLT_NODE_TABLE: {
                paddr = j + 1;
                switch (_getType(src_code)) {
                    case DLT_NODE_LSEARCH:
                    case DLT_NODE_BSEARCH: {
                        int src_vaddr = source + 1 + search_table_size(source_n);
                        for (i = 0; i < source_n; i++) {
                            // Scatters each packed arc into the slot indexed by its character.
                            _setPtr(paddr, _getChar(source + 1, i), _getPtr(src_vaddr, i));
                        }
                        break;
                    }
                    case DLT_NODE_TABLE:
                        for (i = 0; i < TABLE_NODE_N; i++) {
                            _setPtr(paddr, i, _getPtr(source + 1, i));
                        }
                        break;
                    default:
                        throw new DLTException(Messages.getString("notimplement"));
                }

                char ch = it.current();
                it.next();
                // The new arc overwrites whatever the slot for ch held after the copy.
                _setPtr(paddr, ch, t);
                break;
            }

            default:
                throw new DLTException(Messages.getString("notimplement"));
        }
    }


    /**
     * Valid for final states only; this cell holds the gloss index.
     */
    int getGlossIdx(int j) {
        return buffer[j + 1];
    }


    void setGlossIdx(int j, int gloss) {
        buffer[j + 1] = gloss;
    }


    /**
     * Allocate (and segregate) the requested amount of space in the network.
     *
     * @param size number of consecutive elements of space in the net.
     * @param qid  unused
     * @return the first location of the allocated space.
     */
    int allocate(int size, int qid) {
        int ptr;

        // alloc_size counts the cells requested, even when a reused block is larger and its
        // remainder is split off.
        alloc_size += size;

        // Every node allocated is counted, in reused space too, as deallocate subtracted the node
        // that space held.
        ++numNodes;
        // Freed blocks are tried first, so alloc_pos grows only when no suitable free block is
        // found.
        if ((ptr = allocate_existing(size)) != -1) {
            return ptr;
        }

        // Growing happens before the bump, so ptr through ptr + size - 1 is always inside the
        // array.
        if (alloc_pos + size > buffer.length) {
            reallocate(size);
        }
        ptr = alloc_pos;
        alloc_pos += size;
        return ptr;
    }


    /**
     * Sets the smallest growth step; reallocate grows by at least a quarter of this many cells.
     * The field is static, so it applies to every instance.
     */
    protected static int s_minExtendSize = 1024 * 1024;


    /**
     * Changes the growth step for all instances, including nets that have already been created.
     */
    public static void setMinExtendSize(int size) {
        s_minExtendSize = size;
    }


    /**
     * A size of 0 or less, as the constructor passes, uses 16386 as the requested size.
     */
    private void reallocate(int size) {
        if (size <= 0) {
            size = 16386;
        }
        // The array grows by whichever is larger, the shortfall or a quarter of s_minExtendSize.
        // With the default, a 262144-cell array with alloc_pos 262140 and a request of 10 grows by
        // max(6, 262144), to 524288 cells.
        int[] new_buffer = new int[buffer.length
                + Math.max(alloc_pos - buffer.length + size, s_minExtendSize / 4)];
        System.arraycopy(buffer, 0, new_buffer, 0, buffer.length);
        buffer = new_buffer;
    }


    /**
     * Returns the address of a reused free block of at least size cells, or -1. Any surplus is
     * released again as a smaller free block or a single buddy cell.
     */
    private int allocate_existing(int size) {
        int ptr, i, bigsize = size;

        if (size < SEGREGATE_SIZE) {
            ptr = -1;
            // Small requests take the head of the first non-empty exact-size list from size
            // upward. A 5-cell request with only a 7-cell block free takes that block. Requests
            // below SEGREGATE_SIZE never search the assorted list.
            for (i = size; i < SEGREGATE_SIZE; i++) {
                if (best_fit[i] != -1) {
                    ptr = best_fit[i];
                    best_fit[i] = buffer[ptr + 1];
                    bigsize = i;
                    break;
                }
            }
        }
        else {
            int last, count;
            ptr = last = -1;
            // only the first 128 entries of the assorted list are searched
            for (i = assorted_sizes, count = 0; i != -1 && count < 128; i = buffer[i + 1], count++) {
                // First fit: the first block in the assorted list that is large enough is taken,
                // whatever its surplus.
                int j = getN(i);
                if (j >= size) {
                    ptr = i;
                    bigsize = j;
                    // Unlinks the chosen block by pointing the previous block's link cell, or the
                    // list head, at its successor.
                    if (count > 0) {
                        buffer[last + 1] = buffer[i + 1];
                    }
                    else {
                        assorted_sizes = buffer[i + 1];
                    }
                    break;
                }
                last = i;
            }
        }

        if (ptr == -1) {
            return -1;
        }

        if (bigsize > size) {
            // split off the (bigsize - size) consecutive free space
            int extra = bigsize - size;
            // A remainder of two or more cells can hold a free header and a link, so it goes back
            // on a free list. Splitting a 7-cell block for a 5-cell request frees 2 cells at ptr +
            // 5.
            if (extra > 1) {
                deallocateSpace(ptr + size, extra);
            }
            else {
                // A single leftover cell has no room for a list link, so it is only marked as a
                // buddy and counted, and deallocate can merge it back later.
                buffer[ptr + size] = (BUDDY_TYPE & 0xff) | ((bigsize - size) << 8);
                alloc_buddy += bigsize - size;
            }
        }
        return ptr;
    }


    /**
     * Verify that the segregation of the free space is sane.
     */
    public boolean verifyFreeMemory() {
        int total_avail, total_in_assorted;
        int list_len, i, ptr;

        // Counts every cell below alloc_pos that is not in use: buddy cells, exact-size blocks (i
        // cells each in list i) and assorted blocks (the size in their header).
        total_avail = alloc_buddy;
        for (i = 0; i < SEGREGATE_SIZE; i++) {
            list_len = 0;
            for (ptr = best_fit[i]; ptr != -1; ptr = buffer[ptr + 1]) {
                list_len++;
                total_avail += i;
            }
        }

        list_len = 0;
        total_in_assorted = 0;
        for (ptr = assorted_sizes; ptr != -1; ptr = buffer[ptr + 1]) {
            list_len++;
            total_in_assorted += getN(ptr);
        }

        total_avail += total_in_assorted;
        // Returns true when allocated cells plus free cells add up to alloc_pos exactly; after
        // readIntFST, for example, alloc_size equals alloc_pos and the lists are empty.
        return (alloc_pos - alloc_size - total_avail) == 0;
    }


    /**
     * Frees the node at j and merges a buddy cell that directly follows it. A 7-cell node followed
     * by one buddy cell is freed as an 8-cell block.
     */
    void deallocate(int j) {
        int code = getCode(j);
        int size = size_up_node(_getType(code), _getN(code));
        alloc_size -= (size);
        // The bounds check keeps the read of the following header inside the array when the node
        // ends the buffer.
        if (j + size < buffer.length && getType(j + size) == BUDDY_TYPE) {
            // Coalesce consecutive free space.
            int n = getN(j + size);
            size += n;
            alloc_buddy -= n;
        }

        // alloc_size has already dropped by the node's size alone; the merged buddy cell is taken
        // out of alloc_buddy instead.
        deallocateSpace(j, size);
        --numNodes;
    }


    /**
     * Turns size cells at j into a free block: the header holds FREE_TYPE and the size, and the
     * second cell links to the next block in the list. The block must therefore span at least two
     * cells.
     */
    private void deallocateSpace(int j, int size) {
        buffer[j] = (FREE_TYPE & 0xff) | (size << 8);

        // Blocks are pushed at the head of their list, so the most recently freed block of a size
        // is reused first.
        if (size < SEGREGATE_SIZE) {
            int last = best_fit[size];
            best_fit[size] = j;
            buffer[j + 1] = last;
        }
        else {
            int last = assorted_sizes;
            assorted_sizes = j;
            buffer[j + 1] = last;
        }
    }

    /**
     * These type bytes lie outside the node types 1 to 8, so a header read with getType tells free
     * space and buddy cells apart from nodes.
     */
    private final static int FREE_TYPE = 0xff, BUDDY_TYPE = 0xfe;


    /**
     * Calculate the size of the character table needed for a given number of arcs.
     * Two characters are packed into each integer, plus one extra integer for
     * odd arc counts.
     */
    static int search_table_size(int n) {
        // Two characters per cell, rounded up, with at least one cell: n = 0, 1 or 2 gives 1, and
        // n = 3 gives 2.
        return (n > 0) ? ((n + 1) >>> 1) : 1;
    }


    /**
     * Calculate the size of the arc table needed for a given number of arcs.
     */
    private static int search_transition_table_size(int n) {
        // Twice the character-table size, so the slot count is n rounded up to even, with a
        // minimum of 2: n = 3 gives 4 slots and n = 0 gives 2.
        return ((n > 0) ? ((n + 1) >>> 1) : 1) << 1;
    }


    /**
     * Calculate the size of the chain needed for a given number of characters.
     */
    static int chain_size(int n) {
        // Same packing as the search tables, two characters per cell with a minimum of one cell: a
        // 5-character chain takes 3 cells.
        return (n > 0) ? ((n + 1) >>> 1) : 1;
    }


    /**
     * Calculate the size of the node needed to represent <code>n</code>
     * arcs with the given encoding scheme.
     */
    int size_up_node(int type, int n) {
        // Total cells including the header. A search node with 3 arcs takes 1 + 2 + 4 = 7, one
        // with no arcs takes 4, a table takes 65537, a 5-character chain 1 + 3 + 1 = 5, and a fork
        // with n entries n + 1.
        switch (type) {
            case DLT_NODE_LSEARCH:
            case DLT_NODE_BSEARCH:
                return 1 + search_table_size(n) + search_transition_table_size(n);
            case DLT_NODE_TABLE:
                return TABLE_NODE_N + 1;
            case DLT_NODE_CHAIN:
                return 1 + chain_size(n) + 1;
            case DLT_NODE_GLOSS:
                return 2;
            case DLT_NODE_PTR_GLOSS:
                return 3;
            case DLT_NODE_FORK:
                return 1 + n;
            default:
                // An unknown type, including the free and buddy markers, yields a negative size;
                // callers size only real node headers.
                return Integer.MIN_VALUE;
        }
    }


    /**
     * Initializes the various types of network nodes.
     */
    void instantiate_node(int i, int type, int n) {
        int j, size;

        // The header is written first; the other cells are cleared so that unused characters read
        // as 0 and missing transitions as -1.
        buffer[i] = _setN(type, n);
        switch (type) {
            case DLT_NODE_LSEARCH:
            case DLT_NODE_BSEARCH: {
                size = search_table_size(n);
                for (j = 0; j < size; j++) {
                    buffer[i + 1 + j] = 0;
                }
                int trans = i + 1 + size;
                // Only the first n transition slots are set to -1; the padding slot that rounding
                // adds for odd n is not written.
                for (j = 0; j < n; j++) {
                    buffer[trans + j] = -1;
                }
                break;
            }
            case DLT_NODE_TABLE: {
                for (j = 0; j < TABLE_NODE_N; j++) {
                    buffer[i + 1 + j] = -1;
                }
                break;
            }
            case DLT_NODE_CHAIN: {
                size = chain_size(n);
                for (j = 0; j < size; j++) {
                    buffer[i + 1 + j] = 0;
                }
                // A chain starts with its characters zeroed and no target.
                buffer[i + 1 + chain_size(n)] = -1;
                break;
            }
            case DLT_NODE_GLOSS:
                buffer[i + 1] = -1;
                break;
            case DLT_NODE_PTR_GLOSS:
                buffer[i + 1] = -1;
                buffer[i + 1 + 1] = -1;
                break;
            // Fork entries are left as they were in the buffer; readNode writes each one right
            // after creating the node.
            default:
                break;
        }
    }


    /**
     * Allocate and initialize a new node in the network.
     */
    int new_node(int type, int n) {
        int index;

        // The node's size is decided by its type and n at creation; later growth of the arc count
        // must fit in that space.
        index = allocate(size_up_node(type, n), -1);
        instantiate_node(index, type, n);
        return (index);
    }


    // ///////////////////
    // Serialization
    // ///////////////////

    /**
     * Method for loading a JFST fst from a DataInput.
     */
    protected long readFSAContents(DataInput in, int initialSize)
            throws IOException, DLTException {
        // Checks the format signature first; either of the two accepted signatures selects how the
        // remaining data is read.
        int magic = in.readInt();
        if (magic != MultiNet.SIGNATURE_FST && magic != MultiNet.SIGNATURE_INTFST) {
            throw new DLTException(Messages.getString("error.dict.format"));
        }

        // Discards the current contents, including the root made by the constructor, so the loaded
        // network starts with an empty buffer and empty free lists.
        reset();

        int nodeCount = in.readInt();
        int glossOffset = in.readInt();
        int flags = in.readInt();
        // Negative counts are rejected before anything else is read. Bit 0 of flags restores
        // enchain and bit 1 restores contracted.
        if (nodeCount >= 0 && glossOffset >= 0) {
            enchain = (flags & 0x01) != 0;
            contracted = (flags & 0x02) != 0;
            if (magic == MultiNet.SIGNATURE_FST) {
                // serialized nodes
                fileIntFst = false;
                // Grows the array once to the expected size plus an eighth before the per-node
                // records are read, so the first records do not each trigger a copy; 800000 gives
                // room for 900000 cells.
                reallocate(initialSize + initialSize / 8);
                read_nodes(in, nodeCount);
            }
            else {
                // serialized integer buffer
                fileIntFst = true;
                readIntFST(in);
            }
            // The first record read, or the first cell of an integer buffer, is at index 0, so the
            // start node is placed there.
            first_node = 0;
            return glossOffset;
        }
        throw new DLTException(Messages.getString("error.dict.format"));
    }


    private void readIntFST(DataInput in)
            throws IOException {
        // The length prefix is checked before the array is allocated, so a negative value fails
        // with IOException.
        int bufferSize = in.readInt();
        if (bufferSize < 0) {
            throw new IOException(Messages.getString("error.dict.format"));
        }
        buffer = new int[bufferSize];
        DataInputHelper.readIntArray(in, buffer);
        // The whole loaded buffer counts as allocated, so new nodes are appended after it and the
        // free lists stay empty.
        alloc_pos = bufferSize;
        alloc_size = bufferSize;
    }

    /**
     * Method for reading in all of the nodes from a serialized node
     * data source.
     *
     * @return the number of nodes read in
     */
    private int read_nodes(DataInput in, int n)
            throws IOException, DLTException {
        if (n <= 0) {
            throw new DLTException(Messages.getString("error.dict.format"));
        }

        // tmp[k] records the buffer address of record k, because transitions in the stream refer
        // to record numbers, not buffer addresses.
        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            // character encoding size: 1 = 8 bit; 2 = 16 bit
            byte charsize = in.readByte();
            byte type = in.readByte();
            // skip - for future expansion
            in.skipBytes(2);
            int nNodes;

            // With charsize 2 the count is an unsigned 16-bit value; any charsize other than 1 or
            // 2 throws.
            if (charsize == 2) {
                nNodes = (in.readShort() & 0xffff);
            }
            else if (charsize == 1) {
                nNodes = (in.readByte() & 0xffff);
            }
            else {
                throw new DLTException(Messages.format("node.charsize", charsize));
            }

            // Only type codes 1 through 8 pass here; readNode rejects a code in that range that it
            // does not handle.
            if (type <= 0 || type >= 9) {
                throw new DLTException(Messages.getString("error.dict.format"));
            }

            // Records are read strictly in order, so record k is the k-th entry of tmp.
            tmp[i] = readNode(in, charsize, type, nNodes);
        }

        // Now map the node numbers in the transitions to buffer positions.

        for (int i = 0; i < n; i++) {
            // Second pass: every record is now placed, so each stored record number can be turned
            // into the address of its node through tmp.
            int j = tmp[i];
            int code = getCode(j);
            int ttype = _getType(code);
            int size = _getN(code);
            switch (ttype) {
                case DLT_NODE_LSEARCH:
                case DLT_NODE_BSEARCH: {
                    int paddr = j + 1 + search_table_size(size);
                    for (int k = 0; k < size; k++) {
                        int ptr = buffer[paddr + k];
                        // nodePosition rejects record numbers outside 0 to n - 1, so a malformed
                        // file throws instead of storing a wild address.
                        buffer[paddr + k] = nodePosition(tmp, ptr);
                    }
                    break;
                }

                case DLT_NODE_TABLE: {
                    int i2 = j + 1;
                    for (int k = 0; k < TABLE_NODE_N; k++) {
                        int ptr = buffer[i2 + k];
                        // Empty table slots keep -1; only filled slots hold record numbers.
                        if (ptr != -1) {
                            buffer[i2 + k] = nodePosition(tmp, ptr);
                        }
                    }
                    break;
                }

                case DLT_NODE_CHAIN: {
                    int i2 = j + 1 + chain_size(size);
                    int ptr = buffer[i2];
                    buffer[i2] = nodePosition(tmp, ptr);
                    break;
                }

                case DLT_NODE_GLOSS:
                    break;

                case DLT_NODE_PTR_GLOSS: {
                    int i2 = j + 2;
                    int ptr = buffer[i2];
                    buffer[i2] = nodePosition(tmp, ptr);
                    break;
                }

                case DLT_NODE_FORK: {
                    int paddr = j + 1;
                    for (int k = 0; k < size; k++) {
                        int ptr = buffer[paddr + k];
                        buffer[paddr + k] = nodePosition(tmp, ptr);
                    }
                    break;
                }

                default:
                    throw new DLTException(Messages.format("node.type", ttype));
            }
        }
        return n;
    }


    private static int nodePosition(int[] positions, int ptr)
            throws DLTException {
        // Negative or too-large record numbers are a format error; a valid one maps to the address
        // recorded in the first pass.
        if (ptr < 0 || ptr >= positions.length) {
            throw new DLTException(Messages.getString("error.dict.format"));
        }
        return positions[ptr];
    }


    private int readNode(DataInput in, int charsize, int type, int n)
            throws IOException, DLTException {
        // Only the two final-state types may use a character size other than 2; every other type
        // must store 16-bit characters.
        if (charsize != 2 && type != DLT_NODE_GLOSS && type != DLT_NODE_PTR_GLOSS) {
            throw new DLTException(Messages.format("node.typecharsize", type, charsize));
        }

        // new_node initializes the node before the record's contents overwrite it, so an empty
        // table slot stays -1 if the file says so.
        int j = new_node(type, n);

        switch (type) {
            case DLT_NODE_LSEARCH:
            case DLT_NODE_BSEARCH: {
                for (int k = 0; k < n; k++) {
                    if (charsize == 2) {
                        _setChar(j + 1, k, (char) in.readShort());
                    }
                    else {
                        _setChar(j + 1, k, (char) in.readByte());
                    }
                }

                int paddr = j + 1 + search_table_size(n);
                for (int k = 0; k < n; k++) {
                    int ptr = in.readInt();
                    buffer[paddr + k] = ptr;
                }
                break;
            }

            case DLT_NODE_TABLE: {
                int ptr;
                int paddr = j + 1;
                int count = 0;
                int len = (n == (TABLE_NODE_N - 1)) ? TABLE_NODE_N - 1 : TABLE_NODE_N;
                // A table record always holds all 65536 slots, whatever its count field says.
                for (int k = 0; k < TABLE_NODE_N; k++) {
                    ptr = in.readInt();
                    buffer[paddr + k] = ptr;
                    if (ptr != -1) {
                        ++count;
                    }
                }
                // The header count becomes the number of filled slots read, replacing the count
                // from the record header.
                setCode(j, _setN(getCode(j), count));
                break;
            }

            case DLT_NODE_CHAIN: {
                for (int k = 0; k < n; k++) {
                    if (charsize == 2) {
                        _setChar(j + 1, k, (char) in.readShort());
                    }
                    else {
                        _setChar(j + 1, k, (char) in.readByte());
                    }
                }

                int ptr = in.readInt();
                int i2 = j + 1 + chain_size(n);
                buffer[i2] = ptr;
                break;
            }

            case DLT_NODE_GLOSS:
                // The stored gloss value goes through GlossReader.decode_ordinal before it is kept
                // as the gloss index.
                setGlossIdx(j, GlossReader.decode_ordinal(in.readInt()));
                break;

            case DLT_NODE_PTR_GLOSS: {
                // In the stream, the transition comes before the gloss, while in the buffer the
                // gloss cell comes first.
                int ptr = in.readInt();
                setGlossIdx(j, GlossReader.decode_ordinal(in.readInt()));
                buffer[j + 1 + 1] = ptr;
                break;
            }

            case DLT_NODE_FORK: {
                int paddr = j + 1;
                // Each fork entry is stored as a record number, to be mapped to an address in the
                // second pass.
                for (int k = 0; k < n; k++) {
                    int ptr = in.readInt();
                    buffer[paddr + k] = ptr;
                }
                break;
            }

            default:
                throw new DLTException(Messages.format("node.type", type));
        }
        return j;
    }

    // ///////////////////
    // Contraction
    // ///////////////////

    private boolean treesEqual(int a, int b) {
        // Compares the subtrees at a and b by structure, recursing through their targets, so equal
        // languages in different encodings can compare equal. An address compared with itself is
        // equal at once, and -1 equals only -1.
        if (a == b) {
            return true;
        }
        if (a == -1 || b == -1) {
            return false;
        }

        int code1 = getCode(a);
        int code2 = getCode(b);
        int size1 = _getN(code1);
        int size2 = _getN(code2);

        switch (_getType(code1)) {
            case DLT_NODE_LSEARCH: {
                if (size1 != size2) {
                    return false;
                }
                switch (_getType(code2)) {
                    case DLT_NODE_LSEARCH:
                    case DLT_NODE_BSEARCH:
                    case DLT_NODE_TABLE: {
                        int i2 = a + 1 + search_table_size(size1);
                        for (int i = 0; i < size1; i++) {
                            char c = _getChar(a + 1, i);
                            // For a linear node, each of its characters is looked up in b with
                            // next, which works whether b is linear, binary or a table. Equal
                            // counts are checked above, so no extra arc in b is left unchecked.
                            if (!treesEqual(_getPtr(i2, i), next(b, c))) {
                                return false;
                            }
                        }
                        return true;
                    }
                    default:
                        return false;
                }
            }
            case DLT_NODE_BSEARCH: {
                if (size1 != size2) {
                    return false;
                }
                switch (_getType(code2)) {
                    case DLT_NODE_LSEARCH:
                    case DLT_NODE_TABLE:
                    case DLT_NODE_CHAIN:
                        // Swaps the arguments so that the linear, table or chain branch handles
                        // the mixed comparison.
                        return treesEqual(b, a);
                    case DLT_NODE_BSEARCH: {
                        int len0 = search_table_size(size1);
                        for (int i = 0; i < len0; i++) {
                            // Both tables are sorted, so the packed cells can be compared
                            // directly. For odd n, the unused low half of the last cell is masked
                            // out because it may hold stale data.
                            if (size1 % 2 != 0 && i >= (len0 - 1)) {
                                // only the high half of the last word is in use
                                if ((buffer[a + 1 + i] & ~0xffff) != (buffer[b + 1 + i] & ~0xffff)) {
                                    return false;
                                }
                            }
                            else if (buffer[a + 1 + i] != buffer[b + 1 + i]) {
                                return false;
                            }
                        }
                        int i2 = a + 1 + len0;
                        int i3 = b + 1 + len0;
                        for (int i = 0; i < size1; i++) {
                            if (!treesEqual(_getPtr(i2, i), _getPtr(i3, i))) {
                                return false;
                            }
                        }
                        return true;
                    }
                    default:
                        return false;
                }
            }
            case DLT_NODE_TABLE: {
                if (size1 != size2) {
                    return false;
                }
                switch (_getType(code2)) {
                    case DLT_NODE_LSEARCH:
                    case DLT_NODE_BSEARCH: {
                        int len0 = search_table_size(size2);
                        for (int i = 0; i < size2; i++) {
                            char c = _getChar(b + 1, i);
                            // A table's count is its filled slots, so with equal counts, matching
                            // every arc of b also accounts for every filled slot of a.
                            if (!treesEqual(buffer[a + 1 + c], buffer[b + 1 + len0 + i])) {
                                return false;
                            }
                        }
                        return true;
                    }
                    case DLT_NODE_TABLE:
                        // Compares all slots pairwise; two empty slots compare equal through the
                        // -1 check.
                        for (int i = 0; i < TABLE_NODE_N; i++) {
                            if (!treesEqual(buffer[a + 1 + i], buffer[b + 1 + i])) {
                                return false;
                            }
                        }
                        return true;
                    case DLT_NODE_CHAIN:
                        return treesEqual(b, a);
                    default:
                        return false;
                }
            }
            case DLT_NODE_CHAIN: {
                switch (_getType(code2)) {
                    case DLT_NODE_LSEARCH:
                    case DLT_NODE_BSEARCH:
                        if (size1 == 1 && size2 == 1) {
                            _getChar(a + 1, 0);
                            if (treesEqual(buffer[a + 1 + chain_size(size1)], get_trans(b, 0))) {
                                return true;
                            }
                        }
                        return false;
                    case DLT_NODE_TABLE:
                        if (size1 == 1 && size2 == 1) {
                            char c = _getChar(a + 1, 0);
                            if (treesEqual(buffer[a + 1 + chain_size(size1)], get_trans(b, c))) {
                                return true;
                            }
                        }
                        return false;
                    case DLT_NODE_CHAIN: {
                        if (size1 != size2) {
                            return false;
                        }
                        int len = chain_size(size1);
                        for (int i = 0; i < len; i++) {
                            if (i == (len - 1) && size1 % 2 != 0) {
                                if ((buffer[a + 1 + i] & ~0xffff) != (buffer[b + 1 + i] & ~0xffff)) {
                                    return false;
                                }
                            }
                            else if (buffer[a + 1 + i] != buffer[b + 1 + i]) {
                                return false;
                            }
                        }
                        // Equal characters also need equal targets after the chain, compared
                        // recursively.
                        return treesEqual(buffer[a + 1 + len], buffer[b + 1 + len]);
                    }
                    default:
                        return false;
                }
            }
            case DLT_NODE_GLOSS:
                // Gloss equality is left to the subclass through glossesEqual, since the index
                // stored here need not be the only thing that decides it.
                return _getType(code2) == DLT_NODE_GLOSS
                        && glossesEqual(buffer[a + 1], buffer[b + 1]);
            case DLT_NODE_PTR_GLOSS:
                // A final state with a pointer also needs equal continuations.
                return _getType(code2) == DLT_NODE_PTR_GLOSS
                        && glossesEqual(buffer[a + 1], buffer[b + 1])
                        && treesEqual(_getPtr(a + 2, 0), _getPtr(b + 2, 0));
            case DLT_NODE_FORK:
                if (_getType(code2) == DLT_NODE_FORK) {
                    if (size1 != size2) {
                        return false;
                    }
                    for (int i = 0; i < size1; i++) {
                        if (!treesEqual(_getPtr(a + 1, i), _getPtr(b + 1, i))) {
                            return false;
                        }
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }


    /**
     * Decides whether two gloss indexes count as the same for contraction.
     */
    abstract boolean glossesEqual(int gloss1, int gloss2);


    /**
     * Must return equal hashes for glosses that glossesEqual treats as equal, or contraction will
     * miss matches.
     */
    abstract int glossHash(int gloss);


    /**
     * Test if the contents of two nodes are equal.
     */
    boolean nodeEqualByContents(int i, int j) {
        if (i == j) {
            return true;
        }

        int code1 = getCode(i);
        int code2 = getCode(j);
        int size1 = _getN(code1);
        int size2 = _getN(code2);

        // Same case analysis as treesEqual, but targets are compared by address instead of
        // recursively, so this is a one-level check that assumes shared children are already
        // merged.
        switch (_getType(code1)) {
            case DLT_NODE_LSEARCH: {
                if (size1 != size2) {
                    return false;
                }
                switch (_getType(code2)) {
                    case DLT_NODE_LSEARCH:
                    case DLT_NODE_BSEARCH:
                    case DLT_NODE_TABLE: {
                        int i2 = i + 1 + search_table_size(size1);
                        for (int iter = 0; iter < size1; iter++) {
                            char c = _getChar(i + 1, iter);
                            // Each of i's characters must lead to exactly the same target address
                            // in j.
                            if (next(j, c) != _getPtr(i2, iter)) {
                                return false;
                            }
                        }
                        return true;
                    }
                    default:
                        return false;
                }
            }
            case DLT_NODE_BSEARCH: {
                if (size1 != size2) {
                    return false;
                }
                switch (_getType(code2)) {
                    case DLT_NODE_LSEARCH:
                    case DLT_NODE_TABLE:
                    case DLT_NODE_CHAIN:
                        // Mixed encodings are handled by the other argument order.
                        return nodeEqualByContents(j, i);
                    case DLT_NODE_BSEARCH: {
                        int len0 = search_table_size(size1);
                        for (int i2 = 0; i2 < len0; i2++) {
                            if (size1 % 2 != 0 && i2 >= (len0 - 1)) {
                                // only the high half of the last word is in use
                                if ((buffer[i + 1 + i2] & ~0xffff) != (buffer[j + 1 + i2] & ~0xffff)) {
                                    return false;
                                }
                            }
                            else if (buffer[i + 1 + i2] != buffer[j + 1 + i2]) {
                                return false;
                            }
                        }

                        int i2 = i + 1 + len0;
                        int j2 = j + 1 + len0;
                        for (int iter = 0; iter < size1; iter++) {
                            if (_getPtr(i2, iter) != _getPtr(j2, iter)) {
                                return false;
                            }
                        }
                        return true;
                    }
                    default:
                        return false;
                }
            }
            case DLT_NODE_TABLE: {
                if (size1 != size2) {
                    return false;
                }
                switch (_getType(code2)) {
                    case DLT_NODE_LSEARCH:
                    case DLT_NODE_BSEARCH: {
                        int len0 = search_table_size(size2);
                        for (int iter = 0; iter < size2; iter++) {
                            char c = _getChar(j + 1, iter);
                            if (buffer[i + 1 + c] != buffer[j + 1 + len0 + iter]) {
                                return false;
                            }
                        }
                        return true;
                    }
                    case DLT_NODE_TABLE:
                        for (int iter = 0; iter < TABLE_NODE_N; iter++) {
                            if (buffer[i + 1 + iter] != buffer[j + 1 + iter]) {
                                return false;
                            }
                        }
                        return true;
                    case DLT_NODE_CHAIN:
                        return nodeEqualByContents(j, i);
                    default:
                        return false;
                }
            }
            case DLT_NODE_CHAIN: {
                switch (_getType(code2)) {
                    case DLT_NODE_LSEARCH:
                    case DLT_NODE_BSEARCH:
                        if (size1 == 1 && size2 == 1) {
                            _getChar(i + 1, 0);
                            if (buffer[i + 1 + chain_size(size1)] == get_trans(j, 0)) {
                                return true;
                            }
                        }
                        return false;
                    case DLT_NODE_TABLE:
                        if (size1 == 1 && size2 == 1) {
                            char c = _getChar(i + 1, 0);
                            if (buffer[i + 1 + chain_size(size1)] == get_trans(j, c)) {
                                return true;
                            }
                        }
                        return false;
                    case DLT_NODE_CHAIN: {
                        if (size1 != size2) {
                            return false;
                        }
                        int len = chain_size(size1);
                        for (int iter = 0; iter < len; iter++) {
                            if (iter == (len - 1) && size1 % 2 != 0) {
                                if ((buffer[i + 1 + iter] & ~0xffff) != (buffer[j + 1 + iter] & ~0xffff)) {
                                    return false;
                                }
                            }
                            else if (buffer[i + 1 + iter] != buffer[j + 1 + iter]) {
                                return false;
                            }
                        }
                        // return states equal after chain
                        return buffer[i + 1 + len] == buffer[j + 1 + len];
                    }
                    default:
                        return false;
                }
            }
            case DLT_NODE_GLOSS:
                // Final states match when they hold the same raw gloss index, with no call to
                // glossesEqual.
                return _getType(code2) == DLT_NODE_GLOSS && _getPtr(i + 1, 0) == _getPtr(j + 1, 0);
            case DLT_NODE_PTR_GLOSS:
                return _getType(code2) == DLT_NODE_PTR_GLOSS
                        && _getPtr(i + 1, 0) == _getPtr(j + 1, 0)
                        && _getPtr(i + 2, 0) == _getPtr(j + 2, 0);
            case DLT_NODE_FORK:
                if (_getType(code2) == DLT_NODE_FORK) {
                    if (size1 != size2) {
                        return false;
                    }
                    for (int iter = 0; iter < size1; iter++) {
                        if (_getPtr(i + 1, iter) != _getPtr(j + 1, iter)) {
                            return false;
                        }
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }


    /**
     * Hashes the subtree at <code>j</code> and replaces it in its parent by an
     * equal subtree that was seen before, if there is one.
     *
     * @param j      the node to contract
     * @param parent the parent node, or -1 for the root
     * @param index  the transition index of <code>j</code> in the parent
     * @return the hash of the subtree
     */
    private int recursive_contract(int j, int parent, int index)
            throws DLTException {
        int hash = 0;
        if (j == -1) {
            return 0;
        }
        // Sum up the hash values of the transitions...
        int num_trans = num_trans(j);
        // Children are contracted first, in post-order, so their own sharing is settled before
        // this subtree is hashed.
        for (int i = 0; i < num_trans; i++) {
            char ch = get_char(j, i);
            int t = get_trans(j, i);
            if (t != -1) {
                // The hash sums each character plus its child's hash; int overflow wraps, which is
                // harmless as long as equal subtrees sum the same way.
                hash += ch + recursive_contract(t, j, i);
            }
        }

        // Final states add their gloss's hash, so leaves with equal glosses land in the same
        // bucket.
        if (isFinal(j)) {
            hash += glossHash(getGlossIdx(j));
        }

        // The row ends at the first -1, so the scan below stops there.
        int[] bucket = intHash.getBucket(hash);
        for (int i = 0; i < bucket.length; i++) {
            if (bucket[i] == -1) {
                break; // No contracted copy of this tree exists.
            }
            // Candidates are confirmed with a full structural comparison, because different
            // subtrees can share a hash.
            if (treesEqual(j, bucket[i])) {
                if (parent != -1) {
                    // The parent's transition is redirected to the earlier copy. The root has no
                    // parent, so it is never replaced.
                    set_trans(parent, index, bucket[i]);
                }
                return hash;
            }
        }
        // Only subtrees with no earlier equal copy are recorded as candidates for later ones.
        intHash.put(j, hash);
        return hash;
    }


    public void contract()
            throws DLTException {
        // Contraction runs at most once, and not on an enchained network.
        if (contracted) {
            throw new DLTException(Messages.getString("cannot.contract.already"));
        }
        if (enchain) {
            throw new DLTException(Messages.getString("cannot.contract.enchained"));
        }
        // Sizes the table from the live node count; a loaded integer buffer leaves numNodes at 0,
        // so an estimate of 100000 is used.
        intHash = new IntHash(numNodes > 0 ? numNodes : 100000);
        recursive_contract(first_ptr(), -1, 0);
        // The table is dropped as soon as contraction finishes.
        intHash = null;
        contracted = true;
    }


    /**
     * Creates a copy of the node at <code>j</code> without the transition for <code>ch</code>.
     */
    protected int dupRemoveChar(int j, char ch)
            throws DLTException {
        int code = getCode(j);
        int n = _getN(code);
        int type = _getType(code);
        int paddr = j + 1;
        int newNode;
        switch (type) {
            case DLT_NODE_LSEARCH:
            case DLT_NODE_BSEARCH: {
                // The copy keeps its type and holds one arc fewer; the order of the remaining arcs
                // is kept, so a binary-search node stays sorted.
                int newN = n - 1;
                newNode = new_node(type, newN);
                int dst = newNode + 1;
                int dstTrans = dst + search_table_size(newN);
                int srcTrans = paddr + search_table_size(n);
                int count = 0;
                // Every arc except ch is copied, with count giving its packed position in the new
                // node.
                for (int i = 0; i < n; i++) {
                    char c = _getChar(paddr, i);
                    if (c != ch) {
                        _setChar(dst, count, c);
                        _setPtr(dstTrans, count, _getPtr(srcTrans, i));
                        count++;
                    }
                }
                break;
            }
            case DLT_NODE_TABLE: {
                // A table copy always has a full table; the slot for ch keeps -1 from
                // instantiation.
                newNode = new_node(DLT_NODE_TABLE, TABLE_NODE_N);
                int dst = newNode + 1;
                for (int i = 0; i < TABLE_NODE_N; i++) {
                    if (i != ch) {
                        _setPtr(dst, i, _getPtr(paddr, i));
                    }
                }
                break;
            }
            default:
                throw new DLTException(Messages.format("cannot.replacechar", new Integer(type)));
        }
        return newNode;
    }


    /**
     * Counts the distinct nodes reachable from the start node; a node shared after contraction is
     * counted once.
     */
    public int getNodeCount() {
        TreeSet set = new TreeSet();
        return getNodeCount(first_ptr(), set);
    }


    private int getNodeCount(int j, Set set) {
        // The visited set stops revisits, so shared subtrees and any cycles end the recursion.
        if (set.contains(new Integer(j))) {
            return 0;
        }
        set.add(new Integer(j));
        int count = 1;
        int num_trans = num_trans(j);
        for (int i = 0; i < num_trans; i++) {
            int t = get_trans(j, i);
            if (t != -1) {
                count += getNodeCount(t, set);
            }
        }
        return count;
    }

    /**
     * Maps subtree hashes to node addresses during contract. Each row is an open list of addresses
     * ending in -1.
     */
    private static class IntHash {
        /**
         * One row per hash value modulo N; rows grow one cell at a time.
         */
        private final int buckets[][];

        /**
         * The row count, chosen from the primes listed in the constructor.
         */
        private final int N;

        /**
         * The starting width of each row.
         */
        private final static int BUCKET_SIZE = 7;


        /**
         * The number of rows is a prime chosen from the expected number of entries.
         * Each row ends with -1 and is extended when it fills up.
         */
        IntHash(int size) {
            final int[] bestHashSize = { 769, 1543, 3079, 6151, 12289, 24593, 49157,
                    98317, 196613, 393241, 786433, 1572869, 3145739, 6291469, 12582917, 25165843 };
            int i, num_buckets;

            // Picks the first listed prime at least size / 7, capped at the last one. For size
            // 100000, 14285 rows are wanted and N becomes 24593.
            for (num_buckets = size / BUCKET_SIZE, i = 0; i < (bestHashSize.length - 1)
                    && num_buckets > bestHashSize[i]; i++);
            N = bestHashSize[i];
            buckets = new int[N][];
            for (i = 0; i < N; i++) {
                buckets[i] = new int[BUCKET_SIZE];
                for (int j = 0; j < BUCKET_SIZE; j++) {
                    buckets[i][j] = -1;
                }
            }
        }


        void put(int index, int key) {
            // The row is key % N, with the sign of a negative key flipped first, so getBucket
            // finds the same row for the same hash.
            int bucket = key > 0 ? key % N : -key % N;
            int col;
            for (col = 0; col < buckets[bucket].length; col++) {
                if (buckets[bucket][col] == -1) {
                    buckets[bucket][col] = index;
                    if (col + 1 == buckets[bucket].length) {
                        // Keep a -1 at the end of the row
                        reallocRow(bucket);
                    }
                    return;
                }
            }

            // Every row ends with a free slot, so this is not expected to be reached.
            reallocRow(bucket);
            buckets[bucket][col] = index;
        }


        /**
         * Returns the live row; callers read it until the first -1.
         */
        int[] getBucket(int key) {
            int index = key > 0 ? key % N : -key % N;
            return buckets[index];
        }


        /**
         * Copies the row into one a cell longer and ends it with -1.
         */
        private void reallocRow(int bucket) {
            int newarray[] = new int[buckets[bucket].length + 1];
            for (int i = 0; i < buckets[bucket].length; i++) {
                newarray[i] = buckets[bucket][i];
            }
            newarray[buckets[bucket].length] = -1; // indicate end of row
            buckets[bucket] = newarray;
        }

    }


    /**
     * Writes the total cell count of the reachable nodes, then the nodes themselves, laid out so
     * that the output can be read back as an integer buffer.
     */
    public void writeNodes(DataOutput out) throws IOException, DLTException {
        WriteNodes w = new WriteNodes();
        // The size comes from the layout pass in the constructor, so it equals the number of ints
        // that write emits.
        out.writeInt(w.getSize());
        w.write(out);
    }


    /**
     * Lays out the reachable nodes contiguously, then writes them with transitions pointing at
     * their new offsets.
     */
    private class WriteNodes {
        /**
         * The next free output offset; once the layout pass ends it is the total cell count.
         */
        private int _pos = 0;

        /**
         * Maps each reachable node's buffer address to its offset in the output.
         */
        private final Map _nodeLocations = new TreeMap();


        /**
         * The start node is laid out first, so its offset is 0.
         */
        WriteNodes() {
            buildCompressedNodeInfo(first_ptr());
        }


        /**
         * Assigns offsets in depth-first preorder. writeCompressedNode must visit nodes in exactly
         * this order, or the written transitions will not match where the nodes land.
         */
        private void buildCompressedNodeInfo(int j) {

            if (_nodeLocations.containsKey(new Integer(j))) {
                return;
            }

            // Offsets are cumulative node sizes. A 4-cell root with one arc to a 2-cell final
            // state puts that state at offset 4 and makes the total 6.
            _nodeLocations.put(new Integer(j), new Integer(_pos));
            _pos += node_size(j);

            // Record the nodes reachable from this one.
            int num_trans = num_trans(j);
            // Children are visited in transition order, the same order writeCompressedNode uses.
            for (int i = 0; i < num_trans; i++) {
                int ptr = get_trans(j, i);
                if (ptr != -1) {
                    buildCompressedNodeInfo(ptr);
                }
            }
        }


        /**
         * Meaningful only after the constructor has finished the layout pass.
         */
        int getSize() {
            return _pos;
        }


        /**
         * Starts the same preorder walk from the start node, so the nodes are emitted in the order
         * their offsets were assigned.
         */
        void write(DataOutput out) throws DLTException, IOException {
            Set s = new TreeSet();
            writeCompressedNode(out, first_ptr(), s);
        }


        /**
         * Writes the node at j unless it has been written already, then its children, in preorder.
         */
        private void writeCompressedNode(DataOutput out, int j, Set s)
                throws DLTException, IOException {
            if (s.contains(new Integer(j))) {
                return;
            }
            s.add(new Integer(j));

            // Write the node with its transitions pointing to the output positions,
            // then restore the original transitions.
            int n = num_trans(j);
            // The original targets are saved so that the in-memory network is unchanged after
            // writing.
            int[] oldtrans = new int[n];
            for (int i = 0; i < n; i++) {
                int oldtran = get_trans(j, i);
                oldtrans[i] = oldtran;

                if (oldtran != -1) {
                    Integer loc = (Integer) _nodeLocations.get(new Integer(oldtran));
                    // Each target becomes its output offset for the moment of writing; empty table
                    // slots stay -1. Nodes with no transitions skip this, so set_trans never meets
                    // a type it rejects.
                    set_trans(j, i, loc.intValue());
                }
            }

            writeNode(j, out);

            // Restores the in-memory targets right after the write.
            for (int i = 0; i < n; i++) {
                set_trans(j, i, oldtrans[i]);
            }

            // Recursion follows the restored buffer addresses, not the output offsets.
            for (int i = 0; i < n; i++) {
                int oldtran = get_trans(j, i);
                if (oldtran != -1) {
                    writeCompressedNode(out, oldtran, s);
                }
            }
        }
    }


    /**
     * Writes the node's raw cells, header included, as consecutive ints.
     */
    void writeNode(int j, DataOutput out)
            throws IOException {
        int node_size = node_size(j);
        for (int i = j; i < j + node_size; i++) {
            out.writeInt(buffer[i]);
        }
    }
}
