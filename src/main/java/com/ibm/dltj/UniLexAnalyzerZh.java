/*
 * Chinese analysis on top of the trellis scanner: a WeightTrellis weights edges by the frequency
 * taken from each entry's MidGloss, and uses a filter that accepts everything. rawLookup traverses
 * the FST while ignoring whitespace. doProcessTrellis walks the edge list returned by
 * trellis.process and emits output for each edge. Punctuation segments become punctuation tokens.
 * Regular-expression segments of certain classes become a two-way group that holds the unknown
 * word and its normalized lemma. Dictionary words longer than two characters can be split using
 * the positions in a ZhDecompGloss. Helpers move the shared characterIterator and restore it, and
 * gloss Class objects are looked up once and cached in static fields.
 */
package com.ibm.dltj;

import com.ibm.dltj.fst.MatchBuffer;
import com.ibm.dltj.fst.MultiNet;
import com.ibm.dltj.gloss.LangNameGloss;
import com.ibm.dltj.gloss.LemmaGloss;
import com.ibm.dltj.gloss.MidGloss;
import com.ibm.dltj.gloss.RegExpGloss;
import com.ibm.dltj.gloss.ZhCposGloss;
import com.ibm.dltj.gloss.ZhDecompGloss;
import com.ibm.dltj.gloss.ZhFreqGloss;
import com.ibm.dltj.gloss.ZhLemmaGloss;
import com.ibm.dltj.gloss.ZhMorphGloss;
import com.ibm.dltj.parser.RBBICategory;
import com.ibm.dltj.trellis.EdgeListElement;
import com.ibm.dltj.trellis.GlossFilter;
import com.ibm.dltj.trellis.WeightBuffer;
import com.ibm.dltj.trellis.WeightExtractor;
import com.ibm.dltj.trellis.WeightTrellis;

import java.text.CharacterIterator;

/*
 * Chinese lexical analyzer using a weighted trellis, normalization of
 * regular expression matches and dictionary-driven decomposition.
 *
*/
final class UniLexAnalyzerZh extends UniLexAnalyzerTrellis {
    
    /**
     * Weight given to an edge whose gloss carries neither a ZhFreqGloss nor a ZhMorphGloss.
     */
    private static final int UNKNOWN_FREQUENCY = 70000;

    /**
     * 
     * @return String giving copyright
     */
    static String getCopyright()
    {
        return "\n\n(C) Copyright Example Vendor 2003, 2006.\n\n";
    }

    private static final boolean NORMALIZATION_FLAG = true;

	private final HanNormalizer normalizer = new HanNormalizer(new HanNumeralCharacterClassifierZh());

	private static final String NORMALIZED_DATE_PREFIX = "date!"; 
		
    /**
     * Placeholder entry, with an empty lemma and the language name, for a decomposition part that
     * has no entry of its own in the trellis.
     */
    private final GlossCollection m_emptyGlossColl;
    
    /**
     * Constructor.
     */
    public UniLexAnalyzerZh(String language) throws DLTException
    {
        super(language);

        // use the weight trellis so paths are weighted by frequency
        trellis = new WeightTrellis(new WeightExtractorImpl(), new StandardGlossFilter());
        // always decompose by default
        decompFlags |= 1;
        m_emptyGlossColl = new GlossCollection((new GlossListElement(new MidGloss(new Gloss[] {
                new ZhCposGloss(new byte[] {
                0x00
                    }),
                new ZhLemmaGloss(""), new LangNameGloss(language) }), null)));        
    }

