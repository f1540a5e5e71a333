package com.ibm.dltj;

import com.ibm.dltj.data.BreakIteratorManager;
import com.ibm.dltj.parser.MWUParsingStream;
import com.ibm.dltj.parser.ParsingStream;
import com.ibm.icu.text.RuleBasedBreakIterator_New;

import java.text.CharacterIterator;
import java.util.Locale;

/**
 * This is the general-purpose lexical analyzer for DLT.
 *
 * A note on subclassing: If you add a subclass keep in mind that new instances are created in {@link #getUniLexAnalyzer(String)}.
 */

public abstract class UniLexAnalyzer implements UniLexAnalyzerConstants {
	
	/**
	 * The locale to be used for morpho-syntactic analysis (e.g., dictionary lookup).
	 */
	protected String localeStr = null;
	
	/**
	 * The locale to be used for break iteration.
	 */
	protected String brkLocaleStr = null;
	
	/**
	 * True if iterator is in a sentence.
	 * Set by insert of glosses and unknown words.
	 * Reset when a sentence boundary is marked.
	 */
	protected boolean inSentence;
	
	/**
	 * True if next new word is first word of a sentence.
	 * Set when a sentence or paragraph boundary is marked.
	 * Reset by insert of glosses and unknown words.
	 */
	protected boolean isFirstWord = true;
	
	/**
	 * When true, the next gloss is inserted by insertParsedGloss(start, end, g) with POS 0
	 * instead of 65535; the flag is reset after that insertion.
	 */
	protected boolean insertForMWDecorator = false;
	
	/**
	 * Our in-house morphosyntax
	 */
	UniMorphoSyntax morphoSyntax = null;
	
	/**
	 * The character iterator for the text to be processed.
	 */
	CharacterIterator characterIterator = null;
	
	/**
	 * Instance of RuleBasedBreakIterator_New which was opened with the rule.
	 */
	RuleBasedBreakIterator_New breakIterator;
	
	/**
	 * Session object for tracability.
	 */
	public Session parentSession = null;
	
	ParsingStream m_pLPS;
	
	/**
	 * flags specified in the open call
	 */
	int hints;
	int flagSpec;

	protected static final int DECOMP_LIKE_GERMAN = 1;

	protected int decompFlags;

	protected static final char SEPARATOR_HYPHEN = '-';

	private int decompGroupN;

	protected String transliteratorRuleFile = null;

	protected final BreakIteratorManager breakIteratorManager = new BreakIteratorManager();

	static class DictLookupPos {
		int dictIdx;
	}

	/**
	 * Returns a copy of the current text iterator
	 */
	public CharacterIterator getSourceText() {
		// Each caller gets its own clone, so moving the returned iterator never disturbs the
		// position the analyzer is reading from.
		return characterIterator != null ? ((CharacterIterator)characterIterator.clone()) : null;
	}

	static String getCopyright() {
		return "\n\n(C) Copyright Acme Corp. 2003, 2006.\n\n";
	}

	/**
	 * Returns the parsing stream currently being filled.
	 */
	public ParsingStream getParsingStream() {
		return m_pLPS;
	}

	/**
	 * Creates a UniLexAnalyzer to process text in the specified locale,
	 * using the same locale for break iteration.
	 */
	protected UniLexAnalyzer(String localeStr) throws DLTException {
		// The break locale defaults to the morphological locale; use the two-argument constructor
		// to tell them apart.
		this(localeStr, localeStr);
	}

	/**
	 * Creates a RuleBasedBreakIterator_New whose rule is specified by a rule-name or a rule-filename.
	 * @param ruleStr - locale string or rule filename.
	 */
	protected RuleBasedBreakIterator_New constructBreakIterator(String ruleStr)
		throws DLTException {
		return breakIteratorManager.constructBreakIterator(ruleStr);
	}

	/**
	 * For separating break locale from morphologocal locale.
	 */
	protected UniLexAnalyzer(String localeStr, String brkLocaleStr)
		throws DLTException {
		// The morphosyntax is fetched before the locale fields are assigned, so if it throws, no
		// instance exists with locale strings set.
		morphoSyntax = UniMorphoSyntax.getMorphoSyntax(localeStr, brkLocaleStr);

		this.localeStr = localeStr;
		this.brkLocaleStr = brkLocaleStr;
	}

