package com.ibm.dltj;

import com.ibm.dltj.gloss.CaseGloss;
import com.ibm.dltj.gloss.FeatureSetGloss;
import com.ibm.dltj.gloss.LangNameGloss;
import com.ibm.dltj.gloss.MidGloss;
import com.ibm.dltj.parser.ParsingStream;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
* <code>SpellCheckerSession</code> can be used for spell checking a text.
* The dictionaries used by the <code>SpellCheckerSession</code> are given
* to the constructor.
* <br>
* If no addenda dictionary is given then no user addendum is allowed.
* The user can perform the following:
* <ul>
* <li>Spell check a text by using the method <i>checkSpelling</i>.
* <li>Spell check a text by using the method <i>processText</i>.
* </ul>
* <br>
* If an addenda dictionary is given then the user can perform the following:
* <ul>
* <li>Spell check a text.
* <li>Add user addenda.
* <li>Ignore words - temporary addendum.
* <li>Delete user addenda.
* <li>Save addenda to a memory mapped dictionary file.
* </ul>
* <br>
* Note: <br>
* Both the addenda and ignored dictionaries are updated as soon as the user
* adds & removes a word form the dictionary.
* 
*/
public class SpellCheckerSession extends Session
{
  static String getCopyright() {
     return
    "\n\n(C) Copyright IBM Corp. 2003, 2006.\n\n";
  }

  /**
   * With an addenda dictionary this array is one slot longer than the caller's, and its last slot
   * holds the session's ignored-words dictionary. open() passes this array, so lookups include
   * that dictionary.
   */
  public Dictionary[] dicts;

  private Dictionary addenda;
  private Dictionary ignored;

  public String currentLanguage;

  /**
   * These are set by the addenda constructor. ignoreMset combines ignoreGloss and ignoreTag and is
   * attached to every word passed to ignoreWord.
   */
  private Gloss ignoreGloss;
  private Gloss ignoreTag;
  private Gloss ignoreMset;
  private Gloss addendaFeatureSetGloss;

  /**
   * Every tag built by the addenda constructor starts with this prefix. createStd drops any word
   * whose language tag starts with it.
   */
  public static final String ignoredWordsTagPrefix = "ignored_";

  /**
   * This is read only when the addenda constructor creates the ignored dictionary, so
   * setMinExtSize affects only sessions built afterwards.
   */
  private static int minExtSize = 65544;


  /**
   * This <code>SpellParsingStream</code> class is used to create a list of word
   * positions that were not spelled correctly.
   */
  private static class SpellParsingStream implements ParsingStream {
    /**
     * List of words that were not spelled correctly.
     */
    final List retList = new LinkedList();

    /**
     * Set by reset and cleared by close. createStd needs it for words that carry no spelling
     * feature set, so reset must come before the first such word.
     */
    private UniLexAnalyzer analyzer;

    SpellParsingStream() { }

    public void reset(UniLexAnalyzer analyzer) {
      this.analyzer = analyzer;
    }

    public void close() {
      this.analyzer = null;
    }

    /**
     * Every token the parser cannot resolve is reported as misspelt, with the status it supplies.
     */
    public void createUnknown(int flags,
                              int start, int limit,
                              int status) {
      retList.add(new MisspeltWord(start,limit, status));
    } // createUnknown()

