/*
 * Base for list-based nodes. Parallel arrays hold each transition's input character and target
 * node, and only the first size slots are in use. Subclasses supply addChar and lookup. This class
 * handles bounds-checked access, insertion and removal at an index while keeping capacity near an
 * even number, and copying from another list or from a table node.
 */
package com.ibm.dltj.fst;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Messages;

import java.text.CharacterIterator;

abstract class TransitionList implements Node
{
  public char[] inChar;
  public Node [] outNode;
  /**
   * Number of leading slots in use; the arrays may be longer.
   */
  transient int  size = 0;

  /**
   * Introspection string
   */
  static String	getCopyright()
  {
	  return "\n\n(C) Copyright Acme Software 2003, 2006.\n\n";
  }
  
  TransitionList(int l)
  {
    size = 0;
    inChar = new char[l];
    outNode = new Node[l];
  }

  public final int num_entries()
  {
    return size;
  }

  public final int num_trans()
  {
    return size;
  }

  public final Node get_trans(int i)
  {
    // An out-of-range index gives null rather than throwing; get_char likewise gives 0.
    return ((i < 0) || (i >= size)) ? null : outNode[i];
  }

  public final char get_char(int i)
  {
    return ((i < 0) || (i >= size)) ? 0 : inChar[i];
  }

  public final String get_chars(int i)
  {
    return ""+get_char(i);
  }

  public final void set_trans(int i, Node n)
  {
    if ((i >= 0) && (i < size))
      outNode[i] = n;
  }

  public final int add(CharacterIterator iter,int cl,int flags,Node n)
    throws DLTException
  {
    // A positive remaining length is required.
    if (cl <= 0)
      throw new IllegalArgumentException(Messages.getString("length.nonpositive"));

    addChar(iter.current(),flags,n);
    iter.next();
    // The remaining length drops by one unless replacing; for example, cl=3 with a non-replace
    // flag returns 2.
    if (flags != DLT_NODE_ADD_REPLACE_EXISTING)
      cl--;
    return cl;
  }

  protected final void resize(int sz)
  {
    char[] tmpIn = inChar;
    inChar = new char[sz];
    // Only the used entries are kept, so sz must be at least size.
    System.arraycopy(tmpIn,0, inChar,0,size);

    Node[] tmpOut = outNode;
    outNode = new Node[sz];
    System.arraycopy(tmpOut,0, outNode,0,size);
  }

  /**
   * Rounds up to an even number: 3 gives 4, 4 stays 4, and 5 gives 6.
   */
  final int ceil_x_size(int n) { return (n+1) & ~1; }

  public final void addOne(int i)
  {
    // When the arrays are full, they grow to the next even capacity (size 2 grows to 4), copying
    // around a one-slot gap at i. Otherwise the entries from i on shift right in place. The gap
    // keeps its old value until the caller fills it.
    if (outNode.length == size) {
      int newSize = ceil_x_size(size + 1);
      char[] tmpC = inChar;
      inChar = new char[newSize];
      System.arraycopy(tmpC,0, inChar,0,i);
      System.arraycopy(tmpC,i, inChar,i+1,(size-i));
      Node[] tmpN = outNode;
      outNode = new Node[newSize];
      System.arraycopy(tmpN,0, outNode,0,i);
      System.arraycopy(tmpN,i,outNode,i+1,(size-i));
    } else {
      System.arraycopy(inChar,i, inChar,i+1,(size-i));
      System.arraycopy(outNode,i,outNode,i+1,(size-i));
    }
    size++;
  }

  public final void removeOne(int i)
  {
      // Capacity is reset to the even ceiling of the new size when it differs; for example, size 3
      // in length 4 shrinks to 2. Otherwise the entries after i shift left in place.
      int newSize = ceil_x_size(size - 1);
      if (outNode.length != newSize) {
        char[] tmpC = inChar;
        inChar = new char[newSize];
        System.arraycopy(tmpC,0, inChar,0,i);
        System.arraycopy(tmpC,i+1, inChar,i,(size-i-1));
        Node[] tmpN = outNode;
        outNode = new Node[newSize];
        System.arraycopy(tmpN,0, outNode,0,i);
        System.arraycopy(tmpN,i+1,outNode,i,(size-i-1));
      } else {
        System.arraycopy(inChar,i+1, inChar,i,(size-i-1));
        System.arraycopy(outNode,i+1,outNode,i,(size-i-1));
      }
      size--;
      
  }

  
  
  public final int num_chars()       { return 1; }





  private final void addTransition(char c, Node n)
  {
    if (outNode.length == size)
      resize(outNode.length+1);
    outNode[size] = n;
    inChar[size] = c;
    size++;
  }

  public void copy(Node np)
    throws DLTException
  {
    // Existing entries are dropped by resetting the count before copying.
    size = 0;

    if (np instanceof TransitionList)
    {
      int sz = np.num_trans();

      // Each source pair is added again through the subclass's addChar, in source order, with the
      // replace flag.
      for (int i=0; i<sz; i++)
        addChar(np.get_char(i),DLT_NODE_ADD_REPLACE_EXISTING,np.get_trans(i));
    }
    else
    if (np instanceof NodeTable)
    {
      // When we copyFrom a table node we assume that
      // the entries are compressed into a list
      size = np.num_entries();
      // The arrays are sized exactly to the table's entry count and filled in ascending character
      // order.
      inChar = new char[size];
      outNode = new Node[size];
      int idx=0;

      for (int i=0; i < 65536; i++)
      {
        Node nptr = np.get_trans(i);
        if (nptr != null)
        {
          inChar[idx] = np.get_char(i);
          outNode[idx++] = nptr;
        }
      }
    }
    else
      throw new IllegalArgumentException(Messages.getString("cannot.copy"));
  }

  public Node nextRestricted(CharacterIterator iter,int cl)
  {
    return (cl > 0) ? next(iter) : null;
  }

  public Node dupRemoveChar(char c) throws DLTException {
      throw new DLTException(Messages.getString("cannot.dupremove"));
  }

  public void deallocate() { }
  
  public void dispose() {
  }
}
