/*
 * Splits text into tokens and attaches dictionary glosses to them, for languages with
 * European-style word boundaries. doProcessText runs a state machine over the shared
 * characterIterator. It skips spaces and control characters and marks paragraph breaks. At each
 * token start it tries a dictionary lookup, then reconciles the result with the boundary and rule
 * status from breakIterator. Tokens that have no direct match go through a series of fallbacks
 * chosen by processingMode and the rule status: case-mapped lookups, compound decomposition, an
 * out-of-vocabulary suffix lookup, a rule guesser and hyphen splitting. Whatever is left is
 * emitted as unknown or punctuation into m_pLPS. The Decomposer subclasses buffer decomposition
 * chains and emit them as one decomposition group, forked when there is more than one. startIndex,
 * dictPos, morphoSyntax.matches and the iterator position are shared by all the helpers.
 */
package com.ibm.dltj;

import com.ibm.dltj.data.ConstraintCodeMapFactory;
import com.ibm.dltj.fst.MultiNet;
import com.ibm.dltj.gloss.CaseGloss;
import com.ibm.dltj.gloss.MidGloss;
import com.ibm.dltj.parser.ParsingStream;
import com.ibm.dltj.parser.RBBICategory;
import com.ibm.dltj.util.Guesser;
import com.ibm.dltj.util.LowercasingCharacterIterator;
import com.ibm.dltj.util.PunctNormalizingCharacterIterator;
import com.ibm.dltj.util.TitlecasingCharacterIterator;
import com.ibm.icu.lang.UCharacter;

import java.text.CharacterIterator;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * An UniLexAnalyzer implementation for european languages.
 */
class UniLexAnalyzerEu extends UniLexAnalyzer {
    /**
     * Chosen in the constructor from the locale's language and driven only through decompose(),
     * which resets it, feeds it every dictionary and then closes it.
     */
    protected Decomposer decomposer;
    /** Processing mode switch */
    protected int processingMode;

    /**
     * Rebuilt by getGuesser at the start of every doProcessText call. When it is null, guesser()
     * can still succeed through the out-of-vocabulary dictionaries.
     */
    protected Guesser ruleGuesser = null;

    /** Position reached by the dictionary lookups and the index of the
     *  dictionary to continue with. */
    DictLookupPos dictPos = new DictLookupPos();

    /** The state constant meaning nothing is buffered, we're ready for any
     *  character.
     */
    static final int STATE_ZERO = 0;

    /** The state constant meaning the next character has to be read
     *  from characterIterator.current().
     */
    static final int STATE_AWAIT = 1;

    /** The state constant meaning an undispatched character is held. */
    static final int STATE_HAVE = 2;

    /** The state constant meaning we're going to perform an immediate
     *  dictionary lookup starting at startIndex.
     */
    static final int STATE_READY_FOR_LOOKUP = 3;

    /** The state constant meaning we're going to perform a pass through
     *  of the regular expression matcher to find the beginning of the next
     *  token.
     */
    static final int STATE_READY_FOR_REGEXP = 4;

    /** The state constant meaning the end has been reached. */
    static final int STATE_END = 255;

    /** The line break character that marks paragraph breaks, once one
     *  has been found. */
    int crlf;

    /** Same state codes described above */
    int state;

    /** Position of the start of a dictionary lookup. */
    int startIndex;

    /** A character iterator that lowercases it's contents. */
    LowercasingCharacterIterator lwrCseIterator;
    /**
     * Reads the lowercased text backwards. guesser() positions it at the last character of a word
     * so the out-of-vocabulary dictionaries can match from the word's end.
     */
    ReverseCharacterIterator lwrCseRevCharIterator;

    /** A character iterator that titlecases it's contents. */
    TitlecasingCharacterIterator titleCseIterator;

    /** A character iterator that normalizes the punctuation of it's contents. */
    PunctNormalizingCharacterIterator punctNormChrIterator;

    /** Value of exp_cls while no rule status has been fetched. */
    private static final int NOT_GET_RBBI_STATE = -1;

    /** Code returned from the last call to breakIterator.getRuleStatus() */
    private int exp_cls = NOT_GET_RBBI_STATE;

    /**
     * Lazily filled by loadClass on the first case check and then reused by every analyzer
     * instance. It serves as the key for pulling a CaseGloss out of a MidGloss.
     */
    static Class caseGlossClass;

    static String getCopyright() {
        return "\n\n(C) Copyright Example Vendor 2003, 2006.\n\n";
    }


    /**
     * Runs the decomposer over the span [from, to) of chI against the FSA of each non-null
     * dictionary, in array order. The decomposer is reset once before the loop and closed once
     * after it, so decompositions from all dictionaries fall into a single group. The return value
     * is the total number of decompositions kept; callers treat any value above zero as success.
     */
    protected int decompose(CharacterIterator chI, int from, int to){
        int org = characterIterator.getIndex();
        decomposer.reset();
        for (int i = 0; i < morphoSyntax.dictionaries.length; i++) {
            if (morphoSyntax.dictionaries[i] != null) {
                decomposer.decompose(from, to, chI, morphoSyntax.dictionaries[i].fsa);
                // Callers pass characterIterator or a case view built over it, so the shared
                // position is restored after each dictionary and every pass starts from the same
                // state.
                characterIterator.setIndex(org);
            }
        }
        // Closing comes last because numDecomp() must count the decompositions from every
        // dictionary before the group is flushed and sized.
        decomposer.close();
        return decomposer.numDecomp();
    }

    /** ctor
     *
     * throws DLTException
     */
    UniLexAnalyzerEu(String localeStr) throws DLTException {
        super(localeStr);
        this.localeStr = localeStr;
        decompFlags = 0;
        // Guards against locale strings shorter than two characters. For example, "de_DE" yields
        // "de", and "d" yields "d", which matches no language below.
        int len = Math.min(2, localeStr.length());
        String language = localeStr.substring(0, len).toLowerCase();
        // languages that build compound words
        if (language.equals("de") || language.equals("nl") //$NON-NLS-1$ //$NON-NLS-2$
                || language.equals("nb") || language.equals("nn") //$NON-NLS-1$ //$NON-NLS-2$
                || language.equals("sv") || language.equals("da") //$NON-NLS-1$ //$NON-NLS-2$
                || language.equals("fi") || language.equals("ko") //$NON-NLS-1$ //$NON-NLS-2$
                || language.equals("af")) //$NON-NLS-1$
            decompFlags |= 1;
        // Korean also uses a decomposer that drops decompositions rejected by a constraint-code
        // filter. Every other language, including the compound-building ones flagged above, gets
        // the plain buffering decomposer.
        if(language.equals("ko")){ //$NON-NLS-1$
            decomposer = new BOFAFilteringDecomposer(this);
            ((BOFAFilteringDecomposer) decomposer).addFilter(new
                    ConstraintCodeComponetFilter(ConstraintCodeMapFactory.getInstance().createConstraintMap(language)));
        }else{
            decomposer = new BOFADecomposer(this);
        }
    }