    /**
     * Called to create a new standard morphology output word.
     *
     * @param mWord standard word element
     */
    public void createStd(int flags, int start, int limit, GlossCollection mWord) {
      // A word is reported with status 200 if any reading is marked incorrect, even when another
      // reading is correct. A word with no spelling feature set at all is also reported, using the
      // break rule status. An ignored tag overrides both cases.
      boolean isCorrect = false;
      boolean isIncorrect = false;
      boolean isIgnoredTag = false;

      // A null collection reports nothing: the word counts as neither correct nor misspelt.
      if (mWord == null)
        return;

      scan:
      for (Iterator it = mWord.iterator(); it.hasNext(); ) {
        Gloss gloss = (Gloss) it.next();

        switch (gloss.getType()) {
          case GlossTypes.TYPE_MORPH: {
            // The tag checked here is the one ignoreTag supplies for words added through
            // ignoreWord.
            LangNameGloss tag =
                (LangNameGloss) (((MidGloss)gloss).getGloss(GlossTypes.TYPE_LANGNAME));
            if (tag != null && tag.value.startsWith(ignoredWordsTagPrefix)) {
              isIgnoredTag = true;
              // Leaving the labelled loop means the ignored check wins over any incorrect reading
              // that would come later.
              break scan;
            }

            FeatureSetGloss fsgloss = ((MidGloss)gloss).getFeatureGloss();
            if (fsgloss != null) {
              // If one correct spelling and one incorrect spelling
              // then choice is incorrect so presume correct, until
              // an incorrect is found.
              if (fsgloss.isCorrectSpelling())
                isCorrect = true;
              else
                isIncorrect = true;
            }
            break;
          }

          case GlossTypes.TYPE_FEATURESET: {
            // If one correct spelling and one incorrect spelling
            // then choice is incorrect so presume correct, until
            // an incorrect is found.
            if (((FeatureSetGloss)gloss).isCorrectSpelling()) {
                isCorrect = true;
            }
            else
                isIncorrect = true;
          }
        }
      }
      // Ignored words never reach retList.
      if(isIgnoredTag) return;

      if (isIncorrect) // If one correct spelling and one incorrect spelling
              // then choice is incorrect.
        createUnknown(flags, start, limit, 200);
      else if (!isCorrect
            || isCorrect == isIncorrect ) {
        // This is reached only when no reading carried a spelling feature set. The shared
        // character iterator is moved to start and the break iterator is stepped once to get a
        // rule status. The saved index is then restored so the parse continues from the same
        // position.
        int p = analyzer.characterIterator.getIndex();
        analyzer.characterIterator.setIndex(start);
        analyzer.breakIterator.next();
        createUnknown(flags, start, limit, analyzer.breakIterator.getRuleStatus());
        analyzer.characterIterator.setIndex(p);
      }
    } // createStd()

    public void createPunctuation(int flags, int position, int limit, int currentLexType) {
    } // createPunctuation()


    public void createBreakpoint(int flags, int position, int limit) {
    } // createBreakpoint()


    public int startGroup(int flags /* wordClass, subClass */,
                          int start, int limit)
    {
      return 0;
    } // startGroup()

    public void closeGroup(int savedState)
    {
    } // closeGroup()


    public void fork() { }

    public void addToFork() { }

    public void mergeRoutes(int cfgState) { } // mergeRoutes()
  } // class SpellParsingStream


  /**
   * Constructor for <code>SpellCheckerSession</code>.
   *
   * @param dictionaries The array of dictionary objects.
   * @param addendaDictIndex The index of the addenda dictionary.
   * @param language The language used to spell check the text.
   * @throws DLTException If the dictionary is <b>null</b>, the language is <b>null</b>,
   * or the ignored-words dictionary could not be set up.
   */
  public SpellCheckerSession(Dictionary[] dictionaries,
                             int addendaDictIndex,
                             String language)
         throws DLTException
  {
    super(language);
    if(language == null)
      throw new DLTException(Messages.getString("null.language"));
    if(dictionaries == null)
      throw new DLTException(Messages.getString("null.array"));
    // This runs after the field initializer has set doHyphenDecomp to false, so the value it
    // chooses is the one open() sees.
    checkLocale(language);

    // addendaDictIndex must index the caller's array. The extra last slot stays empty until the
    // ignored dictionary is placed in it below.
    dicts = new Dictionary[dictionaries.length+1];
    System.arraycopy(dictionaries, 0, dicts, 0, dictionaries.length);
    addenda = dicts[addendaDictIndex];

    // This one feature set gloss is shared by every word added to the addenda.
    addendaFeatureSetGloss = addenda.addFeatureSetGloss(0,1,false,false,true,true);

    // For example, language "en_US" gives "ignored_en_US_tokens", which createStd recognises by
    // its prefix.
    String ignoredDescr = new StringBuffer().append(ignoredWordsTagPrefix)
                                            .append(language)
                                            .append("_tokens").toString();
    // saveAddenda writes only the addenda, so words ignored through this dictionary are not saved
    // by this class.
    ignored = Dictionary.createDictionary(new DictionaryInfo(), minExtSize);
    ignored.registerType(GlossTypes.TYPE_FEATURESET, ignoredDescr);
    ignored.registerType(GlossTypes.TYPE_LANGNAME, ignoredDescr);
    ignored.registerType(GlossTypes.TYPE_MORPH, ignoredDescr);
    dicts[dicts.length-1] = ignored;

    ignoreGloss = ignored.addFeatureSetGloss(0,1,false,false,true,false);
    ignoreTag = ignored.addLanguageGloss(ignoredDescr, 0);
    ignoreMset = ignored.addMorphGloss(new Gloss[] {ignoreGloss,ignoreTag});
  } // SpellCheckerSession()