	/**
	 * Sets BreakIterator by a rule-name (this is locale string).
	 * This method must be called before calling open().
	 */
	public void setBreakIteratorByLocaleString(String ruleName)
		throws DLTException {
		// The construction method must be chosen before constructBreakIterator, because the
		// manager reads it to decide whether ruleName is a rule name or a file name.
		breakIteratorManager.setConstrMethod(0);
		this.breakIterator = constructBreakIterator(ruleName);
	}

	/**
	 * Sets BreakIterator by a rule-filename.
	 * This method must be called before calling open().
	 */
	public void setBreakIteratorByFilename(String ruleFileName)
		throws DLTException {
		// Mode 1 makes the manager treat the argument as a rule file name rather than a locale
		// string.
		breakIteratorManager.setConstrMethod(1);
		this.breakIterator = constructBreakIterator(ruleFileName);
	}

	
	/**
	 * Sets the processing mode.
	 */
	public void setProcessingMode(int processingMode) {
		morphoSyntax.setProcessingMode(processingMode);
	}
	
	/**
	 * Sets the case strict mode.
	 */
	public void setCaseStrictMode(boolean bCaseStrictMode) {
		morphoSyntax.setCaseStrictMode(bCaseStrictMode);
	}
	
	/**
	 * Sets the guessing mode.
	 */
	public void setGuessingMode(int GuessingMode) {
		morphoSyntax.setGuessingMode(GuessingMode);
	}
	
	/**
	 * Sets the transliterator rule file.
	 *@param transliteratorRuleFile
	 **/
	public void setTransliteratorRuleByFilename(String transliteratorRuleFile) {
		this.transliteratorRuleFile = transliteratorRuleFile;
	}
	
	/**
	 * Set dictionary arrays for lookup: the main, out-of-vocabulary and multi-word dictionaries.
	 */
	public void setDictionaries(
		Dictionary[] glossDicts,
		Dictionary[] oovDicts,
		Dictionary[] mwDicts)
		throws DLTException {
		morphoSyntax.setDictionaries(glossDicts, oovDicts, mwDicts);
	}
	
	/**
	 * Set dictionary arrays for lookup, including the rule (TCR) dictionaries of the approximate
	 * guesser.
	 */
	public void setDictionaries(
		Dictionary[] glossDicts,
		Dictionary[] oovDicts,
		Dictionary[] tcrDicts,
		Dictionary[] mw_dictionaries)
		throws DLTException {
		morphoSyntax.setDictionaries(
			glossDicts,
			oovDicts,
			tcrDicts,
			mw_dictionaries);
	}

	/**
	 * Open the lexical analyzer with the specified dictionaries,
	 * using position 0, hints 1 and flagSpec 0.
	 */
	public void open(Dictionary[] glossDicts) throws DLTException {
		open(glossDicts, 0, 1, 0);
	}

	/**
	 * Open the lexical analyzer with the specified dictionaries,
	 * using hints 1 and flagSpec 0.
	 *
	 * @param position specifying the returned glosses (longest match, shortest match, or all possible matches)
	 */
	public void open(Dictionary[] glossDicts, int position)
		throws DLTException {
		open(glossDicts, position, 1, 0);
	}

	/**
	 * Open the lexical analyzer with the specified dictionaries.
	 *
	 * @param position specifying the returned glosses (longest match, shortest match, or all possible matches)
	 * @param hints         hint flags stored for the analysis
	 * @param flagSpec      flags stored for the analysis
	 */
	public void open(Dictionary[] glossDicts, int position, int hints, int flagSpec)
		throws DLTException {

		// An iterator installed by setBreakIteratorBy... wins; only when none was set is one built
		// from the break locale.
		if (breakIterator == null) { //open by default setting
			breakIterator = constructBreakIterator(brkLocaleStr);
		}
		this.hints = hints;
		this.flagSpec = flagSpec;
		morphoSyntax.open(glossDicts, position);
	}

	/**
	 * Open the lexical analyzer with dictionaries already set by setDictionaries().
	 *
	 * @param position specifying the returned glosses (longest match, shortest match, or all possible matches)
	 * @param hints         hint flags stored for the analysis
	 * @param flagSpec      flags stored for the analysis
	 */
	public void open(int position, int hints, int flagSpec)
		throws DLTException {

		if (breakIterator == null) { //open by default setting
			breakIterator = constructBreakIterator(brkLocaleStr);
		}
		this.hints = hints;
		this.flagSpec = flagSpec;
		morphoSyntax.open(position);
	}

	public void close() throws DLTException {
		morphoSyntax.close();
		transliteratorRuleFile = null;	
	}

