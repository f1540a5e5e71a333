/*
 * Scans text one character at a time, skipping whitespace, control, format and line-separator
 * characters, marking paragraphs and emitting punctuation directly, and feeding every other run of
 * characters into a trellis. For each position it adds one edge per dictionary match and one edge
 * for the break-iterator segment, tagged with that segment's rule status. It keeps going while the
 * trellis reports the current position as ambiguous. Whenever a separator, punctuation or the end
 * of text is reached, the subclass's doProcessTrellis turns the collected edges into output.
 * rawLookup, doProcessTrellis and stepForward are left to the language subclass, and all of them
 * share the inherited characterIterator and breakIterator.
 */
package com.ibm.dltj;

import com.ibm.dltj.fst.MatchBuffer;
import com.ibm.dltj.fst.MultiNet;
import com.ibm.dltj.gloss.RegExpGloss;
import com.ibm.dltj.parser.ParsingStream;
import com.ibm.dltj.trellis.Trellis;
import com.ibm.dltj.util.ArrayResize;
import com.ibm.dltj.util.factory.ObjectFactory;
import com.ibm.dltj.util.factory.WeakRefCachedObjectFactory;
import com.ibm.icu.lang.UCharacter;

import java.text.CharacterIterator;

/**
 * An intermediate class for the morphological analyzers using a trellis
 */
abstract class UniLexAnalyzerTrellis extends UniLexAnalyzer {

    /**
     * 
     * @return String giving copyright
     */
    static String getCopyright()
    {
        return "\n\n(C) Copyright Example Vendor 2003, 2006.\n\n";
    }

    /**
     * Each state tells doProcessText's loop what to do next: AWAIT reads and classifies the
     * character under the iterator, HAVE classifies a character already read, READY_FOR_TRELLIS
     * feeds the current position into the trellis, and END stops the loop.
     */
    private static final int STATE_ZERO = 0x00;
    private static final int STATE_AWAIT = 0x01;
    private static final int STATE_HAVE = 0x02; // current char,cls are valid
    private static final int STATE_READY_FOR_TRELLIS = 0x03; // current char,cls are valid

    private static final int STATE_END = 0xff;
    protected DictLookupPos dictPos = new DictLookupPos();
    
    /** trellis for dictionary lookup */
    protected Trellis trellis;
    /**
     * Holds one RegExpGloss per break-iterator rule status, indexed by that status and grown by
     * addRegExpEntry, so repeated segments of the same class share one gloss object.
     */
    private RegExpGloss[] regexps = new RegExpGloss[1024]; // 1k^.^
	
    /**
     * create wraps a single Gloss in a one-element GlossCollection, so a subclass can turn a bare
     * Gloss from the trellis into a collection through getInstance.
     */
    protected final ObjectFactory gFactory =  new WeakRefCachedObjectFactory() {
        protected Object create(Object word)
        {
            return new GlossCollection(new GlossListElement((Gloss)word, null));
        }
    };

    protected UniLexAnalyzerTrellis(String language) throws DLTException
    {
        super(language);

    }

    protected UniLexAnalyzerTrellis(String language, String dltDirs) throws DLTException
    {
        super(language, dltDirs);
    }

    /**
     * Close the binding, freeing the associated data structures.
     */
    public void close() throws DLTException
    {
        super.close();
        if (trellis != null)
        {
            trellis.clear();
        }
        // The factory is emptied along with the trellis, so cached collections do not outlive the
        // binding.
        gFactory.clear(); 
        
    }

    /**
     * Tries each dictionary in order from the same start position and returns the first non-null
     * result, or null if none matches or there are no dictionaries. Resetting the iterator after
     * each try means a failed lookup never shifts where the next dictionary starts or where the
     * caller resumes.
     */
    protected GlossCollection dictLookup(CharacterIterator ci, int search_mode) throws DLTException
    {
        int startIndex = ci.getIndex();
        GlossCollection glossColl = null;

        for (int pos = 0; pos < morphoSyntax.dictionaries.length; pos++)
        {
            glossColl = morphoSyntax.dictionaries[pos].lookupWord(ci, search_mode);
            ci.setIndex(startIndex);
            if (glossColl != null)
            {
                break;
            }
        }
        return glossColl;
    }

