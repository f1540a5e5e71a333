package com.ibm.dltj.fst;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.GlossProcessor;
import com.ibm.dltj.GlossReader;
import com.ibm.dltj.Messages;
import com.ibm.icu.text.Normalizer;

import java.io.DataInput;
import java.io.IOException;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.Map;

/**
 * A finite state network that maps words to glosses. The network can be
 * built word by word with {@link #add(CharacterIterator, int, Object)} or
 * read in from a compiled dictionary with
 * {@link #read_contents(DataInput, GlossReader)}.
 */
public class Net {

    // Whether linear paths are added as chain nodes
    protected boolean enchain;

    // Net is fully contracted if true; further additions are refused
    protected boolean contracted;

    // Node pool filled while reading a dictionary
    protected Node node_pool[] = null;

    // Pointer to the first node in the automata
    protected Node first = new NodeLSearch(8);

    static String getCopyright() {
        return "\n\n(C) Copyright Example Corp. 2003, 2006.\n\n";
    }

    /**
     * Builds a Net containing only the initial state.
     */
    public Net() {
        this.contracted = false;
        this.enchain = false;
    }

    /**
     * Get the Node that represents the first state of the FSA.
     *
     * @return <code>Node</code> instance at the first state of the FSA
     */
    public Node first () {
        return this.first;
    }

    /**
     * Instantiate a node of the given class through its no-argument
     * constructor.
     *
     * @param nodeClass class to be instantiated
     * @param initialSize the intended capacity of the new node (not used)
     *
     * @return the Node just constructed
     * @throws DLTException if the instance cannot be created
     */
    final Node instantiate_node (Class nodeClass, int initialSize)
    throws DLTException {

        try {
            return (Node) nodeClass.newInstance();
        } catch (Exception any) {
            throw new DLTException(
                    Messages.format("cannot.instantiate",
                            new java.lang.Object[] { nodeClass.getName(),
                                any.getClass().getName(), any.getMessage() }));
        }

    }

    // Discard a node object if necessary.

    final void deallocate (Node _delete) {
    }

    // Return the recommended node type for the node if it is to
    // contain the given number of additional transitions.

    Class next_recommended_type (Node _node, int _addTrans) {

        return NodeBSearch.class;
    }

    void processNew (Node node, java.lang.Object gloss)
    throws DLTException {
        node.setGloss(gloss);
    }

    void processExisting(Node node, java.lang.Object gloss)
    throws DLTException {
        node.setGloss(gloss);
    }


    // Modify the node so it can contain the remaining transitions,
    // in the context of adding a new tail to the network.

    private final void addTail(CharacterIterator di,
            int len, Node _parent, Node c, Object g)
    throws DLTException {

        Class gloss_type = NodeGloss.class;
        Class node_type = null;

        int new_trans = 1;
        Node new_child = null;
        Node new_node;
        Node gloss_node;
        Node parent = _parent;

        // Replace c by a node of the recommended type if it is not
        // already of that type; the replacement takes over the
        // transitions of c.

        int old_trans;
        // Only the class returned here matters; when c already has it, c is kept and only the
        // parent's edge is stepped over.
        node_type = next_recommended_type(c, new_trans);
        old_trans = c.num_trans();
        if (c.getClass() != node_type) {
            new_node = instantiate_node(node_type, old_trans + new_trans);
            new_node.copy(c);
            // The first node has no parent edge, so the field itself must point to the
            // replacement.
            if (c == this.first) {
                this.first = new_node;
            } else if (parent != null) {
                parent.add(di, Integer.MAX_VALUE, Node.DLT_NODE_ADD_REPLACE_EXISTING,
                        new_node);
            } else {
                // A non-first node without a parent cannot be relinked, so the replacement would
                // be lost.
                throw new DLTException (Messages.getString("error.logicFSA"));
            }
            deallocate(c);
        } else {
            new_node = c;
            if (parent != null) {
                // Moves the iterator past the character of the parent's edge so the tail starts at
                // the first new character.
                parent.next(di);
            }
        }

        // Attach the rest of the word to new_node

        int remaining_len = len - 1;
        if (remaining_len > 0) {
            // A chain is used only when at least two characters remain; one remaining character
            // gets a plain list node.
            if (this.enchain && remaining_len != 1) {
                // The rest of the word goes into a single chain node.
                node_type = NodeChain.class;
                new_child = instantiate_node(node_type, remaining_len);
                new_node.add(di, Integer.MAX_VALUE, 0,
                        new_child);
            } else {
                // The rest of the word goes into a linear path of
                // list search nodes with one transition each.

                node_type = NodeLSearch.class;
                new_child = instantiate_node(node_type, new_trans);
                // The edge out of new_node already uses one of the remaining characters.
                remaining_len--;
                new_node.add(di, Integer.MAX_VALUE, 0,
                        new_child);

                while (remaining_len-- > 0) {
                    Node next_child = instantiate_node(node_type, 1);
                    new_child.add(di, 1, 0, next_child);
                    new_child = next_child;
                }
            }
            // Finally, add the gloss at the end of the linear path.
            gloss_node = instantiate_node(gloss_type, new_trans);
            // The edge to the gloss node takes the last character of the word.
            new_child.add(di, len - 1, Node.DLT_NODE_ADD_REPLACE, gloss_node);
        } else {

            // the special case of one new edge straight to the
            // gloss node

            gloss_node = instantiate_node(gloss_type, new_trans);
            new_node.add(di, Integer.MAX_VALUE, 0,
                    gloss_node);
        }
        // The gloss is set only after the whole path is built, through the hook that subclasses
        // may override.
        processNew(gloss_node, g);
    }

