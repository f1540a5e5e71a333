package com.ibm.dltj.fst;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossProcessor;
import com.ibm.icu.text.Normalizer;

import java.io.DataInput;
import java.io.IOException;
import java.text.CharacterIterator;
import java.util.Iterator;

public interface MultiNet {

    static final String COPYRIGHT = "\n\n" +
                                        "(C) Copyright IBM Corp. 2003, 2006." +
                                        "\n\n";
    /*##########################################################################
     * Constants relating to file structure
     ##########################################################################*/
        
    // signature for each section
    static final int SIGNATURE_FST = 0xBABEBEEF;
    /**
     * Signature marking an integer-based net section, distinct from SIGNATURE_FST.
     */
    static final int SIGNATURE_INTFST = 0x69467374;
    
    /**
     * Marks the end of the gloss-collection data; readers check it after the last collection.
     */
    static final int SIGNATURE_FOOTER = 0xFAFABEBE;

 /*##########################################################################
    * Abstract methods that must be implemented
     ##########################################################################*/

    /**
     * @return the first node of the net.
     */
    public Node first();
     
    /**
     * Read as much data as possible from the DataInput.  This function should
     * attempt to read the assumed network dimension from the dinput,
     * allocate a pool of this many nodes, read the nodes, then read the
     * gloss information using methods from the GlossReader object.
     * At this point in the dinput, we assume that the dimension of the net is
     * available and that dinput is positioned before the net.
     * 
     * 
     * @param dinput a DataInput object to read data from
     * @throws DLTException
     * @throws IOException
     */
    public long read_contents(DataInput dinput) throws DLTException, IOException;
    
    /**
     *  Get an object for a text fragment in the FST.
     *
     *  @param itr an (bidirectional) iterator over the text fragment
     *  @param start offset into the iterator to begin lookup
     *  @return an object associated with chars starting at start in the itr.
     */
    public Object    get(CharacterIterator itr, int start);

    /**
     *  Associate an object with this text fragment
     *
     *  @param itr an (bidirectional) iterator
     *  @param first offset into the iterator to associate labels with
     *  @param l the object to associate
     */
    public void      add(CharacterIterator itr, int first, Object l)
    throws DLTException;
    
    /**
     *  Traverse the network recording the number of characters matched while
     *  traversing forward through a string.  The input string is normalized
     *  using the given normalizer mode.
     *
     *  @param itr subsequence of text to be searched
     *  @param buf buffer receiving the final position reached on each match
     *  @param normalizer normalization mode applied to the input
     *
     *  @return number of positions in MatchBuffer
     */
    public int normalizingTraverse(CharacterIterator itr, MatchBuffer buf, Normalizer.Mode normalizer);

                                                                           
    /**
     *  Traverse the network from current position forward through a string.  Don't normalize
     *  string.
     *
     *  @param it subsequence of text to be searched (normalized input)
     *  @param buf buffer receiving the final position reached on each match
     *
     *  @return number of positions in MatchBuffer
     */
    public int traverse(CharacterIterator it,
                        MatchBuffer buf);


    /**
     *  Traverse the network forward through a string, skipping whitespace
     *  in the input.
     *
     *  @param cit subsequence of text to be searched
     *  @param rbuf buffer receiving the matches
     *
     *  @return number of positions in MatchBuffer
     */
    public int whitespaceIgnoringTraverse(CharacterIterator cit, MatchBuffer rbuf);
    
    /**
     * Finds the longest string of characters (including controls) that 
     * match a source in this net.
     *
     * @param it a character iterator positioned at the start of a string
     *        fragment.
     * @param buf a MatchBuffer, used to keep track of results on a chain
     *        established using the MatchBuffer pushMatch and popMatch methods.
     *
     * @return true if some positive number of characters starting at it match
     *         a path in this net.
     *
     */
    public boolean traverseLongest(CharacterIterator it, MatchBuffer buf);

    /**
     * Finds the longest string of characters (including controls) that 
     * match a source in this net when building the match from the end of
     * the string.  For example, for a dictionary that included only the string
     * "airline", traverseLongestReversed would return "airline" for "blue airline",
     * but no match for "airlines" or "mein airlines".
     * If there is more than one match, the buffer will include paths
     * for each possible match.
     * 
     * @param it a character iterator positioned after the end of the string fragment
     *        to be searched.
     * @param buf a MatchBuffer to collect matches.  Includes index and gloss
     *        information for each single match, and starting and ending positions
     *        for each complete match.  Matches are pushed in order from shortest
     *        to longest.
     * @return true if a match is found.
     * 
     * @see com.ibm.dltj.fst.MatchBuffer
     */
    public boolean traverseLongestReversed(CharacterIterator it, MatchBuffer buf);

    /**
     * Traverses backward from the iterator position, recording matches in rbuf, and returns the
     * number of positions in the buffer.
     */
    public int traverseReversed(CharacterIterator cit, MatchBuffer rbuf);
    
    /**
     *  Set to true to have temporary glosses associated with current node
     *
     *  @param b if true, create temporary glosses when find fails from node
     */
    public void setChainPolicy(boolean b) ;

    /**
     *  get chain of glosses boolean
     *
     *  @return current value of chain of glosses property
     */
    public boolean getChainPolicy() ;

    /**
     * Test whether the current net is in its compact representation.
     * 
     * @return true if the net is read-only.
     */
    public boolean isContracted();

    /**
     * Test whether the current net uses an integer-based file representation.
     * 
     * @return true if this net uses an integer-based file representation.
     */
    public boolean isFileIntFst() ;

    /**
     * Process each distinct GlossCollection using the procesor of the GlossProcessor
     *
     *  @param processor a GlossProcessor
     * @throws DLTException 
     */
    public void processGlosses(GlossProcessor processor) throws DLTException;
    /**
     * Inform storage scheme when reading ends
     */
     public void endReading() ;

    /**
     * Called at the beginning of a build operation.  The boolean value is
     * true if references to GlossCollection objects are shared.
     */
    public void startBuild(boolean shared);
    
    /**
     * 
     * Called at the end of a build operation.
     * 
     * @return an integer value used as a debugging output for the number
     *         of distinct shared GlossCollection objects. 
     */
    public int endBuild();
    
    /**
     *  remove all glosses under specified key at specified node, including
     *  gloss sets and single glosses.
     *
     *  @param itr fragment of text to be searched
     *  @param base offset into the iterator to begin lookup
     */
    public int remove(CharacterIterator itr, int base) throws DLTException;
    
    /**
     * An Iterator style method for getting all of the glosses in a network.
     * @return an Iterator which returns Objects (typically but not necessarily
     * 		Gloss objects).
     * 
     * @see java.util.Iterator
     */
    	public java.util.Iterator iterator();

        /**
         * Removes a specific gloss from a given key.
         * @param gloss the gloss to remove
         */
        public void removeGloss(CharacterIterator itr, int startNode, Gloss gloss)
        throws DLTException;

        /**
         * Contract the nodes.
         *
         */
        public void contract() throws DLTException;

        /**
         * Creates a node with the given index and gloss reference; implementations that cannot
         * build nodes throw DLTException.
         */
        public Node newNode(int idx, int m_gloss) throws DLTException;

        /**
         * Replaces the start node that traversals begin from.
         */
        public void setFirstNode(Node node) throws DLTException;

}
