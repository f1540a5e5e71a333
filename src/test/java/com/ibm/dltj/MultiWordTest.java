/*
 * Checks multi-word unit recognition. With multi-word dictionaries set, processTextMW returns an
 * MWDecorator over the given stream, which reports units such as "New York" beside the single
 * words they span. Without multi-word dictionaries, or with a SimpleParsingStream, the call
 * returns the caller's own stream and the output is the plain word sequence.
 */
package com.ibm.dltj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.dltj.gloss.MWElementGloss;
import com.ibm.dltj.gloss.MWUGloss;
import com.ibm.dltj.parser.MWUParsingStream;
import com.ibm.dltj.parser.ParsingStream;
import com.ibm.dltj.parser.impl.SimpleParsingStream;

import java.text.StringCharacterIterator;

import org.junit.Test;

public class MultiWordTest {

    /** Records the words and units it is given. */
    static class Recorder extends CompoundTest.Recorder implements MWUParsingStream {
        /**
         * Writes a unit as its span and its definition's string form, for example "unit(6-14
         * Lemma(New York))".
         */
        public void createMWU(int type, int begin, int end, Gloss definition) {
            events.append("unit(").append(begin).append('-').append(end).append(' ').append(definition).append(") ");
        }
    }

    /** A multi-word dictionary holding "New York". */
    static Dictionary newYork() throws DLTException {
        Dictionary mw = Dictionary.createDictionary(new DictionaryInfo());
        mw.registerType(11, "en");
        // Types 55 and 56 are the element and unit types used by addGloss below.
        mw.registerType(55, "en");
        mw.registerType(56, "en");
        MWUGloss unit = (MWUGloss) mw.addGloss(56, new MWUGloss(mw.addLemmaGloss("New York")));
        String[] words = { "new", "york" };
        for (int i = 0; i < words.length; i++) {
            // Only the first element, "new", is flagged true; the second flag is false for both.
            MWElementGloss element = (MWElementGloss) mw.addGloss(55, new MWElementGloss(i == 0, false));
            element.addMWU(unit);
            // Each element is linked to the unit and the unit to each element.
            unit.addMWE(element);
            mw.addWord(words[i], element);
        }
        return mw;
    }

    static UniLexAnalyzer analyzer(Dictionary[] mw) throws DLTException {
        UniLexAnalyzer ula = UniLexAnalyzer.getUniLexAnalyzer("en");
        // The main dictionary maps "saw" to "see", as the asserted output shows. It has no entry
        // for "new" or "york", so those words come out unknown.
        ula.setDictionaries(new Dictionary[] { AnalysisTest.dictionary("en", new String[] { "i", "saw", "today" },
                new String[] { "i", "see", "today" }) }, null, mw);
        ula.open(0, 1, 0);
        return ula;
    }

    @Test
    public void multiWordUnitsReachTheStreamBesideTheirWords() throws Exception {
        UniLexAnalyzer ula = analyzer(new Dictionary[] { newYork() });
        Recorder rec = new Recorder();
        ParsingStream returned = ula.processTextMW(new StringCharacterIterator("I saw New York today."), rec);
        assertTrue(returned instanceof MWDecorator);
        // The unit event spanning 6-14 arrives after the "New" token and before the "York" token.
        assertEquals("i0-1 see2-5 ?6-9 unit(6-14 Lemma(New York)) ?10-14 today15-20 p", rec.events.toString().trim());

        rec = new Recorder();
        ula.processTextMW(new StringCharacterIterator("I saw New Delhi."), rec);
        // "New Delhi" never completes the unit, so no unit event is sent.
        assertEquals("i0-1 see2-5 ?6-9 ?10-15 p", rec.events.toString().trim());
    }

    @Test
    public void withoutMultiWordDictionariesOrUnitStreamItIsPlainProcessing() throws Exception {
        Recorder rec = new Recorder();
        // With null multi-word dictionaries the recorder itself is returned, and no unit is
        // reported.
        assertSame(rec, analyzer(null).processTextMW(new StringCharacterIterator("I saw New York."), rec));
        assertEquals("i0-1 see2-5 ?6-9 ?10-14 p", rec.events.toString().trim());

        SimpleParsingStream sps = new SimpleParsingStream();
        // Even with a multi-word dictionary, a SimpleParsingStream is returned as given.
        assertSame(sps, analyzer(new Dictionary[] { newYork() }).processTextMW(new StringCharacterIterator("New York"), sps));
    }
}
