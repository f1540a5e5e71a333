/*
 * Declares the int-indexed node primitives a finite state network must supply (first_ptr, next,
 * get_trans, isFinal, gloss access), with -1 meaning "no node". On top of these it provides
 * exact-key lookup (get, getInt) and several scanning traversals. Each traversal starts at
 * first_ptr and follows next(node, ci), which advances ci, recording the gloss of each final node
 * reached in a MatchBuffer. The traversals differ only in how they record matches and in how they
 * handle characters that have no transition: normalizing them or skipping spaces.
 */
package com.ibm.dltj.fst;

import com.ibm.dltj.DLTException;
import com.ibm.icu.text.Normalizer;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

/**
 * Node-level operations and traversals of a finite state network.
 */
abstract public class _NetNodeFunctions extends _NetDefs {

    static String getCopyright() {
        return "\n\n" + "(C) Copyright IBM Corp. 2003, 2006.\n\n";
    }

    abstract int first_ptr();

    abstract int node_size(int ptr);

    abstract int next(int ptr, char t);

    abstract int next(int ptr, java.text.CharacterIterator ci);

    abstract int num_entries(int ptr);

    abstract int num_trans(int ptr);

    abstract int num_chars(int ptr);

    abstract int get_trans(int ptr, int offset);

    abstract char get_char(int ptr, int offset);

    abstract String get_chars(int ptr, int offset);

    abstract void set_trans(int ptr, int offset, int target) throws DLTException;

    abstract void set_char(int ptr, int offset, char target);

    abstract void set_chars(int ptr, java.text.CharacterIterator ci, int amount, int offset);

    abstract int addChar(int ptr, char t, int type, int nextNode)
            throws DLTException;

    abstract int add(int ptr, java.text.CharacterIterator ci, int nextNode)
            throws DLTException;

    abstract boolean replace(int ptr, java.text.CharacterIterator ci, int type,
            int next) throws DLTException;

    abstract int remove(int ptr, java.text.CharacterIterator ci, int limit,
            int next) throws DLTException;

    abstract boolean isFinal(int ptr);

    abstract void copy_add(int oldPtr, int newPtr, CharacterIterator ci,
            int type) throws DLTException;

    abstract int getGlossIdx(int ptr);

    abstract Object getGlossByIdx(int glossIdx);

    abstract Object getGlossForNode(int ptr);

    abstract void setGlossIdx(int ptr, int gi);

    abstract int next_restricted(int ptr, java.text.CharacterIterator ci,
            int limit);

    abstract int getType(int ptr);

    abstract int match(int ptr, java.text.CharacterIterator ci);

    /**
     * Looks up a key of length limit starting at ci's index and returns its gloss, or null if the
     * key is not stored. A final node reached before the end does not stop the walk. For example,
     * with the index at 2 and limit 3, a gloss is returned only from a final node reached when the
     * index is exactly 5.
     */
    public Object get(java.text.CharacterIterator ci, int limit) {
        int i, br;
        int node;
        i = ci.getIndex();
        limit += i;
        node = first_ptr();
        Object rv = null;
        while (i <= limit) {
            br = next(node, ci);
            if (br == -1)
                break;
            i = ci.getIndex();
            if (i == limit && isFinal(br)) {
                rv = getGlossForNode(br);
                break;
            }
            node = br;
        }
        return rv;
    }
    
    /**
     * Same walk as get, but returns the raw gloss index, or -1 when the key is not found or does
     * not end on a final node.
     */
    int getInt(java.text.CharacterIterator ci, int limit) {
        int i, br;
        int node;
        i = ci.getIndex();
        limit += i;
        node = first_ptr();
        int rv = -1;
        while (i <= limit) {
            br = next(node, ci);
            i = ci.getIndex();
            if (br == -1)
                break;
            if (isFinal(br) && i == limit) {
                rv = getGlossIdx(br);
                break;
            }
            node = br;
        }
        return rv;
    }


    /**
     * Records every final node along the path, so every prefix of the input that is a stored word
     * becomes a match, and the root itself is checked before any character is read. The returned
     * value is matchBuffer.matchLength(), and pushMatch is called only when that length is
     * positive.
     */
    public int traverse(java.text.CharacterIterator ci, 
                        MatchBuffer matchBuffer) {
        int node = first_ptr();
        do {
            if (isFinal(node)) {
                matchBuffer.add(ci.getIndex(), getGlossForNode(node));
            }
            node = next(node, ci);
        } while (node != -1);
        int rv = matchBuffer.matchLength();
        if (rv > 0) {
            matchBuffer.pushMatch();
        }
        return rv;
    }