    /**
     * Tokenizes the whole text held by characterIterator, which is positioned at its start, and
     * returns the parsing stream it filled. The chI argument itself is not read here; all reading
     * goes through characterIterator and the case views created below.
     */
    public com.ibm.dltj.parser.ParsingStream
    doProcessText(CharacterIterator chI) throws DLTException {

        // Mode and guesser are read afresh on each call, so a change to morphoSyntax settings
        // applies to the next text processed.
        processingMode = morphoSyntax.getProcessingMode();

        ruleGuesser = getGuesser(morphoSyntax, localeStr, transliteratorRuleFile);

        // Make sure we can index by case
        lwrCseIterator = new LowercasingCharacterIterator(characterIterator);
        titleCseIterator = new TitlecasingCharacterIterator(characterIterator);
        punctNormChrIterator = new PunctNormalizingCharacterIterator(characterIterator);
        // Must follow the creation of lwrCseIterator, because the reverse view wraps that
        // lowercasing iterator.
        lwrCseRevCharIterator = new ReverseCharacterIterator(lwrCseIterator);
        // The break iterator works on the same characterIterator. The regex pass repositions that
        // iterator to startIndex before each next() call.
        breakIterator.setText(characterIterator);

        // Reset per text, so the first line-break character met in this text decides which
        // character counts toward paragraph breaks.
        crlf = 0;
        char c = characterIterator.current();
        int type = UCharacter.getType(c);

        //
        // This loop is executing an RBBI combined with the traversal of a
        // Deterministic or Non-Deterministic Finite State Automata (DFSA, NDFSA).
        //

        state = STATE_HAVE;	// Have already fetched 1st character.

        while (state != STATE_END) {
            // Cleared on every iteration, so getRBBIState returns -1 until the break iterator has
            // been consulted for the current token.
            exp_cls = NOT_GET_RBBI_STATE;

            switch (state) {
            case STATE_AWAIT:
                // Entered after a branch that moved the iterator; the character is re-read here
                // before the shared dispatch below.
                c = characterIterator.current();
                type = UCharacter.getType(c);
                // fall through
                case STATE_HAVE:
                    // Set before dispatch so that any branch that merely advances the iterator and
                    // continues will re-read the next character.
                    state = STATE_AWAIT;

                    //
                    // Handle character categories with no words
                    //

                    switch (type) {
                    case UCharacter.UNASSIGNED:  // also the end of the text
                        if (c == '\uffff') { // EOF
                            state = STATE_END;
                            continue;
                        }
                        break;

                    case UCharacter.SPACE_SEPARATOR:	 // skip it
                        characterIterator.next();
                        continue;

                    case UCharacter.CONTROL:
                    case UCharacter.FORMAT:
                        // Control and format characters other than CR and LF are skipped one at a
                        // time.
                        if (c != '\r' && c != '\n') {
                            characterIterator.next();
                            continue;
                        }
                        // CR and LF are handled like line separators
                        // fall through
                        case UCharacter.LINE_SEPARATOR:
                            // Example "a\r\n\r\nb": at the first '\r', crlf becomes '\r'. The
                            // inner loop skips '\n', sees the second '\r' and marks a paragraph at
                            // that '\r'. It then skips the next '\n' and stops on 'b' with state
                            // HAVE. A single "\r\n" marks no paragraph.
                            if (crlf == 0) {
                                crlf = c;
                            }
                            if (c == crlf) {	// Handle paragraph breaks
                                boolean once = true;
                                while ( true ) {
                                    c = characterIterator.next();
                                    // The once flag limits marking to one paragraph per run of
                                    // breaks. Any later crlf character in the same run is skipped
                                    // like the other break characters.
                                    if( once && c == crlf ) {
                                        markParagraph(characterIterator.getIndex() - 1);
                                        once = false;
                                        continue;
                                    }
                                    type = UCharacter.getType(c);
                                    if( c == '\n' || type == UCharacter.LINE_SEPARATOR
                                            || type == UCharacter.PARAGRAPH_SEPARATOR) {
                                        continue;
                                    }
                                    if( c == '\uffff' ) {
                                        state = STATE_END;
                                        break;
                                    }
                                    state = STATE_HAVE;
                                    break;
                                }
                                continue;
                            } else {
                                // A line break that differs from crlf, such as a lone '\n' when
                                // crlf is '\r', is skipped as a single character.
                                characterIterator.next();
                                continue;
                            }

                            case UCharacter.PARAGRAPH_SEPARATOR:
                                // A Unicode paragraph separator marks a paragraph at its own
                                // position without the double-break rule.
                                markParagraph(characterIterator.getIndex());
                                characterIterator.next();
                                continue;
                    }

                    // A new token starts here. Lookup restarts from the first dictionary, and
                    // stale matches are cleared so later comparisons of match ends only see this
                    // token's matches.
                    startIndex = characterIterator.getIndex();
                    dictPos.dictIdx = 0; // start at dictionary 1
                    morphoSyntax.matches.clear();

                    state = STATE_READY_FOR_LOOKUP;
                    // fall through
                case STATE_READY_FOR_LOOKUP:
                    // On success, matches hold one or more end positions. The character after the
                    // longest match decides whether the match is a whole token, a prefix of a
                    // longer word, or is followed by punctuation.
                    if ( tryCseSensitiveLookup() ) {
                        int last = morphoSyntax.matches.getMaxIndex();
                        characterIterator.setIndex(last);

                        c = characterIterator.current();
                        type = UCharacter.getType(c);
                        int mask = UCharacterCategoryMask.UMASK(type);

                        if ( ((mask & UCharacterCategoryMask.sp_ctrl) != 0)
                                || (c == '\uffff')) { // the match ends at a space, control or the end
                            // The match ends at a space, a control character or the end of text,
                            // so its glosses are emitted as the token. The HAVE state then
                            // dispatches the character at the match end.
                            insertGlosses(startIndex);
                            // start over
                            state = STATE_HAVE;
                            continue;
                        } else if ((mask & UCharacterCategoryMask.alnum) != 0
                                || (c == '-')
                                || (c == '\'') ) {
                            // the match ends inside a word
                            characterIterator.setIndex(startIndex);

                            // The match stops inside a word. Under cmPolicy 1, lookup is retried
                            // from dictPos.dictIdx while dictionaries remain; otherwise the break
                            // iterator decides the token.
                            if( morphoSyntax.cmPolicy == 1 && dictPos.dictIdx < morphoSyntax.dictionaries.length ) {
                                state = STATE_READY_FOR_LOOKUP;
                                continue;
                            }
                            // We'll use the regex, since we're at the end.
                            state = STATE_READY_FOR_REGEXP;
                            // and drop on through
                        } else if ((mask & UCharacterCategoryMask.punct) != 0) {
                            // One character of look-ahead. For example, in "end. Next", ".", "?"
                            // or "!" followed by a space or control character is a sentence end,
                            // so the word glosses and a punctuation token for that mark are both
                            // emitted.
                            char u = c;
                            c = characterIterator.next();
                            type = UCharacter.getType(c);
                            int m = UCharacterCategoryMask.UMASK(type);

                            if( ((m & UCharacterCategoryMask.sp_ctrl) != 0)
                                    && (u == '.' || u == '?' || u == '!') ) {
                                insertGlosses(startIndex);
                                insertPunctuation(last, last + 1, 65535, u);
                                state = STATE_HAVE;
                                continue;
                            } else if (c == '\uffff') {
                                insertGlosses(startIndex);
                                insertPunctuation(last, last + 1, 65535, u);
                                state = STATE_END;
                                continue;
                            }

                            state = STATE_READY_FOR_REGEXP;
                            // and drop on through
                        } else {
                            // Any other following character, such as a symbol, ends the token.
                            // AWAIT re-reads that character at the match end.
                            insertGlosses(startIndex);
                            state = STATE_AWAIT;
                            continue;
                        }
                    } // drop through if dictionary lookup failed.
                case STATE_READY_FOR_REGEXP:
                    {
                        // Both a failed lookup and the cases above arrive here. The token is
                        // re-scanned from startIndex, and resLt is the break iterator's next
                        // boundary, with exp_cls its rule status.
                        state = STATE_AWAIT;
                        characterIterator.setIndex(startIndex);
                        int resLt = breakIterator.next();
                        exp_cls = breakIterator.getRuleStatus();
                        if (resLt < 0) {
                            // A negative boundary (BreakIterator.DONE) gives no token. One
                            // character is emitted as unknown and skipped so the loop still
                            // advances.
                            insertUnknown(startIndex, startIndex + 1, 0); // simple char. per call.
                            characterIterator.next();
                            continue;
                        }
                        if( morphoSyntax.matches.getNumMatches() > 0 ) {
                            int w = morphoSyntax.matches.getMaxIndex();
                            // If the dictionary match ends exactly at the boundary, its glosses
                            // win. They also win when the match is one character longer and the
                            // iterator is on a '.'. In both cases scanning resumes at the match
                            // end.
                            if(w == resLt
                                    || (w - resLt == 1 && characterIterator.current() == '.')) {
                                insertGlosses(startIndex);
                                characterIterator.setIndex(w);
                                continue;
                            }
                            // If the dictionary match runs past the boundary, the span up to the
                            // boundary is looked up on its own. A hit is emitted for just that
                            // span.
                            if(w > resLt){
                                characterIterator.setIndex(startIndex);
                                GlossCollection set = morphoSyntax.dictLookupWord(characterIterator, resLt - startIndex);
                                if(set != null){
                                    insertParsedGloss(startIndex, resLt, set);
                                    characterIterator.setIndex(resLt);
                                    continue;
                                }
                            }
                        }
                        // Fallback order for word tokens is: case-mapped lookup, then
                        // decomposition when hints bit 1 is set, then guessing. The first one that
                        // succeeds emits the token and skips to the boundary.
                        if( RBBICategory.isWord(exp_cls) || exp_cls == 206) {
                            if(tryLwrcseLookup(exp_cls, startIndex, resLt)) {
                                characterIterator.setIndex(resLt);
                                continue;
                            }
                            // The original text is decomposed only when the dictionary lookup
                            // found some match at this start. The case-mapped decomposition is
                            // tried regardless.
                            if((hints & 1) != 0) {
                                // Try acting on any portion
                                if( morphoSyntax.matches.getNumMatches() > 0
                                        && decompose(characterIterator, startIndex, resLt) > 0) {
                                    characterIterator.setIndex(resLt);
                                    continue;
                                }
                                if (tryOtherCseDecomp(exp_cls, startIndex, resLt)) {
                                    characterIterator.setIndex(resLt);
                                    continue;
                                }
                            }
                            if( guesser(exp_cls, startIndex, resLt)) {
                                characterIterator.setIndex(resLt);
                                continue;
                            }
                        }
                        if (RBBICategory.isWordLike(exp_cls)) {
                            // Word-like tokens that contain a hyphen are split into their parts
                            // unless hints bit 2 is set. The parts are wrapped in a group of kind
                            // 4 that spans the whole token.
                            if ((hints & 2) != 2 && isHyphenWord(exp_cls, startIndex, resLt)) {
                                int group = m_pLPS.startGroup(4, startIndex, resLt);
                                decomposeHyphenWord(exp_cls, startIndex, resLt);
                                m_pLPS.closeGroup(group);
                                characterIterator.setIndex(resLt);
                                continue;
                            }
                            // Word-like tokens that none of the above could analyse are emitted as
                            // unknown words carrying their rule status.
                            insertUnknownWord(startIndex, resLt, exp_cls);
                            characterIterator.setIndex(resLt);
                            continue;
                        }
                        // Moved to the boundary first, so the punctuation and unknown branches
                        // below read the character that follows the token.
                        characterIterator.setIndex(resLt);
                        if( RBBICategory.isPunctuation(exp_cls) ) {
                            // The character passed here is the one read before the regex pass, not
                            // the one at the boundary.
                            insertPunctuation(startIndex, resLt, 65535, c);
                            continue;
                        }
                        c = characterIterator.current();
                        type = UCharacter.getType(c);
                        // For status 205 followed by '.', the unknown token is extended to include
                        // the dot. The dot is also emitted as punctuation with code 0x7ffe and
                        // then consumed. Without a dot, the token is emitted with status 104
                        // instead.
                        if(exp_cls == 205) {
                            UCharacterCategoryMask.UMASK(type);
                            if(c == '.') {
                                insertUnknown(startIndex, resLt + 1, exp_cls);
                                insertPunctuation(resLt, resLt + 1, 0x7ffe, c);
                                characterIterator.next();
                                continue;
                            }
                            insertUnknown(startIndex, resLt, 104);
                            continue;
                        }
                        insertUnknown(startIndex, resLt, exp_cls);
                        // HAVE reuses the character just read at the boundary instead of reading
                        // it again; at end of text the loop stops.
                        if(c == '\uffff') {
                            state = STATE_END;
                            continue;
                        }
                        state = STATE_HAVE;
                        continue;
                    }
                default:
                    // Any state value not handled above advances one character and re-reads.
                    state = STATE_AWAIT;
                    characterIterator.next();
                    continue;
            } //end of switch(state)
        } //end of while

        // The same stream object that was filled through the insert and group calls during the
        // loop.
        return m_pLPS;
    }

