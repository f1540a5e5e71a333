package com.ibm.dltj.parser.impl;

import com.ibm.dltj.DelayedToken;
import com.ibm.dltj.GlossCollection;
import com.ibm.dltj.LPS;
import com.ibm.dltj.UniLexAnalyzer;
import com.ibm.dltj.parser.LemmaParsingStream;

import java.text.CharacterIterator;
import java.util.ArrayList;

/**
 * This class wraps around <code>OriginalParsingStream</code> and delays provided data until current word or sentence (depending on 'returnFlag') concludes.<br>
 * This class should be used when Looking Back is required.
 */
public class DelayParsingStream extends PreLemmatization
{
    LemmaParsingStream OPS;
    ArrayList queue;
    DelayedToken delayedToken = new DelayedToken();
    int returnFlag;
    /** The number of groups started, and the index the wrapped stream gave each one once flushed. */
    int groupCount;
    /**
     * Filled in flush order, so entry n holds the wrapped stream's index for the n-th startGroup,
     * which matches the number startGroup returned.
     */
    ArrayList groupIds = new ArrayList();

    static String getCopyright() {
	    return "\n\n(C) Copyright Example Vendor 2003, 2006.\n\n";
    }

    /**
     * Sets default values for class' attributes.
     * @param PS pre-lemma lemmatization parsing stream
     * @param itr corresponding iterator
     * @param returnFlag return data after <code>BreakLPI</code> with this constant is called (either word-break or punctuation-break)
     */
    public DelayParsingStream(LemmaParsingStream PS, int returnFlag, CharacterIterator itr){
	    // OPS is the same stream the superclass wraps, so direct OPS calls and super.createStd
	    // reach one target.
	    super(PS, itr);
        OPS = PS;
        this.returnFlag = returnFlag;
        queue = new ArrayList();
    }

    /**
     * Sends all callbacks from queue to <code>LemmaParsingStream</code>.
     */
    public void FlushQueu(){
        String[] answer = new String[1];
        int parsedItem;

        // Callbacks replay strictly in queued order. An entry is removed only after its callback
        // returns, so an exception leaves it at the head.
        while (! queue.isEmpty() ){
            // answer[0] is the callback code; the remaining fields are that call's integer
            // arguments in order.
            answer = delayedToken.tokenUnzip ( (String) queue.get(0) );
            parsedItem = Integer.parseInt(answer[0]);
            switch (parsedItem){
                case 0: OPS.close();
                        break;

                // Goes through super.createStd rather than OPS, so lemmas are computed at flush
                // time from Oitr. The gloss collection is not in the string token; it sits in a
                // side list consumed front-first in step with the queue.
                case 1: super.createStd(Integer.parseInt(answer[1]),Integer.parseInt(answer[2]),Integer.parseInt(answer[3]) ,(GlossCollection) delayedToken.GC.get(0));
                        delayedToken.GC.remove(0);
                        break;

                case 2: OPS.createUnknown(Integer.parseInt(answer[1]),Integer.parseInt(answer[2]),Integer.parseInt(answer[3]),Integer.parseInt(answer[4]));
                	    break;

                case 3: OPS.createBreakpoint(Integer.parseInt(answer[1]),Integer.parseInt(answer[2]),Integer.parseInt(answer[3]));
                        break;

                case 4: OPS.createPunctuation(Integer.parseInt(answer[1]),Integer.parseInt(answer[2]),Integer.parseInt(answer[3]),Integer.parseInt(answer[4]));
                        break;

                // The analyzer travels the same way as gloss collections, in a side list taken
                // from the front.
                case 5: OPS.reset( (UniLexAnalyzer) delayedToken.Analyzer.get(0) );
                        delayedToken.Analyzer.remove(0);
                        break;

                // Records the wrapped stream's real index so a later code 7 entry can translate
                // this class's group number.
                case 6: groupIds.add(new Integer(OPS.startGroup(Integer.parseInt(answer[1]),Integer.parseInt(answer[2]),Integer.parseInt(answer[3]))));
                        break;

                // answer[1] is the number startGroup returned. That group's own start entry is
                // earlier in the queue, so groupIds already holds it.
                case 7: OPS.closeGroup(((Integer) groupIds.get(Integer.parseInt(answer[1]))).intValue());
                        break;

                case 8: OPS.fork();
                        break;

                case 9: OPS.addToFork();
                        break;

                case 10: OPS.mergeRoutes(Integer.parseInt(answer[1]));
                        break;
            }
            queue.remove(0);
        }
    }