    /** Same as traverse, but adds the matches in reverse */
    public int traverseReversed(java.text.CharacterIterator ci, 
                                MatchBuffer matchBuffer) {
        int node = first_ptr();
        do {
            if (isFinal(node)) {
                matchBuffer.addReversed(ci.getIndex(), getGlossForNode(node));
            }
            node = next(node, ci);
        } while (node != -1);
        int rv = matchBuffer.matchLength();
        if (rv > 0) {
            matchBuffer.pushMatch();
        }
        return rv;
    }

    /**
     * When a character has no transition, this tries its normalized form instead. The resulting
     * characters are fed from the same node with no matches recorded between them. If they are all
     * consumed, ci is stepped past the original character and scanning continues. If any of them
     * fails, the scan ends. Finality is checked only after a step, so the root never gives an
     * empty match.
     */
    public final int normalizingTraverse(java.text.CharacterIterator ci, 
                                         MatchBuffer matchBuffer,
                                         Normalizer.Mode form) {
        int node = first_ptr();
        do {
            int tmpNode = next(node, ci);

            if (tmpNode == -1) {
                /* Normalize the single character and walk through
                   the resulting characters in a loop, then continue.
                */

                String charArray = Normalizer.normalize(ci.current(), 
                                                              form);
                CharacterIterator normalizingCI = 
                    new StringCharacterIterator(charArray);

                /* Traverse the normalized characters without
                   adding any matches 
                 */
                do {
                    tmpNode = next(node, normalizingCI);
                    node = tmpNode;
                } while (tmpNode != -1 
                         && normalizingCI.current() != CharacterIterator.DONE);

                /* The node reached after the normalized character(s)
                   is the node with which traversal of the rest of
                   the buffer's contents resumes.
                 */
                if (tmpNode == -1) {
                    break;
                }
                ci.setIndex(ci.getIndex() + 1);
            } 

            node = tmpNode;
            if (isFinal(node)) {
                matchBuffer.add(ci.getIndex(), getGlossForNode(node));
            }

        } while (node != -1);

        int rv = matchBuffer.matchLength();
        if (rv > 0) {
            matchBuffer.pushMatch();
        }
        return rv;
    }

    /**
     * Inside a match (once past the root), a space character with no transition is skipped and the
     * same node is retried; at the root, a space ends the scan. For example, if the network holds
     * "ab", the text "a b" skips the space and records a match at index 3.
     */
    public final int whitespaceIgnoringTraverse(java.text.CharacterIterator ci, 
                                         MatchBuffer matchBuffer) {
        int firstNode = first_ptr();
        int node = firstNode;

        int lastNode = firstNode;
        do {
             int tmpNode = next(lastNode, ci);

             if (tmpNode == -1) {
                if (lastNode != firstNode
                    && Character.isSpaceChar(ci.current())) {
                    /* skip whitespace inside a match */
                    ci.next();
                    continue;
                }
                break;
            }
            node = tmpNode;
            lastNode = node;

            if (isFinal(node)) {
                matchBuffer.add(ci.getIndex(), getGlossForNode(node));
            }

        } while (node != -1);

        int rv = matchBuffer.matchLength();
        if (rv > 0) {
            matchBuffer.pushMatch();
        }
        return rv;
    }


    /**
     * Offers each final node to addMax and pushes the match only if at least one of those calls
     * returned true; the result says whether any did.
     */
    public boolean traverseLongest(java.text.CharacterIterator ci, 
                                   MatchBuffer matchBuffer) {
        boolean foundLongest = false;
        int node = first_ptr();
        do {
            if (isFinal(node)
                && matchBuffer.addMax(ci.getIndex(), getGlossForNode(node))) {
                foundLongest = true;
            }
            node = next(node, ci);
        } while (node != -1);
        if (foundLongest) {
            matchBuffer.pushMatch();
        }
        return foundLongest;
    }

    /**
     * Same as traverseLongest, except that each final node is offered through addMin.
     */
    public boolean traverseLongestReversed(java.text.CharacterIterator ci, 
                                           MatchBuffer matchBuffer) {
        boolean foundLongest = false;
        int node = first_ptr();
        do {
            if (isFinal(node)
                && matchBuffer.addMin(ci.getIndex(), getGlossForNode(node))) {
                foundLongest = true;
            }
            node = next(node, ci);
        } while (node != -1);
        if (foundLongest) {
            matchBuffer.pushMatch();
        }
        return foundLongest;
    }

}
