package com.ibm.dltj;

import com.ibm.dltj.nondeterm.LookupResult;
import com.ibm.dltj.nondeterm.RuleBasedLookup;
import com.ibm.dltj.util.Guesser;
import com.ibm.dltj.util.GuesserUtil;

import java.text.CharacterIterator;

/**
 * This class implements a morphological guesser based on approximate string
 * matching.
 * 
 * @see Guesser
 */
public class ApproximateGuesser implements Guesser {

  private UniMorphoSyntax morphoSyntax;

  private RuleBasedLookup normalizer;

  /**
   * Both guess methods and guessingLookup overwrite this field, so one instance must not serve
   * several threads at once.
   */
  private LookupResult resultSet;

  static String getCopyright() {
    return "\n\n(C) Copyright Example Holdings 2003, 2006.\n\n";
  }

  /**
   * Instantiates a new ApproximateGuesser object.
   * 
   * @param uniMorphoSyntax
   *          character classification, etc.
   * @param dummy
   *          ignored.
   */
  public ApproximateGuesser(UniMorphoSyntax uniMorphoSyntax, String dummy) {
    // DUMMY PARAMETER !

    morphoSyntax = uniMorphoSyntax;

    // The normalizer is the instance returned by RuleBasedLookup.getInstance().
    initNormalizer();
  }

  /**
   * Returns null when the dictionaries are not loaded, when nothing matches, or when the match is
   * empty or equal to the input. A non-null result always differs from surface.
   */
  public String guess(String surface) {
    if (!valid())
      return null;
    try {
      // Only the first tcr dictionary is used; valid() has already checked that it exists and is
      // non-null.
      resultSet = normalizer.lookup(surface, morphoSyntax.dictionaries,
          morphoSyntax.tcr_dictionaries[0]);
    } catch (DLTException exception) {
      // FIXME handle exception !
      exception.printStackTrace();
      resultSet = null;
    } // end catch

    if (resultSet != null) {
      String ngram = resultSet.getSurface();
      if (ngram != null && ngram.length() != 0 && !ngram.equals(surface))
	return ngram;

    }
    return null;
  }

  public String guess(final CharacterIterator surface, int begin, int end) {
    // The buffer is sized end - begin, so begin must not exceed end or the constructor throws.
    StringBuffer str = new StringBuffer(end - begin);
    UniLexAnalyzer.memcpy(str, surface, begin, end);
    return guess(str.toString());
  }

  /**
   * This method is the original guesser method.
   * <P>
   * The method returns a gloss collection containing a surma for a lemma that
   * was "close" to the input.
   * 
   * @param inp
   *          a character iterator for the input data
   * @param i
   *          a position indicating the beginning of the input data string
   * @param j
   *          a position indicating the end of the input data string
   * @return a gloss collection containing the selected surma.
   */
  public GlossCollection guessingLookup(final CharacterIterator inp, int i, int j) {

    // Returns null rather than throwing when the dictionaries are missing or the lookup fails.
    if (!valid())
      return null;

    GlossCollection ret = null;

    StringBuffer str = new StringBuffer(j - i);
    UniLexAnalyzer.memcpy(str, inp, i, j);

    try {
      resultSet = normalizer.lookup(str.toString(), morphoSyntax.dictionaries,
          morphoSyntax.tcr_dictionaries[0]);
    } catch (DLTException exc) {
      // FIXME handle exception !
      return null;
    } // end catch

    // With no result the method returns null.
    if (resultSet != null)
      ret = GuesserUtil.adaptLemmaForGuess(resultSet.getSurface(),
          resultSet.getGloss());

    return ret;
  }

  /**
   * This method returns the guesser type.
   * 
   * @return 1 means that the guesser is an <em>approximate</em> guesser.
   * @see com.ibm.dltj.util.Guesser
   */
  public int getType() {
    // XXX should be changed into something more readable
    return 1;
  }

  /**
   * Handles the initialization of the <code>RuleBasedLookup</code> object.
   */
  private void initNormalizer() {
    RuleBasedLookup ret = normalizer;
    normalizer = RuleBasedLookup.getInstance();
  }

  /**
   * This decides whether or not the dictionary array has been filled.
   * <em>Try to keep 'valid()' up-to-date</EM>.
   * 
   * @return true if we appear to be valid.
   */
  private boolean valid() {
    return checkDicts(morphoSyntax);
  }

  /**
   * This method checks whether the dictionaries have been loaded.
   * <P>
   * <em>Try to keep this up-to-date with the main dicts array and
   * <code>valid()</code>.</em>
   * 
   * @return true if all appears to be well.
   */
  public static boolean checkDicts(UniMorphoSyntax uniMorphoSyntax) {
    // The array is tested for null and empty before element 0 is read.
    if (uniMorphoSyntax.tcr_dictionaries == null
	|| uniMorphoSyntax.tcr_dictionaries.length == 0)
      return false;

    if (uniMorphoSyntax.tcr_dictionaries[0] == null)
      return false;

    if (uniMorphoSyntax.dictionaries == null
	|| uniMorphoSyntax.dictionaries.length == 0)
      return false;

    return true;
  }

} // end class ApproximateGuesser
