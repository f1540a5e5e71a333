package com.ibm.dltj.fst;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Messages;

import java.text.CharacterIterator;

/**
 * 
 * Specialized node access object with primitives aimed at
 * creating FST objects from strings.
 * 
 */
abstract class _Net extends _NetNodeFunctions {
	
	
	/**
	 * enable chaining on sharing node split
	 */
	boolean enchain =false;

	boolean contracted =false;
    boolean fileIntFst= false;
	
	/**
	 * Copyright string.
	 */
	static String getCopyright() {
		return "\n\n(C) Copyright Example Software Inc. 2003, 2006.\n\n";
	}

	


	/**
	 * request node memory allocation.
	 * @param node_size the total size of a node 
	 * @param neighbor hint for new node
	 * @return location of new node
	 */
	@SuppressWarnings("unused")	
	abstract int allocate(int node_size, int neighbor);

	/**
	 * request node memory deallocation.
	 * @param node_ptr pointer to node to be released
	 */
	@SuppressWarnings("unused")	
	abstract void deallocate(int node_ptr);


	/**
	 * Creates a copy of the node into a new node with one free item.
	 * @param iter iterator
	 * @param end index of last character (one past)
	 * @param prev pointer to previous node from which the original node has been reached.
	 * @param node original node
	 * @param value value attached to the new entry
	 * @throws DLTException 
	 */
	private void add_tail(final CharacterIterator iter, final int end, final int prev, final int node, final Object value) throws DLTException {
		final int min_add_num_items=1;
		int new_ptr;
		
		// The copy holds every existing entry plus the one being added, so its item count is one
		// more than the original's.
		final int new_num_items = num_entries(node) + min_add_num_items;
		final int new_node_type = next_recommended_type(node, min_add_num_items);
		final int new_node_size = size_up_node(new_node_type, new_num_items);
		// A new node is only allocated when the grown node no longer fits in the original's
		// memory; otherwise the entry is added in place.
		final boolean copynodeneeded = new_node_size > node_size(node);
		if (copynodeneeded) {
			new_ptr = allocate(new_node_size, -1);
			instantiate_node(new_ptr, new_node_type, new_num_items);
			// The root has no parent item to relink, so first_node itself is redirected to the
			// copy.
			if (node == first_node) {
				first_node = new_ptr;
			} else if (!replace(prev, iter, end, new_ptr)) {
				throw new IllegalStateException(
					Messages.getString("cannot.addlink")); //$NON-NLS-1$
		
			}
		} else {
			if (prev != -1) {
				// In the in-place case the iterator must still be moved past the character leading
				// to node, as replace would have done in the copy case.
				next(prev, iter); // jump over the item leading to node
			}
			new_ptr = node;
		}
		/*************************
		 * add the possible tail
		 */
    	int iter_pos1= iter.getIndex();
		// One character goes into the item added to new_ptr itself, so only the rest needs its own
		// nodes; e.g. index 2 and end 6 leave 3 characters for tail nodes.
		int add_length = end - iter_pos1 -1; //one is given outside
		
		final int glosstailsize=size_up_node(_NetDefs.DLT_NODE_GLOSS,0);
		int last_item_node;
		if (add_length >0 ){
			int last_node;
			// Without chaining, or with a single character, each tail character gets its own
			// one-item linear node.
			if (add_length == 1 || !enchain ) {
				last_node = new_node(_NetDefs.DLT_NODE_LSEARCH, 1);
				add_length--;
				if (copynodeneeded) {
					copy_add(new_ptr, node, iter, last_node);
				} else {
					add(new_ptr, iter, last_node);
				}
				while (add_length-- > 0) {
					int next_ptr = new_node(_NetDefs.DLT_NODE_LSEARCH, 1);
					set_chars(last_node, iter, 0, next_ptr);
					last_node = next_ptr;
				}
			} else {
				last_node = new_node(_NetDefs.DLT_NODE_CHAIN, add_length);
				if (copynodeneeded) {
					copy_add(new_ptr, node, iter, last_node);
				} else {
					add(new_ptr, iter, last_node);
				}
			}
			// The gloss node is allocated before its type is set, so it is linked first and
			// instantiated once, after both branches.
			last_item_node = allocate(glosstailsize,-1);
			set_chars(last_node, iter, 0, last_item_node);
		} else {
			last_item_node = allocate(glosstailsize,-1);
			if (copynodeneeded) {
				copy_add(new_ptr, node, iter, last_item_node);
			} else {
				add(new_ptr, iter, last_item_node);
			}
		}
		
		instantiate_node(last_item_node, _NetDefs.DLT_NODE_GLOSS, 0);
		
		processNew(last_item_node, value);
		
		if (copynodeneeded) {
			// The original node is released only after all its entries have been copied into the
			// new node.
			deallocate(node);
		}
	}

