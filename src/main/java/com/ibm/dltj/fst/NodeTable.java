/*
 * Node that indexes its transitions directly by character code in an array. Lookup takes constant
 * time, at the cost of one slot per possible 16-bit character. A separate counter tracks how many
 * slots are filled, since the array length says nothing about that.
 */
package com.ibm.dltj.fst;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.GlossProcessor;
import com.ibm.dltj.Messages;

import java.text.CharacterIterator;

public class NodeTable implements Node
{
  public Node[] outNode;
  /**
   * Kept in step by addChar and removeChar only; set_trans writes a slot without changing this
   * count.
   */
  int           size;	// Better to keep track of how many transitions remain (we do!)

  /**
   * Introspection string
   */
  static String	getCopyright()
  {
	  return "\n\n(C) Copyright Acme Software 2003, 2006.\n\n";
  }

  public NodeTable()
  {
    // One slot for each char value from 0 to 0xFFFF.
    outNode = new Node[65536];
    size = 0;
  }

  NodeTable(int l)
  {
    outNode = new Node[l];
    size = 0;
  }

  public final Node next(CharacterIterator iter)
  {
    char c = iter.current();
    // Covers tables built with a shorter array: characters past its end have no transition.
    Node tmp = (c < outNode.length) ? outNode[c] : null;
    if (tmp != null)
      iter.next();
    return tmp;
  }

  public final Node next(char c)
  {
    return outNode[c];
  }

  public final void process_glosses(GlossProcessor gp) { }

  public final int num_entries()
  {
    return size;
  }

  public final int num_trans()
  {
    // Always reports the full character range, which is the bound writers loop over.
    return 65536;
  }

  public int num_chars()       { return 1; }
  /**
   * A slot's character is its own index.
   */
  public char get_char(int i)  { return (char)i; }
  public String get_chars(int i)  { return ""+(char)i; }

  public final Node get_trans(int i)
  {
    return outNode[i];
  }

  public final void set_trans(int i, Node n)
  {
    outNode[i] = n;
  }

  public int addChar(char c, int flags, Node ptr)
    throws DLTException
  {
    // Here the replace flag demands an existing entry. Filling an empty slot counts a new
    // transition, while overwriting a slot leaves the count alone.
    if (outNode[c] == null) {
      if (flags == DLT_NODE_ADD_REPLACE_EXISTING)
        throw new IllegalArgumentException(Messages.getString("cannot.replaceentry"));
      size++;
    }
    outNode[c] = ptr;
    return 0;
  }

  public int removeChar(char c, int flags)
    throws DLTException
  {
    // Removing an absent character changes nothing; the character code is returned either way.
    if (outNode[c] != null) {
      outNode[c] = null;
      size--;
    }

    return (int) c;
  }

  public Node dupRemoveChar(char c) throws DLTException {
      throw new DLTException(Messages.getString("cannot.dupremove"));
  }

  public final boolean isFinal() { return false; }

  public void copy(Node np)
  {
    // There is no way of doing this
  }

  public int add(CharacterIterator iter,int cl,int flags,Node n)
    throws DLTException
  {
    // There is no way of doing this
    return 0;
  }

  public Object getGloss() { return null; }

  public void setGloss(Object o) {
    throw new IllegalArgumentException(Messages.getString("cannot.setgloss"));
  }

  public Node nextRestricted(CharacterIterator iter,int cl)
  {
    return (cl > 0) ? next(iter) : null;
  }

  public int getType()
  {
    return DLT_NODE_TABLE;
  }

  public void deallocate() {
  }
  
  public void dispose() {
  }
}
