/*
 * Sits between the analyzer and a downstream ParsingStream, and joins adjacent standard tokens
 * whose category bits show that they belong together. Each createStd is held in a one-slot
 * Awaiting buffer. A later createStd either extends that pending span or causes it to be flushed
 * first. Every other event flushes it before being forwarded, so the downstream sees events in
 * their original order. On flush, settle rewrites the pending glosses with overridden morph codes,
 * feature values or a lemma built from conjugation_charts. reset must run before tokens arrive,
 * since it supplies the source text and marks every override as unset.
 */
package com.ibm.dltj;

import com.ibm.dltj.gloss.FeatureSetGloss;
import com.ibm.dltj.gloss.JaMorphGloss;
import com.ibm.dltj.gloss.LemmaGloss;
import com.ibm.dltj.gloss.MidGloss;
import com.ibm.dltj.parser.ParsingStream;

import java.text.CharacterIterator;

final class InflectionParsingStreamJa implements ParsingStream {

    static String getCopyright() { return "\n\n(C) Copyright Example Corp. 2003, 2006.\n\n"; }

    /**
     * Receives every event, with standard tokens arriving merged and only when they are flushed.
     */
    private final ParsingStream     stream;     // underlying parsing stream
    /**
     * Source text taken from the analyzer in reset; getLemma reads a pending token's span from it,
     * so it must be set before a token that needs a lemma is stored.
     */
    private CharacterIterator       text;       // underlying text

    InflectionParsingStreamJa(ParsingStream stream) {
        this.stream     = stream;
    }

    /**
     * Each forwarded event first calls clearStd, so a pending token reaches the downstream before
     * the event that ended it; only createStd is buffered instead of forwarded.
     */
    public void    addToFork() { clearStd(); stream.addToFork(); }
    public void    close() { clearStd(); stream.close(); }
    public void    closeGroup(int group) { clearStd(); stream.closeGroup(group); }
    public void    createBreakpoint(int begin, int end, int params) { clearStd(); stream.createBreakpoint(begin, end, params); }
    public void    createPunctuation(int params, int group_number, int begin, int end) { clearStd(); stream.createPunctuation(params, group_number, begin, end); }
    public void    createStd(int probability, int begin, int end, GlossCollection symbols) { storeStd(probability, begin, end, symbols); }
    public void    createUnknown(int params, int group_number, int begin, int end) { clearStd(); stream.createUnknown(params, group_number, begin, end); }
    public void    fork() { clearStd(); stream.fork(); }
    public void    mergeRoutes(int active_routes) { clearStd(); stream.mergeRoutes(active_routes); }
    /**
     * clearStd here also sets every override in awaiting to -1, which is why reset must run before
     * the first createStd.
     */
    public void    reset(UniLexAnalyzer analyzer) { clearStd(); stream.reset(analyzer); text = analyzer.getSourceText(); }
    public int     startGroup(int params, int group_number, int begin) { clearStd(); return stream.startGroup(params, group_number, begin); }

    /**
     * Takes jkom and jpos from the first MidGloss holding a JaMorphGloss; if none does, both stay
     * 0, and getType(0, 0) yields ANY, a type that never joins a pending token.
     */
    private void storeStd(int probability, int begin, int end, GlossCollection symbols) {
        // Find POS.
        int jkom = 0, jpos = 0;
        for (GlossListElement gle = symbols.first; gle != null; gle = gle.next) {
            Gloss gloss = gle.gloss;
            JaMorphGloss g = null;
            if (gloss instanceof MidGloss)
                g = (JaMorphGloss)((MidGloss)gloss).getGloss(JaMorphGloss.class);
            if (g != null) { jkom = g.getJKOM(); jpos = g.getJPOS(); break; }
        }
        // "awaiting" merges this new object if possible.
        if (awaiting.store(text, probability, begin, end, symbols, jkom, jpos))
            return;
        // Cannot, so flush the current one first, then store again.
        clearStd();
        // On an empty buffer store always takes its first branch and returns true, so this second
        // call cannot be refused.
        awaiting.store(text, probability, begin, end, symbols, jkom, jpos);
        // and assume it will work now.
    }

    /**
     * Emits the pending token, if any, as one createStd covering the merged span with its settled
     * glosses, then resets awaiting; an empty buffer is cleared too, so this can be called between
     * any two events.
     */
    private void clearStd() {
        if (!awaiting.isEmpty()) {
            awaiting.settle();
            stream.createStd(awaiting.probability, awaiting.begin, awaiting.end, awaiting.gc);
        }
        awaiting.clear();
    }

