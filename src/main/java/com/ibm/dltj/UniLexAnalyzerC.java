package com.ibm.dltj;

import com.ibm.dltj.gloss.AbstractGlossVectorGloss;
import com.ibm.dltj.gloss.IntegerGloss;
import com.ibm.dltj.gloss.LangNameGloss;
import com.ibm.dltj.parser.ParsingStream;
import com.ibm.dltj.parser.RBBICategory;
import com.ibm.dltj.util.LowercasingCharacterIterator;

import java.text.CharacterIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The lexical analyzer that classifies a text by language. Each word of the text is looked up in
 * the dictionaries; each language name gloss (type 16) of a word found, on its own or inside a
 * MidGloss, scores 100 for its language, or the weight of the word's IntegerGloss (type 18) when
 * it has one. A language's score per counted word is then its share of the text in percent.
 * The scores add up over the texts until {@link #reset()}.
 */
class UniLexAnalyzerC extends UniLexAnalyzer {

    /** The score of a word with no weight of its own. */
    private static final int DEFAULT_WEIGHT = 100;

    /** The score of each language, by name. */
    private final Map scores = new HashMap();

    /** The confidence thresholds and norm factors set, by language name. */
    private final Map thresholds = new HashMap();
    /**
     * Norm factors by language name; a language with none set gets 1.
     */
    private final Map normFactors = new HashMap();

    /** The number of words counted. */
    private int ntokens;

    /**
     * When set, words found in no dictionary are counted in ntokens and looked up by their
     * endings.
     */
    private boolean doUnknown;

    /**
     * Two guesses whose normalized scores differ by at most this much are tied, and neither is
     * made confident. At 0 only equal scores tie.
     */
    private int tieDelta;

    /** The text read backwards, for the suffix lookups of unknown words. */
    private ReverseCharacterIterator revIterator;

    UniLexAnalyzerC(String locale) throws DLTException {
        super(locale);
    }

    /**
     * Sets the text whose unknown words are looked up by their endings.
     */
    void setRevCharacterIterator(CharacterIterator text) {
        // Read backwards and in lower case, so that an ending lookup starts at the last character
        // of a word and ignores capitals. The offsets must match those of the text later
        // processed.
        revIterator = new ReverseCharacterIterator(new LowercasingCharacterIterator(text));
    }

    ParsingStream doProcessText(CharacterIterator ci) throws DLTException {
        LowercasingCharacterIterator lower = new LowercasingCharacterIterator(ci);
        // Boundaries come from the text as written; the lowercased view shares its offsets and is
        // used only for the second lookup.
        breakIterator.setText(ci);
        int start = ci.getBeginIndex();
        // Ends when the break iterator gives no boundary past the current start.
        for (int end = breakIterator.next(); end > start; start = end, end = breakIterator.next()) {
            int status = breakIterator.getRuleStatus();
            char c = ci.setIndex(start);
            if (RBBICategory.isWordLike(status)) {
                // The text as written is looked up first, so an entry with capitals is preferred
                // to the lowercased form.
                GlossCollection gc = morphoSyntax.dictLookupWord(ci, end - start);
                if (gc == null) {
                    lower.setIndex(start);
                    gc = morphoSyntax.dictLookupWord(lower, end - start);
                }
                // Ending lookups run only with doUnknown on and a reverse text set, trying the
                // dictionaries in order and stopping at the first that gives a result.
                for (int d = 0; gc == null && doUnknown && revIterator != null && d < morphoSyntax.dictionaries.length; d++) {
                    // Starts at the last character of the word.
                    revIterator.setIndex(end - 1);
                    gc = (GlossCollection) morphoSyntax.dictionaries[d].oovLookup(revIterator, end);
                }
                if (gc != null) {
                    score(gc);
                    ntokens++;
                    insertParsedGloss(start, end, gc);
                } else {
                    // Unknown words then count without scoring, which lowers every language's
                    // score per word.
                    if (doUnknown)
                        ntokens++;
                    insertUnknownWord(start, end, status);
                }
            } else if (!Character.isWhitespace(c)) {
                // Other segments that do not start with whitespace become punctuation; whitespace
                // is dropped.
                insertPunctuation(start, end, 65535, c);
            }
            ci.setIndex(end);
        }
        // Leaves the text at the end of the last segment read, or at its beginning when there was
        // none.
        ci.setIndex(start);
        return m_pLPS;
    }

    /** Adds the weight of a word to each language its glosses name. */
    private void score(GlossCollection gc) {
        for (Iterator it = gc.iterator(); it.hasNext();) {
            Gloss g = (Gloss) it.next();
            // A gloss with no weight of its own scores 100; one whose IntegerGloss holds 250
            // scores 250.
            int weight = DEFAULT_WEIGHT;
            if (g instanceof AbstractGlossVectorGloss) {
                IntegerGloss w = (IntegerGloss) ((AbstractGlossVectorGloss) g).getGloss(GlossTypes.TYPE_INTEGER);
                if (w != null)
                    weight = w.weight;
                // A vector gloss with no language name element leaves g null, so it scores
                // nothing.
                g = ((AbstractGlossVectorGloss) g).getGloss(GlossTypes.TYPE_LANGNAME);
            }
            if (g instanceof LangNameGloss) {
                String lang = ((LangNameGloss) g).value;
                Long old = (Long) scores.get(lang);
                // Scores are summed as longs because they add up over many texts.
                scores.put(lang, new Long((old == null ? 0 : old.longValue()) + weight));
            }
        }
    }

    /**
     * @return a guess for each language scored, best first; a guess is confident, with its score
     *         per counted word as confidence, when that is above its threshold and no other guess
     *         is within the tie delta of it
     */
    LanguageGuess[] getClassificationResult() {
        List guesses = new ArrayList();
        for (Iterator it = scores.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            String lang = (String) e.getKey();
            LanguageGuess g = new LanguageGuess(lang, 0, 0);
            g.setScore(((Long) e.getValue()).longValue());
            g.setConfThres(getConfidenceThreshold(lang));
            g.setNormFactor(getNormFactor(lang));
            guesses.add(g);
        }
        LanguageGuess[] result = (LanguageGuess[]) guesses.toArray(new LanguageGuess[guesses.size()]);
        // The order is the one LanguageGuess defines.
        Arrays.sort(result);
        for (int i = 0; i < result.length; i++) {
            boolean tied = false;
            // Each guess is compared with every other one, so the tie check costs n squared for n
            // languages.
            for (int j = 0; j < result.length; j++)
                tied |= j != i && Math.abs(result[j].getNormalizedScore() - result[i].getNormalizedScore()) <= tieDelta;
            // With three counted words each giving 100 to a language, its confidence is 300 / 3 =
            // 100; one more unknown word with doUnknown on makes it 300 / 4 = 75. When scores is
            // not empty, ntokens is at least 1.
            if (result[i].isConfident4Tokens(ntokens) && !tied)
                result[i].setConfidence((int) (result[i].getScore() / ntokens));
        }
        return result;
    }

    /** Clears the scores. */
    void reset() {
        // Thresholds, norm factors, the tie delta and doUnknown are kept.
        scores.clear();
        ntokens = 0;
    }

    /** Sets whether words in no dictionary are counted, and scored by their endings. */
    void doUnknown(boolean onOff) {
        doUnknown = onOff;
    }

    void setTieDelta(int tieDelta) {
        this.tieDelta = tieDelta;
    }

    int getTieDelta() {
        return tieDelta;
    }

    int getConfidenceThreshold(String lang) {
        Integer t = (Integer) thresholds.get(lang);
        // A language with no threshold set gets 1.
        return t == null ? 1 : t.intValue();
    }

    /** @return the threshold the language had */
    int setConfidenceThreshold(String lang, int threshold) {
        // Gives 1 if the language had no threshold set before.
        int old = getConfidenceThreshold(lang);
        thresholds.put(lang, new Integer(threshold));
        return old;
    }

    int getNormFactor(String lang) {
        Integer f = (Integer) normFactors.get(lang);
        return f == null ? 1 : f.intValue();
    }

    /** @return the norm factor the language had */
    int setNormFactor(String lang, int normFactor) {
        int old = getNormFactor(lang);
        normFactors.put(lang, new Integer(normFactor));
        return old;
    }
}