	/**
	 * Performs dictionary lookup on the current text.
	 */
	boolean dictLookup(DictLookupPos lookupPos) {
		return morphoSyntax.dictLookup(characterIterator, lookupPos);
	}

	/**
	 * Performs dictionary lookup on the given text.
	 */
	boolean dictLookup(DictLookupPos lookupPos, CharacterIterator ci) {
		return morphoSyntax.dictLookup(ci, lookupPos);
	}

	/**
	 * Performs out-of-vocabulary dictionary lookup.
	 */
	Object oovdictLookup(ReverseCharacterIterator rci, int type) {
		return morphoSyntax.oov_dictLookup(rci, type);
	}

	///////////////////////////////
	// INTERFACE FUNCTION TO PS
	///////////////////////////////
	/**
	 * Marks end of sentence by creating a sentence break point in the parsing stream.
	 */
	protected final void markSentence(int boundaryPoint, int punctuation) {

		m_pLPS.createBreakpoint(
			punctuation,
			boundaryPoint,
			LPS.BREAKPOINT_SENTENCE);
		inSentence = false;
		isFirstWord = true;
	}

	/**
	 * Marks end of paragraph, closing an open sentence first.
	 */
	protected final void markParagraph(int boundaryPoint) {
		if (inSentence) {
			// A paragraph boundary first closes any open sentence at the same point, so the stream
			// always gets the sentence break before the paragraph break.
			markSentence(boundaryPoint, 65535);
		}
		m_pLPS.createBreakpoint(
			65535,
			boundaryPoint,
			LPS.BREAKPOINT_PARAGRAPH);
		isFirstWord = true;
	}

	/**
	 * Makes a string out of a stretch of characters.
	 */
	String text(int p1, int p2) {
		// The buffer capacity is at least 1 even when p2 <= p1; in that case the loop does not run
		// and the result is empty.
		int aLen = Math.max(p2 - p1, 1);
		StringBuffer sb = new StringBuffer(aLen);
		int idx = characterIterator.getIndex();
		characterIterator.setIndex(p1);
		for (int i = p1; i < p2; i++) {
			sb.append(characterIterator.current());
			characterIterator.next();
		}
		// The iterator's original position is restored, so building text never moves the scan of
		// the caller.
		characterIterator.setIndex(idx);
		return sb.toString();
	}

	/**
	 * Creates parse-able token from a gloss.
	 *
	 * @param boundaryPoint	the boundary point
	 * @param end
	 * @param g				the gloss
	 */
	protected void insertParsedGloss(
		int boundaryPoint,
		int end,
		GlossCollection g) {
		inSentence = true;
		if (insertForMWDecorator) {
			m_pLPS.createStd(
				0,
				boundaryPoint,
				end,
				g);
			// The zero POS applies to exactly one insertion; the flag is cleared so later glosses
			// go back to 65535.
			insertForMWDecorator = false;
		} else {
			m_pLPS.createStd(
				65535,
				boundaryPoint,
				end,
				g);
		}
		if (isFirstWord) {
			isFirstWord = false;
		}
	}

	/**
	 * Inserts glosses that were found for a sequence of characters.
	 */
	protected void insertGlosses(int boundaryPoint)
	{
		Object[] glosses;

		glosses = morphoSyntax.matches.gloss;
		int end = morphoSyntax.matches.getMaxIndex();

		// With cmPolicy 1 or a single match, only the first gloss is used and its end must lie
		// past the start; otherwise all glosses ending at end are merged.
		if ((morphoSyntax.cmPolicy == 1)
			|| (morphoSyntax.matches.getNumMatches() == 1)) {
			if (end <= boundaryPoint) {
				throw new IllegalArgumentException(
					Messages.getString("error.entryposition"));
			}
			insertParsedGloss(
				boundaryPoint,
				end,
				(GlossCollection)glosses[0]);
		} else {
			GlossCollection g;
			g = collectGlosses(end);
			insertParsedGloss(boundaryPoint, end, g);
		}
	}