    // buffer for merging events, to allow for a later event to join an earlier one.
    private Awaiting            awaiting = new Awaiting();
    /**
     * Holds one pending token. probability, begin, end and gc describe the span; jkom, jpos, pos,
     * stopword and lemma are overrides applied in settle, where -1 or null means keep the value in
     * the gloss.
     */
    private final static class Awaiting {
        int                 probability;
        int                 begin, end;
        GlossCollection     gc;
        /**
         * type holds the getType bits of the most recently stored token, even after a merge, so
         * the next store compares against the last piece joined; for example a stem followed by
         * two endings chains through the DOUSHI_GOBI rules.
         */
        private int         type, jkom, jpos;
        private int         pos;
        private int         stopword;
        private String      lemma;
        /**
         * Reused by getLemma for each lookup; only the String built from it leaves the method.
         */
        private final StringBuffer  buffer = new StringBuffer();

        Awaiting() { }

        /**
         * A pending token is recognised only by a non-null gc; the span and override fields are
         * not consulted.
         */
        boolean isEmpty() {
            return gc == null;
        }

        /**
         * Only -1 marks an unset number, so the fields must have passed through clear before a
         * token is settled; the zeros of a freshly built Awaiting count as overrides.
         */
        private boolean isModified() {
            return lemma != null || jkom >= 0 || jpos >= 0 || pos >= 0 || stopword >= 0;
        }

        void clear() {
            end = begin = probability = 0; gc = null; type = 0; stopword = pos = jkom = jpos = -1; lemma = null;
        }

        /**
         * Returns true when the token was taken: either the buffer was empty, or a rule below
         * joined it by moving end forward. A joined token's probability and glosses are dropped;
         * only its end and the matching rule's fixed overrides remain. Rules are tried in order
         * and the first match decides. Example: a pending token with jpos 2 carries DOUSHI_GOKAN,
         * and a new token with jpos 64 carries DOUSHI_GOBI, so the second rule extends end and
         * sets jkom to 0.
         */
        boolean store(CharacterIterator text, int probability, int begin, int end, GlossCollection symbols, int jkom, int jpos) {
            int old_type = type;
            // type is replaced before the empty check and before the merge is decided; after a
            // refusal storeStd clears and stores again, which recomputes it.
            type = JaCategory.getType(jkom, jpos);
            if (isEmpty()) {
                // Simply take the data; additional information will be inserted later.
                this.probability = probability;
                this.begin = begin; this.end = end;
                this.gc = symbols;
                // Tokens with DOUSHI_GOKAN, SAHEN_DOUSHI_GOBI or KEIYOUSHI_GOKAN get a lemma from
                // their surface and jkom; it stays null when no chart row fits.
                if ((type & (JaCategory.DOUSHI_GOKAN|JaCategory.SAHEN_DOUSHI_GOBI|JaCategory.KEIYOUSHI_GOKAN)) != 0)
                    lemma = getLemma(text, begin, end, jkom);
                // These values reach the glosses only in settle; a pending SAHEN_DOUSHI_GOKAN
                // token fails the two rules above and is refused by the next, so it is flushed
                // with them unchanged.
                if ((type & JaCategory.SAHEN_DOUSHI_GOKAN) != 0) { this.jkom = 19; this.jpos = 4; pos = 3; stopword = 0; }
                if ((type & JaCategory.SAHEN_DOUSHI_GOBI) != 0) { this.jkom = 0; this.jpos = 1; pos = 2; stopword = 0; }
                return true;
            }
            boolean rc;
            if ((old_type & JaCategory.DOUSHI_GOBI) != 0
                    && (type & JaCategory.DOUSHI_GOBI) != 0) {
                this.end = end;
                this.jkom = 0;
                rc = true;
            } else if ((old_type & JaCategory.DOUSHI_GOKAN) != 0
                    && (type & JaCategory.DOUSHI_GOBI) != 0) {
                this.end = end;
                this.jkom = 0;
                rc = true;
            } else if ((old_type & JaCategory.SAHEN_DOUSHI_GOKAN) != 0) {
                rc = false;
            } else if ((old_type & JaCategory.SAHEN_DOUSHI_GOBI) != 0) {
                // The jkom override was already set to 0 when this token was stored, so only end
                // moves.
                if ((type & (JaCategory.KATEIKEI_SETSUZOKU|JaCategory.RENYOUKEI_SETSUZOKU
                        |JaCategory.MIZENKEI_SETSUZOKU|JaCategory.DOUSHI_GOBI)) != 0) {
                    this.end = end;
                    rc = true;
                } else {
                    rc = false;
                }
            } else if ((old_type & JaCategory.JODOUSHI_GOKAN) != 0
                    && (type & JaCategory.JODOUSHI_GOBI) != 0) {
                this.end = end;
                this.jkom = 0;
                rc = true;
            } else if ((old_type & JaCategory.JODOUSHI_GOBI) != 0
                    && (type & JaCategory.JODOUSHI_GOBI) != 0) {
                this.end = end;
                this.jkom = 0;
                rc = true;
            } else if ((old_type & JaCategory.JOSHI) != 0
                    && (type & JaCategory.RENGO_JOSHI) != 0) {
                this.end = end;
                this.jkom = 0;
                rc = true;
            } else if ((old_type & JaCategory.KEIYOUSHI_GOKAN) != 0
                    && (type & JaCategory.KATSUYOU_GOBI) != 0) {
                this.end = end;
                this.jkom = 0;
                rc = true;
            } else if ((old_type & JaCategory.KEIYOUSHI_GOKAN) != 0
                    && (type & JaCategory.MEISHIKA) != 0) {
                // Unlike the KATSUYOU_GOBI rule above, a following MEISHIKA token also sets the
                // jpos override to 7.
                this.end = end;
                this.jkom = 0;
                this.jpos = 7;
                rc = true;
            } else if ((old_type & JaCategory.KEIYOUSHI_GOBI) != 0
                    && (type & JaCategory.MEISHIKA) != 0) {
                this.end = end;
                this.jkom = 0;
                this.jpos = 7;
                rc = true;
            } else if ((old_type & JaCategory.KEIYOUDOUSHI_GOKAN) != 0
                    && (type & JaCategory.MEISHIKA) != 0) {
                this.end = end;
                this.jkom = 0;
                rc = true;
            } else if ((old_type & JaCategory.MIZENKEI) != 0
                    && (type & JaCategory.MIZENKEI_SETSUZOKU) != 0) {
                this.end = end;
                this.jkom = 0;
                rc = true;
            } else if ((old_type & JaCategory.RENYOUKEI) != 0
                    && (type & JaCategory.RENYOUKEI_SETSUZOKU) != 0) {
                this.end = end;
                this.jkom = 0;
                rc = true;
            } else if ((old_type & JaCategory.KATEIKEI) != 0
                    && (type & JaCategory.KATEIKEI_SETSUZOKU) != 0) {
                this.end = end;
                this.jkom = 0;
                rc = true;
            } else if (old_type != 0
                    && (type & JaCategory.KEIYOUSHITEKI_JODOUSHI) != 0) {
                this.end = end;
                this.jkom = 19;
                this.jpos = 23;
                rc = true;
            } else {
                rc = false;
            }
            return rc;
        }

