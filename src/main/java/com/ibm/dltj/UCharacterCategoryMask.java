package com.ibm.dltj;

import com.ibm.icu.lang.UCharacter;

/**
 *  Definitions for <b>Unicode</b> properties and category masks.
 */
abstract class UCharacterCategoryMask
{
  static String getCopyright() {
     return
    "\n\n(C) Copyright IBM Corp. 2003, 2006.\n\n";
  }


  /**
   * Macro for evaluating <code>UCharacterCategory mask</code>
   * @param  gc  Unicode character category
   * @return mask bit
   */
  static final int UMASK(int gc) {
    // gc must lie in 0..31. Java uses only the low five bits of a shift count, so 32 would yield
    // bit 0 again. Example: UMASK(5) = 32.
    return (1 << gc);
  }

  /**
   * Macro for evaluating <code>UCharacterCategory mask</code>
   * @param  ch character whose category is used
   * @return mask bit
   */
  static final int UMASK(char ch) {
    // Passing an int selects the overload above, which treats the value as a category number, not
    // as a character.
    return (1 << UCharacter.getType(ch));
  }

  /**
   * Unicode mask for non-printable space and controls
   */
  static final int sp_ctrl =  UMASK(12)
                      | UMASK(12)
                      | UMASK(13)
                      | UMASK(14)
                      | UMASK(16)
                      | UMASK(15);

  /**
   * Unicode mask for punctuation
   */
  static final int punct  = UMASK(19)
                      | UMASK(20)
                      | UMASK(21)
                      | UMASK(23)
                      | UMASK(29);

  /**
   * Unicode mask for alphanumerics
   */
  static final int alnum   =UMASK(1)
                      | UMASK(2)
                      | UMASK(3)
                      | UMASK(4)
                      | UMASK(5)
                      | UMASK(9)
                      | UMASK(10)
                      | UMASK(11)
                      | UMASK(22)
                      | UMASK(18);
  /**
   * Unicode mask for alphabetics
   */
  static final int alpha   =UMASK(1)
                      | UMASK(2)
                      | UMASK(3)
                      | UMASK(4)
                      | UMASK(5);

} // class UCharacterCategoryMask
