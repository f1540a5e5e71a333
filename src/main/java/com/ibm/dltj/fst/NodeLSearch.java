/*
 * Node that stores its outgoing transitions as unsorted character/target pairs and finds a match
 * by scanning them in order. New characters are appended at the end. It never carries a gloss and
 * is never final.
 */
package com.ibm.dltj.fst;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.GlossProcessor;
import com.ibm.dltj.Messages;

import java.text.CharacterIterator;

public class NodeLSearch extends TransitionList
{
  /**
   * Introspection string
   */
  static String	getCopyright()
  {
	  return "\n\n(C) Copyright Acme Software 2003, 2006.\n\n";
  }
  
  public NodeLSearch()
  {
    // Starts with room for two transitions; the arrays grow as characters are added.
    super(2);
  }

  NodeLSearch(int l)
  {
    super(l);
  }

  private final Node matchInChar(char c)
  {
    // Scans only the first size slots, and the first match wins.
    for (int i=0;i<size;i++)
    {
      if (inChar[i]==c)
        return outNode[i];
    }
    return null;
  }

  public final Node next(CharacterIterator iter)
  {
    Node tmp = matchInChar(iter.current());
    // The iterator moves past the character only when a transition matched.
    if (tmp != null)
      iter.next();
    return tmp;
  }

  public final Node next(char c)
  {
    return matchInChar(c);
  }

  @Override
public final void process_glosses(GlossProcessor gp) { }

  @Override
public int addChar(final char c, int flags, final Node nPtr)
  throws DLTException
  {
    // Check to see if this character already here, if it is replace it
    int ix;
    for (ix=0; ix<size; ix++) {
      if (inChar[ix]==c)
      {
        // An existing character may be replaced only with the replace flag; any other flag throws.
        if (flags != DLT_NODE_ADD_REPLACE_EXISTING)
          throw new DLTException(Messages.getString("cannot.replacetransition"));
        break;
      }
    }

    // If it was not found add it
    if (ix==size)
    {
      // Appending at index size shifts nothing; it only grows the arrays when they are full.
      addOne(ix);
    }

    inChar[ix] = c;
    outNode[ix] = nPtr;
    // Returns the transition count after the change.
    return size;
  }

  @Override
public int removeChar(final char c, int ignored)
  throws DLTException
  {
    // Check to see if this character already here, if it is remove it
    for (int ix=0; ix<size; ix++) {
      if (inChar[ix]==c)
      {
        removeOne(ix);
        // Returns the index the removed transition had; an absent character throws.
        return ix;
      }
    }
    throw new DLTException(Messages.getString("cannot.removetransition"));
  }


  @Override
public final boolean isFinal() { return false; }

  @Override
public Object getGloss() { return null; }

  @Override
public void setGloss(Object o) {
    throw new IllegalArgumentException(Messages.getString("cannot.setgloss"));
  }

  @Override
public int getType()
  {
    return DLT_NODE_LSEARCH;
  }
}
