package com.ibm.dltj;

/**
 * The lexical analyzer for German in the reformed spelling.
 */
class UniLexAnalyzerDeReform extends UniLexAnalyzerEu {

    UniLexAnalyzerDeReform(String localeStr) throws DLTException {
        super(localeStr);
    }
}
