/*
 * Stores a set of transitions in a StateMatrix, each transition being a start state, an end state
 * and a weight. Transitions arrive either as parallel int arrays or as packed longs, which
 * getStartState, getEndState and getWeight split apart and getFlag builds. The constructors, read
 * and add all feed the matrix and then refresh the cached hash. write walks the matrix back into
 * packed longs.
 */
package com.ibm.dltj.gloss;

import com.ibm.dltj.DLTException;
import com.ibm.dltj.Gloss;
import com.ibm.dltj.GlossTypes;
import com.ibm.dltj.Messages;
import com.ibm.dltj.trellis.StateArray;
import com.ibm.dltj.trellis.StateMatrix;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Comparator;

/**
 * Groups all JAGRAM transitions (start state, end state, weight) of an entry
 * together in a StateMatrix. Packed flags can be decoded with the static
 * methods getStartState, getEndState and getWeight.
 *
 */
public final class JaGramSetGloss
    extends Gloss
{
    private StateMatrix matrix;
    /**
     * Cached matrix hash, assigned only in the constructors, read and add. hashCode returns it
     * without recomputing.
     */
    private int hash=17;

    static String copyright()
       {
           return "\n\n(C) Copyright Sample Works 2003, 2006.\n\n";
      }

    public JaGramSetGloss()
    {
        matrix=new StateMatrix();
        hash=matrix.hashCode();
    }

    public JaGramSetGloss (long[] flags)
    {
        int from[] = new int[flags.length];
        int to[] = new int[flags.length];
        int weight[]=new int[flags.length];
        for (int i=0;i<flags.length;i++){
            long flag=flags[i];
            from[i]=getStartState(flag);
            to[i]=getEndState(flag);
            weight[i]=getWeight(flag);
        }
        matrix=new StateMatrix(from, to, weight);
        hash=matrix.hashCode();
    }
    
    public JaGramSetGloss (int startState[], int endState[], int weight[])
    {
        matrix=new StateMatrix(startState, endState, weight);
        hash=matrix.hashCode();
    }    

    public int getType()
    {
        return GlossTypes.TYPE_JAGRAMSET;
    }

    public void read (DataInputStream in, int count) throws IOException ,
               DLTException
   {
        // A set needs at least one transition, so a zero or negative count is rejected as a stream
        // format error.
        if (count<=0) throw new DLTException(Messages.getString("error.streamformat"));
        // Discards one int. In write's layout, the int after the count is the rtData slot, which
        // write always fills with 0.
        in.readInt ();
        
        int from[] = new int[count];
        int to[] = new int[count];
        int weight[]=new int[count];
        for (int i=0;i<count;i++){
            long flag=in.readLong();
            from[i]=getStartState(flag);
            to[i]=getEndState(flag);
            weight[i]=getWeight(flag);
        }
        matrix=new StateMatrix(from, to, weight);
        hash=matrix.hashCode();
   }

    public void write (DataOutputStream out, GlossMapper map) throws IOException ,
               DLTException
    {
        // Index i of this array is the start state. Null slots have no transitions and are skipped
        // in both passes.
        StateArray[] m= matrix.getAll();
        // The first pass sums the transitions so the flags array can be sized exactly before the
        // second pass fills it.
        int totalcount=0;
        for (int i=0;i<m.length;i++){
            if (m[i]!=null) {
                totalcount+=m[i].size();
            }
        }
        long flags[]=new long[totalcount];
        int j=0;
        for (int i=0;i<m.length;i++){
            int from=i;
            StateArray sa=m[i];
            if (sa!=null) {
                int[] to= sa.states();
                int[] weight= sa.weights();
                int weightlen= sa.size();
                // j keeps running across all start states, so the flags of each state follow
                // directly after those of the previous one.
                for (int k=0;k<weightlen;k++,j++){
                	flags[j]=getFlag(from, to[k], weight[k]);
                }
                
            }
        }
        out.writeInt (map.getGlossIndex (this));
        out.writeInt (flags.length);
        out.writeInt (0); // rtData
        for (j=0;j<flags.length; j++)
            out.writeLong (flags[j]);
    }

    public boolean equals (Object o)
    {
        if (this == o)
            return true;
        if (!(o instanceof JaGramSetGloss) )
            return false;
        return matrix.equals(((JaGramSetGloss)o).matrix);
    }

    public int hashCode ()
    {
        return hash;
    }

    public String toString ()
    {
        // Reports the length of the array from getAll, which counts null slots too, rather than
        // the number of transitions.
        return "JAgrs(" + Integer.toString (matrix.getAll().length) + ")";
    }

    public void add (long flags[])
    {
        int from[] = new int[flags.length];
        int to[] = new int[flags.length];
        int weight[]=new int[flags.length];
        for (int i=0;i<flags.length;i++){
            long flag=flags[i];
            from[i]=getStartState(flag);
            to[i]=getEndState(flag);
            weight[i]=getWeight(flag);
        }
        matrix.add(from, to, weight);
        hash=matrix.hashCode();
    }

    /**
     * Returns the matrix field itself, so changes made through it do not update the cached hash.
     */
    public StateMatrix getData()
    {
        return matrix;
    }

    final static int getStartState(long flag) {
        return (int)((flag>>16)&0xffff);
    }

    final static int getEndState(long flag) {
        return (int)(flag&0xffff);
    }

    final static int getWeight(long flag) {
        return (int)((flag>>32)&0xffffffff);
    }
    
    /**
     * Packs start into bits 16-31, end into bits 0-15 and weight into bits 32-63. For start 3, end
     * 5 and weight 7 the result is 0x700030005, and the three getters recover 3, 5 and 7.
     */
    public final static long getFlag(int start, int end, int weight) {
        return ((start&0xFFFFl)<<16) | (end&0xFFFFl) | ((weight&0xFFFFFFFFl)<< 32);
    }
    
    /**
     * Orders Long-boxed packed flags by start state, then end state, then weight. Any element that
     * is not a Long makes the cast throw ClassCastException.
     */
    public static final Comparator comparator = new Comparator()
    {
        public int compare (Object o1, Object o2)
        {
        	long long1 = ((Long) o1).longValue ();
        	long long2 = ((Long) o2).longValue ();      
        	
        	int ret =  getStartState(long1) - getStartState( long2);
        	if (ret != 0)
        		return ret;
        	ret =  getEndState(long1) - getEndState( long2);
        	if (ret != 0)
        		return ret;
        	return getWeight(long1) - getWeight( long2);
        }

    };
}
