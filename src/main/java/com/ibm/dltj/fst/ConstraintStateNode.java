/*
 * Walks a constraint table that maps a state character to an inner map, and the inner map sends a
 * next character to an Integer. A transition, or the final test, succeeds only when that Integer
 * is at least 1. The node built from the table is the start state with code '^'. Every later state
 * keeps a link to that start node and reads its table and its nodeMap cache.
 */
package com.ibm.dltj.fst;

import java.util.HashMap;
import java.util.Map;

public class ConstraintStateNode extends NodeEmpty {

	static String getCopyright() {
		return "\n\n" + "(C) Copyright IBM Corp. 2003, 2006." + "\n\n";
	}

	private final ConstraintStateNode                 first;                              private Character                                 code;
	private Map                                       twoKeyMap = null;                // maps key to a key->value
	private Map                                       nodeMap = null;                  // maps key to a node
	public static final char FIRST_TRANSITION_CODE = '^';
	public static final char LAST_TRANSITION_CODE = '$';
	private static final Character FIRST_NODE_CODE = new Character(FIRST_TRANSITION_CODE);
	private static final Character LAST_NODE_CODE = new Character(LAST_TRANSITION_CODE);
	
	public ConstraintStateNode(Map twoKeyMap) {
		this.first = this;
		this.twoKeyMap = twoKeyMap;
		nodeMap = new HashMap();
		code = FIRST_NODE_CODE;
	}
	
	/**
	 * Only the start node owns the maps, so states made here leave twoKeyMap and nodeMap null and
	 * always read them through first.
	 */
	private ConstraintStateNode(ConstraintStateNode first, Character code) {
		this.first = first;
		this.code = code;
	}

	public Node next(char cin) {
	        Character c = new Character(cin);
		if (getConstraintCodeFeature(code, c) < 1) return null;
		// Nodes are cached by target character alone, so reaching the same character from any
		// state returns the same node.
		Node node = (Node) first.nodeMap.get(c);
		if ( node == null) {
			node = new ConstraintStateNode(first, c);
			first.nodeMap.put(c,node);
		}
		return node;
	}

	public boolean isFinal() {
		// A state is final when the table allows a transition from it to '$'.
		if (getConstraintCodeFeature(code, LAST_NODE_CODE) < 1) return false;
		else    return true;
	}

	public void dispose() {
		twoKeyMap.clear();
	}

	private int getConstraintCodeFeature(Character key, Character keyMap) {
		// A missing inner map or a missing entry counts as 0, which blocks the transition.
		Map m = (Map) first.twoKeyMap.get(key);
		if (m == null)  return 0;
		Integer i = (Integer)  m.get(keyMap);
		if ( i == null) return 0;
		else return i.intValue();		
	}

}