    /**
     * Starts at pos.dictIdx and leaves it pointing past the last dictionary consulted, so a caller
     * could resume the scan. The raw lookup always writes into morphoSyntax.matches, so the count
     * is correct only when the caller passes that same buffer as matches, which addDictEntry does.
     */
    private int dictLookup(CharacterIterator ci, DictLookupPos pos, MatchBuffer matches)
    {
        int startIndex = ci.getIndex();
        int currentmatches = matches.mpos; // current number of matches
        while (pos.dictIdx < morphoSyntax.dictionaries.length)
        {
            int num = rawLookup(ci, morphoSyntax.dictionaries[pos.dictIdx].fsa, morphoSyntax.matches);
            ci.setIndex(startIndex);
            // policy 1: stop at the first dictionary that matches
            if (num > 0 && morphoSyntax.cmPolicy == 1)
            {
                pos.dictIdx++;
                break;
            }
            pos.dictIdx++;
        }
        // The difference in mpos gives only the matches added by this call, for example 5 before
        // and 8 after gives 3.
        return matches.mpos - currentmatches;
    }
	/**
	 * Traverse the FST.
	 * @param pos a character iterator pointing to the starting position in the text
	 * @param net the MultiNet to use to traverse
	 * @param matches a match buffer to get the output
	 * @return number of matches found
	 */
	protected abstract int rawLookup(CharacterIterator pos, MultiNet net, MatchBuffer matches);
	
	
    /**
     * Clears the shared match buffer and restarts at the first dictionary, then adds one trellis
     * edge from startIndex to each match's end index. The iterator position from before the call
     * is restored afterwards.
     */
    private void addDictEntry(int startIndex)
    {

        int startStoreIndex = characterIterator.getIndex();
        characterIterator.setIndex(startIndex);

        dictPos.dictIdx = 0;
        morphoSyntax.matches.clear();
        
        int matchCount = dictLookup(characterIterator, dictPos, morphoSyntax.matches);

        for (int ii = 0; ii < matchCount; ++ii)
        {
            int endIndex = morphoSyntax.matches.index[ii];
            GlossCollection gf = (GlossCollection) morphoSyntax.matches.gloss[ii];
            trellis.addElement(startIndex, endIndex, gf);
        }

        characterIterator.setIndex(startStoreIndex);
    }

    private void addRegExpEntry(int startIndex, int endIndex, int ruleSet)
    {

        if (regexps.length <= ruleSet)
        {
            // For example, a rule status of 1500 gives (1500 / 128 + 1) * 128 = 12 * 128 = 1536
            // slots, so the index then fits.
            int size = ((ruleSet / 128) + 1) * 128; // resize to multiples of 128

            regexps = (RegExpGloss[]) ArrayResize.resize(regexps, size);
        }
        // Each rule status gets its gloss built on first use, and later segments with that status
        // reuse it.
        RegExpGloss g = regexps[ruleSet];
        if (g == null)
        {
            g = regexps[ruleSet] = new RegExpGloss(ruleSet);
        }
        trellis.addElement(startIndex, endIndex, g);
    }

