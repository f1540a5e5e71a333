package com.ibm.dltj;

import com.ibm.dltj.parser.ParsingStream;
import com.ibm.dltj.util.ArabicCharacterIterator;

import java.text.CharacterIterator;

/**
 * A lexical analyzer for use with the Arabic language. Based on
 * UniLexAnalyzerEu, this analyzer reads the text through an
 * ArabicCharacterIterator.
 * 
 * A note on subclassing: If you add a subclass, keep in mind that new instances are created by {@link UniLexAnalyzer#getUniLexAnalyzer(String)}.
 */

class UniLexAnalyzerAr extends UniLexAnalyzerEu {

    public UniLexAnalyzerAr(String localeStr) throws DLTException {
        super(localeStr);
    }

    static String getCopyright() {
        return "\n\n(C) Copyright Acme Corp. 2003, 2006.\n\n";
    }

    /**
     * Processes the text, wrapping it in an ArabicCharacterIterator first
     * if it is not one already.
     */
    public ParsingStream doProcessText(CharacterIterator cIter)
            throws DLTException {

        CharacterIterator text = cIter;
        // The wrapper is installed as the analyzer's characterIterator, so the text, dictionary
        // lookups and final paragraph mark all read through it.
        if (!(text instanceof ArabicCharacterIterator)) {
            characterIterator = new ArabicCharacterIterator(cIter);
            return super.doProcessText(characterIterator);
        }

        // default behavior
        return super.doProcessText(cIter);
    }

}
