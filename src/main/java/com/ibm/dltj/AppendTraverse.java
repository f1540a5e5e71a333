/*
 * For each node passed to process, adds the surface text held in so_far_str to the Dictionary once
 * per gloss in the node's gloss collection. Before each gloss is added it is rebuilt bottom-up by
 * getSafeGloss. That way every child, and then the parent, goes through the dictionary's addGloss,
 * and its type is registered first if the dictionary has no pool for it.
 */
package com.ibm.dltj;

import com.ibm.dltj.fst.Node;
import com.ibm.dltj.gloss.JkomCollectionGloss;
import com.ibm.dltj.gloss.MidGloss;
import com.ibm.dltj.gloss.PosCollectionGloss;
import com.ibm.dltj.util.Traverse;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

class AppendTraverse extends Traverse {
  private final Dictionary _dict;

  public static String getCopyright() {
    return "\n\n(C) Copyright Example Holdings 2003, 2006.\n\n";
  }

  AppendTraverse(Dictionary dict) {
    _dict = dict;
  }

  public void process(Node node) throws DLTException {
    String surface = so_far_str.toString();
    int length = surface.length();

    // One iterator is shared by every gloss of this node.
    CharacterIterator iter = new StringCharacterIterator(surface);

    // The node's gloss must be a GlossCollection, or the cast throws.
    for (Object el : (GlossCollection) node.getGloss()) {
      // Rewinds the iterator so that each addWord call reads the surface from its first character,
      // whatever position the previous call left it at.
      iter.setIndex(0);
      Gloss gloss = (Gloss) el;
      _dict.addWord(iter, length, getSafeGloss(gloss));
    }
  }

  /**
   * Leaves go straight to addRegisteredGloss; for example, a morphology gloss with two leaf
   * children adds both leaves, then a rebuilt parent holding what addGloss returned for them.
   */
  private Gloss getSafeGloss(Gloss gloss) throws DLTException {
    int count = gloss.numChildren();
    if (count <= 0)
      return addRegisteredGloss(gloss);

    Gloss[] newParts = new Gloss[count];
    for (int i = 0; i < count; i++)
      newParts[i] = getSafeGloss(gloss.getChild(i));

    return addRegisteredGloss(duplicateGloss(gloss, newParts));
  }

  private Gloss addRegisteredGloss(Gloss g) throws DLTException {
    int type = g.getType();
    if (_dict.getPoolByNumber(type) == null) {
      // types from 128 upwards are registered together with their gloss class
      if (type >= GlossTypes.TYPE_USERDEFINED_MIN)
        _dict.registerType(type, null, g.getClass(), null);
      else
        _dict.registerType(type, null);
    }

    // The value addGloss returns, not the argument, is what callers keep.
    return _dict.addGloss(type, g);
  }

  /**
   * Only morphology, part-of-speech and JKOM collections can be rebuilt; any other gloss with
   * children throws.
   */
  private Gloss duplicateGloss(Gloss g, Gloss[] newParts) throws DLTException {
    switch (g.getType()) {
    case GlossTypes.TYPE_MORPH:
      MidGloss rtMidGloss = new MidGloss(newParts);
      // The constructor takes only the parts, so the runtime data is copied across by hand.
      rtMidGloss.rtData = ((MidGloss) g).rtData;
      return rtMidGloss;

    case GlossTypes.TYPE_POSCOL:
      PosCollectionGloss posCollGloss = (PosCollectionGloss) g;
      return new PosCollectionGloss(posCollGloss.getPOS(), newParts, 0);

    case GlossTypes.TYPE_JKOMCOL:
      JkomCollectionGloss jkomCollGloss = (JkomCollectionGloss) g;
      return new JkomCollectionGloss(jkomCollGloss.getJKOM(), newParts, 0);

    default:
      throw new DLTException(Messages.getString("cannot.dupgloss"));
    }
  }
}