	/**
	 * Collect glosses that share the same end position and add them to one gloss.
	 *
	 * @param end the index of the last character of matched words.
	 */
	protected GlossCollection collectGlosses(int end) {
		int[] indexArray;
		Object[] glossArray;

		indexArray = morphoSyntax.matches.index;
		glossArray = morphoSyntax.matches.gloss;

		// Entries are read backward from mpos - 1 while their index equals end, so only the
		// trailing run of matches sharing that end is merged. For example, with indexes {3, 5, 5}
		// and mpos 3, entries 2 and 1 are combined.
		if (morphoSyntax.matches.mpos != 0
			&& indexArray[morphoSyntax.matches.mpos - 1] == end) {
			GlossCollection newGloss = new GlossCollection();
			for (int i = morphoSyntax.matches.mpos - 1;
				i >= 0 && indexArray[i] == end;
				--i) {
				newGloss.addAll((GlossCollection)glossArray[i]);
			}
			return newGloss;
		} else {
			// When no preceding entry ends at end, the single gloss at mpos is returned as is,
			// with no copy made.
			return (GlossCollection) glossArray[morphoSyntax.matches.mpos];
		}
	}

	/**
	 * Inserts punctuation marks and marks the end of the sentence
	 * for sentence-ending symbols.
	 */
	protected void insertPunctuation(
		int boundaryPoint,
		int end,
		int n_primaryPunct,
		int n_secondaryPunct) {
		m_pLPS.createPunctuation(
			n_primaryPunct,
			boundaryPoint,
			end,
			1);
		// A sentence is closed only when the primary code is at least 32768, the secondary code is
		// a sentence-ending mark, and a sentence is open. A stray period before any word therefore
		// adds no sentence break.
		if (n_primaryPunct >= 32768
			&& isEndOfSentenceSymbol(n_secondaryPunct)
			&& inSentence) {
			markSentence(end, n_primaryPunct);
		}
	}

	/**
	 * Tests whether the character ends a sentence (ASCII and full-/half-width forms of '!', '.', '?').
	 */
	static boolean isEndOfSentenceSymbol(int c) {
		switch (c) {
			case '!':
			case '.':
			case '?':
			case '\u3002':
			case '\uff01':
			case '\uff0e':
			case '\uff1f':
			case '\uff61':
				return true;
			default:
				return false;
		}
	}

	/**
	 * @return true if we are now at the beginning of a sentence as defined by
	 *   the N-Session documentation
	 */
	protected boolean isFirstWordOfSentence() {
		return isFirstWord;
	}

	/**
	 * Inserts an unknown word without marking the analyzer as being in a sentence.
	 */
	protected void insertUnknown(
		int boundaryPoint,
		int end,
		int DCP_PUNCT_ROLE) {

		// Unlike insertUnknownWord, this leaves inSentence untouched, so a following period cannot
		// close a sentence on account of this token alone.
		m_pLPS.createUnknown(
			65535,
			boundaryPoint,
			end,
			DCP_PUNCT_ROLE);

		if (isFirstWord) {
			isFirstWord = false;
		}
	}

	/**
	 * Inserts an unknown word, whether at the beginning of the text or not.
	 */
	protected void insertUnknownWord(
		int boundaryPoint,
		int end,
		int DCP_PUNCT_ROLE) {

		m_pLPS.createUnknown(
			65535,
			boundaryPoint,
			end,
			DCP_PUNCT_ROLE);

		inSentence = true;

		if (isFirstWord) {
			isFirstWord = false;
		}
	}

	/**
	 * Inserts a part of decompounding gloss.
	 */
	protected void insertDecompElement(int boundaryPoint, int end,
						GlossCollection g) {
		insertParsedGloss(boundaryPoint, end, g);
	}

	protected void fork() {
		m_pLPS.fork();
	}

	protected void addToFork() {
		m_pLPS.addToFork();
	}

	/**
	 * Create a LPS group if decompFlags has DECOMP_LIKE_GERMAN set.
	 */
	protected void startDecompGroup(int beginIndex, int endIndex) {
		// The group number is kept only when German-like decompounding is on; closeDecompGroup
		// checks the same flag before using it.
		if (0 != (decompFlags & DECOMP_LIKE_GERMAN)) {
			decompGroupN =
				m_pLPS.startGroup(
					LPS.GROUP_COMPOUND,
					beginIndex,
					endIndex);
		}
	}

	/**
	 * Close the LPS group.
	 */
	protected void closeDecompGroup(int numRetries) {
		// Routes are merged only when there was more than one retry, and this happens before the
		// group is closed.
		if (numRetries > 1)
			m_pLPS.mergeRoutes(numRetries);
		if (0 != (decompFlags & DECOMP_LIKE_GERMAN)) {
			m_pLPS.closeGroup(decompGroupN);
		}
	}

