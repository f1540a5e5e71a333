package com.ibm.dltj;

import com.ibm.dltj.parser.ParsingStream;
import com.ibm.dltj.parser.impl.SimpleParsingStream;

import java.text.CharacterIterator;

/**
 * A session drives a lexical analyzer over texts. The dictionaries are read-locked only while a
 * text is processed, so that words can be added to them between texts.
 */
public class Session {

    /** The analyzer of the session. */
    protected UniLexAnalyzer uan;

    /**
     * Creates a session whose subclass sets the analyzer.
     */
    public Session() throws DLTException {
    }

    /**
     * Creates a session with the analyzer of a language.
     * @param language the locale of the text; with null no analyzer is made
     */
    public Session(String language) throws DLTException {
        if (language != null) {
            uan = UniLexAnalyzer.getUniLexAnalyzer(language);
            // The analyzer keeps a reference back to the session that made it.
            uan.parentSession = this;
        }
    }

    /**
     * Opens the analyzer with the dictionaries.
     * @param position 1 to stop at the first dictionary that matches, else all are merged
     * @param hints bit 1 splits compounds, bit 2 keeps hyphenated words whole
     * @param flagSpec flags kept for the analyzer
     * @param processingMode the processing mode of the analyzer
     */
    public void open(Dictionary[] dicts, int position, int hints, int flagSpec, int processingMode)
            throws DLTException {
        // Set again here because a session built by the no-argument constructor gets its analyzer
        // from a subclass, which may not have set this reference.
        uan.parentSession = this;
        uan.setProcessingMode(processingMode);
        uan.open(dicts, position, hints, flagSpec);
        // The dictionaries are left unlocked after opening; processText takes the read lock for
        // each text only.
        uan.morphoSyntax.unlockReadDictionaries();
    }

    /**
     * Analyzes a text.
     * @return a cursor over the items found
     */
    public LPS processText(CharacterIterator text) throws DLTException {
        SimpleParsingStream sps = new SimpleParsingStream();
        processText(text, sps);
        // The cursor starts at the element after the stream's first one.
        return new LPS(sps.getFirst().next);
    }

    /**
     * Analyzes a text into the given stream.
     * @return the stream
     */
    public ParsingStream processText(CharacterIterator text, ParsingStream ps) throws DLTException {
        // The lock covers the whole text and is released in finally, so a text that throws does
        // not leave the dictionaries locked.
        uan.morphoSyntax.lockReadDictionaries();
        try {
            return uan.processText(text, ps);
        } finally {
            uan.morphoSyntax.unlockReadDictionaries();
        }
    }
}