    /**
     * Constructor.
     * @param lang
     * @param variant
     * @throws DLTException
     */
    public UniLexAnalyzerZh(String lang, String variant) throws DLTException
    {
        super(lang, variant);
        // use the weight trellis so paths are weighted by frequency
        trellis = new WeightTrellis(new WeightExtractorImpl(), new StandardGlossFilter());
        // always decompose by default
        decompFlags |= 1;
        
        m_emptyGlossColl = new GlossCollection((new GlossListElement(new MidGloss(new Gloss[] {
                new ZhCposGloss(new byte[] {
                0x00 
                    }),
                new ZhLemmaGloss(""), new LangNameGloss(lang) }), null)));

    }
    /**
     * Whitespace inside the text does not break a dictionary match, so a word with spaces in it
     * can still match an entry.
     */
    protected int rawLookup(CharacterIterator pos, MultiNet net, MatchBuffer matches)
    {
    	return net.whitespaceIgnoringTraverse(pos, matches);
    }

    
    protected void doProcessTrellis() throws DLTException
    {

        // Nothing was collected since the last flush, for example with two spaces in a row.
        if (trellis.isEmpty()) return;

        // process returns the chosen edges as a linked list, which is followed through getNext.
        EdgeListElement p = trellis.process();

        while (p != null)
        {
            int startIndex = p.getStartIndex();
            int endIndex = p.getEndIndex();
            Object gloss = p.getGloss();

            // Zero-length edges produce no output.
            if (startIndex != endIndex)
            {
                if (gloss instanceof RegExpGloss)
                {
                    int expCls = ((RegExpGloss) gloss).getExpCls();
                    int oldIndex = characterIterator.getIndex();
                    // The iterator is placed at the edge start so that the punctuation character
                    // and the normalizer read this segment. It is restored after the branch.
                    characterIterator.setIndex(startIndex);
                    if (RBBICategory.isPunctuation(expCls))
                    {
                        insertPunctuation(startIndex, endIndex, 65535, characterIterator
                                .current());
                    }
                    else if (hasNormalizationFlag()) 
                    {
                        String normalizedForm = null;
                        
        	    		// The rule classes listed first are normalized in mode 1. The two classes
        	    		// commented as dates use modes 2 and 3, with the date prefix added in
        	    		// front.
        	    		switch (expCls) {
            	    		case 109:
            	    		case 106:
            	    		case 427:
            	    		case 426:
            	    		case 425:
            	    		case 421:
            	    		case 420:
            	    			normalizedForm = normalizer.normalize(characterIterator, startIndex, endIndex, 1);
            	    			break;
            	    			
                	    	case 105:	// date
                	    		normalizedForm = NORMALIZED_DATE_PREFIX + normalizer.normalize(characterIterator, startIndex, endIndex, 2);
                	    		break;
                	    		
                	    	case 401:	// date
                	    		normalizedForm = NORMALIZED_DATE_PREFIX + normalizer.normalize(characterIterator, startIndex, endIndex, 3);
                	    		break;
                	    		
                	    	default:
                	    		break;
        	    	    }
        	    		
        	    		// A normalized form gives two alternatives over the same span: the raw
        	    		// unknown word and a lemma holding the normalized text.
        	    		if (normalizedForm != null) {
                            // insert group of two elements
                            int elementCount = 0;
                            startDecompGroup(startIndex, endIndex);
                            fork();

                            insertUnknownWord(startIndex, endIndex, expCls);
                            ++elementCount;

                            addToFork();

                            MidGloss group = new MidGloss(new Gloss[] 
                                                                    {new LemmaGloss(normalizedForm)});
                            GlossCollection gFreq=new GlossCollection(new GlossListElement(group, null));
                            insertDecompElement(startIndex, endIndex, gFreq);
                            ++elementCount;

                            closeDecompGroup(elementCount);
        	    		} else {
                            insertUnknownWord(startIndex, endIndex, expCls);
        	    		}
        	    	} else {
                        insertUnknownWord(startIndex, endIndex, expCls);
        	    	}
                    characterIterator.setIndex(oldIndex); // restore the iterator position
                }
                else
                {
                    if (gloss instanceof Gloss)
                    {
                        // A bare Gloss is wrapped in a one-element GlossCollection through the
                        // factory, so the casts below hold.
                        gloss = gFactory.getInstance(gloss);
                    }
                    // Decomposition needs both hint bit 1 and a span longer than two characters.
                    if (hasDecompositionFlag() && isCompoundWord(startIndex, endIndex, gloss))
                    {
                        decomposeWord(startIndex, endIndex, gloss);
                    }
                    else
                    {
                        GlossCollection gFreq = (GlossCollection)gloss;
                        insertParsedGloss(startIndex, endIndex, gFreq);
                    }
                }
            }

            p = p.getNext();
        }
        // Clearing the trellis lets doProcessText re-anchor it with init at the start of the next
        // segment.
        trellis.clear();
    }
    protected int stepForward(int idx, int pend, int ruleStatus) {
        // advance to the break position, or by one character if it is not ahead
        int nidx = idx;
        // For example, idx 5 with pend 8 gives 8. If pend is 5 or less, the result is 6, so the
        // scan always moves forward by at least one character.
        if (idx < pend) {
            nidx = pend;
        } else {
            nidx += 1;
        }
        return nidx;
    }
    
    private boolean hasNormalizationFlag() {

        return NORMALIZATION_FLAG;

    }
    
    private boolean hasDecompositionFlag()
    {
        // flag 1: decompose
        return (hints & 1) != 0;
    }