    /**
     * Rule status of the last break-iterator call in the current loop pass, or -1 when none was
     * made.
     */
    protected int getRBBIState(){
        return exp_cls;
    }

    /**
     * Looks up the text at startIndex in the dictionaries. In mode 3 with case-strict mode, a
     * match is kept only if a gloss ending at the longest match allows lowercase; otherwise
     * matches are cleared and false is returned. In mode 3 without strict mode, a failed lookup is
     * repeated on the lowercased view from the same dictionary index. Any other mode does a plain
     * lookup.
     */
    private boolean tryCseSensitiveLookup(){
        // In case strict mode a match only counts when it has a lowercase
        // form; otherwise a failed lookup is retried on the lowercased text.
        int dictIdx = dictPos.dictIdx;
        switch (processingMode) {
        case 3:
            if (morphoSyntax.getCaseStrictMode()){
                if( dictLookup(dictPos) ) {
                    int[] g = morphoSyntax.matches.index;
                    Object[] glosses = morphoSyntax.matches.gloss;
                    int last = morphoSyntax.matches.getMaxIndex();
                    if(morphoSyntax.cmPolicy != 1
                            && morphoSyntax.matches.getNumMatches() != 1 ){
                        // When several matches exist, matches ending at the longest end are
                        // checked backwards from mpos - 1, and the first one with an acceptable
                        // case wins. If the entry before mpos does not end there, only
                        // glosses[mpos] is checked.
                        if( morphoSyntax.matches.mpos != 0 && g[morphoSyntax.matches.mpos-1] == last ) {
                            for( int i = morphoSyntax.matches.mpos - 1; i >= 0 && g[i] == last; i-- ) {
                                if( hasLowerCase((GlossCollection) glosses[i])){
                                    return true;
                                } // else look at next match
                            }
                        } else {
                            if( hasLowerCase((GlossCollection) glosses[morphoSyntax.matches.mpos])){
                                return true;
                            } //else return false below
                        }
                    } else {
                        // Under cmPolicy 1, or with a single match, the match must extend past
                        // startIndex. A match that does not advance is rejected with an
                        // IllegalArgumentException.
                        if( startIndex >= last){
                            throw new IllegalArgumentException(Messages.getString("error.entryposition")); //$NON-NLS-1$
                        }
                        if( hasLowerCase((GlossCollection) glosses[0])){
                            return true;
                        } //else return false below
                    }
                    // Clearing matters because the regex pass reconciles its boundary against any
                    // matches left behind.
                    morphoSyntax.matches.clear(); //we do not like these
                    return false;
                } else {
                    // A failed strict lookup falls through to the plain lookup after the switch.
                    break;
                }
            }else{
                if( dictLookup(dictPos) ) {
                    return true;
                } else {
                    dictPos.dictIdx = dictIdx;
                    return dictLookup(dictPos, lwrCseIterator);
                }
            }
        }
        return dictLookup(dictPos);
    }

