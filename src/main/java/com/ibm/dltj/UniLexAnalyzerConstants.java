package com.ibm.dltj;

/**
 * Marks the holders of the lexical analysers' constants.
 */
public interface UniLexAnalyzerConstants {
}
