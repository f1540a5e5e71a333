/*
 * Tests the analyser end to end. Each test builds a small in-memory dictionary, picks an analyser
 * by locale, runs text through processText and compares a one-line rendering of the result with an
 * expected string. The helpers dictionary, render and analyse serve the first three tests. The
 * last test records the calls a lemma stream receives instead. Every test opens its analyser
 * before processing and closes it at the end, and within a test one analyser is reused, so
 * settings changed between calls carry over.
 */
package com.ibm.dltj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.dltj.gloss.CaseGloss;
import com.ibm.dltj.gloss.MidGloss;
import com.ibm.dltj.parser.LemmaParsingStream;
import com.ibm.dltj.parser.impl.BreakLPI;
import com.ibm.dltj.parser.impl.DelayParsingStream;
import com.ibm.dltj.parser.impl.LPI;
import com.ibm.dltj.parser.impl.PreLemmatization;
import com.ibm.dltj.parser.impl.SimpleParsingStream;
import com.ibm.dltj.parser.impl.StdLPI;
import com.ibm.dltj.parser.impl.UnknownLPI;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

import org.junit.Test;

public class AnalysisTest {

    /** A dictionary of words, each with a MidGloss holding its lemma. */
    static Dictionary dictionary(String lang, String[] words, String[] lemmas) throws DLTException {
        // Types 1 and 11 are registered for the language before any gloss is added, since adding a
        // gloss of an unregistered type throws.
        Dictionary dict = Dictionary.createDictionary(new DictionaryInfo());
        dict.registerType(1, lang);
        dict.registerType(11, lang);
        // Words and lemmas are paired by index, so lemmas needs at least as many entries as words.
        // Each word gets a morph gloss wrapping its lemma gloss, which render later casts back to
        // MidGloss.
        for (int i = 0; i < words.length; i++)
            dict.addWord(words[i], dict.addMorphGloss(new Gloss[] { dict.addLemmaGloss(lemmas[i]) }));
        return dict;
    }

    /**
     * Renders the stream: a dictionary word as its text and lemma, an unknown word as ?text:class,
     * punctuation as its text, a break as #type@position.
     */
    static String render(String text, SimpleParsingStream sps) {
        StringBuffer sb = new StringBuffer();
        // The walk starts at the node after getFirst(), so that node never appears in the output.
        // Type 0 is read as a StdLPI, 6 as an UnknownLPI and 7 as a BreakLPI; any other type
        // prints only its surface text.
        for (LPI lpi = sps.getFirst().next; lpi != null; lpi = lpi.next) {
            // Math.max keeps the end at least at the begin, so an item ending before its begin
            // renders as empty text instead of making substring throw.
            String surface = text.substring(lpi.getBegin(), Math.max(lpi.getBegin(), lpi.getEnd()));
            switch (lpi.getType()) {
            case 0:
                // Only the first gloss of the collection is shown, and it must be a MidGloss,
                // which holds for every word added by dictionary.
                MidGloss mid = (MidGloss) ((StdLPI) lpi).glossCollection.getFirst().gloss;
                sb.append(surface).append('=').append(mid.getLemmaGloss().toString());
                break;
            case 6:
                sb.append('?').append(surface).append(':').append(((UnknownLPI) lpi).clss);
                break;
            case 7:
                sb.append('#').append(((BreakLPI) lpi).breakType).append('@').append(lpi.getBegin());
                break;
            default:
                sb.append(surface);
            }
            sb.append(' ');
        }
        // trim drops the space appended after the last item.
        return sb.toString().trim();
    }

    static String analyse(UniLexAnalyzer ula, String text) throws DLTException {
        // A fresh stream for each call keeps items of an earlier text out of this result.
        SimpleParsingStream sps = new SimpleParsingStream();
        ula.processText(new StringCharacterIterator(text), sps);
        return render(text, sps);
    }