    /**
     * Decomposes the span through a case or punctuation view picked by mode and rule status. Mode
     * 1 uses punctuation normalisation. Mode 3 uses lowercase for statuses 200 and 203, and for
     * 202 tries lowercase and then titlecase. Mode 4 uses lowercase only for 203. Every other
     * combination reports false without attempting anything.
     */
    private boolean tryOtherCseDecomp(int e_cat, int from, int to) {
        switch (processingMode) {
        case 1:
            return decompose(punctNormChrIterator, from, to) > 0;
        case 3:
            switch (e_cat) {
            case 200:
                return decompose(lwrCseIterator, from, to) > 0;
            case 202:
                if (decompose(lwrCseIterator, from, to) > 0)
                    return true;
                else
                    return decompose(titleCseIterator, from, to) > 0;
            case 203:
                return decompose(lwrCseIterator, from, to) > 0 ;
            default:
                return false;
            }
        case 4:
            switch (e_cat) {
            case 203:
                return decompose(lwrCseIterator, from, to) > 0;
            default:
                return false;
            }
        }
        return false;
    }

    /**
     * Looks up the whole span [from, to) through the lowercasing view and emits the glosses on a
     * hit. Mode 3 marks insertions for the multi-word decorator and, in case-strict mode, rejects
     * hits whose case does not fit the surface. In mode 4, statuses 202 and 206 are emitted as
     * unknown and reported as handled, which stops the later fallbacks.
     */
    protected boolean tryLwrcseLookup(int exp_cls, int from, int to) {
        switch (processingMode) {
        case 1:
            return false;
        case 3:
            switch (exp_cls) {
            case 100:
            case 206:
                {
                    lwrCseIterator.setIndex(from);
                    GlossCollection set;
                    if ((set = morphoSyntax.dictLookupWord(lwrCseIterator, to - from)) != null) {
                        if ( morphoSyntax.getCaseStrictMode()){
                            // For statuses 100 and 206 in strict mode, a lowercase hit is accepted
                            // only if some gloss reproduces the surface spelling exactly.
                            if( !hasCrazyCase(set, text(from, to)))
                                return false;
                        }
                        insertForMWDecorator = true;
                        insertParsedGloss(from, to, set);
                        return true;
                    }
                    return false;
                }
            case 202:
                {
                    lwrCseIterator.setIndex(from);
                    GlossCollection set;
                    if ((set = morphoSyntax.dictLookupWord(lwrCseIterator, to - from)) != null ) {
                        insertForMWDecorator = true;
                        insertParsedGloss(from, to, set);
                        return true;
                    }
                    return false;
                }
            case 203:
                {
                    lwrCseIterator.setIndex(from);
                    GlossCollection set;
                    if ((set = morphoSyntax.dictLookupWord(lwrCseIterator, to - from)) != null) {
                        if(morphoSyntax.getCaseStrictMode()){
                            // For status 203 in strict mode, at the start of a sentence a gloss
                            // that is not all-uppercase is required. Elsewhere the gloss must
                            // allow title case or reproduce the surface spelling.
                            if( this.isFirstWordOfSentence() ) {
                                if( !hasNonUpperCase(set) )
                                    return false;
                            } else if( !hasTitleCase(set) && !hasCrazyCase(set, text(from, to)) )
                                return false;
                        }
                        insertForMWDecorator = true;
                        insertParsedGloss(from, to, set);
                        return true;
                    }
                    return false;
                }
            default:
                return false;
            }
        case 4:
            switch (exp_cls) {
            case 202:
            case 206:
                insertUnknown(from, to, exp_cls);
                return true;
            case 203:
                {
                    lwrCseIterator.setIndex(from);
                    GlossCollection set;
                    if ((set = morphoSyntax.dictLookupWord(lwrCseIterator, to - from)) != null) {
                        insertParsedGloss(from, to, set);
                        return true;
                    }
                    return false;
                }
            default:
                return false;
            }
        }
        return false;
    }

