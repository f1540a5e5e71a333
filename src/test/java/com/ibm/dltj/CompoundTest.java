/*
 * Tests compound splitting for German, reformed German, Finnish and Korean. parts builds a
 * dictionary whose words carry a lemma, a feature set holding a BOFA code, and a constraint code.
 * analyse opens a fresh analyser for a locale with the given hints, feeds the text to a Recorder
 * and returns its events. ChineseTest also extends Recorder for its own output.
 */
package com.ibm.dltj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.dltj.gloss.ConstraintCodeGloss;
import com.ibm.dltj.gloss.LemmaGloss;
import com.ibm.dltj.gloss.MidGloss;
import com.ibm.dltj.parser.ParsingStream;
import com.ibm.dltj.parser.impl.GroupLPI;
import com.ibm.dltj.parser.impl.LPI;
import com.ibm.dltj.parser.impl.SimpleParsingStream;

import java.text.StringCharacterIterator;

import org.junit.Test;

public class CompoundTest {

    /** Records the events of a stream, words with their lemmas. */
    static class Recorder implements ParsingStream {
        StringBuffer events = new StringBuffer();

        public void reset(UniLexAnalyzer a) {
        }

        public void close() {
        }

        public void createStd(int type, int begin, int end, GlossCollection gc) {
            // Assumes the first gloss is a MidGloss with a lemma, which holds for words built by
            // parts.
            LemmaGloss lemma = (LemmaGloss) ((MidGloss) gc.getFirst().gloss).getLemmaGloss();
            events.append(lemma.value).append(begin).append('-').append(end).append(' ');
        }

        public void createUnknown(int type, int begin, int end, int clss) {
            events.append('?').append(begin).append('-').append(end).append(' ');
        }

        public void createPunctuation(int type, int begin, int end, int flags) {
            events.append("p ");
        }

        /**
         * Breaks record nothing, so expectations hold only words, punctuation and group structure.
         */
        public void createBreakpoint(int prevlen, int pos, int breakType) {
        }

        public int startGroup(int type, int begin, int end) {
            events.append("group").append(type).append('(').append(begin).append('-').append(end).append(") ");
            // Every group gets id 7, which is why each closing mark reads )7.
            return 7;
        }

        public void closeGroup(int groupId) {
            events.append(")").append(groupId).append(' ');
        }

        public void fork() {
            events.append("fork ");
        }

        public void addToFork() {
            events.append("| ");
        }

        public void mergeRoutes(int n) {
            events.append("merge").append(n).append(' ');
        }
    }

    /**
     * Adds words with their BOFA codes (1 alone, 2 first part, 8 last part) and, when given,
     * their constraint codes.
     */
    static Dictionary parts(String lang, String[] words, int[] bofa, String codes) throws DLTException {
        Dictionary dict = Dictionary.createDictionary(new DictionaryInfo());
        dict.registerType(1, lang);
        dict.registerType(11, lang);
        dict.registerType(15, lang);
        dict.registerType(27, lang);
        for (int i = 0; i < words.length; i++) {
            // The constraint code is a blank when codes is null. Otherwise codes supplies one
            // letter per word, by index.
            Gloss[] g = { dict.addLemmaGloss(words[i]), dict.addFeatureSetGloss(3, bofa[i], 0, 0, 0),
                    dict.addGloss(27, new ConstraintCodeGloss(codes == null ? ' ' : codes.charAt(i))) };
            dict.addWord(words[i], dict.addMorphGloss(g));
        }
        return dict;
    }

    static String analyse(String locale, Dictionary dict, int hints, String text) throws DLTException {
        return analyse(locale, new Dictionary[] { dict }, hints, text);
    }

    static String analyse(String locale, Dictionary[] dicts, int hints, String text) throws DLTException {
        UniLexAnalyzer ula = UniLexAnalyzer.getUniLexAnalyzer(locale);
        // The hints are the third argument of open. Bit 1 turns decomposition on, as the tests
        // below show with hints 0 and 1.
        ula.open(dicts, 0, hints, 0);
        Recorder rec = new Recorder();
        ula.processText(new StringCharacterIterator(text), rec);
        ula.close();
        return rec.events.toString().trim();
    }

    static final String[] GERMAN = { "haus", "tür", "maus" };
    /**
     * 3 is 1 plus 2, so haus may stand alone or start a compound. 9 is 1 plus 8, so tür may stand
     * alone or end one. maus, with 1 only, may not start a compound, which is why maustür stays
     * unknown at 8-15.
     */
    static final int[] GERMAN_BOFA = { 3, 9, 1 };