    // Split a chain from the first character of addition.

    private final void split_chain5 (CharacterIterator di, int len, Node c,
            NodeChain mid, java.lang.Object _gloss)
    throws DLTException {

        // Determine the topology and node types necessary for the
        // transitions in the network.

        Class nodeType = NodeGloss.class;
        Class midNodeType = NodeChain.class;
        Class firstNodeType = midNodeType;
        Class newNodeType = midNodeType;
        Class oldNodeType = midNodeType;
        Class transNodeType;
        Node n_new_child = null;
        // Saved so c's edge into the chain can be re-added over the same character later.
        int jstart = di.getIndex();
        c.next(di);
        // Counts how many leading chain characters equal the next characters of the word.
        int matched = mid.match(di);

        // There is a dual purpose to branch. It describes both
        // whether wrapping occurs after the matched characters,
        // and whether there are characters remaining from the old
        // chain

        int branch =
            ((len > matched) && (mid.num_chars() > matched) ? 2 : 0);
        // For example, with a chain of 5 characters, a word tail of 4 and 2 matched: branch is 2,
        // new_chars is 1 and old_chars is 2.
        int new_chars = len - matched - branch / 2;
        int new_gloss = 1;
        int old_chars = mid.num_chars() - matched - branch / 2;
        // A match of one character needs no chain.
        if (matched == 1) {                           // Single mid char already
            midNodeType = NodeLSearch.class;
        }
        transNodeType = NodeLSearch.class;
        if (new_chars == 1) {                         // Single addition
            newNodeType = NodeLSearch.class;
        }
        // Without a branch the new word ends inside the chain, so its gloss node must also lead on
        // to the rest of the chain.
        if (branch == 0) {                            // New word ends inside the chain
            nodeType = NodePtrGloss.class;
        }
        if (old_chars == 1) {                         // Leftover chain node
            oldNodeType = NodeLSearch.class;
        }
        // Without a branch and with no chain left, the word would equal the chain; the walk in add
        // never arrives here for that case.
        if (branch == 0 && old_chars == 0)
            throw new DLTException (Messages.getString("error.logic"));
        Node n_mid = null;
        Node n_branch = null;
        Node n_new_1st = null;
        Node n_new_final = null;
        if (matched > 0)
            n_mid = instantiate_node(midNodeType, matched);
        if (branch > 0)
            n_branch = instantiate_node(transNodeType, branch);
        if (new_chars > 0)
            n_new_1st = instantiate_node(newNodeType, new_chars);
        n_new_final = instantiate_node(nodeType, new_gloss);
        if (old_chars > 0)
            n_new_child = instantiate_node(oldNodeType, old_chars);

        // Construct the actual transitions between the nodes.

        int offset;
        // The node the old chain led to, which its leftover characters must still reach.
        Node ol_terminus = mid.get_trans(0);
        di.setIndex(jstart);
        // Replaces c's edge into the old chain with the new matched part, or with the branch
        // when nothing matched; a part with no characters is skipped the same way below.
        c.add(di, Integer.MAX_VALUE, Node.DLT_NODE_ADD_REPLACE_EXISTING,
                matched > 0 ? n_mid : n_branch);
        if (matched > 0)
            n_mid.add(di, matched, Node.DLT_NODE_ADD_REPLACE, branch > 0 ? n_branch : n_new_final);
        if (branch > 0) {
            // At the branch one edge keeps the old chain's next character and the other takes the
            // word's next character.
            n_branch.addChar(mid.get_char(matched), Node.DLT_NODE_ADD,
                    old_chars > 0 ? n_new_child : ol_terminus);
            n_branch.add(di, 1, Node.DLT_NODE_ADD, new_chars > 0 ? n_new_1st : n_new_final);
        }
        if (new_chars > 0)
            n_new_1st.add(di, new_chars, 0, n_new_final);
        // without a branch the old chain rest hangs off the gloss node
        if (branch == 0) {
            // The gloss node's only successor is the rest of the old chain.
            n_new_final.addChar(' ', Node.DLT_NODE_ADD_REPLACE_EXISTING, n_new_child);
        }
        processNew(n_new_final, _gloss);

        // copy the remaining characters of the old chain
        if (old_chars > 0) {
            // Skips the matched characters and, after a branch, the character now held by the
            // branch node.
            offset = matched + (branch / 2);
            // added as one string, since a chain takes no single characters
            n_new_child.add(new StringCharacterIterator(new String(mid.inChar, offset, old_chars)),
                    old_chars, Node.DLT_NODE_ADD_REPLACE, ol_terminus);
        }
    }

