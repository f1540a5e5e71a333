/*
 * Constraint checker over BOFAConstraintNode states. It combines the BOFA flags of all MidGloss
 * feature glosses in a list into one transition label. It accepts only when the input is fully
 * consumed in a final state.
 */
package com.ibm.dltj;

import com.ibm.dltj.fst.BOFAConstraintNode;
import com.ibm.dltj.fst.Node;
import com.ibm.dltj.gloss.FeatureSetGloss;
import com.ibm.dltj.gloss.MidGloss;

class BOFAReformedGermanConstraintChecker implements ConstraintChecker {

  static String getCopyright() {
    return "\n\n(C) Copyright Example Holdings 2003, 2006.\n\n";
  }

  @Override
  public final Node init_state() {
    // Starts from a fixed entry in the shared state table.
    return BOFAConstraintNode.values[16];
  }

  @Override
  public final Node next_state(GlossListElement glossList, Node st, final int cur, final int end) {
    // Without a current state there is no transition.
    //
    if (st == null) {
      return null;
    }

    // A char used as a bit set: each gloss's flags are OR-ed in, so they accumulate across the
    // whole list.
    char bofaFlags = 0;
    GlossListElement workList = glossList;
    while (workList != null) {
      Gloss g = workList.gloss;
      if (g instanceof MidGloss) {
        FeatureSetGloss featureGloss = ((MidGloss) g).getFeatureGloss();
        if (featureGloss != null) {
          bofaFlags |= featureGloss.getBOFA();
        }
      }
      workList = workList.next;
    }

    // No BOFA flags collected, therefore the next state must be null,
    // no matter what the current state is.
    //
    if (bofaFlags == 0) {
      return null;
    } else {
      // One transition is taken on the union of the flags; a state without that label yields
      // whatever next returns.
      return st.next(bofaFlags);
    }
  }

  @Override
  public final int next_index(GlossCollection c, Node st, final int cur, final int end) {
    // Whether st is null, has no transitions or has some, cur is returned, so the index stays put.
    if (st != null) {
      if (st.num_trans() <= 0) {
        return cur;
      }
    } else {
      return cur;
    }
    return cur;
  }

  @Override
  public final boolean is_final(GlossCollection c, Node st, final int cur, final int end) {
    // Reaching end alone is not enough; the state must also be final, so cur 5 and end 5 with a
    // non-final st gives false.
    return ((cur == end) && st.isFinal());
  }

  @Override
  public GlossCollection get_element(Node st, GlossCollection element) {
    // No element selection happens; the input collection is returned.
    return element;
  }

  @Override
  public boolean canCheckAll() {
    return true;
  }
}
