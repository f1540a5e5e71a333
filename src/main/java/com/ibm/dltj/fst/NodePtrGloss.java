/*
 * Node with exactly one outgoing transition, followed whatever the input character, together with
 * a gloss. Adding or removing a character only sets or clears that single target.
 */
package com.ibm.dltj.fst;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Messages;

import java.text.CharacterIterator;

/**
 * Node with a pointer to another node and a gloss
 *
 */
public class NodePtrGloss extends NodeBaseGloss implements Node
{
  Node next;

  /**
   * Introspection string
   */
  static String	getCopyright()
  {
	  return "\n\n(C) Copyright Acme Software 2003, 2006.\n\n";
  }
  
  public NodePtrGloss()
  {
  }

  NodePtrGloss(int x)
  {
  }

  public Node next(char c)
  {
    // The character is ignored.
    return next;
  }

  public Node next(CharacterIterator iter)
  {
    // Unlike list nodes, this does not advance the iterator, so no input character is consumed.
    return next;
  }

  public int num_entries()
  {
    return 1;
  }

  public int num_trans()
  {
    return 1;
  }

  public Node get_trans(int i)
  {
    if (i==0)
      return next;
    else
      return null;
  }

  public char get_char(int i)
  {
    // The node has no character of its own, so 0 is returned for any index.
    return 0;
  }

  public void set_trans(int i, Node n)
  {
    if (i==0)
      next = n;
  }

  public int addChar(char c, int flags, Node n)
    throws DLTException
  {
    // Character and flags are ignored, and any existing target is overwritten.
    next = n;
    return 0;
  }

  public int removeChar(char c, int flags)
    throws DLTException
  {
    next = null;
    return 0;
  }

  public void copy(Node np)
  {
    if (np instanceof NodePtrGloss)
    {
      NodePtrGloss npg = (NodePtrGloss)np;
      // Takes the source's gloss and target fields by assignment; any other node type is rejected.
      gloss = npg.gloss;
      next = npg.next;
    }
    else
      throw new IllegalArgumentException(Messages.getString("cannot.copy"));
  }

  public Node nextRestricted(CharacterIterator iter,int cl)
  {
    return (cl > 0) ? next : null;
  }

  public int add(CharacterIterator iter,int cl,int flags,Node n)
    throws DLTException
  {
    // Only the replace flag is accepted; the iterator is left where it is and 0 is returned as the
    // remaining length.
    if (flags == DLT_NODE_ADD_REPLACE_EXISTING)
    {
      next = n;
      return 0;
    }
    else
       throw new DLTException(Messages.getString("wrong.node"));
  }

  public int getType()
  {
    return DLT_NODE_PTR_GLOSS;
  }
}