    // Add a new word that extends past an existing gloss node:
    // the gloss node is replaced by a pointer gloss node that keeps
    // its gloss, and the path for the rest of the word leads to the
    // old gloss node, which receives the new gloss.

    private final void add_gloss_tail (CharacterIterator di,
            int len, Node c, NodeGloss _dup, java.lang.Object _gloss)
    throws DLTException {

        Class ngloss = NodeGloss.class;
        int new_chars = 1;
        int remaining = len;
        Class first_node_type;
        Class forwarding_node_type;
        Node first_child;
        Node node;
        Node child;

        // A non-positive length would build a path with no edge to the gloss node.
        if (len <= 0)
            throw new IllegalArgumentException (Messages.getString("length.positive"));

        forwarding_node_type = NodePtrGloss.class;
        first_child = instantiate_node(forwarding_node_type, new_chars);

        // c's edge into the gloss node now leads to the pointer gloss node instead.
        c.add(di, Integer.MAX_VALUE, Node.DLT_NODE_ADD_REPLACE_EXISTING, first_child);
        // The shorter, existing word keeps its gloss on the pointer gloss node.
        first_child.setGloss(_dup.getGloss());

        // The old gloss node is reused as the end of the longer word and takes the new gloss.
        processNew(_dup, _gloss);
        // With one remaining character, or with chaining off, a linear path is built; a chain
        // needs at least two characters.
        if (remaining == 1 || ! this.enchain) {

            // A linear path of list search nodes, then the gloss node.

            first_node_type = NodeLSearch.class;
            node = instantiate_node(first_node_type, 1);
            first_child.addChar(' ', Node.DLT_NODE_ADD_REPLACE_EXISTING, node);
            // The first node of the path is already attached, so it is not counted again.
            remaining--;
            while (remaining-- > 0) {
                child = instantiate_node(first_node_type, 1);
                node.add(di, len, 0, child);
                node = child;
            }

            node.add(di, len, 0, _dup);
        } else {
            first_node_type = NodeChain.class;
            node = instantiate_node(first_node_type, remaining);
            first_child.addChar(' ', Node.DLT_NODE_ADD_REPLACE_EXISTING, node);
            node.add(di, remaining, Node.DLT_NODE_ADD_REPLACE, _dup);
        }
    }

    // Put a pointer gloss node in front of a node that is not final,
    // so the word ending here gets a gloss.

    private final void slipGloss(CharacterIterator di,
            int len, Node _parent, Node definite, java.lang.Object _gloss)
    throws DLTException {

        int new_chars = 1;

        Class new_node_type = NodePtrGloss.class;
        // The new pointer gloss node replaces the parent's edge to definite and forwards to it, so
        // longer words stay reachable.
        Node new_child = instantiate_node(new_node_type, new_chars);
        if (_parent != null)
            _parent.add(di, Integer.MAX_VALUE, Node.DLT_NODE_ADD_REPLACE_EXISTING, new_child);

        new_child.add(di, 0,
        		Node.DLT_NODE_ADD_REPLACE_EXISTING, definite);
        processNew(new_child, _gloss);
        return;
    }

    /**
     * Add a word-gloss pair to the FSA as found at the current position
     * in the CharacterIterator.<br>
     * <br>
     * The length of the word will be provided as an argument.
     *
     * @param di the CharacterIterator position
     * @param len the length of the word
     * @param _gloss the gloss to associate with the word
     */
    public final void add (CharacterIterator di, int len, Object _gloss)
    throws DLTException {

        // Get the outside limits for addition

        if (this.contracted) {
            throw new DLTException (Messages.getString("cannot.modifyFSA"));
        }
        // Remembers where the walk started; the loop below moves it to the start of the character
        // that led into the last node reached.
        int jstart = di.getIndex();
        int jlast = jstart;
        int endIndex = di.getEndIndex();
        // Clips the word to the end of the input: with end index 10, start 7 and len 5, j is 10,
        // so only three characters are added.
        int j =                 // clip the word to the end of the input
            ((endIndex - jstart) < len ?
            endIndex : jstart + len);

        // A zero or negative length, or a start already at the end, leaves j <= jstart and is
        // refused.
        if (j <= jstart) {
            throw new IllegalArgumentException (Messages.getString("length.length"));
        }
        Node c = first();
        Node c_parent = null;
        // Walks the existing path as far as it matches; c ends at the deepest node reached and
        // c_parent at the node before it.
        while (jstart < j) {
            Node c_next = c.next(di);
            if (c_next == null) {
                break;
            }
            c_parent = c;
            c = c_next;
            jlast = jstart;
            jstart = di.getIndex();
        }
        // All characters were consumed, so c is the node the whole word leads to.
        if (jstart == j) {
            // the whole word is already in the network
            di.setIndex(jlast);
            if (c.isFinal()) {
                processExisting(c, _gloss);
            } else {
                slipGloss(di, j - jstart, c_parent,
                        c, _gloss);
            }
        } else {
            // The word leaves the network at c; the same rewind lets the helpers re-add the edge
            // from c_parent.
            di.setIndex(jlast);
            // The node type at the break point picks the helper: a gloss node, a chain or any
            // other branching node.
            if (c instanceof NodeGloss) {
                add_gloss_tail(di, j - jstart, c_parent,
                        (NodeGloss) c, _gloss);
            } else {
                if (c instanceof NodeChain) {
                    split_chain5(di, j - jstart, c_parent,
                            (NodeChain) c, _gloss);
                } else {
                    addTail(di, j - jstart, c_parent, c,
                            _gloss);
                }
            }
        }
    }