    @Test
    public void europeanTextBecomesWordsPunctuationAndBreaks() throws Exception {
        Dictionary fr = dictionary("fr", new String[] { "maison", "est", "rouge", "les", "chats" },
                new String[] { "maison", "être", "rouge", "le", "chat" });
        UniLexAnalyzer ula = UniLexAnalyzer.getUniLexAnalyzer("fr");
        assertTrue(ula instanceof UniLexAnalyzerEu);
        // The first break, #2@17, sits right after the period: maison (6), a space, est (3), a
        // space, rouge (5) and the period make 17 characters. At the text length, 46, both a type
        // 2 and a type 1 break appear.
        ula.open(new Dictionary[] { fr });
        // a hyphenated number becomes a group of its parts
        assertEquals("maison=Lemma(maison) est=Lemma(être) rouge=Lemma(rouge) . #2@17 "
                + "les=Lemma(le) chats=Lemma(chat) ?dorment:201 2006-2007 ?2006:100 - ?2007:100 ! #2@46 #1@46",
                analyse(ula, "maison est rouge. les chats dorment 2006-2007!"));
        ula.close();
    }

    @Test
    public void processingModesAndCaseStrictModeChooseTheCaseFormsFound() throws Exception {
        Dictionary en = dictionary("en", new String[] { "the", "house", "is", "red" },
                new String[] { "the", "house", "be", "red" });
        // Type 28 is registered before the CaseGloss is added. paris is stored in small letters,
        // with a lemma and a case gloss both spelled Paris.
        en.registerType(28, "en");
        en.addWord("paris", en.addMorphGloss(new Gloss[] { en.addLemmaGloss("Paris"),
                en.addGloss(28, new CaseGloss("Paris")) }));
        UniLexAnalyzer ula = UniLexAnalyzer.getUniLexAnalyzer("en_US");
        assertTrue(ula instanceof UniLexAnalyzerEn);
        ula.setDictionaries(new Dictionary[] { en }, null, null);
        // The first expectation finds Is at the start of the second sentence and the lowercase
        // paris, but leaves HOUSE and Red unknown, each with its own class number. Its breaks fall
        // at 17 and at 26, the text length.
        ula.open(0, 1, 0);

        // mode 1: exact case, but a capital that starts a sentence is looked up in lowercase
        assertEquals("The=Lemma(the) ?HOUSE:202 is=Lemma(be) ?Red:203 . #2@17 "
                + "Is=Lemma(be) paris=Lemma(Paris) #2@26 #1@26", analyse(ula, "The HOUSE is Red. Is paris"));
        // In mode 3, HOUSE and Red are found under their small-letter entries. The second text is
        // three characters shorter, so its end breaks move from 26 to 23.
        ula.setProcessingMode(3);
        assertEquals("The=Lemma(the) HOUSE=Lemma(house) is=Lemma(be) Red=Lemma(red) . #2@17 "
                + "paris=Lemma(Paris) #2@23 #1@23", analyse(ula, "The HOUSE is Red. paris"));
        // strict case: "paris" is recorded with a capital only
        ula.setCaseStrictMode(true);
        // Strict case is set on top of mode 3. The two breaks at 11 mark the end of the
        // eleven-character text.
        assertEquals("?paris:201 Paris=Lemma(Paris) #2@11 #1@11", analyse(ula, "paris Paris"));
        ula.close();
    }

    @Test
    public void arabicTextIsReadInItsNormalForms() throws Exception {
        // The entry and its lemma are one string, and the text differs from it only in the first
        // character. A match therefore shows that the analyser reads that character in its normal
        // form.
        Dictionary ar = dictionary("ar", new String[] { "\u0627\u062d\u0645\u062f" }, new String[] { "\u0627\u062d\u0645\u062f" });
        UniLexAnalyzer ula = UniLexAnalyzer.getUniLexAnalyzer("ar");
        assertTrue(ula instanceof UniLexAnalyzerAr);
        // The text has four letters, a space, three letters and a trailing space, nine characters
        // in all, so both end breaks fall at 9, after the trailing space.
        ula.open(new Dictionary[] { ar });
        // alef with hamza above, then an unknown word of uncased letters
        assertEquals("\u0623\u062d\u0645\u062f=Lemma(\u0627\u062d\u0645\u062f) ?\u0643\u062a\u0628:200 #2@9 #1@9",
                analyse(ula, "\u0623\u062d\u0645\u062f \u0643\u062a\u0628 "));
        ula.close();
    }

    /** Records what a LemmaParsingStream is given. */
    static class LemmaRecorder implements LemmaParsingStream {
        /**
         * Each call appends a short token, so a test can compare the whole sequence of calls as
         * one string.
         */
        StringBuffer events = new StringBuffer();

