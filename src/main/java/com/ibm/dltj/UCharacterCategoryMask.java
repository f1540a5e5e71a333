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
    // bit 0 again. Example: UMASK(UCharacter.OTHER_LETTER) = 32.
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
  static final int sp_ctrl =  UMASK(UCharacter.SPACE_SEPARATOR)
                      | UMASK(UCharacter.LINE_SEPARATOR)
                      | UMASK(UCharacter.PARAGRAPH_SEPARATOR)
                      | UMASK(UCharacter.FORMAT)
                      | UMASK(UCharacter.CONTROL);

  /**
   * Unicode mask for punctuation
   */
  static final int punct  = UMASK(UCharacter.DASH_PUNCTUATION)
                      | UMASK(UCharacter.START_PUNCTUATION)
                      | UMASK(UCharacter.END_PUNCTUATION)
                      | UMASK(UCharacter.OTHER_PUNCTUATION)
                      | UMASK(UCharacter.FINAL_PUNCTUATION);

  /**
   * Unicode mask for alphanumerics
   */
  static final int alnum   =UMASK(UCharacter.UPPERCASE_LETTER)
                      | UMASK(UCharacter.LOWERCASE_LETTER)
                      | UMASK(UCharacter.TITLECASE_LETTER)
                      | UMASK(UCharacter.MODIFIER_LETTER)
                      | UMASK(UCharacter.OTHER_LETTER)
                      | UMASK(UCharacter.DECIMAL_DIGIT_NUMBER)
                      | UMASK(UCharacter.LETTER_NUMBER)
                      | UMASK(UCharacter.OTHER_NUMBER)
                      | UMASK(UCharacter.CONNECTOR_PUNCTUATION)
                      | UMASK(UCharacter.SURROGATE);
  /**
   * Unicode mask for alphabetics
   */
  static final int alpha   =UMASK(UCharacter.UPPERCASE_LETTER)
                      | UMASK(UCharacter.LOWERCASE_LETTER)
                      | UMASK(UCharacter.TITLECASE_LETTER)
                      | UMASK(UCharacter.MODIFIER_LETTER)
                      | UMASK(UCharacter.OTHER_LETTER);

} // class UCharacterCategoryMask