        /**
         * Rebuilds gc only if some override is set: each MidGloss gets a copy of its element array
         * with FEATURESET, JAMORPH and LEMMA elements replaced as needed, other glosses are added
         * unchanged, and the original element arrays are left as they were.
         */
        void settle() {
            if (isModified()) {
                GlossCollection cleaned = new GlossCollection();
                for (GlossListElement gle = gc.first; gle != null; gle = gle.next) {
                    Gloss gloss = gle.gloss;
                    if (gloss instanceof MidGloss) {
                        Gloss r[] = ((MidGloss)gloss).element;
                        Gloss nr[] = new Gloss[r.length];
                        System.arraycopy(r, 0, nr, 0, r.length);
                        for (int i = 0; i < nr.length; i++) {
                            switch (nr[i].getType()) {
                            case GlossTypes.TYPE_FEATURESET: {
                                // A feature-set gloss is rebuilt only if pos or stopword is
                                // overridden; the values not overridden are copied from the old
                                // gloss.
                                if (pos < 0 && stopword < 0)
                                    break;
                                FeatureSetGloss g = (FeatureSetGloss)nr[i];
                                nr[i] = new FeatureSetGloss(
                                       (pos      >= 0)   ?    pos       :   g.getPOS(),
                                       g.getBOFA(),
                                       g.is(201) ? 1 : 0,
                                       (stopword >= 0)   ?    stopword  :   (g.is(200) ? 1 : 0),
                                       g.getUser());
                                break; }
                            case GlossTypes.TYPE_JAMORPH: {
                                // jkom and jpos are overridden independently; the phrase-start
                                // value is always taken from the old gloss.
                                if (jkom < 0 && jpos < 0)
                                    break;
                                JaMorphGloss g = (JaMorphGloss)nr[i];
                                nr[i] = new JaMorphGloss(
                                       (jkom >= 0)  ?   jkom            :   g.getJKOM(),
                                       (jpos >= 0)  ?   jpos            :   g.getJPOS(),
                                       g.getPhraseStart());
                                break; }
                            // A lemma replaces an existing lemma element only; a MidGloss without
                            // one gets none added.
                            case GlossTypes.TYPE_LEMMA:
                                if (lemma != null)
                                    nr[i] = new LemmaGloss(lemma);
                                break;
                            }
                        }
                        // A DLTException from the MidGloss constructor becomes an Error, so
                        // settle, and clearStd with it, declares no checked exception.
                        try {
                            gloss = new MidGloss(nr);
                        } catch (DLTException x) {
                            throw new Error(Messages.getString("error.internal"));
                        }
                    }
                    cleaned.add(gloss);
                }
                gc = cleaned;
            }
        }