    /**
     * Reads in a compiled dictionary from the DataInput.
     *
     * @param in the input holding the dictionary
     * @param glossReader converts the stored gloss indexes into glosses
     * @return the number of glosses given in the header
     * @exception DLTException if the data is not a valid dictionary
     * @exception IOException if an error occurs
     */
    public synchronized long read_contents (DataInput in, GlossReader glossReader)
        throws DLTException, IOException {

        // file magic
        if (in.readInt() != MultiNet.SIGNATURE_FST) {
            throw new DLTException (Messages.getString("error.dict.format"));
        }

        int nodes = in.readInt();
        int glosses = in.readInt();
        int flags = in.readInt();

        // Negative counts mark a damaged header; a node count of zero is refused later in
        // read_nodes.
        if (nodes < 0 ||
        	    glosses < 0) {

        	    throw new DLTException (Messages.getString("error.dict.format"));
        }

        this.enchain = (flags & 1) != 0;

        this.contracted = (flags & 2) != 0;

        // Node 0 is the first state, so the pool must be filled before first is set.
        this.node_pool = new Node[nodes];
        read_nodes(in, nodes, glossReader);
        this.first = node_pool[0];

        return glosses;
    }

    // Read in the nodes from the file and perform allocations on the
    // network so that it works properly.

    private final int read_nodes(DataInput in, int nodes,
                                 GlossReader glosses)
    throws IOException, DLTException {

        if (nodes <= 0) {
            throw new DLTException (Messages.getString("error.dict.format"));
        }
        ReaderNode nodevec[] = new ReaderNode[nodes];

        // Create the empty nodes to have the proper adjacency
        // pointers later

        for (int i = 0; i < nodes; i++) {
            nodevec[i] = new ReaderNode();
            nodevec[i].n = i;
        }
        int i = 0;
        for (i = 0; i < nodes; i++) {
            byte char_size = in.readByte();
            byte node_type = in.readByte();

            // Two padding bytes

            in.readByte();
            in.readByte();
            short length;
            // Characters are stored in one or two bytes; the length field uses the same width.
            if (char_size == 2) {
                length = in.readShort();
            } else if (char_size == 1) {
                length = in.readByte();
            } else {
            		throw new DLTException (Messages.format("node.charsize", char_size));
            }
            // Only node types 0 to 8 are accepted here; readNode turns away those it does not
            // build.
            if (length < 0 ||
            		node_type < 0 ||
            		node_type >= 9) {
            	    throw new DLTException (Messages.getString("error.dict.format"));
            }
            Node node = readNode(in, nodevec, glosses, char_size,
                                 node_type, length);
            node_pool[i] = node;
        }

        // Replace the dummy nodes with actual pointers

        for (i = 0; i < nodes; i++) {
            Node n = node_pool[i];
            int destVecPos, trans = n.num_trans();
            for (destVecPos = 0; destVecPos < trans; destVecPos++) {
                ReaderNode rn = (ReaderNode) n.get_trans(destVecPos);
                n.set_trans(destVecPos, node_pool[rn.n]);
            }
        }
        return nodes;
    }

    /**
     * Returns the gloss of the word of the given length starting at
     * the current position, or null if that word is not in the network.
     */
    public Object get (CharacterIterator di, int len) {
        int jstart = di.getIndex();
        int j = jstart + len;
        Node c = first();
        // The order matters: next is called only while jstart <= j, and the walk stops at a dead
        // end.
        while (jstart <= j &&
               (c = c.next(di)) != null      // part of loop control!
                ) {
            jstart = di.getIndex();
            // Only a final node reached exactly at the word's end counts; a shorter word's gloss
            // along the way is ignored.
            if (c.isFinal() && jstart == j) {
                return ((NodeBaseGloss) c).getGloss();
            }
        }
        return null;
    }