	/////////////////////////////////////
	// INTERNAL FUNCTIONS OF THIS CLASS
	/////////////////////////////////////
	abstract ParsingStream doProcessText(CharacterIterator cIter) throws DLTException;

	//////////////////////////////////////////////////////
	// INTERFACE FUNCTIONS TO SESSION's SPECIAL METHODS
	//////////////////////////////////////////////////////
	
	public static UniLexAnalyzer getUniLexAnalyzer(Locale locale) throws DLTException {
		return getUniLexAnalyzer(locale.toString());
	}
	
	/**
	 * Factory method that returns UniLexAnalyzerXxx object for Xxx locale.
	 */
	public static UniLexAnalyzer getUniLexAnalyzer(String locale) throws DLTException {
		String brkLocaleStr = locale.toLowerCase();
		
		UniLexAnalyzer uniLexAnalyzer = null;
		// Matching is by lowercase prefix in this order. A German locale string goes to DeReform
		// only if "reform" occurs after its first character; every other unmatched locale falls
		// back to Eu.
		if (brkLocaleStr.startsWith("en")) { 
			uniLexAnalyzer = new UniLexAnalyzerEn(locale);
		} else if (brkLocaleStr.startsWith("zh")) {
			uniLexAnalyzer = new UniLexAnalyzerZh(locale);
		} else if (brkLocaleStr.startsWith("ja")) {
			uniLexAnalyzer = new UniLexAnalyzerJa(locale);
		} else if (brkLocaleStr.startsWith("fi")) {
			uniLexAnalyzer = new UniLexAnalyzerFi(locale);
		} else if (brkLocaleStr.startsWith("ar")) {
			uniLexAnalyzer = new UniLexAnalyzerAr(locale);
		} else if (brkLocaleStr.startsWith("de")
				&& brkLocaleStr.indexOf("reform") > 0) {
			uniLexAnalyzer = new UniLexAnalyzerDeReform(locale);
		} else {
			uniLexAnalyzer = new UniLexAnalyzerEu(locale);
		}

		return uniLexAnalyzer;
	}
	
	/**
	 * Set up an MWDecorator
	 * @param cIter
	 * @param destLPS
	 * @return destLPS, or an MWDecorator wrapping it when multi-word dictionaries are available.
	 * @throws DLTException
	 */
	public ParsingStream processTextMW(CharacterIterator cIter, ParsingStream destLPS) throws DLTException {
		// The decorator is added only when the destination accepts multi-word units and at least
		// one multi-word dictionary is set; otherwise the stream is used directly.
		if (destLPS instanceof MWUParsingStream
			&& morphoSyntax.mw_dictionaries != null
			&& morphoSyntax.mw_dictionaries.length > 0) {
			// The returned stream is the decorator, not destLPS.
			return processText(cIter, new MWDecorator(morphoSyntax.mw_dictionaries, destLPS));
		} else {
			return processText(cIter, destLPS);
		}
	}

	/**
	 * Processes the text into the given parsing stream and returns that stream.
	 */
	public ParsingStream processText(CharacterIterator text, ParsingStream newLPS) throws DLTException {
		characterIterator = text;
		m_pLPS = newLPS;
		// A null stream is allowed here and skips reset and close. markParagraph, however, still
		// writes to m_pLPS.
		if (m_pLPS != null)
			m_pLPS.reset(this);

		doProcessText(characterIterator);

		// The final paragraph break is placed wherever doProcessText left the iterator, which
		// closes any sentence still open.
		markParagraph(characterIterator.getIndex());
		if (m_pLPS != null)
			m_pLPS.close();
		return newLPS;
	}

	/**
	 * Copies the characters of s2 from off up to end (limited to the end of s2) into s1,
	 * restoring the index of s2 afterwards.
	 */
	public static final void memcpy(StringBuffer s1, CharacterIterator s2, int off, int end) {
		s1.setLength(0);
		int i = s2.getIndex();
		int e = s2.getEndIndex();
		// end is clamped to the text's end index, so the copy stops at the end of the text. off
		// must not exceed that limit, or the loop never reaches end.
		if (e < end) {
			end = e;
		}
		s2.setIndex(off);
		while (s2.getIndex() != end) {
			s1.append(s2.current());
			s2.next();
		}
		// The caller's iterator position is restored after copying.
		s2.setIndex(i);
	}

	public String getLocale() {
		return localeStr;
	}

	public String getBrkLocale() {
		return brkLocaleStr;
	}
}
