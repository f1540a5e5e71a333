/*
 * Checks the Japanese analyser on a small hand-built dictionary, and checks that Japanese gloss
 * types survive a save and load. The first test expects a verb stem and its inflectional endings
 * to be joined into one token whose lemma is the dictionary form. For each token it records the
 * lemma, span and JKOM value. The second test saves three glosses to a temporary file, reloads
 * them, and tests how JaMap maps JKOM and JPOS codes to parts of speech and stopword status.
 */
package com.ibm.dltj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.dltj.gloss.JaGrammGloss;
import com.ibm.dltj.gloss.JaMorphGloss;
import com.ibm.dltj.gloss.LemmaGloss;
import com.ibm.dltj.gloss.MidGloss;

import java.io.File;
import java.text.StringCharacterIterator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JapaneseTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void anInflectedVerbIsJoinedToItsStem() throws Exception {
        Dictionary ja = Dictionary.createDictionary(new DictionaryInfo());
        ja.registerType(1, "ja");
        ja.registerType(11, "ja");
        // Type 32 is the one the recorder asks for with getGloss(32) to reach the JaMorphGloss.
        ja.registerType(32, "ja");
        // the stem of 書く (jkom 1, its jpos taken from the class), three endings (jpos 58 and 63)
        // and the particle を (jpos 39)
        String[] words = { "\u66f8", "\u304d", "\u307e\u3057", "\u305f", "\u3092" };
        // Entries line up with words by index: the stem has jkom 1, the three endings jkom 12, and
        // the particle jkom 0.
        int[] jkom = { 1, 12, 12, 12, 0 };
        int[] jpos = { 0, 58, 58, 63, 39 };
        for (int i = 0; i < words.length; i++)
            ja.addWord(words[i], ja.addMorphGloss(new Gloss[] { ja.addLemmaGloss(words[i]),
                    ja.addJAMorphGloss(jkom[i], jpos[i], 0, 0) }));

        UniLexAnalyzer ula = UniLexAnalyzer.getUniLexAnalyzer("ja");
        // For "ja" the factory must return the Japanese subclass, which is opened directly with
        // its dictionaries.
        assertTrue(ula instanceof UniLexAnalyzerJa);
        ula.open(new Dictionary[] { ja });
        CompoundTest.Recorder rec = new CompoundTest.Recorder() {
            public void createStd(int type, int begin, int end, GlossCollection gc) {
                MidGloss mid = (MidGloss) gc.getFirst().gloss;
                // The lemma is found by gloss class and the morph gloss by type id, both inside
                // the same MidGloss.
                events.append(((LemmaGloss) mid.getGloss(LemmaGloss.class)).value).append(begin).append('-')
                        .append(end).append(" jkom").append(((JaMorphGloss) mid.getGloss(32)).getJKOM()).append(' ');
            }
        };
        // ねこ, in no dictionary, does not swallow を
        ula.processText(new StringCharacterIterator("\u306d\u3053\u3092\u66f8\u304d\u307e\u3057\u305f\u732b\u3002"), rec);
        // Trace: ねこ at 0-2 is unknown; を at 2-3 has jkom 0. The stem and its three endings at 3-8
        // form one token with lemma 書く and jkom 0, not the stem's 1. 猫 at 8-9 is unknown, and 。
        // closes the line as p.
        assertEquals("?0-2 \u30922-3 jkom0 \u66f8\u304f3-8 jkom0 ?8-9 p", rec.events.toString().trim());
        ula.close();
    }

    @Test
    public void japaneseGlossesRoundTripAndMapToPartsOfSpeech() throws Exception {
        Dictionary ja = Dictionary.createDictionary(new DictionaryInfo());
        ja.registerType(32, "ja");
        ja.registerType(33, "ja");
        ja.registerType(34, "ja");
        Gloss morph = ja.addJAMorphGloss(19, 0, true, true);
        Gloss grams = ja.addJaGramSetGloss(new long[] { 0x0000000700030005L });
        Gloss gramm = ja.addGloss(33, new JaGrammGloss());
        ja.addWord("a", morph);
        ja.addWord("b", grams);
        ja.addWord("c", gramm);
        File file = tmp.newFile();
        ja.save(file);
        // The reloaded glosses are compared by equality with the ones built before saving.
        Dictionary loaded = new Dictionary(file, true, true);
        JaMorphGloss m = (JaMorphGloss) loaded.get("a").getFirst().gloss;
        assertEquals(morph, m);
        assertEquals(4, m.getJPOS()); // jkom 19 is a noun class, jpos 4
        assertEquals(grams, loaded.get("b").getFirst().gloss);
        assertEquals(gramm, loaded.get("c").getFirst().gloss);

        // jkom 19 maps to the NOUN part of speech and is not a stopword class. The KUTEN jpos is a
        // stopword and the DOUSHI jpos is not.
        assertEquals(DLTPos.NOUN.toId(), JaMap.jkom2pos(m.getJKOM()));
        assertFalse(JaMap.isStopwordByJkom(m.getJKOM()));
        assertTrue(JaMap.isStopwordByJpos(JaMap.JPos.KUTEN.toId()));
        assertFalse(JaMap.isStopwordByJpos(JaMap.JPos.DOUSHI.toId()));
    }
}