    /**
     * Records every final node met along the longest path from the current position; a match is
     * pushed only if the buffer found one.
     */
    public int traverse (CharacterIterator di, MatchBuffer buffer) {
        Node c = first();
        while ((c = c.next(di)) != null) {
            if (c.isFinal()) {
                buffer.add(di.getIndex(), c.getGloss());
            }
        }
        int matched = buffer.matchLength();
        if (matched > 0)
            buffer.pushMatch();
        return matched;
    }

    public int traverseReversed (CharacterIterator di, MatchBuffer buffer) {
        Node c = first();
        while ((c = c.next(di)) != null) {
            if (c.isFinal()) {
                buffer.addReversed(di.getIndex(), c.getGloss());
            }
        }
        int matched = buffer.matchLength();
        if (matched > 0)
            buffer.pushMatch();
        return matched;
    }

    // Like traverse, but where a character has no transition, the
    // normalized form of that character is tried instead.

    public final int normalizingTraverse (CharacterIterator di, MatchBuffer buffer,
            Normalizer.Mode mode) {
            Node c = first();
            while (true) {
                Node next = c.next(di);
                // When a character has no edge, its normalized form is tried, which may take
                // several edges.
                if (next == null) {
                    String extended_string = Normalizer.normalize(
                         di.current(), mode);

                    // Now repeat matching operation on resulting string

                    CharacterIterator xdi
                        = new StringCharacterIterator(extended_string);
                    do {
                        next = c.next(xdi);
                        c = next;
                    } while (next != null &&
                            xdi.current() != CharacterIterator.DONE);
                    if (next == null) {
                        int matched = buffer.matchLength();
                        if (matched > 0)
                            buffer.pushMatch();
                        return matched;
                    }
                    // The normalized string took the place of one input character, so the input
                    // moves on by one.
                    di.setIndex(di.getIndex() + 1);
                }
                if (next.isFinal()) {
                    buffer.add(di.getIndex(), next.getGloss());
                }
                c = next;
            }
    }

    // Like traverse, but white space without a transition is skipped
    // once matching has left the first node.

    public final int whitespaceIgnoringTraverse (CharacterIterator di, MatchBuffer buffer) {

            Node c = first();
            while (true) {
                Node next = c.next(di);

                if (next == null) {
                    // White space is skipped only after at least one character matched, so leading
                    // spaces never match.
                    if (c != first &&
                            Character.isSpaceChar(di.current())) {
                        di.next();
                        continue;
                    }
                    break;
                }
                if (next.isFinal()) {
                    buffer.add(di.getIndex(), next.getGloss());
                }
                c = next;
            }

            int matched = buffer.matchLength();
            if (matched > 0)
                buffer.pushMatch();
            return matched;
    }

    /**
     * Marks a match only when addMax accepts a gloss.
     */
    public boolean traverseLongest (CharacterIterator di, MatchBuffer buffer) {
        Node c = first();
        boolean matched = false;
        while ((c = c.next(di)) != null) {
            if (c.isFinal()) {
                if (buffer.addMax(di.getIndex(), c.getGloss()))
                    matched = true;
            }
        }
        if (matched)
            buffer.pushMatch();
        return matched;
    }

    /**
     * The reversed form, using addMin instead of addMax.
     */
    public boolean traverseLongestReversed (CharacterIterator di, MatchBuffer buffer) {
        Node c = first();
        boolean matched = false;
        while ((c = c.next(di)) != null) {
            if (c.isFinal()) {
                if (buffer.addMin(di.getIndex(), c.getGloss()))
                    matched = true;
            }
        }
        if (matched)
            buffer.pushMatch();
        return matched;
    }

    // Depending on type, create the correct type of node

