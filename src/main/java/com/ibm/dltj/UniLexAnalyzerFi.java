package com.ibm.dltj;

/**
 * The lexical analyzer for Finnish, which splits compound words; its morphosyntax is a
 * UniMorphoSyntaxFi.
 */
class UniLexAnalyzerFi extends UniLexAnalyzerEu {

    /**
     * Adds no behaviour of its own to UniLexAnalyzerEu.
     */
    UniLexAnalyzerFi(String localeStr) throws DLTException {
        super(localeStr);
    }
}
