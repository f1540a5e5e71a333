package com.ibm.dltj.parser;

/**
 * Marks the holders of the parsing stream's constants.
 */
public interface ParsingStreamConstants
{
}
