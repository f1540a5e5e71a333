/*
 * Checks language identification: a session opened over dictionaries whose words carry language
 * glosses scores a text per language. It returns guesses best first, each with a score and a
 * confidence. Each known word adds 100 to every language it is tagged with, and scores accumulate
 * across calls until reset. Tuning set through unknownProcessing, setNormFactor,
 * setConfidenceThreshold and setTieDelta stays in force after reset, as the later asserts in each
 * test show.
 */
package com.ibm.dltj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.dltj.gloss.MorphRuleGloss;
import com.ibm.dltj.parser.impl.SimpleParsingStream;

import java.text.StringCharacterIterator;

import org.junit.Test;

public class LangIDTest {

    /** One dictionary of English and German words tagged with their languages; "hand" is both. */
    static Dictionary languages() throws DLTException {
        Dictionary dict = Dictionary.createDictionary(new DictionaryInfo());
        // Both languages share one dictionary. Each word is added with its language's single
        // gloss, so "hand", added twice, carries both.
        dict.registerType(16, "en");
        dict.registerType(16, "de");
        Gloss en = dict.addLanguageGloss("en", 0);
        Gloss de = dict.addLanguageGloss("de", 0);
        String[] english = { "the", "house", "is", "red", "hand" };
        String[] german = { "das", "haus", "ist", "rot", "hand" };
        for (int i = 0; i < english.length; i++) {
            dict.addWord(english[i], en);
            dict.addWord(german[i], de);
        }
        return dict;
    }

    /**
     * Formats guesses as language:score/confidence in array order; no guesses yield an empty
     * string.
     */
    static String guesses(LanguageGuess[] result) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < result.length; i++)
            sb.append(result[i].getLanguage()).append(':').append(result[i].getScore()).append('/')
                    .append(result[i].getConfidence()).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void identifiesTheLanguageOfATextBestFirst() throws Exception {
        LangIDSession session = new LangIDSession();
        session.open(new Dictionary[] { languages() });
        // Trace: the, hand, is and red give en 400, and hand alone gives de 100. de's confidence
        // is 100 of 400, that is 25. Matching ignores case, as "The" shows.
        assertEquals("en:400/100 de:100/25", guesses(session.identifyLanguage(new StringCharacterIterator("The hand is red."))));
        session.reset();
        assertEquals("de:400/100", guesses(session.identifyLanguage(new StringCharacterIterator("das Haus ist rot"))));
        session.reset();
        // Nothing is known here, so no guesses come back. This call adds nothing, which is why the
        // two "hand" calls below reach 200 each without a reset.
        assertEquals("", guesses(session.identifyLanguage(new StringCharacterIterator("zork blah"))));
        // the scores add up until reset
        session.identifyLanguage(new StringCharacterIterator("hand"));
        LanguageGuess[] tie = session.identifyLanguage(new StringCharacterIterator("hand"));
        assertEquals(2, tie.length);
        // equal scores are ordered by language, the same whichever way round they are compared
        assertEquals("de", tie[0].getLanguage());
        assertTrue(tie[0].compareTo(tie[1]) < 0 && tie[1].compareTo(tie[0]) > 0);
        for (int i = 0; i < 2; i++) {
            assertEquals(200, tie[i].getScore());
            // With the top two scores equal, neither language gets any confidence.
            assertEquals(0, tie[i].getConfidence());
        }
    }

    @Test
    public void tuningChangesRankingAndConfidence() throws Exception {
        LangIDSession session = new LangIDSession();
        session.open(new Dictionary[] { languages() });
        SimpleParsingStream sps = new SimpleParsingStream();
        // Without unknown processing "zork" is left out: en 300 (the, hand, is), and de 100 is 33
        // of 300.
        LanguageGuess[] result = session.identifyLanguagePS(new StringCharacterIterator("the hand is zork"), sps);
        assertEquals("en:300/100 de:100/33", guesses(result));
        // The parsing stream must hold at least two entries after the call.
        assertTrue(sps.getFirst().next != null);

        session.reset();
        session.unknownProcessing(true);
        // With unknown processing "zork" counts in the total of 400: en 300 gives 75 and de 100
        // gives 25.
        assertEquals("en:300/75 de:100/25", guesses(session.identifyLanguage(new StringCharacterIterator("the hand is zork"))));

        session.reset();
        // The norm factor for "de" puts de first below even though its shown score stays 100.
        assertEquals(1, session.setNormFactor("de", 4));
        session.setConfidenceThreshold("en", 80);
        // en's confidence of 75 is under its threshold of 80 and drops to 0. de keeps 25, so
        // unknown processing is still on after the reset.
        assertEquals("de:100/25 en:300/0", guesses(session.identifyLanguage(new StringCharacterIterator("the hand is zork"))));

        session.reset();
        session.setTieDelta(1000);
        // With a 200-point gap inside a tie delta of 1000, both confidences drop to 0.
        assertEquals("de:100/0 en:300/0", guesses(session.identifyLanguage(new StringCharacterIterator("the hand is zork"))));
    }

    /** A dictionary of words of one language, each tagged with it. */
    static Dictionary words(String lang, String[] words) throws DLTException {
        Dictionary dict = Dictionary.createDictionary(new DictionaryInfo());
        dict.registerType(1, lang);
        // Type 26 is the type used for the MorphRuleGloss entry added to the French dictionary.
        dict.registerType(16, lang);
        dict.registerType(26, lang);
        Gloss tag = dict.addLanguageGloss(lang, 0);
        for (int i = 0; i < words.length; i++)
            dict.addWord(words[i], tag);
        return dict;
    }

    @Test
    public void scoresTheWordsOfEachDictionaryAndUnknownWordsByTheirEndings() throws Exception {
        Dictionary french = words("fr", new String[] { "le", "chat", "est", "assis", "sur", "la", "table", "et", "dort" });
        // the reversed ending "ment", a rule entry that tags unknown words as French
        french.addWord("tnem", french.addMorphGloss(new Gloss[] { french.addGloss(26, new MorphRuleGloss(1)),
                french.addLanguageGloss("fr", 0) }));
        LangIDSession session = new LangIDSession();
        // Each of the two dictionaries scores its own words for its own language.
        session.open(new Dictionary[] { words("en", new String[] { "the", "cat", "sat", "on" }), french }, 0);
        // All nine words are French, giving 900.
        assertEquals("fr:900/100", guesses(session.identifyLanguage(new StringCharacterIterator("le chat est assis sur la table et dort"))));

        session.reset();
        // "rapidement" is unknown, so only "le" scores.
        assertEquals("fr:100/100", guesses(session.identifyLanguage(new StringCharacterIterator("le rapidement"))));
        session.reset();
        session.unknownProcessing(true);
        // With unknown processing, "rapidement" ends in "ment" and matches the reversed rule
        // entry, adding 100 for French.
        assertEquals("fr:200/100", guesses(session.identifyLanguage(new StringCharacterIterator("le rapidement"))));
    }
}