    /**
     * @see com.ibm.dltj.parser.ParsingStream#close()
     */
    public void close(){ queue.add(delayedToken.close()); FlushQueu(); }

    /**
     * This callback provides information about <code>StdLPI</code> type.
     * @param type type of detected <code>LPI</code>
     * @param begin begin position of a word
     * @param end end position of a word
     * @param gc all glosses assigned to that word
     * @see com.ibm.dltj.parser.ParsingStream#createStd(int, int, int, com.ibm.dltj.GlossCollection)
     */
    public void createStd(int type, int begin, int end, GlossCollection gc){ queue.add(delayedToken.createStd(type,begin,end,gc));  }

    /**
     * This callback provides information about <code>UnknownLPI</code> type.
     * @param type type of detected <code>LPI</code>
     * @param begin begin position of a word
     * @param end end position of a word
     * @param clss class (UNKNOWN, CJK, NUMERIC, PUNCT, URL, WHITE_SPACE, EMAIL)
     * @see com.ibm.dltj.parser.ParsingStream#createUnknown(int, int, int, int)
     */
    public void createUnknown(int type, int begin, int end, int clss){ queue.add(delayedToken.createUnknown(type, begin, end, clss));  }

    /**
     * This callback provides information about <code>BreakLPI</code> type.
     * @param previousLPIlength length of the previous <code>LPI</code>
     * @param pos current position
     * @param flags extra information about the break
     * @see com.ibm.dltj.parser.ParsingStream#createBreakpoint(int, int, int)
     */
    public void createBreakpoint(int previousLPIlength, int pos, int flags){
        // The break is queued first, so it is delivered inside the flush. Only the configured
        // break type or a paragraph break releases the queue; every other call waits.
        queue.add(delayedToken.createBreakpoint(previousLPIlength, pos, flags));
        // a paragraph break always flushes the queue
        if (flags == returnFlag || flags == LPS.BREAKPOINT_PARAGRAPH)
            FlushQueu();
    }


    /**
     * This callback provides information about <code>PunctLPI</code> type.
     * @param type type of detected <code>LPI</code>
     * @param begin begin position of a group
     * @param end end position of a group
     * @param flags extra information about the break
     * @see com.ibm.dltj.parser.ParsingStream#createPunctuation(int, int, int, int)
     */
    public void createPunctuation(int type, int begin, int end, int flags){
        queue.add(delayedToken.createPunctuation(type,begin,end,flags));
    }

    public void reset(UniLexAnalyzer a){
        queue.add(delayedToken.reset(a));
    }

    /**
     * @return the number of this group, which closeGroup turns into the wrapped stream's index
     */
    public int startGroup(int type, int begin, int end){
        queue.add(delayedToken.startGroup(type, begin, end));
        // Numbers count from 0 and are local to this class. The wrapped stream's indices exist
        // only after a flush, which is why closeGroup maps through groupIds.
        return groupCount++;
    }

    public void closeGroup(int index)
    {
        queue.add(delayedToken.closeGroup(index));
    }

    public void fork()
    {
        queue.add(delayedToken.fork());
    }

    public void addToFork()
    {
        queue.add(delayedToken.addToFork());
    }

    public void mergeRoutes(int parentIndex)
    {
        queue.add(delayedToken.mergeRoutes(parentIndex));
    }

}