  /**
   * Constructor for <code>SpellCheckerSession</code>.
   *
   * @param dictionaries the array of dictionary objects.
   * @param language the language used to spell check text.
   * @throws DLTException if the dictionary is <b>null</b> or the language is <b>null</b>.
   */
  public SpellCheckerSession(Dictionary[] dictionaries,
              String language)
    throws DLTException
  {
    super(language);
    if(language == null)
      throw new DLTException(Messages.getString("null.language"));
    if(dictionaries == null)
      throw new DLTException(Messages.getString("null.array"));
    checkLocale(language);

    // Without addenda, the add, ignore, remove and save methods return with no effect.
    dicts = new Dictionary[dictionaries.length];
    System.arraycopy(dictionaries, 0, dicts, 0, dictionaries.length);
    addenda = null;
    ignored = null;
  } // SpellCheckerSession(Dictionary[], String);


  /**
  * Constructor for <code>SpellCheckerSession</code>.
  * 
  * @param language the language used to spell check text.
  * @throws DLTException if the session cannot be created.
  */
  public SpellCheckerSession(String language)
    throws DLTException
  {
    super(language);
    checkLocale(language);
  } // SpellCheckerSession(String)


  /**
   * @throws DLTException if error
  */
  public synchronized void open()
    throws DLTException
  {
    // token decomposition is disabled unless enabled for the language
    super.open( dicts, 0,
                1
                  | ( doHyphenDecomp ? 0 : 2),
                0,
                1);
  } // open()


  /**
   * Spell checks a text given as a string.
   *
   * @param text The text to be spell checked.
   * @return A list of words that were not spelled correctly.
   * @throws DLTException If an i/o error occurs, or the dictionary is invalid.
   */
  public List checkSpelling(String text)
    throws DLTException
  {
    // A null text throws NullPointerException from StringCharacterIterator.
    return checkSpelling(new StringCharacterIterator(text));
  } // checkSpelling(String)


  /**
   * Spell checks a text represented by the <code>CharacterIterator</code> object.
   *
   * @param text The text to be spell checked.
   * @return A list of words that were not spelled correctly.
   * @throws DLTException If an i/o error occurs, or the dictionary is invalid.
   */
  public synchronized List checkSpelling(CharacterIterator text)
    throws DLTException
  {
    // A new stream is created per call, so each returned list holds only this text's misspelt
    // words.
    SpellParsingStream ps = new SpellParsingStream();
    super.processText(text, ps);
    return ps.retList;
  }


  /**
   * Saves the addenda to a memory mapped dictionary file.
   *
   * @throws DLTException If an i/o error occurs, or the dictionary is invalid.
   * @throws FileNotFoundException
   * @throws IOException
   */
  public void saveAddenda()
    throws DLTException, FileNotFoundException, IOException
  {
    if(addenda == null)
      return;
    // The write lock is held for the whole save, and released when the save fails.
    addenda.lockWrite();
    try {
      addenda.save();
    } finally {
      addenda.unlockWrite();
    }
  } // saveAddenda


  /**
   * Adds <var>word</var> to the addenda dictionary which was
   * specified in the constructor.
   *
   * @param word The word being added.
   */
  public void addWordToAddenda(String word)
  {
    if(addenda == null)
      return;
    try {
      addenda.lockWrite();
      // Each word gets its own CaseGloss, combined with the shared addendaFeatureSetGloss.
      CaseGloss caseGloss = (CaseGloss) addenda.addGloss(28, new CaseGloss(word));
      MidGloss morphBox = (MidGloss) addenda.addMorphGloss(
            new Gloss[]{addendaFeatureSetGloss,caseGloss});
      addenda.addWord(word, morphBox);
    }
    catch (DLTException dltExcp) {
      // Errors are printed rather than thrown. The finally block still releases the write lock.
      dltExcp.printStackTrace();
    } finally {
      try {
      addenda.unlockWrite();
    } catch (DLTException e) {
      e.printStackTrace();
    }
    }
  } // addWordToAddenda()


