package com.ibm.dltj.nondeterm;

import com.ibm.dltj.CharacterBuffer;

/**
 * The cheapest words found for a target, each with its cost. While the set is full, a word must
 * cost less than {@link #worstCost} to get in.
 */
public class SuggestionSet {

    /** The word asked for. */
    public CharacterBuffer target;

    /** The cost a word must stay under; no limit until the set is full. */
    public int worstCost = Integer.MAX_VALUE;

    /** The number of slots used. */
    public int count;

    /** The words; a slot may be emptied to null by the caller. */
    public String[] sgsSet;

    /** The cost of each word. */
    public int[] sgsCost;

    /**
     * @param replySize the number of results asked for; twice as many words are kept, so that
     *        case variants can be dropped later
     * @param target the word asked for
     */
    public SuggestionSet(int replySize, CharacterBuffer target) {
        this.target = target;
        // At least one slot, even for a replySize of zero or less; a replySize of 3 keeps 6 words.
        int size = Math.max(1, 2 * replySize);
        sgsSet = new String[size];
        sgsCost = new int[size];
    }

    /**
     * Adds a word, or lowers its cost; when the set is full it replaces the dearest word.
     */
    public void add(String word, int cost) {
        for (int i = 0; i < count; i++) {
            // A slot the caller emptied to null never matches, since equals(null) is false; a null
            // word throws here.
            if (word.equals(sgsSet[i])) {
                if (cost < sgsCost[i])
                    sgsCost[i] = cost;
                // The cost may have dropped, so the limit is worked out again.
                updateWorst();
                return;
            }
        }
        if (count < sgsSet.length) {
            sgsSet[count] = word;
            sgsCost[count++] = cost;
        } else {
            // The set is full: find the dearest word; on a tie the first one is replaced.
            int worst = 0;
            for (int i = 1; i < count; i++)
                if (sgsCost[i] > sgsCost[worst])
                    worst = i;
            // A word no cheaper than the dearest is dropped and the set is left as it was.
            if (cost >= sgsCost[worst])
                return;
            sgsSet[worst] = word;
            sgsCost[worst] = cost;
        }
        updateWorst();
    }

    private void updateWorst() {
        // worstCost stays at Integer.MAX_VALUE until every slot is used.
        if (count < sgsSet.length)
            return;
        worstCost = 0;
        for (int i = 0; i < count; i++)
            worstCost = Math.max(worstCost, sgsCost[i]);
    }
}
