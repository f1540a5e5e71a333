package com.ibm.dltj;

import com.ibm.dltj.fst.MatchBuffer;
import com.ibm.dltj.fst.MultiNet;
import com.ibm.dltj.gloss.RegExpGloss;
import com.ibm.dltj.parser.ParsingStream;
import com.ibm.dltj.parser.RBBICategory;
import com.ibm.dltj.trellis.EdgeListElement;
import com.ibm.dltj.trellis.GlossFilter;
import com.ibm.dltj.trellis.WeightBuffer;
import com.ibm.dltj.trellis.WeightExtractor;
import com.ibm.dltj.trellis.WeightTrellis;

import java.text.CharacterIterator;

/**
 * The lexical analyzer for Japanese. The text is segmented on a trellis into the fewest
 * dictionary words, and the tokens go through an InflectionParsingStreamJa, which joins inflected
 * forms to their stems, before they reach the caller's stream.
 */
class UniLexAnalyzerJa extends UniLexAnalyzerTrellis {

    /** The weight of a dictionary word. */
    private static final int WORD_WEIGHT = 1;

    /**
     * The weight of each character of a segment in no dictionary, so that any dictionary reading
     * of the same characters is preferred.
     */
    private static final int UNKNOWN_WEIGHT = 1000;

    UniLexAnalyzerJa(String language) throws DLTException {
        super(language);
        // Each dictionary word weighs 1 and each unknown character 1000. So two dictionary words
        // (weight 2) beat a single unknown character (1000), and the fewest words win.
        trellis = new WeightTrellis(new WeightExtractor() {
            public void open() {
            }

            /** A segment in no dictionary may end at each of its characters. */
            public void extract(int start, int end, Object gloss, WeightBuffer buf) {
                // A dictionary word spans its whole match with a single edge.
                if (!(gloss instanceof RegExpGloss))
                    buf.add(start, end, gloss, gloss, WORD_WEIGHT);
                // An unknown run of three characters gives edges of 1, 2 and 3 characters weighing
                // 1000, 2000 and 3000, so a dictionary word can start inside it.
                for (int e = start + 1; gloss instanceof RegExpGloss && e <= end; e++)
                    buf.add(start, e, gloss, gloss, UNKNOWN_WEIGHT * (e - start));
            }

            public void close() {
            }
        }, new GlossFilter() {
            // Every gloss is kept; the weights alone choose the path.
            public boolean accept(Object gloss) {
                return true;
            }
        });
    }

    /**
     * Processes the text into the given stream through an InflectionParsingStreamJa.
     * @return the given stream
     */
    public ParsingStream processText(CharacterIterator text, ParsingStream ps) throws DLTException {
        // The caller's stream is returned, not the wrapper; tokens reach it only through the
        // wrapper.
        super.processText(text, new InflectionParsingStreamJa(ps));
        return ps;
    }

    protected int rawLookup(CharacterIterator pos, MultiNet net, MatchBuffer matches) {
        // A plain traversal with no folding of the text.
        return net.traverse(pos, matches);
    }

    /**
     * Steps one character at a time, so that the words inside a run of kana are looked up too.
     */
    protected int stepForward(int idx, int pend, int ruleStatus) {
        // The rule status and the end of the segment are ignored.
        return idx + 1;
    }

    /**
     * Emits the best path of the trellis: dictionary words, punctuation and unknown segments.
     */
    protected void doProcessTrellis() throws DLTException {
        // Nothing was found, so nothing is emitted or cleared.
        if (trellis.isEmpty())
            return;
        for (EdgeListElement p = trellis.process(); p != null; p = p.getNext()) {
            int start = p.getStartIndex();
            int end = p.getEndIndex();
            Object gloss = p.getGloss();
            if (gloss instanceof RegExpGloss) {
                int expCls = ((RegExpGloss) gloss).getExpCls();
                if (RBBICategory.isPunctuation(expCls)) {
                    // The iterator's position is saved and restored around the read of the first
                    // punctuation character.
                    int oldIndex = characterIterator.getIndex();
                    insertPunctuation(start, end, 65535, characterIterator.setIndex(start));
                    characterIterator.setIndex(oldIndex);
                } else {
                    insertUnknownWord(start, end, expCls);
                }
            } else {
                insertParsedGloss(start, end, (GlossCollection) gloss);
            }
        }
        // Cleared after emitting, so the next run starts with an empty trellis.
        trellis.clear();
    }
}
