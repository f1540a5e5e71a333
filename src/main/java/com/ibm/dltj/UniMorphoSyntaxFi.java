package com.ibm.dltj;

/**
 * The morphosyntax of Finnish.
 */
class UniMorphoSyntaxFi extends UniMorphoSyntax
{
    /**
     * Adds no behaviour to UniMorphoSyntax.
     */
    UniMorphoSyntaxFi()
    {
        super();
    }
}