    Node readNode (DataInput in, ReaderNode[] node_vec, GlossReader glosses,
            int char_size, int type, int length)
            throws IOException, DLTException {

        Node node = null;
        int i, targ, m = length;
        java.lang.Object gloss = null;

        switch (type) {

        case Node.DLT_NODE_TABLE:
            if (char_size >= 1 && char_size <= 2) {
                NodeTable n = new NodeTable(m);
                for (i = 0; i < m; i++) {
                    targ = in.readInt();
                    // A table node can have empty slots, so size counts only the non-null targets.
                    n.outNode[i] = node_vec[targ];
                    if (n.outNode[i] != null) {
                        n.size++;
                    }
                }
                node = n;
            } else {
                throw new DLTException (Messages.format("dlt.bsearch",
                                                        char_size));
            }
            break;
        case Node.DLT_NODE_LSEARCH:
            if (char_size >= 1 && char_size <= 2) {
                NodeLSearch n = new NodeLSearch(m);
                for (i = 0; i < m; i++) {
                    char c =
                        (char_size == 2 ? (char) in.readShort()
                            : (char) in.readByte());
                    n.inChar[i] = c;
                }
                for (i = 0; i < m; i++) {
                    targ = in.readInt();
                    n.outNode[i] = node_vec[targ];
                }
                n.size = m;
                node = n;
            } else {
                throw new DLTException (Messages.format("dlt.charsize",
                                                        char_size));
            }
            break;

        case Node.DLT_NODE_BSEARCH:
            if (char_size >= 1 && char_size <= 2) {
                NodeBSearch n = new NodeBSearch(m);
                for (i = 0; i < m; i++) {
                    char c =
                        (char_size == 2 ? (char) in.readShort()
                            : (char) in.readByte());
                    n.inChar[i] = c;
                }
                for (i = 0; i < m; i++) {
                    targ = in.readInt();
                    n.outNode[i] = node_vec[targ];
                }
                n.size = m;
                node = n;
            } else {
                throw new DLTException (Messages.format("dlt.bsearch",
                                                        char_size));
            }
            break;

        case Node.DLT_NODE_GLOSS: {
            NodeGloss ng = new NodeGloss(m);
            int val = in.readInt();
            ng.setGloss(glosses.recalc(val));
            node = ng;
        } break;

        // A pointer gloss node stores its successor and its gloss index
        case Node.DLT_NODE_PTR_GLOSS: {
            NodePtrGloss g = new NodePtrGloss(m);
            targ = in.readInt();
            int glossIndex = in.readInt();

            // The successor and gloss index come in that order in the file.
            g.next = node_vec[targ];
            gloss = glosses.recalc(glossIndex);

            g.setGloss(gloss);
            node = g;
        } break;
        case Node.DLT_NODE_CHAIN:
            if (char_size >= 1 && char_size <= 2) {
                NodeChain c = new NodeChain(m);
                for (i = 0; i < m; i++) {
                    char ch =
                        (char_size == 2 ? (char) in.readShort()
                            : (char) in.readByte());
                    c.inChar[i] = ch;
                }
                // A chain has one successor after all of its characters.
                c.outNode = node_vec[in.readInt()];
                node = c;
            } else {
                throw new DLTException (Messages.format("dlt.lsearch",
                                                        char_size));
            }
            break;
        case Node.DLT_NODE_FORK: {
            NodeFork forkNode = new NodeFork(m);
            for (i = 0; i < m; i++) {
                int destination = in.readInt();
                forkNode.outNode[i] = node_vec[destination];
            }
            node = forkNode;
        } break;
        default:
            throw new DLTException (Messages.format("node.type", type));
        }
        return node;
    }

    /**
     * Set the chaining policy to the new value.
     */
    public final void setChainPolicy (boolean chaining) {
        this.enchain = chaining;
    }

    public final boolean getChainPolicy () {
        return this.enchain;
    }

    public final boolean isContracted () {
        return this.contracted;
    }

    /**
     * Walk the network with a gloss processor object
     *    for each gloss.
     *
     * @throws DLTException
     */
    public void processGlosses (GlossProcessor gp)
    throws DLTException {
        // While the pool is kept after reading, each node is visited once; otherwise the walk
        // follows the edges from the first node.
        if (node_pool != null) {
            for (int i = 0; i < node_pool.length; i++)
                node_pool[i].process_glosses(gp);
        } else {
            processGlosses(first(), gp);
        }
    }

    /**
     * Recursive walk; a node reachable by several paths is processed once per path.
     */
    static void processGlosses(Node n, GlossProcessor gp)
    throws DLTException {
        if (n == null)
            return; // nothing to do

        n.process_glosses(gp);
        for (int i = 0; i < n.num_trans(); i++) {
            processGlosses(n.get_trans(i), gp);
        }
    }

    /**
     * Drops the pool; processGlosses then walks the edges instead.
     */
    public void endReading () {
        node_pool = null;
    }

    private void processToMap(Map toMap,
            Node node,
            java.lang.StringBuffer wordSoFar) {
        if (node.isFinal()) {
            toMap.put(wordSoFar.toString(), node.getGloss());
            // A pointer gloss node also leads on to longer words with the same prefix.
            if (node instanceof NodePtrGloss)
                processToMap(toMap, node.get_trans(0),
                        wordSoFar);
        } else {
            // The buffer is reset after each branch so siblings start from the same prefix.
            int rewindPoint = wordSoFar.length();
            if (node instanceof NodeChain) {
                for (int i = 0; i < node.num_chars(); i++) {
                    wordSoFar.append(node.get_char(i));
                }
                processToMap(toMap, node.get_trans(0),
                        wordSoFar);
                wordSoFar.setLength(rewindPoint);
            } else {
                for (int i = 0; i < node.num_trans(); i++) {
                    Node trans;
                    if ((trans = node.get_trans(i)) != null) {
                        wordSoFar.append(node.get_char(i));
                        processToMap(toMap, trans, wordSoFar);
                        wordSoFar.setLength(rewindPoint);
                    }
                }
            }
        }
    }