    @Test
    public void germanCompoundsSplitIntoPartsThatMayJoin() throws Exception {
        Dictionary de = parts("de", GERMAN, GERMAN_BOFA, null);
        assertEquals("group1(0-7) haus0-4 tür4-7 )7 ?8-15", analyse("de", de, 1, "haustür maustür"));
        // hint bit 1 cleared: no decomposition
        assertEquals("?0-7", analyse("de", de, 0, "haustür"));
        // hyphenated: each part on its own in a group of type 4
        assertEquals("group4(0-8) haus0-4 p tür5-8 )7", analyse("de", de, 1, "haus-tür"));

        // a SimpleParsingStream holds each group before its parts
        UniLexAnalyzer ula = UniLexAnalyzer.getUniLexAnalyzer("de");
        ula.open(new Dictionary[] { de }, 0, 1, 0);
        SimpleParsingStream sps = new SimpleParsingStream();
        ula.processText(new StringCharacterIterator("haustür haus-tür"), sps);
        // Groups appear in the chain as type 5, with their group type after the colon: 1 for the
        // compound, 4 for the hyphenated word. The hyphen is a type 4 item at 12-13, and both
        // breaks sit at 16, the text length.
        StringBuffer chain = new StringBuffer();
        for (LPI lpi = sps.getFirst().next; lpi != null; lpi = lpi.next) {
            chain.append(lpi.getType()).append('(').append(lpi.getBegin()).append('-').append(lpi.getEnd());
            chain.append(lpi instanceof GroupLPI ? ":" + ((GroupLPI) lpi).gType : "").append(") ");
        }
        assertEquals("5(0-7:1) 0(0-4) 0(4-7) 5(8-16:4) 0(8-12) 4(12-13) 0(13-16) 7(16-16) 7(16-16)", chain.toString().trim());
    }

    @Test
    public void twoSplitsGiveAForkOfBothRoutes() throws Exception {
        // Both haus+tür and haust+ür fit the BOFA codes, so the group holds a fork of the two
        // routes, and merge2 joins them.
        Dictionary de = parts("de", new String[] { "haus", "tür", "haust", "ür" }, new int[] { 3, 9, 3, 9 }, null);
        assertEquals("group1(0-7) fork haus0-4 tür4-7 | haust0-5 ür5-7 merge2 )7",
                analyse("de", de, 1, "haustür"));
    }

    @Test
    public void reformedGermanFinnishAndKoreanDecomposeThroughTheirOwnClasses() throws Exception {
        // Each locale selects its own analyser class, but all three give the same group shape for
        // a two-part word.
        assertTrue(UniLexAnalyzer.getUniLexAnalyzer("de_DE_reform") instanceof UniLexAnalyzerDeReform);
        assertEquals("group1(0-7) haus0-4 tür4-7 )7",
                analyse("de_DE_reform", parts("de", GERMAN, GERMAN_BOFA, null), 1, "haustür"));

        assertTrue(UniLexAnalyzer.getUniLexAnalyzer("fi") instanceof UniLexAnalyzerFi);
        assertEquals("group1(0-7) talo0-4 ovi4-7 )7",
                analyse("fi", parts("fi", new String[] { "talo", "ovi" }, new int[] { 3, 9 }, null), 1, "taloovi"));

        // school and "at": a noun may take a particle, a particle may not start a word
        Dictionary ko = parts("ko", new String[] { "\uD559\uAD50", "\uC5D0\uC11C" }, new int[] { 11, 11 }, "NP");
        // The codes make the first word N and the second P. With the noun first the split
        // succeeds; reversed, the whole text is unknown.
        assertEquals("group1(0-4) \uD559\uAD500-2 \uC5D0\uC11C2-4 )7", analyse("ko", ko, 1, "\uD559\uAD50\uC5D0\uC11C"));
        assertEquals("?0-4", analyse("ko", ko, 1, "\uC5D0\uC11C\uD559\uAD50"));
        // with a second dictionary the parts come once, in one closed group
        Dictionary second = parts("ko", new String[] { "\uC9D1" }, new int[] { 11 }, "N");
        // The second dictionary adds a word coded 11 and N. The result still holds each part once,
        // inside one group.
        assertEquals("group1(0-4) \uD559\uAD500-2 \uC5D0\uC11C2-4 )7",
                analyse("ko", new Dictionary[] { ko, second }, 1, "\uD559\uAD50\uC5D0\uC11C"));
    }
}
