package com.ibm.dltj;

/**
 * The lexical analyzer for English.
 */
class UniLexAnalyzerEn extends UniLexAnalyzerEu {

    /**
     * Adds no behaviour of its own to UniLexAnalyzerEu.
     */
    UniLexAnalyzerEn(String localeStr) throws DLTException {
        super(localeStr);
    }
}