    /**
     * Clears the map and fills it with all words of the network and
     * their glosses.
     *
     * @param toMap the map to fill
     */
    public void asMap(Map toMap) {
        if (toMap != null) {
            toMap.clear();
            if (first() != null) {
                java.lang.StringBuffer wordSoFar = new java.lang.StringBuffer();
                processToMap(toMap, this.first(), wordSoFar);
            }
        }
    }


    /**
     * Removes the word of the given length starting at the current
     * position from the network.
     *
     * @param gdi the position of the word
     * @param len the length of the word
     * @return 1 if the word was removed, 0 if it was not found
     * @throws DLTException if the network is damaged
     */
    public int remove(CharacterIterator gdi, int len) throws DLTException {

        // The word runs from j to j + len.
        int j = gdi.getIndex();
        if (gdi.current() == CharacterIterator.DONE
        		) {
        	    return 0;
        }
        int jlast = 0;
        Node c = first();
        Node clast = first();
        int jlastlast = gdi.getIndex();
        while (gdi.getIndex() < j + len) {
            jlast = gdi.getIndex();
            // The restricted step keeps the walk inside the word's remaining length.
            Node next = c.nextRestricted(gdi, j + len - jlast);
            if (next == null) {
                return 0;
            }
            // The last branching node, or a node before a pointer gloss node, is where the word's
            // own path can be cut off.
            if (c.num_trans() > 1 ||
                    (next instanceof NodePtrGloss)
                    ) {
                // Remember the last node whose path must be kept,
                // so the word can be split off there.
                clast = c;
                jlastlast = jlast;
            }
            c = next;
        }

        // Now c corresponds to the final letter of the word

        if (gdi.getIndex() != j + len &&
                gdi.current() != CharacterIterator.DONE
                ) {
            return 0;
        }
        // A word ending at a node without a gloss is not in the network.
        if (! (c instanceof NodePtrGloss ||
        		c instanceof NodeGloss)) {
            return 0;
        }
        NodeGloss ng;
        // The word ends at a pointer gloss node, so longer words go on from there; only the
        // pointer is removed.
        if (c instanceof NodePtrGloss) {
            // bypass the pointer gloss node, keeping the longer words
            gdi.setIndex(jlastlast);
            Node detachPoint = clast.nextRestricted(gdi, j + len);
            Node otherTransition = detachPoint.get_trans(0);
            deallocate(detachPoint);
            gdi.setIndex(jlastlast);
            clast.add(gdi, j + len,
                    Node.DLT_NODE_ADD_REPLACE_EXISTING, otherTransition);
            return 1;
        }
        gdi.setIndex(jlastlast);
        Node detachPoint = clast.nextRestricted(gdi,
                j + len - jlast);

        // The cut point itself holds a shorter word's gloss, which moves to a plain gloss node.
        if (detachPoint instanceof NodePtrGloss) {
            // the shorter word keeps its gloss in a plain gloss node
            Node otherTransition = detachPoint.get_trans(0);
            Object gloss = detachPoint.getGloss();
            deallocate(detachPoint);
            ng = new NodeGloss();
            ng.setGloss(gloss);
            gdi.setIndex(jlastlast);

            clast.add(gdi, j + len,
                    Node.DLT_NODE_ADD_REPLACE_EXISTING, ng);
            c = otherTransition;
        } else {
            // cut the path off at the detach point
            c = detachPoint;
            gdi.setIndex(jlastlast);
            // Removes the edge for the character at the cut point.
            clast.removeChar(gdi.current(), 0);
        }

        // discard the now unreachable linear path
        while (c != null) {
            // A node with more than one edge past the cut point would mean other words share it.
            if (c.num_trans() > 1) {
                throw new DLTException (Messages.getString("error.network"));
            }
            Node cnext = c.get_trans(0);
            deallocate(c);
            c = cnext;
        }
        return 1;
    }

  	protected java.util.Iterator iterator () {
		return new Iterator (this);
	}

  	protected static class Iterator implements java.util.Iterator {
  		protected ArrayListStack stack;
		private final Net net;
  		protected boolean hasNext = false;

  		static protected class ArrayListStack extends ArrayList {
			private static final long serialVersionUID = 1L;
			private final Iterator iterator;

  			protected ArrayListStack (Iterator iterator) {
  				this.iterator = iterator;
  			}

  			public void push (Object o) {
  				this.add(o);
  			}

  			public Object pop () {
  				if (this.size() > 0) {
  					return this.remove(this.size() - 1);
					}
  				return null;
  			}

  			public Object top () {
  				if (this.size() > 0) {
  					return this.get(this.size() - 1);
  				}
  				return null;
  			}
  		}

  		protected class StackElement {
  			public StackElement (Node n, int i) {
  				this.n = n; position = i;
  			}
  			public Node n;
  			public int position;
  		}