	private int node1; 
	private int node2; 
	private int node3; 
	private int node4; 
	private int node5;
	
	/**
	 * Allocates the five nodes of a chain split, where a count of zero means that node is left
	 * out. An omitted node takes the address of its successor, so a link set on an earlier node
	 * skips over it.
	 */
	private void prepare5(
			int type1, int nc1, 
			int type2, int nc2, 
			int type3, int nc3, 
			int type4, int nc4, 
			int type5, int nc5, 
			int trans5) {
		
		int mem1= nc1 >0  ? size_up_node(type1,nc1) : 0;
		int mem2= nc2 >0  ? size_up_node(type2,nc2) : 0;
		int mem3= nc3 >0  ? size_up_node(type3,nc3) : 0;
		int mem4= size_up_node(type4,nc4);
		int mem5= nc5 >0  ? size_up_node(type5,nc5) : 0; 
		
		if (mem1 >0) {
			node1= allocate(mem1,-1);
		}
		
		if (mem2 >0) {
			node2= allocate(mem2,-1);
		}
		
		if (mem3 >0) {
			node3= allocate(mem3,-1);
		}
		
		node4= allocate(mem4,-1);
		
		if (mem5 >0) {
			node5= allocate(mem5,-1);
		}
		// With no old tail, node5 is the chain's original successor.
		if (mem5 == 0 ) {
			node5= trans5;
		}
		
		if (mem3 == 0 ) {
			node3=node4;
		}
		if (mem2 == 0 ) {
			node2=node3;
		}
		if (mem1 == 0 ) {
			node1=node2;
		}
		
	}
	