    private boolean isCompoundWord(int startIndex, int endIndex, Object gloss)
    {
        // The length is counted in iterator positions and the gloss is not examined. For example,
        // a span from 3 to 6 counts as compound and a span from 3 to 5 does not.
        return endIndex - startIndex > 2;
    }

    private void decomposeWord(int startIndex, int endIndex, Object gloss) throws DLTException
    {
        // Falls back to inserting the whole word when the MidGloss, or its ZhDecompGloss, is
        // missing. Class lookups are cached in the static fields on first use.
        GlossCollection glossColl = (GlossCollection)gloss;
        
        MidGloss midGloss =
            (MidGloss)glossColl.getGloss((midGlossClass == null)
                ? midGlossClass = classForName("com.ibm.dltj.gloss.MidGloss")
                : midGlossClass);
        if (midGloss == null)
        {
            // cannot decompose -- no MidGloss
            insertParsedGloss(startIndex, endIndex, (GlossCollection)gloss);
            return;
        }

        ZhDecompGloss decompGloss =
            (ZhDecompGloss)midGloss.getGloss((decompGlossClass == null)
                ? decompGlossClass = classForName("com.ibm.dltj.gloss.ZhDecompGloss")
                : decompGlossClass);

        if (decompGloss == null)
        {
            // cannot decompose -- no DecompGloss
            insertParsedGloss(startIndex, endIndex, (GlossCollection)gloss);
            return;
        }

        // insert group of elements
        int elementCount = 0;
        // The whole word is inserted first as one alternative, and the decomposed parts follow as
        // the other.
        startDecompGroup(startIndex, endIndex);
        fork();
        // first add word before decomposition as a fallback
        insertDecompElement(startIndex, endIndex, (GlossCollection)gloss);
        ++elementCount;
        addToFork();

        int localEndIndex;
        int localStartIndex;

        // next add elements in decomposition
        localEndIndex = localStartIndex = startIndex;
        
        // A positive first value produces a leading part that ends just after that many
        // non-whitespace characters from the word start.
        if (0 < decompGloss.value[0])
        {
        	localEndIndex = getBackwardIndex(startIndex, endIndex, decompGloss.value[0]);
        	Object[] tmp = trellis.getElement(localStartIndex, localEndIndex);
        	if (tmp.length == 0) {
        		insertDecompElement(localStartIndex, localEndIndex, m_emptyGlossColl);
        	} else if (tmp.length == 1 && tmp[0] instanceof RegExpGloss) {
        		insertUnknownWord(localStartIndex, localEndIndex, ((RegExpGloss) tmp[0]).getExpCls());
            } else {
                insertDecompElement(localStartIndex, localEndIndex, getFirstGlossCollection(tmp));
        	}
        }

		// The values are read in pairs. The first of each pair is the number of non-whitespace
		// characters skipped to reach the part's start, and the second is the number counted to
		// reach its end. Each part takes its entry from the trellis: with no edge it gets the
		// placeholder, with a single regular-expression edge it becomes an unknown word of that
		// class, and otherwise it takes the first GlossCollection.
		for (int ii = 0; ii < decompGloss.value.length; ii += 2) {
			localStartIndex = getForwardIndex(startIndex, endIndex, decompGloss.value[ii]);
			localEndIndex = getBackwardIndex(startIndex, endIndex, decompGloss.value[ii+1]);
        	Object[] tmp = trellis.getElement(localStartIndex, localEndIndex);
        	if (tmp.length == 0) {
        		insertDecompElement(localStartIndex, localEndIndex, m_emptyGlossColl);
        	}  else if (tmp.length == 1 && tmp[0] instanceof RegExpGloss) {
        		insertUnknownWord(localStartIndex, localEndIndex, ((RegExpGloss) tmp[0]).getExpCls());
            } else {
                insertDecompElement(localStartIndex, localEndIndex, getFirstGlossCollection(tmp));
        	}
		}

        // If the last part stops short of the word end, one more part runs from the position given
        // by the last value to the end.
        if (localEndIndex < endIndex) {
        	
        	localStartIndex = getForwardIndex(startIndex, endIndex, decompGloss.value[decompGloss.value.length - 1]);
        	localEndIndex = endIndex;
        	Object[] tmp = trellis.getElement(localStartIndex, localEndIndex);
        	if (tmp.length == 0) {
        		insertDecompElement(localStartIndex, localEndIndex, m_emptyGlossColl);
        	} else if (tmp.length == 1 && tmp[0] instanceof RegExpGloss) {
        		insertUnknownWord(localStartIndex, localEndIndex, ((RegExpGloss) tmp[0]).getExpCls());
            } else {
                insertDecompElement(localStartIndex, localEndIndex, getFirstGlossCollection(tmp));
        	}
        }
        ++elementCount;
        closeDecompGroup(elementCount);
    }

