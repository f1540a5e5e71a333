/*
 * Sits in front of an MWUParsingStream and, for each token it receives, looks the token's lemmas,
 * surface text or raw text up in the multiword dictionaries, then forwards the same call
 * unchanged. Each MWElementGloss hit either advances a partial match carried over from the
 * previous token or starts a new one; when a match has consumed all the elements of its unit,
 * createMWU goes to the wrapped stream, spanning the first to the last token. Partial matches live
 * in two lists that are swapped after every token, so a unit's elements must fall on consecutive
 * tokens, and a breakpoint discards all of them. reset must run before any token, because it
 * supplies the text iterator that the lookups read.
 */
package com.ibm.dltj;

import com.ibm.dltj.gloss.LemmaGenerator;
import com.ibm.dltj.gloss.MWElementGloss;
import com.ibm.dltj.gloss.MWUGloss;
import com.ibm.dltj.gloss.MidGloss;
import com.ibm.dltj.parser.MWUParsingStream;
import com.ibm.dltj.parser.ParsingStream;
import com.ibm.dltj.parser.RBBICategory;
import com.ibm.dltj.util.StringBufferCharacterIterator;

import java.text.CharacterIterator;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.TreeSet;


public class MWDecorator 
	implements ParsingStream 
{
    /**
     * Source text of the current analysis, set by reset and read to build lemmas and surface
     * forms.
     */
    CharacterIterator textIterator;
    
    Dictionary[] mwDictionaries;
    
    MWUParsingStream parsingStream;
    
    /**
     * Matches that expect the current token as their next element; swapLists drops any that this
     * token does not advance.
     */
    private ArrayList unfinishedMWUs = new ArrayList();
    
    
    /**
     * Matches advanced or started by the current token; they become the unfinished list for the
     * next token.
     */
    private ArrayList upcomingMWUs = new ArrayList();
    
    /**
     * Shared work buffer holding the text being looked up, which bufferIterator reads.
     */
    private StringBuffer lemma = new StringBuffer();
    
    
    StringBuffer surface_form = new StringBuffer() ;
    
    private StringBufferCharacterIterator bufferIterator = new StringBufferCharacterIterator(lemma);
    
    
    /**
     * Lemma strings already looked up for the current token; createStd clears the set before each
     * token, so no token looks up the same lemma twice.
     */
    private Set visitedLemmas = new TreeSet();

    
    /**
     * Set by startMWU; createUnknown clears it before its first lookup to learn whether any unit
     * began on this token.
     */
    private boolean match_created = false;
    
    // matches carried over become the unfinished ones for the next token
    private void swapLists() {
  	
    	ArrayList tmp = unfinishedMWUs;
    	// Clearing the old list discards every match this token did not advance, which keeps a
    	// unit's elements on adjacent tokens.
    	tmp.clear();
    	unfinishedMWUs = upcomingMWUs;
    	upcomingMWUs = tmp;
    	
    }
    
    static String getCopyright() {
    	return "\n\n(C) Copyright Sample Vendor 2003, 2006.\n\n";
    }
    
    
    public MWDecorator(Dictionary[] mwDictionaries, ParsingStream stream) 
    	throws DLTException 
    {
	
        this.mwDictionaries = mwDictionaries;
        // The cast runs before the null check, so a stream of another ParsingStream type fails
        // with ClassCastException, while null passes the cast and is rejected just after.
        parsingStream = (MWUParsingStream)stream;
        
        if(stream == null)
        	throw new DLTException(Messages.getString("cannot.nullstream"));
        
        if (mwDictionaries == null || mwDictionaries.length == 0) 
        	throw new DLTException(Messages.getString("error.dict.multiword"));
    }
    
    
    public void reset(UniLexAnalyzer origin) {
    	
 
    	textIterator = origin.getSourceText();
    	parsingStream.reset(origin);
    }
    
    
    public void close() {
    	parsingStream.close();
    }

    
    private void clearMWUs() {
    	unfinishedMWUs.clear();
    	upcomingMWUs.clear();
    }

    /**
     * A breakpoint ends every partial multiword match, so both lists are emptied before the call
     * is forwarded.
     */
    public void createBreakpoint(int category, int beginIndex, int endIndex) {
	    	
    	clearMWUs();
    	parsingStream.createBreakpoint(category, beginIndex, endIndex);
    	
    }
 
    
    public void createStd(int ruleProfileIndex, int uidx, int uidx2, 
	    GlossCollection glosses)
	{
	    	try 
	    	{
	    		boolean found_as_surface = false;
	    		surface_form = new StringBuffer("");
	    		
	    		// for rule profile 0 the surface form is looked up as well
	    		if(ruleProfileIndex == 0)
	    		{
				    // Copies text from uidx up to but not including uidx2: uidx 4 and uidx2 7 give
				    // three characters.
				    textIterator.setIndex(uidx);
				    while(textIterator.getIndex() < uidx2)
				    {
				    	surface_form.append(textIterator.current());
				    	textIterator.next();
				    }
	    		}
	    		
	    		
				visitedLemmas.clear();
			
				LemmaGenerator pendingLemma = null;
				// Consecutive glosses sharing one LemmaGenerator produce their lemma once, and a
				// lemma string already seen for this token is skipped (the continue also leaves
				// pendingLemma unchanged), so each distinct lemma is looked up at most once.
				for(GlossListElement g = glosses.getFirst(); g != null; g = g.next) 
				{
				    
				    Gloss glossval = g.getGloss();
				    
				    if (glossval instanceof MidGloss)
				    {
						MidGloss midGloss = (MidGloss)glossval;
						
						LemmaGenerator foundLemma = midGloss.getLemmaGloss();
						if(foundLemma != null && foundLemma != pendingLemma) 
						{
						    foundLemma.getLemma(textIterator, uidx, uidx2, 
							    lemma);
						    
						    if (!visitedLemmas.add(lemma.toString()))
					    		continue;
						    
						    bufferIterator.setText(lemma);
						    
					    	debugPrint("\t\t\tLemma (");
					    	debugPrint(lemma.toString());
					    	debugPrint(")\n");
					    	
					    	processLemmaForMWU(uidx, uidx2, bufferIterator, midGloss);
					    	// Records that the surface text has already been looked up as a lemma,
					    	// which makes the separate surface lookup below unnecessary.
					    	if(ruleProfileIndex == 0 && surface_form.toString().equals(lemma.toString())) {
					    		found_as_surface = true;
					    	}
						}
						pendingLemma = foundLemma;
				    }    
		
				}
		
				if (ruleProfileIndex == 0 && !found_as_surface)
				{
				    bufferIterator.setText(surface_form);
			    
				    processLemmaForMWU(uidx, uidx2, bufferIterator, null);
				}
				
	    	} catch (DLTException e) {
	    	}

			// Runs even when a lookup threw DLTException and ended the lemma loop early, so the
			// lists are still swapped and the token is still forwarded.
			swapLists();
			
			parsingStream.createStd(ruleProfileIndex, uidx, uidx2, glosses);
		
    }

    

	/**
	 * Rewinds the buffer to its starting index before each dictionary, so every dictionary reads
	 * the text from the same start; every MWElementGloss hit from every dictionary is applied to
	 * the match lists.
	 */
	private void processLemmaForMWU(int uidx, int uidx2, 
		    						StringBufferCharacterIterator glossBuffer, MidGloss midGloss) 
		    							throws DLTException 

	{

		int startPos = glossBuffer.getIndex();
	
		for(int i=0; i < mwDictionaries.length; i++) 
    	{ 
    		glossBuffer.setIndex(startPos);
			GlossCollection cs = mwDictionaries[i].lookupWord(glossBuffer, glossBuffer
	    	  .getEndIndex());
			
			if (cs != null) {			
				for (GlossListElement p = cs.getFirst(); p != null; p = p.next) 
				    {
						if (p.gloss instanceof MWElementGloss)
						
						    processSingleMWE(uidx, uidx2, (MWElementGloss) p.gloss, midGloss);
			
				    }
				
			}
    	}
    
		
	
    
	}

    

    
    /**
     * Advances matches first, then starts new ones. Each unfinished match whose next expected
     * element equals t is either completed or carried over to upcomingMWUs, and is removed from
     * unfinishedMWUs, so a later lemma of the same token cannot advance it again. Then each unit
     * listed in t whose first element equals t starts a new match at uidx.
     */
    private void processSingleMWE(int uidx, int uidx2, MWElementGloss t, MidGloss midGloss) 
    {
    
	    for(Iterator i = unfinishedMWUs.iterator(); i.hasNext(); ) 
		{
	    	MWUMatch mwuMatch = (MWUMatch)i.next();
		    if(mwuMatch.match(t))
			{
				if (mwuMatch.done()) 
					createMWU(mwuMatch, uidx2);
				else 
			        upcomingMWUs.add(mwuMatch);
			
				i.remove();
	    	} 
		}
	
    	for(int i = 0; i < t.element.length; ++i) 
    	{
	    	if(t.element[i] instanceof MWUGloss) 
	    	{
	    	    startMWU(uidx, uidx2, (MWUGloss)t.element[i], t);
	    	}
    	}
    
    }

	private void startMWU(int uidx, int uidx2, 
			final MWUGloss m, final MWElementGloss t)
	{

		
		// A unit of one element completes on the spot, so every stored match still has elements
		// left, and match never calls getFirst on an empty list.
		if (m.element.length > 0  && m.element[0].equals(t)) {
		    MWUMatch mi = new MWUMatch(m);
		    match_created = true;
		    mi.begin = uidx;
		    
		    
		    if (m.element.length == 1) 
		    	createMWU(mi, uidx2);
		    else 
		    	upcomingMWUs.add(mi);
		}

	}

    /**
     * The end offset is the end of the token that completed the unit; the wrapped stream receives
     * category 0 and the unit's definition gloss.
     */
    private void createMWU(MWUMatch mwuMatch, int uidx2) 
    {	
    	mwuMatch.end = uidx2;
		
		parsingStream.createMWU(0, mwuMatch.begin,
			mwuMatch.end, mwuMatch.mwu.getDefinitionGloss());
    }

    
    /**
     * Looks the raw text up; if no unit started from it and the category is word-like, it repeats
     * the lookup on a lowercased copy, so an unknown token Foo also tries foo.
     */
    public void createUnknown(int ruleProfileIndex, int uidx, int uidx2, 
		    int category)
	{
	    
		    UniLexAnalyzer.memcpy(lemma, textIterator, uidx, uidx2);
		    bufferIterator.setText(lemma);
		
		    debugPrint("\t\t\tUnknown (");
		    debugPrint(lemma.toString());
		    debugPrint(")\n");
	    
	    try 
	    {
	    	match_created = false;
	    	processLemmaForMWU(uidx, uidx2, bufferIterator , null);
	    	if(!match_created && RBBICategory.isWordLike(category)) {
	    		String str_lower = lemma.toString().toLowerCase();
	    		// A new buffer replaces lemma, so the next line rebinds bufferIterator to it.
	    		lemma = new StringBuffer(str_lower);
	    		bufferIterator.setText(lemma);
	    		processLemmaForMWU(uidx, uidx2, bufferIterator , null);
	    	}
	    } catch (DLTException e) {
	    	e.printStackTrace();
	    }
	    

		swapLists();
        parsingStream.createUnknown(ruleProfileIndex, uidx, uidx2, category);
    }

    
    
    /**
     * Punctuation is looked up like any other text, so it can be an element of a unit, and it
     * passes through swapLists, so it can advance a match or end it.
     */
    public void createPunctuation(int ruleProfileIndex, int startPos, int endPos,
	    int characterCategory) 
	{
		
  	    UniLexAnalyzer.memcpy(lemma, textIterator, startPos, endPos);
  	    bufferIterator.setText(lemma);
  	    
  	    debugPrint("\t\t\tPunctuation (");
  	    debugPrint(lemma.toString());
  	    debugPrint(")\n");

    	try 
    	{
    		processLemmaForMWU(startPos, endPos, bufferIterator, null);
    	} catch (DLTException e) {
    		e.printStackTrace();
    	}
    	
		swapLists();

    	parsingStream.createPunctuation(ruleProfileIndex, startPos, endPos, characterCategory);
    }

    
    
    /**
     * Group and fork calls are forwarded without touching the match lists.
     */
    public int startGroup(int ruleProfileIndex, int startPos, int endPos)
    {return parsingStream.startGroup(ruleProfileIndex, startPos, endPos);}
    
    public void closeGroup(int groupID)
    {parsingStream.closeGroup(groupID);}
    
    public void fork()
    {parsingStream.fork();}
    
    public void addToFork()
    {parsingStream.addToFork();}
    
    public void mergeRoutes(int targetID)
    {parsingStream.mergeRoutes(targetID);}
    
    
    
    
    
    /**
     * Tracks one unit in progress: mwu is the unit, elementsToBeMatched holds the elements still
     * expected, begin is the start offset of the first token, and end is set on completion. For a
     * unit A B C, a match starts on A with [B, C], moves to [C] on B and is done on C.
     */
    class MWUMatch 
    {
	
	    public MWUGloss mwu;
	    
	    
	    public LinkedList elementsToBeMatched = new LinkedList();
	    
	    int begin;
	    
	   
	    int end;
	    
	    public boolean done() 
	    {
    		return elementsToBeMatched.isEmpty();
	    }
	    
	    
	    public boolean match(MWElementGloss t) 
	    {
			if(elementsToBeMatched.getFirst().equals(t)) 
			{
				elementsToBeMatched.remove(0);
		
			    return true;
			} else {
			    return false;
			}
	    }

		MWUMatch() {super();}

		MWUMatch(int i) {super();}
	
	    /**
	     * Element 0 is left out because the match is created on the token that matched it.
	     */
	    MWUMatch(MWUGloss m) 
	    {
	    	super();
			for(int i = 1; i < m.element.length; i++)
			    elementsToBeMatched.add(m.element[i]);
	
		    this.mwu = m;
		}
	
		public int hashCode() {
		    return mwu.hashCode();
		}
		
		/**
		 * Equal to an MWUGloss, or to another match, whose unit equals mwu; hashCode hashes the
		 * same unit, so the two agree.
		 */
		public boolean equals(Object o) 
		{
		    if(o instanceof MWUGloss) 
		    {
				return mwu.equals(o);
		    } 
		    else if (o instanceof MWUMatch)
		    {	
			return mwu.equals(((MWUMatch)o).mwu);
		    }
		    return false;
		}
    }
    



    /**
     * Empty, so every debugPrint call above has no effect.
     */
    void debugPrint(String s)
    {
    }
    
    void debugPrint(String s, MWUGloss c, MWElementGloss l)
    {
    }
    
    void debugPrint(String s, MWUMatch c)
    {
    }

}