	private void split_chain5(final CharacterIterator iter, final int end, final int prev, final int node, final Object value) throws DLTException {
		
		int alloc_type1=-1;
		int alloc_type2=_NetDefs.DLT_NODE_LSEARCH;
		int alloc_type3=-1;
		int alloc_type4=_NetDefs.DLT_NODE_GLOSS;
		int alloc_type4_cnt=0;
		int alloc_type5=-1;

		/*
		 * The chain is cut into three parts:
		 * a: the common part
		 * b: an intermediate part
		 * c: the keys individual tail
		 */
		
		final int orig_chain_type = getType(node);
		alloc_type1= orig_chain_type;
		alloc_type3= orig_chain_type;
		alloc_type5= orig_chain_type;
		
		int iter_pos0 = iter.getIndex();
		if (prev != -1) {
			next(prev, iter); // jump over the item leading to node
		}
			
		// Measured after stepping over the item from prev, so it counts only the characters still
		// to be placed at or after node.
		int newchars= end - iter.getIndex();
		int common_chars = match(node,iter);
		/*
		 * Let newchars be the length of the newly provides new word part;and 
		 * let common_chars the length of the common prefix.
		 */
		

		int intermediate_chars= newchars > common_chars && num_chars(node)> common_chars ? 2: 0;
		// E.g. chain "abcd", new part "abxy": common 2, intermediate 2, new tail 1 ("y"), old tail
		// 1 ("d").
		int new_chars_tail= newchars-common_chars-intermediate_chars/2;
		
		final int num_chars_origin= num_chars(node);
		final int old_chars_tail= num_chars_origin -common_chars-intermediate_chars/2;
		
		if (common_chars == 1 ) {
			alloc_type1=_NetDefs.DLT_NODE_LSEARCH;
		}
		if (new_chars_tail == 1 ) {
			alloc_type3=_NetDefs.DLT_NODE_LSEARCH;
		}
		// With no branching node, node4 is a pointer gloss carrying one transition, linked to the
		// old tail below.
		if (intermediate_chars == 0 ) {
			alloc_type4=_NetDefs.DLT_NODE_PTR_GLOSS;
			alloc_type4_cnt=1;
		}
		if (old_chars_tail == 1 ) {
			alloc_type5=_NetDefs.DLT_NODE_LSEARCH;
		}
		int trans5 =get_trans(node, 0 );

		prepare5(
				alloc_type1,common_chars, 
				alloc_type2,intermediate_chars, 
				alloc_type3,new_chars_tail, 
				alloc_type4,alloc_type4_cnt, 
				alloc_type5,old_chars_tail, 
				trans5
				);
		
		if (prev != -1) {
			// replace expects the iterator at the position of the item leading to node, so the
			// earlier skip is undone.
			iter.setIndex(iter_pos0);
			if (!replace(prev, iter, end, node1)) {
				throw new IllegalStateException(
					Messages.getString("cannot.addglosscorr")); //$NON-NLS-1$

			}
		} else {
			first_node = node1;
		}
		
		if (common_chars > 0) {
			//set common char prefix node:
			instantiate_node(node1, alloc_type1, common_chars);
			set_chars(node1, iter, 0, node2);
		}
		
		if (intermediate_chars > 0 ) {
			instantiate_node(node2,_NetDefs.DLT_NODE_LSEARCH, intermediate_chars);
			// Item 0 keeps the old chain's next character, and item 1 takes the new key's
			// character.
			set_char(node2, 0, get_char(node, common_chars));
			set_trans(node2, 0, node5);
			set_chars(node2, iter, 1, node3);
		}
			
		if (new_chars_tail > 0 ) {
			//new chars
			instantiate_node(node3, alloc_type3, new_chars_tail);
			set_chars(node3, iter, 0, node4);
		}
		
		//alt-suffix node:
		instantiate_node(node4, alloc_type4, alloc_type4_cnt); 
		
		if (intermediate_chars==0){
			set_trans(node4,0,node5);
		}
		
		processNew(node4, value);
		
		if (old_chars_tail > 0) {
			instantiate_node(node5,alloc_type5, old_chars_tail); 
			// establish suffix
			int num_chars_origin2 = num_chars(node);
			int k=0;
			// Copies the old chain's characters left after the common prefix and the intermediate
			// character into node5.
			for (int i=common_chars+intermediate_chars/2;i<num_chars_origin2;i++,k++) {
				set_char(node5, k, get_char(node, i));
			}	
			set_trans(node5, 0, trans5);
		}
		
		// The chain's content now lives in the new nodes, so the original is released.
		deallocate(node);
	}

	private void add_gloss_tail(final CharacterIterator iter, 
			final int end, final int prev, final int node,
			final Object value) 
			throws DLTException {
		
		// The new pointer gloss takes over the gloss index of the old terminal node, so the key
		// that ended there still resolves.
		int new_node=  new_node(_NetDefs.DLT_NODE_PTR_GLOSS, 1); 
		
		setGlossIdx(new_node,getGlossIdx(node));
		
		if (prev != -1) {
			if (!replace(prev, iter, end, new_node)) {
				throw new IllegalStateException(
					Messages.getString("cannot.addglosscorr")); //$NON-NLS-1$
		
			}
		} else {
			first_node = new_node;
		}
		
		// The value is attached to the old gloss node, which becomes the end of the new, longer
		// key.
		processNew(node, value);

		int add_length= end -iter.getIndex();
		if (add_length == 1 || !enchain ) {
			int last_node = new_node(_NetDefs.DLT_NODE_LSEARCH, 1);
			set_trans(new_node, 0, last_node);
			// The item already linked from new_node takes one character, so the loop creates one
			// fewer node than add_length.
			while (--add_length>0) {
				int next_ptr = new_node(_NetDefs.DLT_NODE_LSEARCH, 1);
				set_chars(last_node, iter, 0, next_ptr);
				last_node= next_ptr;
			}
			set_chars(last_node, iter, 0, node);
		} else {
			int last_node = new_node(_NetDefs.DLT_NODE_CHAIN, add_length);
			set_trans(new_node, 0, last_node);
			set_chars(last_node, iter, 0, node);
		}		
		
	}


