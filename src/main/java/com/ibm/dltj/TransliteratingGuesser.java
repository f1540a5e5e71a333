/*
 * Guesses unknown words by transliterating them with an ICU Transliterator and looking the result
 * up through the UniMorphoSyntax given at construction. guessingLookup copies the span from start
 * to limit, guess transliterates it, and a dictionary hit comes back with its lemma set to the
 * transliterated form; every other case yields null.
 */
package com.ibm.dltj;

import com.ibm.dltj.data.ICUTransliteratorFactory;
import com.ibm.dltj.util.Guesser;
import com.ibm.dltj.util.GuesserUtil;
import com.ibm.icu.text.Transliterator;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

/**
 * A class to transliterate the word being guessed and look it up
 * in the dictionary. The transliteration will be based on the
 * ICU specification.
 */
public class TransliteratingGuesser implements Guesser {
    
  static String getCopyright() {
     return
    "\n\n(C) Copyright IBM Corp. 2003, 2006.\n\n";
  }

  private UniMorphoSyntax morphoSyntax;
  private Transliterator transliterator;

  public TransliteratingGuesser(UniMorphoSyntax mphSyn, String translitId) throws DLTException {
    morphoSyntax = mphSyn;
    transliterator = new ICUTransliteratorFactory().getTransliterator(translitId);
  }

  public TransliteratingGuesser(UniMorphoSyntax mphSyn, String translitId,
                                String dataDirName) throws DLTException {
    morphoSyntax = mphSyn;
    transliterator = new ICUTransliteratorFactory(dataDirName).getTransliterator(translitId);
  }

  public String guess(String word) {
    // With no transliterator there is nothing to guess, so null is returned.
    if (transliterator == null) return null;
    String trWord = transliterator.transliterate(word);
    // Output equal to the input counts as no guess, which also skips the dictionary lookup.
    return (word.equals(trWord))?null:trWord;
  }

  public String guess(CharacterIterator word, int start, int limit) {
    // The capacity limit-start fits the span being copied.
    StringBuffer temp = new StringBuffer(limit-start);
    UniLexAnalyzer.memcpy(temp, word, start, limit);
    return guess(temp.toString());
  }

  public GlossCollection guessingLookup(CharacterIterator word, int start, int limit) {
    String guess = guess(word,start,limit);
    if (guess == null) return null;

    StringCharacterIterator sci = new StringCharacterIterator(guess);
    // The lookup uses the transliterated length, which may differ from limit-start.
    GlossCollection lookup = morphoSyntax.dictLookupWord(sci, guess.length());
    if (lookup != null) {
      // Replace the lemma-field with the guessed word
      return GuesserUtil.adaptLemmaForGuess(guess, lookup);
    }
    return null;
  } // guessingLookup

  public int getType() { return 2; }

} // TransliteratingGuesser