        /**
         * Writes begin-end:lemma. An empty lemma still leaves the colon, as the second reading of
         * chats shows.
         */
        public void createStd(int type, int begin, int end, String lemma, Gloss gloss) {
            events.append(begin).append('-').append(end).append(':').append(lemma).append(' ');
        }

        public void endLemma() {
            events.append("; ");
        }

        public void reset(UniLexAnalyzer a) {
            events.append("reset ");
        }

        public void close() {
            events.append("close");
        }

        /**
         * This form writes std, and no std appears in the expected string, so every word reached
         * the stream through the lemma form.
         */
        public void createStd(int type, int begin, int end, com.ibm.dltj.GlossCollection gc) {
            events.append("std ");
        }

        public void createUnknown(int type, int begin, int end, int clss) {
            events.append('?').append(begin).append(' ');
        }

        public void createPunctuation(int type, int begin, int end, int flags) {
            events.append("p ");
        }

        /**
         * Only the break type is written, not its position.
         */
        public void createBreakpoint(int prevlen, int pos, int breakType) {
            events.append('#').append(breakType).append(' ');
        }

        int groups;

        /** Numbers the groups from 7, so that a wrong index shows. */
        public int startGroup(int type, int begin, int end) {
            events.append('[').append(7 + groups).append(' ');
            // groups counts the calls, so the first group gets 7 and the next 8.
            return 7 + groups++;
        }

        public void closeGroup(int groupId) {
            events.append(']').append(groupId).append(' ');
        }

        /**
         * Fork calls leave no trace in the events.
         */
        public void fork() {
        }

        public void addToFork() {
        }

        public void mergeRoutes(int n) {
        }
    }

    @Test
    public void lemmasReachTheLemmaStream() throws Exception {
        Dictionary fr = Dictionary.createDictionary(new DictionaryInfo());
        fr.registerType(1, "fr");
        fr.registerType(11, "fr");
        fr.registerType(12, "fr");
        fr.registerType(15, "fr");
        // chats is added twice, and both readings reach the stream. The cut-paste reading gives
        // chat (chats minus s) and the feature-only one gives an empty lemma, so 0-5 appears twice
        // before the endLemma mark.
        fr.addWord("chats", fr.addMorphGloss(new Gloss[] { fr.addCutPasteGloss("s", "", 12, 0) }));
        fr.addWord("chats", fr.addMorphGloss(new Gloss[] { fr.addFeatureSetGloss(3, 0, 0, 0, 0) }));
        fr.addWord("dort", fr.addLemmaGloss("dormir"));
        // dorment minus ent gives dorm, and adding ir gives dormir, which matches the 19-26:dormir
        // event.
        fr.addWord("dorment", fr.addMorphGloss(new Gloss[] { fr.addCutPasteGloss("ent", "ir", 12, 0) }));
        UniLexAnalyzer ula = UniLexAnalyzer.getUniLexAnalyzer("fr");
        ula.open(new Dictionary[] { fr });
        // Offsets in the expectation: zz starts at 11, Ils at 15, and the hyphenated words at 27
        // and 38, with their second parts at 33 and 43.
        String text = "chats dort zz. Ils dorment porte-clés sous-sol.";

        // the lemmas are read from the iterator the analyser is reading, and each group is
        // closed with the index the lemma stream gave it
        LemmaRecorder direct = new LemmaRecorder();
        CharacterIterator ci = new StringCharacterIterator(text);
        ula.processText(ci, new PreLemmatization(direct, ci));
        // Each hyphenated word is a group whose parts are unknown and whose hyphen is a
        // punctuation event. The groups close as ]7 and ]8, showing that closeGroup got back what
        // startGroup returned.
        String expected = "reset 0-5:chat 0-5: ; 6-10:dormir ; ?11 p #2 ?15 19-26:dormir ; [7 ?27 p ?33 ]7 [8 ?38 p ?43 ]8 p #2 #1 close";
        assertEquals(expected, direct.events.toString());

        LemmaRecorder delayed = new LemmaRecorder();
        ci = new StringCharacterIterator(text);
        // A DelayParsingStream with 2 must give exactly the events of the direct PreLemmatization
        // run. It reads a fresh iterator over the same text, with the same open analyser.
        DelayParsingStream dps = new DelayParsingStream(delayed, 2, ci);
        ula.processText(ci, dps);
        assertEquals(expected, delayed.events.toString());
        ula.close();
    }
}