  /**
   * Adds <var>words</var> to the addenda dictionary which was
   * specified in the constructor.
   *
   * @param words The words being added.
   */
  public void addWordToAddenda(String[] words)
  {
    if(addenda == null)
      return;
    try {
      addenda.lockWrite();
      // The lock is taken once for the whole array. If one word fails, the loop stops and the
      // words already added stay in the addenda.
      for (int i = 0; i < words.length; i++) {
        CaseGloss caseGloss = (CaseGloss) addenda.addGloss(28, new CaseGloss(words[i]));
        MidGloss morphBox = (MidGloss) addenda.addMorphGloss(
              new Gloss[]{addendaFeatureSetGloss,caseGloss});
        addenda.addWord(words[i], morphBox);
      }
    }
    catch (DLTException dltExcp) {
      dltExcp.printStackTrace();
    } finally {
      try {
      addenda.unlockWrite();
    } catch (DLTException e) {
      e.printStackTrace();
    }
    }
  } // addWordToAddenda()


  /**
   * Makes this session ignore the word <var>word</var> i.e. adds the word to a
   * temporary internal addenda.
   *
   * @param word The word to be ignored.
   */
  public void ignoreWord(String word)
  {
    if(ignored == null)
      return;
    try {
      ignored.lockWrite();
      // All ignored words share ignoreMset, whose tag is what makes createStd skip them.
      ignored.addWord(word, ignoreMset);
    }
    catch (DLTException dltExcp) {
      dltExcp.printStackTrace();
    } finally {
      try {
      ignored.unlockWrite();
    } catch (DLTException e) {
      e.printStackTrace();
    }
    }
  } // ignoreWord()


  /**
   * Removes <var>word</var> from the addenda dictionary which was
   * specified in the constructor.
   *
   * @param word The word to be removed.
   */
  public void removeWordFromAdenda(String word)
  {
    if(addenda == null)
      return;
    try {
      addenda.lockWrite();
      // This touches only the addenda. Words passed to ignoreWord stay ignored for the session.
      addenda.removeWord(word, null);
    } catch (DLTException e) {
      e.printStackTrace();
    } finally {
      try {
        addenda.unlockWrite();
      } catch (DLTException e) {
        e.printStackTrace();
      }
    }
  } // removeWordFromAdenda()


  /**
   * Disposes of all the resources used by this session.
   */
  public void dispose()
  {
    // Only this session's copy of the array is dropped. The caller's array and its dictionaries
    // are left unchanged.
    dicts = null;
  } // dispose()


  /**
   * Get the minExtSize parameter.
   *
   * @return The size of the external internal buffer .
   */
  public static int getMinExtSize() { return minExtSize; }

  /**
   * Set the minExtSize parameter.
   *
   * @param size The new size of the external buffer.
   */
  public static void setMinExtSize(int size) { minExtSize = size; }

  /**
   * Set by checkLocale during construction and read by open().
   */
  private boolean doHyphenDecomp = false;

  // enables token decomposition for the listed languages
  private void checkLocale(String locale) {
    // For example, "EN_us" gives "en". A locale of one character compares only that character, and
    // "" gives "", so neither matches the list. A null locale throws NullPointerException.
    String lang = locale.substring(0,Math.min(2,locale.length())).toLowerCase();
    if ( lang.equals("en")
        || lang.equals("es")
        || lang.equals("it")
        || lang.equals("de")
        || lang.equals("nl")
        || lang.equals("nb")
        || lang.equals("nn")
        || lang.equals("sv")
        || lang.equals("da")
        || lang.equals("fi")
        || lang.equals("ko")
        || lang.equals("af") ) {
      doHyphenDecomp = true;
    }
  }

} // class SpellCheckerSession