    protected ParsingStream doProcessText(CharacterIterator ci) throws DLTException
    {

        int idx;
        int pend;

        char ch = 0;
        // The break iterator runs over the same text as ci, but it keeps its own position, which
        // only breakIterator.next moves.
        breakIterator.setText(ci);
        int count = 0;
        idx = ci.getIndex();
        ch = ci.current();

        // Starts in HAVE because the first character and its type are already read above.
        int state = STATE_HAVE;

        int chType = UCharacter.getType(ch);

        outer_loop: while (state != STATE_END)
        {
            switch (state)
            {
            // Falls through to HAVE after reading the character at the iterator's current
            // position.
            case STATE_AWAIT:
                ch = ci.current();
                chType = UCharacter.getType(ch);
            case STATE_HAVE:

                state = STATE_AWAIT; // by default await next character

                switch (chType)
                {
                case UCharacter.UNASSIGNED:
                    // 0xFFFF is CharacterIterator.DONE, which the iterator returns past the end of
                    // text. Any other unassigned character is treated as part of a word.
                    if (ch == 0xFFFF)
                    {
                        doProcessTrellis();
                        state = STATE_END;
                        continue outer_loop; // end of text
                    }
                    break;
                case UCharacter.SPACE_SEPARATOR:
                    // A space flushes any pending trellis, so word lookups never span it.
                    doProcessTrellis();
                    ci.next();
                    continue outer_loop; // discard space

                // Control and format characters also end the current segment. CR and LF drop into
                // the line-separator handling instead of being skipped.
                case UCharacter.CONTROL:
                case UCharacter.FORMAT:
                    doProcessTrellis();
                    if (ch != '\r' && ch != '\n')
                    {
                        ci.next();
                        continue outer_loop; // discard control and format chars other than NL or CR
                    }

                    //$FALL-THROUGH$
                case UCharacter.LINE_SEPARATOR:
                    {
                        doProcessTrellis();
                        // a repeated separator marks a paragraph once
                        boolean multipleNLSep = true;
                        // The first separator character is kept so that repeats of it can be
                        // recognised while the following characters are consumed.
                        final char prevch = ch;
                        do
                        {
                            ch = ci.next();
                            // CR followed by LF counts as one separator, so CR LF alone does not
                            // mark a paragraph.
                            if (prevch == '\r' && ch == '\n')
                            {
                                continue; // CR-NL
                            }

                            // Only the first repeat marks a paragraph, at the position of the
                            // repeated character. For example, with CR LF CR LF, the second CR is
                            // equal to prevch and marks the paragraph, and every later repeat is
                            // just skipped.
                            if (multipleNLSep && ch == prevch)
                            { // multiple consecutive seperator chars
                                markParagraph(ci.getIndex() - 1);
                                multipleNLSep = false;
                                continue;
                            }
                            // Tabs, spaces and further repeats of the separator are consumed
                            // silently.
                            if (ch == prevch || (ch == '\t' || ch == ' '))
                            {
                                continue;
                            }

                            if (ch == 0xFFFF)
                            {
                                state = STATE_END;
                                continue outer_loop; // end of text
                            }
                            // The iterator now rests on the first character that is not a
                            // separator, and AWAIT reads it again on the next pass.
                            state = STATE_AWAIT;
                            continue outer_loop;
                        }
                        while (true);
                    }
                case UCharacter.PARAGRAPH_SEPARATOR:
                    doProcessTrellis();
                    // A paragraph separator marks the paragraph at its own position, unlike the
                    // repeated line separators above.
                    markParagraph(ci.getIndex());
                    ci.next();
                    continue outer_loop;
                case UCharacter.OTHER_PUNCTUATION:
                    doProcessTrellis();
                    // Other punctuation becomes a one-character punctuation token at once, after
                    // flushing any pending words.
                    insertPunctuation(ci.getIndex(), ci.getIndex() + 1, 65535, ch);
                    ci.next();
                    continue outer_loop;
                default:
                    break;
                }

                // Letters, digits and every other remaining type reach the trellis.
                state = STATE_READY_FOR_TRELLIS;
                // fall-through to processing trellis

            case STATE_READY_FOR_TRELLIS:
                state = STATE_AWAIT;

                // An empty trellis means a new segment, which is anchored at the current position.
                if (trellis.isEmpty())
                {
                    idx = ci.getIndex();
                    trellis.init(idx);
                }

                // At each position, the dictionary matches and the break-iterator segment up to
                // pend become edges. stepForward then chooses the next position, and the loop
                // continues as long as the trellis reports ambiguity there, so overlapping
                // candidates are gathered before anything is flushed.
                do
                {
                    idx = ci.getIndex();

                    addDictEntry(idx);

                    pend = breakIterator.next();
                    
                    int ruleStatus = breakIterator.getRuleStatus();
                    addRegExpEntry(idx, pend, ruleStatus);

                    // Resets the iterator before stepForward in case the dictionary lookup left it
                    // moved.
                    ci.setIndex(idx); // just in case dict lookup changed the index position... restore
                    idx = stepForward(idx, pend, ruleStatus);
                    ci.setIndex(idx);
                }
                while (trellis.isAmbiguous(ci.getIndex()));
                break;

            default:
                // Any other state just skips one character and then reads the next.
                state = STATE_AWAIT;
                ci.next();
                continue outer_loop;
            }
        } // outer loop

        // Returns the inherited m_pLPS stream.
        return m_pLPS;
    }
    
    protected abstract void doProcessTrellis() throws DLTException;

	protected abstract int stepForward(int idx, int pend, int ruleStatus);
	
    /**
     * @param objArr
     * @return the first GlossCollection in the given Object[], else null
     */
    protected GlossCollection getFirstGlossCollection(Object[] objArr) {
        // Returns the first entry that is a GlossCollection and skips glosses of other kinds. An
        // empty array or one with no collection gives null.
        for (int ii = 0; ii < objArr.length; ++ii) {
            if (objArr[ii] instanceof GlossCollection) {
                return (GlossCollection)objArr[ii];
            }
        }
        return null;
    }

}
