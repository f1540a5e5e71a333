/*
 * Constraint checker whose states are BOFAConstraintNode values. Each gloss list moves the state
 * by one transition, labelled with the BOFA flags of its feature glosses. An empty flag set ends
 * the path with null.
 */
package com.ibm.dltj;

import com.ibm.dltj.fst.BOFAConstraintNode;
import com.ibm.dltj.fst.Node;
import com.ibm.dltj.gloss.FeatureSetGloss;
import com.ibm.dltj.gloss.MidGloss;

class BOFAConstraintChecker implements ConstraintChecker {

  static String getCopyright() {
    return "\n\n(C) Copyright Example Holdings 2003, 2006.\n\n";
  }

  @Override
  public final Node init_state() {
    // The start state is a fixed entry of the shared node table.
    return BOFAConstraintNode.values[16];
  }

  @Override
  public final Node next_state(GlossListElement glossList, Node st, final int cur, final int end) {
    // Without a current state there is no transition.
    //
    if (st == null) {
      return null;
    }

    // The flags are kept as bits in a char, and OR-ing them lets a flag from any MidGloss in the
    // list count.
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
      // The combined flags are used as a single transition label.
      return st.next(bofaFlags);
    }
  }

  @Override
  public final int next_index(GlossCollection c, Node st, final int cur, final int end) {
    // Every branch returns cur, so this checker never moves the input index.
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
    // Both conditions are needed: with cur 4 and end 5 the result is false without st being read.
    return ((cur == end) && st.isFinal());
  }

  @Override
  public GlossCollection get_element(Node st, GlossCollection element) {
    // The collection is passed through unchanged.
    return element;
  }

  @Override
  public boolean canCheckAll() {
    return true;
  }
}