    /**
     * Returns true if any gloss in the set allows lowercase. A morph gloss is checked through its
     * embedded case gloss, and a case gloss directly. A gloss without case information also counts
     * as true, so only sets whose case glosses all forbid lowercase fail. An empty set returns
     * false.
     */
    private boolean hasLowerCase(GlossCollection gset){
        for (Gloss g : (Iterable<Gloss>) gset) {
            CaseGloss caseGloss = null;
            if (g.getType() == GlossTypes.TYPE_MORPH) {
                MidGloss mg = (MidGloss) g;
                caseGloss = (CaseGloss) mg.getGloss((caseGlossClass == null) ?
                        (caseGlossClass = loadClass("com.ibm.dltj.gloss.CaseGloss")): caseGlossClass); //$NON-NLS-1$
            } else if (g.getType() == GlossTypes.TYPE_CASE){
                caseGloss = (CaseGloss) g;
            }
            if( caseGloss == null )
                return true;
            if(caseGloss.isLowerCase()){
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as hasLowerCase, but a gloss passes if it allows title case on the first word or
     * on all words.
     */
    private boolean hasTitleCase(GlossCollection gset){
        for (Gloss g : (Iterable<Gloss>) gset) {
            CaseGloss caseGloss = null;
            if (g.getType() == GlossTypes.TYPE_MORPH){
                MidGloss mg = (MidGloss) g;
                    caseGloss = (CaseGloss) mg.getGloss((caseGlossClass == null) ?
                        (caseGlossClass = loadClass("com.ibm.dltj.gloss.CaseGloss")): caseGlossClass); //$NON-NLS-1$
            } else if (g.getType() == GlossTypes.TYPE_CASE){
                caseGloss = (CaseGloss) g;
            }
            if( caseGloss == null )
                return true;
            if(caseGloss.isFirstTitleCase() || caseGloss.isAllTitleCase()){
                return true;
            }
        }
        return false;
    }

    /**
     * A gloss passes when the case form it yields for the surface text equals that text, meaning
     * the surface already has a spelling the dictionary allows. Glosses without case information
     * pass.
     */
    private boolean hasCrazyCase(GlossCollection gset, String surface){
        for (Gloss g : (Iterable<Gloss>) gset) {
            CaseGloss caseGloss = null;
            if (g.getType() == GlossTypes.TYPE_MORPH) {
                MidGloss mg = (MidGloss) g;
                caseGloss = (CaseGloss) mg.getGloss((caseGlossClass == null) ?
                        (caseGlossClass = loadClass("com.ibm.dltj.gloss.CaseGloss")): caseGlossClass); //$NON-NLS-1$
            } else if (g.getType() == GlossTypes.TYPE_CASE) {
                caseGloss = (CaseGloss) g;
            }
            if( caseGloss == null )
                return true;
            if(surface.equals(caseGloss.getCase(surface))){
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan as hasLowerCase, but a gloss passes unless it is marked all-uppercase.
     */
    private boolean hasNonUpperCase(GlossCollection gset){
        for (Gloss g : (Iterable<Gloss>) gset) {
            CaseGloss caseGloss = null;
            if (g.getType() == GlossTypes.TYPE_MORPH){
                MidGloss mg = (MidGloss) g;
                    caseGloss = (CaseGloss) mg.getGloss((caseGlossClass == null) ?
                        (caseGlossClass = loadClass("com.ibm.dltj.gloss.CaseGloss")): caseGlossClass); //$NON-NLS-1$
            } else if (g.getType() == GlossTypes.TYPE_CASE) {
                caseGloss = (CaseGloss) g;
            }
            if(caseGloss == null)
                return true;
            if(!caseGloss.isUpperCase()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Guesses glosses in two stages and emits the first hit for [from, to). The first stage is a
     * suffix lookup in the out-of-vocabulary dictionaries, reading the lowercased span backwards,
     * and only for spans longer than four characters. For example, from 10 to 15 qualifies, while
     * from 10 to 14 does not. The second stage is the rule guesser when one exists. Which stages
     * run depends on processingMode and exp_cls.
     */
    protected boolean guesser(int exp_cls, int from, int to) {
        GlossCollection set = null;
        switch (processingMode) {
        case 1:
            switch (exp_cls) {
            case 201:
                if((morphoSyntax.oov_dictionaries.length > 0) & ((to - from) > 4) ) {
                    lwrCseRevCharIterator.setIndex(to - 1);
                    set = morphoSyntax.oov_dictLookup(lwrCseRevCharIterator, to);
                    if( set != null) {
                        insertParsedGloss(from, to, set);
                        return true;
                    }
                }
                break;
            case 203:
                lwrCseIterator.setIndex(from);
                // In mode 1, a status-203 word at the start of a sentence is first retried as an
                // exact lowercase lookup. The suffix lookup follows only at sentence start or for
                // compound-building languages.
                if (isFirstWordOfSentence()
                        && (set = morphoSyntax.dictLookupWord(lwrCseIterator, to - from)) != null) {
                    insertParsedGloss(from, to, set);
                    return true;
                }
                if ((isFirstWordOfSentence() || (decompFlags & 1) != 0)
                        && ((morphoSyntax.oov_dictionaries.length > 0) & ((to - from) > 4))) {
                    lwrCseRevCharIterator.setIndex(to - 1);
                    set = morphoSyntax.oov_dictLookup(lwrCseRevCharIterator, to);
                    if( set != null) {
                        insertParsedGloss(from, to, set);
                        return true;
                    }
                }
                break;
            }
            break;
        case 3:
            // Mode 3 runs the suffix lookup for every status and marks the hit for the multi-word
            // decorator.
            if((morphoSyntax.oov_dictionaries.length > 0) & ((to - from) > 4) ) {
                lwrCseRevCharIterator.setIndex(to - 1);
                set = morphoSyntax.oov_dictLookup(lwrCseRevCharIterator, to);
                if( set != null) {
                    insertForMWDecorator = true;
                    insertParsedGloss(from, to, set);
                    return true;
                }
            }
            break;
        case 4:
            switch (exp_cls) {
            case 202:
                // Mode 4 never guesses for status 202, in either stage.
                break;
            default:
                if(((morphoSyntax.oov_dictionaries.length > 0) & ((to - from) > 4)) ) {
                    lwrCseRevCharIterator.setIndex(to - 1);
                    set = morphoSyntax.oov_dictLookup(lwrCseRevCharIterator, to);
                    if( set != null) {
                        insertParsedGloss(from, to, set);
                        return true;
                    }
                }
            }
            break;
        }

        if( ruleGuesser != null) {
            switch (processingMode) {
            case 1:
                // Mode 1 guesses on the original text. A status-203 word at sentence start gets a
                // second try on the lowercased text.
                set = ruleGuesser.guessingLookup(characterIterator, from, to);
                switch (exp_cls) {
                case 203:
                    if (isFirstWordOfSentence() && set == null) {
                        set = ruleGuesser.guessingLookup(lwrCseIterator, from, to);
                    }
                    break;
                }
                break;
            case 3:
                // Mode 3 tries the original case only for status 203, at sentence start or for
                // compound-building languages. The lowercased text is always the fallback.
                if( isFirstWordOfSentence() || (decompFlags & 1) != 0 ) {
                    switch (exp_cls) {
                    case 203:
                        set = ruleGuesser.guessingLookup(characterIterator, from, to);
                        break;
                    }
                }
                if( set == null ) {
                    set = ruleGuesser.guessingLookup(lwrCseIterator, from, to);
                }
                break;
            case 4:
                switch (exp_cls) {
                case 202:
                    break;
                default:
                    set = ruleGuesser.guessingLookup(lwrCseIterator, from, to);
                }
                break;
            }

            if( set != null) {
                // Only mode 3 insertions carry the multi-word decorator flag, matching the other
                // mode 3 paths.
                if (processingMode == 3) {
                    insertForMWDecorator = true;
                }
                insertParsedGloss(from, to, set);
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the rule guesser for the dictionaries' guessing mode. Mode 2 gives a transliterating
     * guesser with the given rule file, or with the locale's default rules when the file is null.
     * Mode 1 gives an approximate guesser only if its dictionary check passes. All other modes, or
     * a failed check, give null.
     */
    private static Guesser getGuesser(UniMorphoSyntax MS, String localeStr, String rulesFile) throws DLTException {
        switch (MS.getGuessingMode()) {
        case 2:
                if ( rulesFile != null) {
                    return new TransliteratingGuesser(MS, localeStr, rulesFile );
                } else {
                    // use the default rules associated with the locale.
                    return new TransliteratingGuesser(MS, localeStr );
                }

        case 1:
                if (ApproximateGuesser.checkDicts(MS)) {
                    return new ApproximateGuesser(MS, localeStr );

                }
        }
        return null;
    }

    /**
     * Splits the span from startIndex to end at each '-'. Each piece is looked up from the first
     * dictionary: an exact-length match emits its glosses, otherwise decomposition is tried, and
     * otherwise the piece becomes an unknown word. Each hyphen is emitted as punctuation. For
     * example, "ab-cd" over 0..5 gives piece 0..2, punctuation 2..3 and piece 3..5. The return
     * value is always 1.
     */
    protected int decomposeHyphenWord(int e_cat, int start, int end){
        int org = characterIterator.getIndex();
        int dictIdx = dictPos.dictIdx;
        int from = startIndex;
        for( int pos = startIndex; pos < end; pos += 1) {
            char code = characterIterator.setIndex(pos);
            switch (code) {
            case '-':
                {
                    characterIterator.setIndex(from);
                    dictPos.dictIdx = 0; // start at dictionary 1, again.
                    morphoSyntax.dictLookup(characterIterator, dictPos);
                    int last = morphoSyntax.matches.getMaxIndex();
                    if( last == pos ) {
                        insertGlosses(from);
                    } else if(last <= 0 || decompose(characterIterator, from, pos) <= 0){
                        insertUnknownWord(from, pos, e_cat);
                    }
                    insertPunctuation(pos, pos + 1, 65535, code);
                    from = pos + 1;
                    // Cleared after each piece so the next lookup's maximum index reflects only
                    // that piece.
                    morphoSyntax.matches.clear();
                }
            }
        }
        // Handles the text after the last hyphen. A trailing hyphen leaves no remainder.
        if(from < end) {
            characterIterator.setIndex(from);
            dictPos.dictIdx = 0;
            morphoSyntax.dictLookup(characterIterator, dictPos);
            int last = morphoSyntax.matches.getMaxIndex();
            if( last == end ) {
                insertGlosses(from);
            } else if(last <= 0 || decompose(characterIterator, from, end) <= 0){
                insertUnknownWord(from, end, e_cat);
            }
        }

        // Restores the position, dictionary index and matches so the main loop continues as if
        // nothing had been scanned. The caller then moves to resLt.
        characterIterator.setIndex(org);
        dictPos.dictIdx = dictIdx;
        morphoSyntax.matches.clear();
        return 1;
    }

    /**
     * True when the span contains a '-', except for status-100 spans that isLetterSequence reads
     * as a single status-201 token. The iterator position is restored on every exit.
     */
    private boolean isHyphenWord(int e_cat, int from, int to){
        if((e_cat == 100) && isLetterSequence(characterIterator, from, to)) {
                    return false;
        }

        int org = characterIterator.getIndex();
        for( int pos = from; pos < to; pos += 1) {
            char code = characterIterator.setIndex(pos);
            switch (code) {
            case '-':
                characterIterator.setIndex(org);
                return true;
            default:
            }
        }
        characterIterator.setIndex(org);
        return false;
    }

    /**
     * Temporarily points breakIterator at the lowercased view, takes one boundary from begin and
     * then restores the original text. The result is true only if that boundary is exactly end and
     * the rule status is 201. The chI argument is not used.
     */
    private boolean isLetterSequence(CharacterIterator chI, int begin, int end){
        CharacterIterator orig = breakIterator.getText();
        breakIterator.setText(lwrCseIterator);
        lwrCseIterator.setIndex(begin);
        int result = breakIterator.next();
        int tag = breakIterator.getRuleStatus();
        breakIterator.setText(orig);
        return ((result == end) && tag == 201);
    }

    /**
     * Turns a missing class into an Error, so a failed case-gloss lookup surfaces as
     * NoClassDefFoundError rather than a checked exception.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName( name );
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }

    /**
     * A Decomposer that holds back the first decomposition until close() is
     * called or a second decomposition arrives.
     */
    protected static class BOFADecomposer extends ConstraintDecomposer {

        /**
         * Receives every group, fork and element this decomposer emits.
         */
        protected UniLexAnalyzerEu owner;
        /**
         * Holds the first decomposition's chain until it is known whether a second one follows.
         * Nodes are fetched by index, and a new node is allocated whenever get returns null.
         */
        protected final ObjectBuffer storedDecompositionBuffer = new ObjectBuffer();
        /**
         * Passed to the base class on every decompose call. Subclass constructors may replace it
         * after this one runs.
         */
        protected ConstraintChecker CHECKER;
        private MultiNet pNet;

        BOFADecomposer(UniLexAnalyzerEu owner){
            this.owner = owner;
            // Each decomposer has its own checker; subclasses and analysers install theirs after
            // this.
            CHECKER = new BOFAConstraintChecker();
        }

        public void reset() {
            super.reset();
            storedDecompositionBuffer.clear();
        }

        public void decompose(int qPos_i, int qPos_f, CharacterIterator chI, MultiNet fsa) {
            // Stored so that lookup(), called back by the base class during this decomposition,
            // traverses the current dictionary's network.
            this.pNet = fsa;
            super.decompose(qPos_i, qPos_f, chI, CHECKER);
        }

        protected void lookup() {
            pNet.traverse(pItr, match_buffer);
        }

        /**
         * Flushes out the first saved decomposition.
         * @param fork determines if the result is inserted into the ParsingStream as a fork.
         */
        private void flushFirstSavedDecomposition(boolean fork){
            // Walks to the tail only to learn where the group ends. The group spans from the first
            // component's start to the last component's end.
            Component node = (Component) storedDecompositionBuffer.getFirst();
            Component last = node; // Algorithm for getting last node.
            for(; last.next != null; last = last.next) {;}

            owner.startDecompGroup(node.start, last.end);
            if(fork) owner.fork(); // fork the this decomposition
            while(node != null){
                owner.insertDecompElement(node.start, node.end, (GlossCollection) node.element);
                node = node.next;
            }
        }

        /**
         * For flag 0, the chain is copied into the buffer and nothing is emitted yet. For flag 1,
         * the stored chain is flushed as the first branch of a fork before this chain is added.
         * For flags of 2 and above, the chain joins the open fork directly. For example, with
         * three decompositions the first is held, the second opens the group and fork, and the
         * third is appended; close() then closes the group with a count of 3.
         */
        public void store_sequence(int qPos_i, int qPos_f, Component decomposition, int decomposition_flag) {
            if( decomposition_flag == 0) { // first decomposition: copy it into the reused buffer nodes
                Component node = (Component) storedDecompositionBuffer.get(0);
                if(node == null) node = new Component();
                storedDecompositionBuffer.add(node);

                int idx = 0;
                while(decomposition != null) {
                    node.element = decomposition.element;
                    node.start = decomposition.start;
                    node.end  = decomposition.end;
                    if( decomposition.next != null ) {
                        node.next = (Component) storedDecompositionBuffer.get(++idx);
                        if (node.next == null)
                            node.next = new Component();
                        storedDecompositionBuffer.add(node.next);
                        node = node.next;
                    } else {
                        node.next = null;
                    }
                    decomposition = decomposition.next;
                }
                return;
            }
            if( decomposition_flag == 1) {
                flushFirstSavedDecomposition(true);
            }
            if( decomposition_flag >= 1) {
                owner.addToFork();
            }
            // process 2nd+ decomposition
            while(decomposition != null) {
                owner.insertDecompElement(decomposition.start, decomposition.end, (GlossCollection) decomposition.element);
                decomposition = decomposition.next;
            }
        }

        /**
         * Count kept by the base class; the filtering subclasses decrement it when they drop a
         * chain.
         */
        public int numDecomp() {
            return num_decomp;
        }

        public void close() {
            // A lone decomposition is still buffered at this point, so it is emitted here without
            // a fork. Two or more were already emitted as store_sequence ran.
            if (num_decomp == 1) {
                flushFirstSavedDecomposition(false);
            }
            if (num_decomp > 0) {
                owner.closeDecompGroup(num_decomp);
            }
        }

    }

    /**
    * A Decomposer that filters each decomposition.
    */
    protected static class BOFAFilteringDecomposer extends BOFADecomposer {

        /**
         * Starts empty. Each addFilter call grows the array by one, keeping earlier filters in
         * order. Null entries are skipped.
         */
        protected ComponentFilter [] filters = new ComponentFilter[] {};
        /**
         * The span of the latest decompose call. close() uses it for the group bounds, and the
         * subclass uses it to size its length array.
         */
        protected int sequenceStart;
        protected int sequenceLen;
        /**
         * Adds a filter to the chain.
         */
        public void addFilter(ComponentFilter filter) {
            ComponentFilter [] array = filters;
            filters = new ComponentFilter[filters.length + 1];
            System.arraycopy(array, 0, filters, 0, array.length);
            filters[filters.length -1] = filter;
        }

        BOFAFilteringDecomposer(UniLexAnalyzerEu owner){
            super(owner);
        }

        /**
         * Unlike the parent, nothing is emitted while decomposing. All surviving chains are
         * flushed together by close(), after the last dictionary, so the fork decision can use
         * the final count.
         */
        public void decompose(int qPos_i, int qPos_f, CharacterIterator chI, MultiNet fsa) {
            sequenceStart = qPos_i;
            sequenceLen = qPos_f - qPos_i;
            super.decompose(qPos_i, qPos_f, chI, fsa);
        }

        private void flushSavedDecomposition(int first, int last){
            // With several stored chains, the first opens the fork and each later one is added to
            // it. A single chain is emitted plainly inside the group.
            if(numDecomp() < 1) return;
            owner.startDecompGroup(first, last);
            boolean fork = numDecomp() > 1;//<- if there are more than 1 decomposition, fork.
            for(int i = 0; i < numDecomp(); i++) {
                Component node = (Component) storedDecompositionBuffer.get(i);
                if (fork) {
                    if (i == 0){
                        owner.fork(); // fork the this decomposition
                    } else {
                        owner.addToFork();
                    }
                }
                while(node != null) {
                    owner.insertDecompElement(node.start, node.end, (GlossCollection) node.element);
                    node = node.next;
                }
            }
        }

        /**
         * A chain must pass every filter in order. The first failure decrements num_decomp so the
         * count matches the stored chains. A passing chain is deep-copied into the buffer, and
         * nothing is emitted until close().
         */
        public void store_sequence(int qPos_i, int qPos_f, Component decomposition, int decomposition_flag) {
            // each chain must pass all of the filters.
            for( int i = 0; i < filters.length; i++) {
                if( filters[i] != null) {
                    // NO pass - goto next decomposition
                    if (filters[i].doFilter(decomposition) < 1) {
                        num_decomp--;
                        return;
                    }
                }
            }

            Component c;
            Component node = c = new Component();
            while(decomposition != null) { // do a deep copy.
                c.element = decomposition.element;
                c.start = decomposition.start;
                c.end  = decomposition.end;
                if( decomposition.next != null ) {
                    c.next = new Component();
                    c = c.next;
                }
                decomposition = decomposition.next;
            }
            storedDecompositionBuffer.add(node);
        }

        /**
         * Flushes the stored chains, then closes the group that flushSavedDecomposition opened
         * with the final count. The parent's deferred-first-flush logic must not run.
         */
        public void close() {
            // When every chain was filtered out, no group is opened or closed.
            if (numDecomp() > 0){
                flushSavedDecomposition(sequenceStart, sequenceStart + sequenceLen);
                owner.closeDecompGroup(numDecomp());
            }
        }

        public void reset() {
            super.reset();
            // The span length is cleared along with the buffer so nothing from the previous word
            // carries over.
            sequenceLen = 0;
        }
    }

    /**
     * A filtering Decomposer that also drops a decomposition whose sequence
     * of component lengths has already been stored.
     */
    protected static final class ConstraintStateDecomposer extends BOFAFilteringDecomposer {

        /**
         * Length patterns of the chains kept since the last reset. It is checked before the
         * filters, and only chains that pass are added.
         */
        private final Set storedSequenceSet = new HashSet();

        ConstraintStateDecomposer(UniLexAnalyzerEu owner){
            super(owner);
            // Replaces the checker installed by the base constructor with a locale-specific
            // constraint-code checker.
            CHECKER = new ConstraintCodeChecker(owner.localeStr);
        }

        public void reset() {
            super.reset();
            storedSequenceSet.clear();
        }

        /**
         * Builds the chain's component lengths into an array sized to the span length. For
         * example, a span of 6 split 2+4 gives [2,4,0,0,0,0]. A later chain with the same split is
         * dropped even if its glosses differ. Surviving chains then go through the filters and are
         * deep-copied as in the parent.
         */
        public void store_sequence(int qPos_i, int qPos_f, Component decomposition, int decomposition_flag) {
            //check and make sequence;
            IntegerArray decompSeq = new IntegerArray(sequenceLen);
            Component path = decomposition;
            while(path != null){
                decompSeq.add(path.end - path.start);
                path = path.next;
            }

            if(storedSequenceSet.contains(decompSeq)) {
                num_decomp--; //do not save
                return;
            }
            for( int i = 0; i < filters.length; i++) {
                if( filters[i] != null) {
                    // NO pass
                    if (filters[i].doFilter(decomposition) < 1) {
                        num_decomp--;
                        return;
                    }
                }
            }

            Component tail = null;
            Component head = tail = new Component();
            while(decomposition != null) { // do a deep copy.
                tail.element = decomposition.element;
                tail.start = decomposition.start;
                tail.end  = decomposition.end;
                if( decomposition.next != null ) {
                    tail.next = new Component();
                    tail = tail.next;
                }
                decomposition = decomposition.next;
            }

            storedDecompositionBuffer.add(head);
            storedSequenceSet.add(decompSeq);
        }

        /**
         * Fixed-size list of lengths used as a set key. add ignores values beyond the capacity,
         * and equality compares whole arrays, including unused zero slots.
         */
        private class IntegerArray {
            private int pos;
            private int[] array;
            public IntegerArray(int size){
                array = new int[size];
                pos = 0;
            }
            public void add(int i) {
                if( pos >= array.length) return;
                array[pos] = i;
                pos++;
            }

            public boolean equals(Object o) {
                if(o instanceof IntegerArray)
                    return Arrays.equals(array, ((IntegerArray) o).array);
                else
                    return false;
            }

            public int hashCode() {
                int hash = 1;
                for( int i = 0; i < array.length; i++) {
                    hash = hash * 17 + array[i];
                }
                return pos * 17;
            }
        }
    }

}
