/*
 * Implements a fixed automaton of seventeen shared states, held in values and indexed by their
 * code. next picks the successor by masking bits of the input character, and isFinal and num_trans
 * test bits of the state's own code.
 */
package com.ibm.dltj.fst;

public class BOFAConstraintNode extends NodeEmpty {
    public static final BOFAConstraintNode[] values = new BOFAConstraintNode[17];

    static String getCopyright() {
        return "\n\n" +                                                 "(C) Copyright IBM Corp. 2003, 2006." +                         "\n\n";
    }


    public char get_char(int ordinal) {
        return (char)(code);
    }

    static {
        for (char i = 0; i < values.length; i++) {
            values[i] = new BOFAConstraintNode(i);
        }
    }

    private byte code;

    public BOFAConstraintNode(char _code) {
        code = (byte)_code;
    }

  public Node next(char ch) {
    // State 16 uses only the low two bits of ch. For example, ch 6 gives 6 & 3 = 2, so the result
    // is values[2]. A ch with both low bits clear has no transition.
    if (this == values[16]) {
        char message = (char)(ch & 0x3);

        if( message != 0) {
            return values[message];
        } else {
          return null;
        }
    } else {
      // For other states, only codes with bit 1 or 2 set have successors. These are reached
      // through bits 2 and 3 of ch, so the target is values[4], values[8] or values[12].
      if (0 != (code & 0x6)) {
        char message = (char)(ch & 0xC);
        if (message != 0) {
            return values[message];
        } else {
           return null;
        }
     } else {
        return null;
     }

    }
  }

    public int num_trans() {
        return (code & 0x6);
    }
    
    public final boolean isFinal() {
        return 0 != (code & 0x9);
    }
}
