/*
 * Numbers every node reachable from a start node, and every distinct gloss collection found on
 * final nodes, then writes both out in binary. Nodes become fixed records whose transitions are
 * stored as offset plus the target's index. Gloss collections become a header block. The
 * constructor does all the indexing in one depth-first walk, and both write methods rely on the
 * maps it fills. Nodes are written in the order their indices were given, so a record's position
 * matches the index that other records point to.
 */
package com.ibm.dltj.fst;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.GlossCollection;
import com.ibm.dltj.Messages;
import com.ibm.dltj.gloss.GlossMapper;

import java.io.DataOutput;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NodeHashIndex {
	/**
	 * Maps a gloss collection key (the collection's first element) to its index; equal keys share
	 * one index.
	 */
	private final Map _glossCollections = new HashMap();
	/**
	 * Glosses in index order, one per distinct key, used when writing the header.
	 */
	private final Collection _glossCollectionsList = new ArrayList();

	/**
	 * Maps each node to its index, given in depth-first discovery order; it also serves as the
	 * visited set.
	 */
	private Map _nodes = new HashMap();
	/**
	 * Nodes in the same order as their indices.
	 */
	private final Collection _nodesList = new ArrayList();
	
	private final Node _first;

	/**
	 * Show Source code header
	 */
	static String	getCopyright()
	{
		return "\n\n(C) Copyright Acme Software 2003, 2006.\n\n";
	}
	
	
	public NodeHashIndex(Node first) {
		super();
		_first = first;
		// The start node is processed first, so it always gets index 0.
		processNode(first);		
	}

	public int getNodeCount() {
		return _nodes.size();
	}
	
	public int getGlossCollectionCount() {
		return _glossCollections.size();
	}
	
	private void processNode(Node n) {
		if (n == null)
			return;

		// An already indexed node is skipped, which also stops the walk on shared nodes and
		// cycles.
		if (_nodes.containsKey(n))
			return;

		_nodes.put(n, new Integer(_nodes.size()));
		_nodesList.add(n);

		if (n.isFinal()) {

			final Object key = getNodeGlossCollectionKey(n);

			// Only the first final node with a given key stores its gloss; later ones reuse that
			// index.
			if (_glossCollections.containsKey(key) == false) {
				_glossCollections.put(key, new Integer(_glossCollections
						.size()));
				_glossCollectionsList.add(n.getGloss());
			}
		}
		
		// Children are visited in transition order, so indices follow a pre-order walk.
		for (int i = 0; i < n.num_trans(); i++)
			processNode(n.get_trans(i));

	}

	private Object getNodeGlossCollectionKey(Node n) {
		final GlossCollection coll = (GlossCollection) n.getGloss();
		return coll.getFirst();
	}


	public void write_nodes(DataOutput out, int offset) throws Exception {
		writeNodeDetails(out, _first, offset);

		// Since _first holds index 0 and heads the list, skipping it here keeps the records in
		// index order.
		for (Iterator it = _nodesList.iterator(); it.hasNext();) {
			final Node n = (Node) it.next();
			
			if (n != _first)
				writeNodeDetails(out, n, offset);
		}
	}

	public int write_gloss_header(DataOutput out, GlossMapper gloss_mapper)
			throws Exception {
		int bytesWritten = 0;

		// The leading count is the total element count over all collections, not the number of
		// collections.
		out.writeInt(getGlossCollectionsSize());
		bytesWritten += 4;

		for (Iterator it = _glossCollectionsList.iterator(); it.hasNext();) {
			final GlossCollection gc = (GlossCollection) it.next();
			bytesWritten += gc.writeGlossCollectionDetails(out, gloss_mapper);
		}

		// end-of-header marker
		out.writeInt(MultiNet.SIGNATURE_FOOTER);
		bytesWritten += 4;

		// The total is 4 for the count, plus the bytes each collection reports, plus 4 for the
		// footer.
		return bytesWritten;
	}

	private int getGlossCollectionsSize() {

		int result = 0;

		for (Iterator it = _glossCollectionsList.iterator(); it.hasNext();) {
			final GlossCollection gc = (GlossCollection) it.next();
			result += gc.size();
		}

		return result;
	}

	/**
	 * Spreads an index so that no result above zero is a multiple of 4. Zero stays 0; otherwise
	 * x-1 is split into groups of three, and each group maps into a block of four, skipping its
	 * first slot. For x=4, x-1=3 gives 4*1+1+0=5; for x=3, 4*0+1+2=3.
	 */
	public static int newHash(int x) {
		if (x == 0)
			return x;

		x--;
		return (4 * (x / 3)) + 1 + (x % 3);
	}

	private int getNodeGlossCollectionHash(Node n) {
		final Object key = getNodeGlossCollectionKey(n);
		// The key must belong to a final node seen during indexing, since only those keys were
		// registered.
		final Integer idx = (Integer) _glossCollections.get(key);
		return newHash(idx.intValue());
	}

	private void writeNodeDetails(DataOutput out, Node node, int offset)
			throws Exception {
		final int nodeType = node.getType();
		final int isFinal = (node.isFinal() ? 1 : 0);
		// Each record starts with six header bytes: this version, the type, the final flag, a zero
		// pad and a 16-bit entry count.
		final int version = 2;

		/*
		 * General block goes first...
		 */
		out.writeByte(version);
		out.writeByte((byte)nodeType);
		out.writeByte((byte)isFinal);

		final int padding = 0;
		out.writeByte(padding);
		
		final int numEntries = node.num_entries();
		out.writeShort((short) numEntries);


		/*
		 * Specialized block goes second.
		 */
		switch (nodeType) {
		case Node.DLT_NODE_LSEARCH:
		case Node.DLT_NODE_BSEARCH: {
			for (int i = 0; i < numEntries; i++) {
				final char c = node.get_char(i);
				out.writeShort(c);
			}

			for (int i = 0; i < numEntries; i++) {
				final Node next = node.get_trans(i);
				final Integer found = (Integer) _nodes.get(next);

				// A transition whose target has no index is written as offset plus 0.
				out.writeInt(offset + (found != null ? found.intValue() : 0));
			}
			break;
		}

		// Writes 65536 slots whatever the entry count; an empty slot is stored as offset minus 1.
		case Node.DLT_NODE_TABLE: {
			// table node: one entry per possible character
			for (int i = 0; i <= 0xffff; i++) {
				final Node next = node.get_trans(i);

				int rv = -1;

				if (next != null)
					rv = ((Integer) _nodes.get(next)).intValue();

				out.writeInt(offset + rv);
			}
			break;
		}

		case Node.DLT_NODE_CHAIN: {
			// Chain records list all their characters but only one target, taken from transition
			// 0.
			for (int i = 0; i < numEntries; i++) {
				final char c = node.get_char(i);
				out.writeShort(c);
			}

			final Node next = node.get_trans(0);
			final int idx = ((Integer) _nodes.get(next)).intValue();
			out.writeInt(offset + idx);
			break;
		}

		case Node.DLT_NODE_GLOSS: {
			// Gloss records carry the spread gloss collection index in place of a node reference.
			final int hash = getNodeGlossCollectionHash(node);
			out.writeInt(hash);
			break;
		}

		case Node.DLT_NODE_PTR_GLOSS: {
			final Node next = node.get_trans(0);
			final int idx = ((Integer) _nodes.get(next)).intValue();
			// Pointer-gloss records write the target before the gloss hash.
			out.writeInt(offset + idx);
			
			final int hash = getNodeGlossCollectionHash(node);
			out.writeInt(hash);
			break;
		}
	    case Node.DLT_NODE_FORK:{
		      for (int i=0; i < numEntries; i++) {
		        Node next = node.get_trans(i);
		        Integer found = (Integer)_nodes.get(next);

		        out.writeInt(offset + (found != null ? found.intValue() : 0));
		      }
		      break;
		    }
		default:
			// Any other node type cannot be written and aborts the write.
			throw new DLTException(Messages.format( "node.type", nodeType));
		}

	}
}