	@SuppressWarnings("unused")	
	private void slip_gloss(final CharacterIterator iter, final int end, final int prev, final int node, final Object value) 
		throws DLTException {

			int new_node=  new_node(_NetDefs.DLT_NODE_PTR_GLOSS, 1); 

			if (prev != -1) {
				if (!replace(prev, iter, end, new_node)) {
					throw new IllegalStateException(
						Messages.getString("cannot.addglosscorr")); //$NON-NLS-1$
			
				}
			} 
			
			// Integer.MAX_VALUE lifts the end bound, so the restriction on the iterator does not
			// limit this relink.
			replace(new_node, iter, Integer.MAX_VALUE, node);
			processNew(new_node, value);
			
		}

		
	
	/**
	 * Add the given input string into the network.
	 * 
	 * @param iter iterator positioned at the start of the string to add
	 * @param length number of characters to add
	 * @param ptag value attached to the entry
	 * @throws DLTException if the network is not initialized.
	 */
	public void add(
			final CharacterIterator iter, 
			final int length, 
			final Object ptag) throws DLTException {
		
		if (length <=0) {
			throw new IllegalArgumentException(
					Messages.getString("length.length")); //$NON-NLS-1$
		}
	
		int iter_pos = iter.getIndex();
		
		// Exclusive end index of the key.
		int pos2 = iter_pos + length;
		
		int next_pos= iter_pos;
		int ptr = first_ptr();
		int prev_ptr = -1;
		
		/** 
		 * determine best position
		 */
		if (ptr != -1) {
			//look for most common part:
			while (iter_pos < pos2) {
				// Records where the current step began, so after a failed step the iterator can be
				// reset to the last matched item.
				iter_pos = iter.getIndex();
				int next_ptr = next_restricted(ptr, iter, pos2);
				if( next_ptr == -1) {
					break;
				}
				prev_ptr = ptr;
				ptr = next_ptr;
				next_pos= iter_pos;
				
			}
			// The whole key was consumed by existing transitions, so only its final state has to
			// be marked.
			if (iter_pos == pos2) {
				iter.setIndex(next_pos);
				int node_type = getType(ptr);
				if (node_type == _NetDefs.DLT_NODE_GLOSS || node_type == _NetDefs.DLT_NODE_PTR_GLOSS ){
					processExisting(ptr, ptag);
				} else  {
					// If the state already accepts, the value is merged into it; otherwise a gloss
					// must be inserted.
					if (!isFinal(prev_ptr)) {
						slip_gloss(iter,pos2,prev_ptr,ptr,ptag);
					} else {
						processExisting(prev_ptr,ptag);
					}
				}
			} else {
				/*
				 * we have a common prefix, but no tail:
				 */
				int prev_type = getType(ptr);
				
				// Rewinds to the start of the item leading to ptr, which each insertion helper
				// expects.
				iter.setIndex(next_pos);
				if (prev_type== _NetDefs.DLT_NODE_GLOSS) {
					add_gloss_tail(iter, pos2, prev_ptr,ptr,ptag);
				} else {
					if (prev_type==_NetDefs.DLT_NODE_CHAIN) {
						split_chain5(iter,pos2,prev_ptr,ptr,ptag);					
					}
		
					else {
						add_tail(iter,pos2,prev_ptr,ptr,ptag);
					} 
				}
			}

		} else {
			// An empty network has no root to attach keys to.
			throw new DLTException(
				Messages.getString("fst.notinitialized")); //$NON-NLS-1$

		}
		
		
	}


	abstract void processNew(int node, Object value) throws DLTException;
	abstract void processExisting(int node, Object value) throws DLTException;

	abstract int size_up_node(int nodetype, int num_items);
	abstract void instantiate_node(int node, int nodetype, int num_items);
	abstract int new_node(int node_type, int num_items);
	abstract int next_recommended_type(int node,int add_items);


	/**
	 * Stays ILLEGAL_POSITION until a root is set, and add throws until then.
	 */
	int first_node= _NetDefs.ILLEGAL_POSITION;
	
	/**
	 * 
	 * @return the address of the first node.
	 */
	public int first_ptr() {
		return first_node;
	}


}
