/*
 * Holds the dictionary array, a match buffer shared with the analyzers, and the multiple-match
 * policy, where policy 1 stops at the first dictionary that matches. getMorphoSyntax picks the Fi
 * subclass for language codes starting with "fi" in either case, and the general class otherwise.
 * Either open method sets the policy, clears the buffer and locks the dictionaries for reading,
 * and the array form first checks every dictionary. The three lookups all reset the iterator to
 * the start position before each dictionary, so every dictionary sees the same text. Under policy
 * 1 they return after the first hit, and otherwise they collect results from every dictionary.
 */
package com.ibm.dltj;

import com.ibm.dltj.fst.MatchBuffer;

import java.text.CharacterIterator;

class UniMorphoSyntax extends UniDictionaryManager
{

	/**
     * 
     * @return String giving copyright
     */
    static String getCopyright()
    {
        return "\n\n(C) Copyright Example Vendor 2003, 2006.\n\n";
    }

    /**
     * Shared with the analyzers, which clear this buffer and read the matches that lookups append
     * to it.
     */
    MatchBuffer matches = null;

    // 1: stop at the first dictionary that matches
    int cmPolicy = 1;

    /**
     * Constructor
     */
    UniMorphoSyntax()
    {
        matches = new MatchBuffer();
    }

    static UniMorphoSyntax getMorphoSyntax(String lang, String dltDir)
    {
        final UniMorphoSyntax pms;

        // The check needs at least two characters: "FI", "fi" and "Fi_x" all select the Fi
        // subclass, while "f" or "en" do not.
        if (lang.length() >= 2 && (lang.charAt(0) == 'f'||lang.charAt(0) == 'F')&&(lang.charAt(1) == 'i'||lang.charAt(1) == 'I'))
        {
            pms = new UniMorphoSyntaxFi();
        }
        else
        {
            pms = new UniMorphoSyntax(lang, dltDir);
        }
        return pms;
    }

    /**
     * @param language
     * @param dltDir
     */
    private UniMorphoSyntax(String language, String dltDir)
    {
        this();    //NOSONAR
    }

    /**
     * Open the binding with an array of Dictionaries.
     * 
     * @param dictArr -
     *            The array of dictionaries that will be opened.
     * @param CMPolicy -
     *            Choice of Multiple Policy - determines whether only the
     *            longest match will be returned or all matches returned.
     * @throws DLTException
     *             A dictionary is missing or invalid.
     */
    public void open(Dictionary[] dictArr, int CMPolicy) throws DLTException
    {
        cmPolicy = CMPolicy;
        matches.clear();

        // A null or invalid entry throws before the dictionaries field is assigned, so a failed
        // open leaves the previous dictionaries in place. A single lowercase dictionary is enough
        // to switch the whole binding to lowercase lookup.
        for (int x = 0; x < dictArr.length; x++)
        {
            // check dict validity
            if (dictArr[x] == null || !dictArr[x].valid())
            {
                throw new DLTException(Messages.getString("invalid.dict"));
            }

            if(dictArr[x].getSummary().isLowerCase()){
                this.setProcessingMode(3); // lowercase lookup
            }
        }
        super.dictionaries = dictArr;

        lockReadDictionaries();

    }

    /**
     * @param CMPolicy
     *            Choice of Multiple Policy - determines whether only the
     *            longest match will be returned or all matches returned.
     * @throws DLTException
     */
    public void open(int CMPolicy) throws DLTException
    {
        cmPolicy = CMPolicy;

        matches.clear();

        lockReadDictionaries();

    }

    /**
     * Appends longest matches to the shared buffer, starting at pos.dictIdx and leaving it past
     * the last dictionary tried. The result is true if any dictionary matched.
     */
    protected boolean dictLookup(CharacterIterator ci, UniLexAnalyzer.DictLookupPos pos)
    {

        int startIndex = ci.getIndex();
        boolean result = false;
        
        while (pos.dictIdx < dictionaries.length)
        {
            ci.setIndex(startIndex);
            if (dictionaries[pos.dictIdx].lookupLongest(ci, matches))
            {
                result = true;
                if (cmPolicy == 1)
                {
                    pos.dictIdx++;
                    break;
                }
            }
            pos.dictIdx++;
        }
        // The iterator is left at the start position, so the caller's scan position does not
        // depend on how far any match reached.
        ci.setIndex(startIndex);

        return result;

    }

    public GlossCollection dictLookupWord(CharacterIterator ci, int mode)
    {

        GlossCollection found = null;
        GlossCollection accum = null;
        int startIndex = ci.getIndex();

        try
        {
            for (int pos = 0; pos < dictionaries.length; pos++)
            {
                ci.setIndex(startIndex);
                found = dictionaries[pos].lookupWord(ci, mode);
                if (found != null)
                {
                    // The first hit is copied into a new collection, so the dictionary's own
                    // result is never the one extended by later addAll calls.
                    if (accum == null)
                    {
                        accum = new GlossCollection();
                        accum.addAll(found);
                        if (cmPolicy == 1) return accum;
                    }
                    else
                    {
                        accum.addAll(found);
                    }
                }
            }
        }
        catch (DLTException ex)
        {
            // On a lookup failure the trace is printed and whatever was gathered so far, possibly
            // null, is returned.
            ex.printStackTrace();
        }

        return accum;
    }
    
    protected GlossCollection oov_dictLookup(CharacterIterator ci, int mode)
    {

       // With no out-of-vocabulary dictionaries the result is null without touching the iterator.
       // Otherwise the results are merged the same way as in dictLookupWord.
       if (oov_dictionaries.length <= 0) return null;

       GlossCollection found = null;
       GlossCollection accum = null;
       int startIndex = ci.getIndex();
       for (int pos = 0; pos < oov_dictionaries.length; pos++) {
           ci.setIndex(startIndex);
           found = (GlossCollection)oov_dictionaries[pos].oovLookup(ci, mode);
           if (found != null) {
               if (accum == null) {
                   accum = new GlossCollection();
                   accum.addAll(found);
                   if (cmPolicy == 1) return accum;
               } else {
                   accum.addAll(found);
               }
           }
       }

       return accum;
    }
}
