/*
 * Checks how DataServiceDatabase.setOptTierRatioList derives four lists from a requested
 * tier/ratio list and an original one: the optimal ratios, the maximum ratios, and the local tier
 * priorities in forward and reverse order. Each test calls the setter once, then check compares
 * all four getters with lists written as flat tier, value pairs.
 */
package jalterix.dataService;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import jalterix.dataService.dataServiceCode.TierValueEntry;

public class DataServiceDatabaseTest {

    /**
     * Pairs up its arguments as tier then value, so list(1, 100, 2, 0) is tiers 1 and 2 with
     * values 100 and 0; the number of arguments must be even.
     */
    static ArrayList<TierValueEntry> list(int... tierValue) {
        ArrayList<TierValueEntry> ret = new ArrayList<TierValueEntry>();
        for (int i = 0; i < tierValue.length; i += 2) ret.add(new TierValueEntry(tierValue[i], tierValue[i + 1]));
        return ret;
    }

    static void check(ArrayList<TierValueEntry> opt, ArrayList<TierValueEntry> max,
            ArrayList<TierValueEntry> local, ArrayList<TierValueEntry> reverse) {
        assertEquals(opt, DataServiceDatabase.getOptTierRatioList());
        assertEquals(max, DataServiceDatabase.getMaxTierRatioList());
        assertEquals(local, DataServiceDatabase.getTierLocalPriority());
        assertEquals(reverse, DataServiceDatabase.getReverseTierLocalPriority());
    }

    @Test
    public void nothingRequestedGivesTierOneDefaults() {
        DataServiceDatabase.setOptTierRatioList(list(), list());
        check(list(1, 100), list(1, 100), list(1, 2), list(1, 2));
    }

    @Test
    public void requestWithoutOriginalListKeepsRequestedTiers() {
        DataServiceDatabase.setOptTierRatioList(list(0, 30, 2, 70, 2, 70), list());
        check(list(0, 30, 2, 70, 2, 70), list(0, 100, 2, 100, 2, 100), list(0, 1, 2, 3, 2, 3),
                list(0, 3, 2, 3, 2, 1));
    }

    @Test
    public void originalTiersMissingFromRequestGetZero() {
        DataServiceDatabase.setOptTierRatioList(list(1, 100), list(1, 60, 2, 40, 3, 0));
        // Tier 2 is in the original list but not requested, so it is expected with 0 in both ratio
        // lists. Tier 3 already has 0 in the original and is expected to be dropped.
        check(list(1, 100, 2, 0), list(1, 100, 2, 0), list(1, 2, 2, 3), list(1, 3, 2, 2));
    }

    @Test
    public void originalListWithoutRequestGivesEmptyListsAlike() {
        DataServiceDatabase.setOptTierRatioList(list(), list(1, 60, 2, 40));
        check(list(), list(), list(), list());
        DataServiceDatabase.setOptTierRatioList(null, list(1, 60));
        assertEquals(Arrays.asList(), DataServiceDatabase.getOptTierRatioList());
    }
}