	/**
	 * Returns the position of the character after skipping targetIndex non-whitespace characters.
	 * For example, in "ab c" from 0 to 4 with targetIndex 2, 'a' and 'b' are counted, the space is
	 * skipped, and 'c' at 3 stops the loop, so 3 is returned. If the count is never exceeded, the
	 * loop stops at end. The iterator is restored either way.
	 */
	private int getForwardIndex(int start, int end, int targetIndex) {
		int index = characterIterator.getIndex();
		
		// skip whitespace and targetIndex non-whitespace characters
		int ii = 0;
		for (characterIterator.setIndex(start); characterIterator.getIndex() < end; characterIterator.next()) {
			if (!Character.isWhitespace(characterIterator.current()) && ++ii > targetIndex) {
				break;
			}
		}
		int returnValue = characterIterator.getIndex();
		characterIterator.setIndex(index);
		return returnValue;
	}
	
	/**
	 * Returns one past the targetIndex-th non-whitespace character. For example, in "ab c" with
	 * targetIndex 2, the loop stops at 'b' at 1 and returns 2. The iterator is restored
	 * afterwards.
	 */
	private int getBackwardIndex(int start, int end, int targetIndex) {
		int index = characterIterator.getIndex();
		
		// find the targetIndex-th non-whitespace character and return the position after it
		int ii = 0;
		for (characterIterator.setIndex(start); characterIterator.getIndex() < end; characterIterator.next()) {
			if (!Character.isWhitespace(characterIterator.current()) && ++ii >= targetIndex) {
				break;
			}
		}
		int returnValue = characterIterator.getIndex() + 1;
		characterIterator.setIndex(index);
		return returnValue;
	}

    /**
     * Supplies frequencies to the WeightTrellis. Gloss collections without a
     * frequency get UNKNOWN_FREQUENCY.
     */
    private static final class WeightExtractorImpl implements WeightExtractor
    {
        WeightExtractorImpl()
        {
        }

        public void open()
        {
        }

        /**
         * Only the first gloss in the collection is checked. A ZhFreqGloss inside its MidGloss
         * takes priority, then a ZhMorphGloss, and otherwise UNKNOWN_FREQUENCY is used. Anything
         * that is not a GlossCollection, such as a RegExpGloss, also gets UNKNOWN_FREQUENCY.
         */
        public void extract(int startIndex, int endIndex, Object gloss, WeightBuffer weightBuffer)
        {
            int freq = UNKNOWN_FREQUENCY; 

            if (gloss instanceof GlossCollection)
            {
                GlossCollection glossColl = (GlossCollection)gloss;
                Gloss gl = glossColl.getFirst().gloss;

                if (gl instanceof MidGloss)
                {
                    MidGloss mg = ((MidGloss)gl);

                    ZhFreqGloss fg;

                    if ((fg = (ZhFreqGloss)mg.getGloss((freqGlossClass == null)
                            ? freqGlossClass = classForName("com.ibm.dltj.gloss.ZhFreqGloss")
                            : freqGlossClass))
                        != null)
                    {
                        freq = fg.getFreq();
                    }
                    else
                    {
                        ZhMorphGloss mng;
                        if (
                                (mng = (ZhMorphGloss)mg.getGloss((morphGlossClass == null)
                                    ? morphGlossClass = classForName("com.ibm.dltj.gloss.ZhMorphGloss")
                                    : morphGlossClass))
                                != null
                           ) {
                               freq = mng.getFreq();
                           }
                    }
                }
            }

            weightBuffer.add(startIndex, endIndex, gloss, gloss, freq);
        }

        public void close()
        {
        }
    }

    /**
     * Because of this filter, selecting edges is left to the weights alone.
     */
    private static final class StandardGlossFilter implements GlossFilter
    {

        /**
         * Just accept everything.
         * @param gloss the gloss to check
         * @return accept or reject boolean
         */
        public boolean accept(Object gloss)
        {
            return true;
        }
    }

    /**
     * Filled the first time each gloss type is looked up and reused after that.
     */
    static Class midGlossClass = null;
    static Class decompGlossClass = null;
    static Class freqGlossClass = null;
    static Class morphGlossClass = null;

    /**
     * Turns a missing class into NoClassDefFoundError, which is unchecked, so callers need no try
     * block.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);

        }
        catch (ClassNotFoundException ex)
        {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
