package com.ibm.dltj.parser;

import com.ibm.dltj.Gloss;

/**
 * A parsing stream that also takes the multi-word units found in the text.
 */
public interface MWUParsingStream extends ParsingStream
{
    /**
     * A multi-word unit over begin..end.
     * @param definition the definition gloss of the unit
     */
    void createMWU(int type, int begin, int end, Gloss definition);
}
