/*
 * Checks how the German analyser treats words missing from its dictionary under different guessing
 * modes, and how rule-based lookup picks a dictionary word for a misspelling. Each call to analyse
 * builds a fresh analyser over the three-word dictionary from words, an empty rules dictionary, a
 * guessing mode and an optional transliteration rules file. It then records each token passed to
 * createStd as lemma and span, and the asserted strings list the tokens in text order.
 */
package com.ibm.dltj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ibm.dltj.gloss.MidGloss;
import com.ibm.dltj.nondeterm.LookupResult;
import com.ibm.dltj.nondeterm.RuleBasedLookup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.StringCharacterIterator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GuessingTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Types 1, 11, 12 and 15 are registered for "de" before any gloss is added. Each word gets its
     * own morph gloss: a cut-paste gloss with empty strings and type 12, plus the features gloss
     * below.
     */
    static Dictionary words(String[] words) throws DLTException {
        Dictionary dict = Dictionary.createDictionary(new DictionaryInfo());
        dict.registerType(1, "de");
        dict.registerType(11, "de");
        dict.registerType(12, "de");
        dict.registerType(15, "de");
        // a word alone (BOFA 1) that may be suggested
        Gloss features = dict.addFeatureSetGloss(3, 1, 0, 0, 0);
        // The single features gloss is shared by every word rather than built once per word.
        for (int i = 0; i < words.length; i++)
            dict.addWord(words[i], dict.addMorphGloss(new Gloss[] { dict.addCutPasteGloss("", "", 12, 0), features }));
        return dict;
    }

    /**
     * The tests pass modes 0, 1 and 2, and rules is null when no transliteration file is wanted.
     */
    static String analyse(int mode, String rules, String text) throws Exception {
        UniLexAnalyzer ula = UniLexAnalyzer.getUniLexAnalyzer("de");
        Dictionary rulesDict = Dictionary.createDictionary(new DictionaryInfo());
        ula.setDictionaries(new Dictionary[] { words(new String[] { "haus", "bär", "maus" }) }, null,
                new Dictionary[] { rulesDict }, null);
        // Mode and rules are set on the analyser before open(0, 0, 0); the text is then processed
        // and the analyser closed.
        ula.setGuessingMode(mode);
        ula.setTransliteratorRuleByFilename(rules);
        ula.open(0, 0, 0);
        CompoundTest.Recorder rec = new CompoundTest.Recorder() {
            public void createStd(int type, int begin, int end, GlossCollection gc) {
                // a guess carries the lemma made from the dictionary word it found
                events.append(((MidGloss) gc.getFirst().gloss).getLemmaGloss()).append(begin).append('-')
                        .append(end).append(' ');
            }
        };
        ula.processText(new StringCharacterIterator(text), rec);
        ula.close();
        // Trimming drops the space that follows the last event.
        return rec.events.toString().trim();
    }

    @Test
    public void approximateGuessingGivesTheGlossesOfTheNearestWord() throws Exception {
        // In mode 1, "hous" is one letter from "haus" and is reported with its lemma over 0-4,
        // while "xyzzy" at 5-10 stays unknown. In mode 0 both stay unknown.
        assertEquals("Lemma(haus)0-4 ?5-10", analyse(1, null, "hous xyzzy"));
        assertEquals("?0-4 ?5-10", analyse(0, null, "hous xyzzy"));
    }

    @Test
    public void transliteratingGuessingLooksUpTheTransliteratedWord() throws Exception {
        File rules = tmp.newFile("translit.properties");
        Writer w = new OutputStreamWriter(new FileOutputStream(rules), "ISO-8859-1");
        w.write("de=ae > \\u00e4 ;\n");
        w.close();
        // "baer" becomes "bär", a dictionary word, and "baerx" becomes "bärx", which is not one,
        // so it stays unknown.
        assertEquals("Lemma(b\u00e4r)0-4 ?5-10", analyse(2, rules.getPath(), "baer baerx"));
    }

    @Test
    public void ruleBasedLookupReturnsTheCheapestCandidate() throws Exception {
        Dictionary dict = words(new String[] { "maus", "mause", "haus" });
        // "mauss" is one edit from "maus" (drop an s) and one from "mause" (s to e). The lookup
        // must return "maus" together with the very gloss stored for it.
        LookupResult r = RuleBasedLookup.getInstance().lookup("mauss", new Dictionary[] { dict }, null);
        assertEquals("maus", r.getSurface());
        assertEquals(dict.get("maus").getFirst().gloss, r.getGloss().getFirst().gloss);
        // Eight q's come near no word, so lookup gives null rather than an empty result.
        assertNull(RuleBasedLookup.getInstance().lookup("qqqqqqqq", new Dictionary[] { dict }, null));
    }
}
