package com.ibm.dltj;

import com.ibm.dltj.gloss.MapperGloss;

/**
 * This class implements the back mapper.
 */
public class BackMapper implements GlossProcessor {

  private final Gloss[] map;

  static String getCopyright() {
    return "\n\n(C) Copyright Example Holdings 2003, 2006.\n\n";
  }

  /**
   * Creates an empty map.
   * 
   * @param size
   *          the number of entries in the map
   */
  public BackMapper(long size) {
    // size must not exceed Integer.MAX_VALUE, since only the int value is used.
    map = new Gloss[(int) size];
  }

  /** Assume all gloss entries are loaded; calculate linked pointer lists. */

  void recalcPointers() {
    // Run only after every setGloss call, because each gloss resolves its links against the whole
    // map. Empty slots are skipped.
    for (int i = 0; i < map.length; i++) {
      if (map[i] != null) {
        map[i].recalcPointers(map);
      }
    }
  }

  /**
   * This functions adds a Gloss to the backmapping table at the given
   * position.
   * 
   * @param position
   *          the index to add the Gloss under.
   * @param gloss
   *          the Gloss to add.
   * @throws DLTException
   *           if the position is out of range or already occupied.
   */
  public void setGloss(int position, Gloss gloss) throws DLTException {
    // Each slot can be written once; an out-of-range or repeated position is reported as a
    // dictionary read error.
    if (position < 0 || position >= map.length || map[position] != null)
      throw new DLTException(Messages.getString("error.dict.read"));
    map[position] = gloss;
  }

  /** Does nothing. */

  public void reset() {
  }

  /**
   * This method maps edge labels to actual Glosses. Leading MapperGloss
   * entries of the collection are replaced with the Gloss in the map at the
   * index denoted by their label.
   * 
   * @param glosses
   *          a GlossCollection that is going to receive the mapped entries.
   * 
   */
  @Override
  public Object process(Object glosses) throws DLTException {
    if (glosses instanceof GlossCollection) {
      GlossCollection ret = (GlossCollection) glosses;

      GlossListElement el = ret.first;

      // Only the leading run of MapperGloss entries is replaced, in place, so the caller's
      // collection itself is changed. A slot never set yields a null gloss.
      while (el != null && el.gloss instanceof MapperGloss) {
        int mapto = GlossReader.decode_ordinal(((MapperGloss) el.gloss).map);

        el.gloss = map[mapto];
        el = el.next;
      }
      return ret;
    } else {
      throw new DLTException(Messages.getString("error.dict.load"));
    }
  }
}
