package com.ibm.dltj.parser.impl;

import com.ibm.dltj.GlossCollection;
import com.ibm.dltj.Messages;
import com.ibm.dltj.UniLexAnalyzer;
import com.ibm.dltj.parser.ParsingStream;

import java.util.LinkedList;

/**
 * This implementation of <code>ParsingStream</code> interface dumps
 * all collected <code>LPI</code> (lemma-parsing info) into linked list.
 *
 */
public class SimpleParsingStream implements ParsingStream
{
    /**
     * The first item in the list of LPIs.
     */
	LPI first = new StdLPI();
    /**
     * The last item in the list of LPIs.
     */
	LPI lps = first;
    /**
     * Keeps track of the group symbols on the current LPI chain.
     */
    LinkedList groupStack = new LinkedList();

    static String getCopyright() {
	return "\n\n(C) Copyright Example Vendor 2003, 2006.\n\n";
    }

    /**
     * This is nop for this class.
     *
     */
    public void close()
    {

    }

    /** @see com.ibm.dltj.parser.ParsingStream#createStd(int, int, int, GlossCollection) */
    public void createStd(int type,int begin,int end, GlossCollection glossCollection)
    {
        final StdLPI lp = new StdLPI();

        lp.begin = begin;
        lp.end   = end;

        // The check runs before linking, so a rejected word never joins the chain. Empty ranges,
        // where begin equals end, are rejected too.
        if (begin>=end)
            throw new IllegalArgumentException(Messages.getString("lpi.start")); //$NON-NLS-1$
		lp.glossCollection = glossCollection;

        lps.next = lp;

        lps = lp;

    }

    /** @see com.ibm.dltj.parser.ParsingStream#createUnknown(int, int, int, int) */
    public void createUnknown(int type,int begin,int end,int clss)
    {
        final UnknownLPI lp = new UnknownLPI();

        lp.begin = begin;
        lp.end   = end;
        lp.clss  = clss;

        lps.next = lp;
        lps = lp;

    }

	/**
     * @see com.ibm.dltj.parser.ParsingStream#createPunctuation(int, int, int, int)
     */
    public void createPunctuation(int type, int begin, int end, int flags)
    {
        // type is not stored, and unlike createStd there is no range check.
        final PunctLPI lp = new PunctLPI();

        lp.begin = begin;
        lp.end   = end;
        lp.flags = flags;

        lps.next = lp;
        lps = lp;
    }

    /** @see com.ibm.dltj.parser.ParsingStream#createBreakpoint(int, int, int) */
    public void createBreakpoint(int prevlen,int pos, int breakType)
    {
        // prevlen is passed on but BreakLPI drops it.
        final BreakLPI lp = new BreakLPI(prevlen,pos,breakType);

        lps.next = lp;

        lps = lp;

    }

    /** @see com.ibm.dltj.parser.ParsingStream#reset(UniLexAnalyzer) */
    public void reset(UniLexAnalyzer a)
    {
	    // The head is a blank placeholder StdLPI, so the first real LPI is getFirst().next. Reset
	    // drops the whole chain and restarts group numbering at 0.
	    first = new StdLPI();
        lps = first;
        groupStack.clear();
    }

    /** @see com.ibm.dltj.parser.ParsingStream#startGroup(int, int, int) */
    public int startGroup(int type, int begin, int end)
    {
        // The caller's type becomes gType.
        final GroupLPI grp = new GroupLPI(GroupLPI.type, begin, end, type);

        lps.next = grp;
        lps = grp;
        groupStack.add(grp);

        // Groups are never popped because closeGroup does nothing, so indices stay unique until
        // reset. For example, the third group after a reset gets 2.
        return groupStack.size() - 1;
    }

    /** @see com.ibm.dltj.parser.ParsingStream#closeGroup(int) */
    public void closeGroup(int index)
    {
    }

    /** @see com.ibm.dltj.parser.ParsingStream#fork() */
    public void fork()
    {
    }

    /** @see com.ibm.dltj.parser.ParsingStream#addToFork() */
    public void addToFork()
    {
    }

    /** @see com.ibm.dltj.parser.ParsingStream#mergeRoutes(int) */
    public void mergeRoutes(int groupno)
    {
    }

    /**
     * Get the first LPI in the chain of LPIs.
     * @return an LPI
     */
    public LPI getFirst()
    {
        // This is the placeholder head, not a parsed LPI.
        return first;
    }

}
