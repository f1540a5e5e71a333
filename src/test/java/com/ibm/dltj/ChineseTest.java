/*
 * Tests Chinese segmentation. chinese builds a dictionary whose words carry a lemma, a cost gloss
 * and, where given, a decomposition gloss. analyse runs a zh analyser over a text with a recorder
 * that prints each word's lemma and span. Each analyse call opens and closes its own analyser, so
 * tests share only the word list.
 */
package com.ibm.dltj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.dltj.gloss.LemmaGloss;
import com.ibm.dltj.gloss.MidGloss;
import com.ibm.dltj.gloss.ZhDecompGloss;
import com.ibm.dltj.gloss.ZhFreqGloss;

import java.text.StringCharacterIterator;

import org.junit.Test;

public class ChineseTest {

    /**
     * Words with their costs (ZhFreqGloss), and decompositions (ZhDecompGloss) where given.
     */
    static Dictionary chinese(String[] words, int[] freq, byte[][] decomp) throws DLTException {
        // Types 80 and 82 are registered with 1 and 11 before the cost and decomposition glosses
        // are added. decomp may be null as a whole or for a single word, and a word without one
        // gets only lemma and cost.
        Dictionary dict = Dictionary.createDictionary(new DictionaryInfo());
        dict.registerType(1, "zh");
        dict.registerType(11, "zh");
        dict.registerType(80, "zh");
        dict.registerType(82, "zh");
        for (int i = 0; i < words.length; i++) {
            ZhFreqGloss f = new ZhFreqGloss();
            f.setFreq(freq[i]);
            Gloss[] g = decomp == null || decomp[i] == null
                    ? new Gloss[] { dict.addLemmaGloss(words[i]), dict.addGloss(80, f) }
                    : new Gloss[] { dict.addLemmaGloss(words[i]), dict.addGloss(80, f),
                            dict.addGloss(82, new ZhDecompGloss(decomp[i])) };
            dict.addWord(words[i], dict.addMorphGloss(g));
        }
        return dict;
    }

    static String analyse(Dictionary dict, String text) throws DLTException {
        UniLexAnalyzer ula = UniLexAnalyzer.getUniLexAnalyzer("zh");
        assertTrue(ula instanceof UniLexAnalyzerZh);
        ula.open(new Dictionary[] { dict });
        // The recorder extends CompoundTest's, so unknown words, groups, forks and merges print as
        // they do there. Only createStd changes: it finds the lemma by class and prints - when
        // there is none. Lemma and begin are joined with no separator, so 1200-4 reads as lemma
        // 120 over 0-4.
        CompoundTest.Recorder rec = new CompoundTest.Recorder() {
            public void createStd(int type, int begin, int end, GlossCollection gc) {
                LemmaGloss lemma = (LemmaGloss) ((MidGloss) gc.getFirst().gloss).getGloss(LemmaGloss.class);
                events.append(lemma == null ? "-" : lemma.value).append(begin).append('-').append(end).append(' ');
            }
        };
        ula.processText(new StringCharacterIterator(text), rec);
        ula.close();
        return rec.events.toString().trim();
    }

    static final String[] WORDS = { "\u4e2d\u56fd", "\u4eba\u6c11", "\u4e2d", "\u56fd", "\u4eba", "\u6c11" };

    /**
     * In the first text the fifth character has no entry, so it comes out unknown at 4-5.
     */
    @Test
    public void theLowerCostPathIsTheSegmentation() throws Exception {
        // 中国 + 人民 cost 20, the four characters 40
        assertEquals("\u4e2d\u56fd0-2 \u4eba\u6c112-4 ?4-5",
                analyse(chinese(WORDS, new int[] { 10, 10, 10, 10, 10, 10 }, null), "\u4e2d\u56fd\u4eba\u6c11\u732b"));
        // with dearer words the characters win
        assertEquals("\u4e2d0-1 \u56fd1-2 \u4eba2-3 \u6c113-4",
                analyse(chinese(WORDS, new int[] { 50, 50, 10, 10, 10, 10 }, null), "\u4e2d\u56fd\u4eba\u6c11"));
    }

    @Test
    public void aWordWithADecompositionComesAsAGroupWithItsParts() throws Exception {
        // 中国人民 splits into 中国 and 人民
        Dictionary dict = chinese(new String[] { "\u4e2d\u56fd\u4eba\u6c11", "\u4e2d\u56fd", "\u4eba\u6c11" },
                new int[] { 5, 10, 10 }, new byte[][] { { 0, 2, 2, 4 }, null, null });
        // The whole word costs 5 against 20 for its two parts, yet the group holds both routes in
        // a fork: the whole word first, then the parts after the bar. )7 is the constant group id
        // the recorder returns.
        assertEquals("group1(0-4) fork \u4e2d\u56fd\u4eba\u6c110-4 | \u4e2d\u56fd0-2 \u4eba\u6c112-4 merge2 )7",
                analyse(dict, "\u4e2d\u56fd\u4eba\u6c11"));
    }

    @Test
    public void hanNumeralsAndDatesGetTheirNormalReading() throws Exception {
        Dictionary dict = chinese(WORDS, new int[] { 10, 10, 10, 10, 10, 10 }, null);
        // Each numeral or date comes as a group. Its fork sets an unknown reading of the whole
        // span against one whose lemma is the normal reading: date!2006 over 0-5 here, and 120
        // over 0-4 in the next assertion.
        assertEquals("group1(0-5) fork ?0-5 | date!20060-5 merge2 )7",
                analyse(dict, "\u4e8c\u3007\u3007\u516d\u5e74"));
        assertEquals("group1(0-4) fork ?0-4 | 1200-4 merge2 )7", analyse(dict, "\u4e00\u767e\u4e8c\u5341"));
        // 一亿二千万 reads 120000000: the 万 multiplies only 二千
        assertEquals("group1(0-5) fork ?0-5 | 1200000000-5 merge2 )7",
                analyse(dict, "\u4e00\u4ebf\u4e8c\u5343\u4e07"));
    }
}
