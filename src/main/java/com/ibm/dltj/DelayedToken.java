package com.ibm.dltj;

import java.util.ArrayList;
import java.util.List;

/**
 * Encodes the events of a parsing stream as strings, so that a stream can queue them: the event
 * code, then its int arguments, separated by commas. The gloss collections and analysers that
 * events carry wait in {@link #GC} and {@link #Analyzer}, in order.
 */
public class DelayedToken
{
    /** The glosses of the queued std events, in order. */
    public List GC = new ArrayList();

    /** The analysers of the queued reset events, in order. */
    public List Analyzer = new ArrayList();

    private static String zip(int code, int[] args)
    {
        // For example zip(1, {0, 3, 7}) gives "1,0,3,7".
        StringBuffer sb = new StringBuffer().append(code);
        for (int i = 0; i < args.length; i++)
            sb.append(',').append(args[i]);
        return sb.toString();
    }

    /**
     * @return the event code at [0] and the arguments after it
     */
    public String[] tokenUnzip(String token)
    {
        // The arguments come back as strings; a reader parses them as ints.
        return token.split(",");
    }

    /**
     * Code 0, with no arguments.
     */
    public String close()
    {
        return zip(0, new int[0]);
    }

    public String createStd(int type, int begin, int end, GlossCollection gc)
    {
        // The reader has to take collections from GC in the same order as it meets std events,
        // since the string holds no link to its collection.
        GC.add(gc);
        return zip(1, new int[] { type, begin, end });
    }

    public String createUnknown(int type, int begin, int end, int clss)
    {
        return zip(2, new int[] { type, begin, end, clss });
    }

    public String createBreakpoint(int prevlen, int pos, int breakType)
    {
        return zip(3, new int[] { prevlen, pos, breakType });
    }

    public String createPunctuation(int type, int begin, int end, int flags)
    {
        return zip(4, new int[] { type, begin, end, flags });
    }

    public String reset(UniLexAnalyzer a)
    {
        // Analysers pair with reset events by order, just as collections do with std events.
        Analyzer.add(a);
        return zip(5, new int[0]);
    }

    public String startGroup(int type, int begin, int end)
    {
        return zip(6, new int[] { type, begin, end });
    }

    public String closeGroup(int groupId)
    {
        return zip(7, new int[] { groupId });
    }

    public String fork()
    {
        return zip(8, new int[0]);
    }

    public String addToFork()
    {
        return zip(9, new int[0]);
    }

    public String mergeRoutes(int n)
    {
        return zip(10, new int[] { n });
    }
}