        /**
         * Scans conjugation_charts in order for the first row with this jkom that fits: a null
         * word_stem fits any surface and yields surface plus ending, while a set word_stem fits
         * only that exact surface and yields the ending alone. With jkom 12, surface し gives する
         * and surface み passes both stem rows to give みる; jkom 1 with 書 gives 書く. Returns null if
         * nothing fits, as for jkom 35 with any surface but さ.
         */
        private String getLemma(CharacterIterator text, int from, int to, int jkom) {
            buffer.setLength(0);
            // surface is what memcpy leaves in the emptied buffer for from..to; the buffer then
            // holds the surface-plus-ending result.
            UniLexAnalyzer.memcpy(buffer, text, from, to);
            String surface = buffer.toString();
            for (int i = 0; i < InflectionParsingStreamJa.conjugation_charts.length; i++) {
                ConjugationCharts chart = InflectionParsingStreamJa.conjugation_charts[i];
                if (chart.jkom == jkom) {
                    if (chart.word_stem == null) {
                        buffer.append(chart.conjugation_ending);
                        return buffer.toString();
                    } else if (chart.word_stem.equals(surface)) {
                        return chart.conjugation_ending;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Rows sharing a jkom must list their word_stem rows before the null one, since getLemma stops
     * at the first row that fits; jkom 35 to 38 have no null row, so other surfaces get no lemma.
     */
    static final ConjugationCharts conjugation_charts[] = {
        new ConjugationCharts(  1, null, "く"), 
        new ConjugationCharts(  2, null, "く"), 
        new ConjugationCharts(  3, null, "ぐ"), 
        new ConjugationCharts(  4, null, "す"), 
        new ConjugationCharts(  5, null, "つ"), 
        new ConjugationCharts(  6, null, "ぬ"), 
        new ConjugationCharts(  7, null, "ぶ"), 
        new ConjugationCharts(  8, null, "む"), 
        new ConjugationCharts(  9, null, "る"), 
        new ConjugationCharts( 10, null, "う"), 
        new ConjugationCharts( 11, null, "る"), 
        new ConjugationCharts( 12, "さ", "する"), 
        new ConjugationCharts( 12, "し", "する"), 
        new ConjugationCharts( 12, null, "る"), 
        new ConjugationCharts( 13, null, "する"), 
        new ConjugationCharts( 14, null, "する"), 
        new ConjugationCharts( 15, null, "ずる"), 
        new ConjugationCharts( 16, "き", "くる"), 
        new ConjugationCharts( 16, "こ", "くる"), 
        new ConjugationCharts( 16, null, "る"), 
        new ConjugationCharts( 17, null, "い"), 
        new ConjugationCharts( 18, null, "だ"), 
        new ConjugationCharts( 35, "さ", "する"), 
        new ConjugationCharts( 36, "せ", "する"), 
        new ConjugationCharts( 37, "し", "する"), 
        new ConjugationCharts( 38, "す", "する"), 
        new ConjugationCharts( 38, "ず", "ずる"), 
        new ConjugationCharts(180, null, "だ"), 
        new ConjugationCharts(181, null, "だ"), 
        new ConjugationCharts(404, null, "す"), 
        new ConjugationCharts(412, null, "る"), 
    };

    /**
     * One chart row: the jkom it applies to, an optional exact surface to match, and the ending to
     * append or return.
     */
    private final static class ConjugationCharts {
        final int jkom;
        final String word_stem;
        final String conjugation_ending;

        ConjugationCharts(int jkom, String word_stem, String conjugation_ending) {
            this.jkom = jkom;
            this.word_stem = word_stem;
            this.conjugation_ending = conjugation_ending;
        }
    }
}
