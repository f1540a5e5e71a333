package com.ibm.dltj.parser.impl;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossCollection;
import com.ibm.dltj.UniLexAnalyzer;
import com.ibm.dltj.gloss.LemmaGenerator;
import com.ibm.dltj.gloss.MidGloss;
import com.ibm.dltj.parser.LemmaParsingStream;

import java.text.CharacterIterator;

/**
 * This class wraps around <code>LemmaParsingStream</code>. When wrapping, this class calculates 'lemma'. 
 * Class attribute 'Oitr' should point to correct spot of pre-analyzed text.
 */
public class PreLemmatization implements LemmaParsingStream
{
	private LemmaParsingStream lemmaStream;
    /**
     * Lemma generators read the characters between begin and end from this iterator, so it must
     * cover the analyzed text.
     */
    CharacterIterator Oitr;

    static String getCopyright() 
    {
		return "\n\n(C) Copyright Example Vendor 2003, 2006.\n\n";
    }

    /**
     * Sets default value for object-specific iterator and compatible lemma-generation parsing stream.
     * @param PS next in pipeline lemma-generation parsing stream
     * @param Itr iterator that the parser is using
     */
    public PreLemmatization(LemmaParsingStream PS, CharacterIterator Itr)
    {
		this.lemmaStream = PS;
		this.Oitr = Itr;
    }

	public void createStd(int type, int begin, int end, String lemma, Gloss gloss) { lemmaStream.createStd(type, begin, end, lemma, gloss); }
    public void close() { lemmaStream.close(); }

    public void createStd(int type, int begin, int end, GlossCollection gc)
    {
        // Each gloss produces one createStd on the wrapped stream, in collection order, with its
        // own lemma.
        for (Gloss gloss : (Iterable<Gloss>) gc)
        {
        	// Stays empty when no generator applies or the generator throws, and the gloss is
        	// forwarded either way.
        	String lemma = "";
        	
            // a MidGloss carries its lemma generator, a bare lemma gloss is one itself; any other
            // gloss gets the empty lemma
            try
            {
                LemmaGenerator lemmaGloss;

                // getLemmaGloss may return null; such a MidGloss falls through to the ForLemma
                // test.
                if ((gloss instanceof MidGloss) && ((lemmaGloss = ((MidGloss)gloss).getLemmaGloss()) != null))
                {
                    lemma = lemmaGloss.getLemma(Oitr, begin, end);
                }
                else if (gloss instanceof LemmaGenerator.ForLemma)
                {
                    lemma = ((LemmaGenerator)gloss).getLemma(Oitr, begin, end);
                }
            }
            catch (DLTException e)
            {
                // The failure is printed, not rethrown, and processing continues with the empty
                // lemma.
                e.printStackTrace();
            }
            lemmaStream.createStd(type,begin,end, lemma, gloss);
        }
        // Sent once per word, even when gc holds no glosses.
        lemmaStream.endLemma();
    }

    public void createUnknown(int type, int begin, int end, int clss) { lemmaStream.createUnknown(type,begin,end,clss); }
    public void createBreakpoint(int prevlen, int pos, int flags) { lemmaStream.createBreakpoint(prevlen,pos,flags); }
    public void createPunctuation(int type, int begin, int end, int flags) { lemmaStream.createPunctuation(type,begin,end,flags); }
    public void reset(UniLexAnalyzer a) { lemmaStream.reset(a); }
    public int startGroup(int type, int begin, int end) { return lemmaStream.startGroup(type, begin, end); }
    public void closeGroup(int index) { lemmaStream.closeGroup(index); }
    public void fork() { lemmaStream.fork(); }
    public void addToFork() { lemmaStream.addToFork(); }
    public void mergeRoutes(int parentIndex) { lemmaStream.mergeRoutes(parentIndex); }

	/* (non-Javadoc)
	 * @see com.ibm.dltj.parser.LemmaParsingStream#endLemma()
	 */
	public void endLemma() {
		lemmaStream.endLemma();		
	}
}