  		protected Iterator (Net net) {
			this.net = net;
  			stack = new ArrayListStack(this);
  			hasNext = false;
  			hasNext = propagate (net.first());
  		}

  		protected Iterator (Net net, String word) {
			this.net = net;
  			stack = new ArrayListStack(this);
  			hasNext = false;
  			hasNext = propagate (net.first(), new StringCharacterIterator(word));
  		}

  		// Descend along the first transitions until a final node is found
  		private boolean propagate (Node n) {
  			if (n == null)
  				return false;
  			while (n != null) {
  				Node last = n;
  				if (n.isFinal()) {
  					// Position -1 marks a final node, which adds no character to the word.
  					stack.add(new StackElement(n, -1));
  					return true;
  				}
  				n = null;
  				int i = 0;
  				for (i = 0; i < last.num_trans(); i++) {
  					if ((n = last.get_trans(i)) != null) {
  						stack.add(new StackElement(last, i));
  						break;
  					}
  				}
  			}
  			return false;
  		}

  		/**
  		 * Descends along the given word while its characters match, then takes first edges.
  		 */
  		private boolean propagate (Node n, CharacterIterator dci) {
  			if (n == null)
  				return false;
  			while (n != null) {
  				if (n.isFinal()) {
  					stack.add(new StackElement(n, -1));
  					return true;
  				}
  				Node next = n.next(dci);
  				final int numTrans;
  				if (next == null) {
  				    // continue with the first existing child
  				    numTrans = n.num_trans();
  				    for (int i = 0; i < numTrans; i++) {
  				        if (n.get_trans(i) != null) {
  				            stack.add(new StackElement(n, i));
  				            n = n.get_trans(i);
  				            break;
  				        }
  				    }
  				    continue;
  				}
  				// A chain covers several characters with one entry, so the descent stops there.
  				if (n.num_chars() > 1) {
  				    // Place on stack at n, where the chain starts
  				    stack.add(new StackElement(next, 0));
  				    break;
  				}
  				// find the successor
	  			char c = dci.previous();
	  			dci.next();
				numTrans = n.num_trans();
	  			int i = 0;
	  			for (i = 0; i < numTrans; i++) {
	  				if (n.get_char(i) == c) {
	  					stack.add(new StackElement(n, i));
	  					n = n.get_trans(i);
	  					break;
	  				}
	  			}
  			}
  			return true;
  		}

  		public boolean hasNext() {
  			return hasNext;
		}

  		public final class Entry implements Map.Entry {

  			public Entry (java.lang.String key, java.lang.Object value) {
  				this.key = key;
  				this.value = value;
  			}

  			public java.lang.Object getKey() {
  				return key;
  			}

  			public java.lang.Object getValue() {
  				return value;
  			}

  			String key = null;
  			java.lang.Object value = null;

  			public java.lang.Object setValue(java.lang.Object position) {
  				throw new UnsupportedOperationException ();
  			}
  		}

		private Entry collectWord () {
  			if (stack.isEmpty()) return null;
  			// Each stack entry with a position of 0 or more adds the characters of the edge it
  			// took.
  			StringBuffer word = new StringBuffer(stack.size());
  			int i = 0;
  			for (i = 0; i < stack.size(); i++) {
  				StackElement element = (StackElement) stack.get(i);
  				if (element.n.num_chars() > 0 && element.position >= 0) {
					word.append(element.n.get_chars(element.position));
				}
			}
  			String key;
  			// A new String is made only when the buffer has spare capacity.
  			if (word.capacity() > word.length()) {
  				key = new String(word.toString());
  			} else {
			  	key = word.toString();
			}
  			return new Entry (key, ((StackElement) stack.top()).n.getGloss());
  		}

		/**
		 * Builds the current entry first, then moves the stack on to the next final node.
		 */
		public java.lang.Object next() {
  			Entry nextWord = this.collectWord();

  			Node next = null;
  			int i = stack.size() - 1;
  			while (i >= 0) {
				StackElement stackEntry = (StackElement) stack.get(i);
  				// Moves on at the deepest node that still has edges left to try.
  				if (stackEntry.n.num_trans() >
							stackEntry.position + 1 ||
							(stackEntry.n.num_trans() == stackEntry.position + 1 &&
  					 			stackEntry.n.getGloss() != null)) {
  					// Look for non-null transitions at this node
  					stackEntry.position++;
  					next = stackEntry.n.get_trans(stackEntry.position);
  					if (next == null ||
  					   ! this.propagate (next)) {
  						continue;
					} else {
	  					return nextWord;
					}
				}
				// A node with no edges left is removed and the search goes up one level.
				stack.remove(i);
				i--;
			}
  			if (stack.size() == 0) {
  				hasNext = false;
			}
			return nextWord;
		}

		public void remove() {
			throw new IllegalStateException (Messages.getString("cannot.removeword"));
		}
	}

    protected static class ReaderNode extends NodeEmpty {
        public int n;
    }
}
