package com.ibm.dltj;

/**
 * The lexical analyzer for German in the reformed spelling, which splits compounds by the
 * reformed rules.
 */
class UniLexAnalyzerDeReform extends UniLexAnalyzerEu {

    /**
     * The superclass's decomposer must be a BOFADecomposer; its checker is replaced with the
     * reformed one.
     */
    UniLexAnalyzerDeReform(String localeStr) throws DLTException {
        super(localeStr);
        ((BOFADecomposer) decomposer).CHECKER = new BOFAReformedGermanConstraintChecker();
    }
}
