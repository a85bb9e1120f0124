/*
 * Pins down equality of ChannelIssue and DataServiceIssue: two instances are equal, with equal
 * hash codes, when their first constructor argument matches, and the second argument plays no
 * part.
 */
package veltevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import veltevan.channel.ChannelIssue;
import veltevan.snapshot.DataServiceIssue;

public class IssueEqualityTest {

    @Test
    public void channelIssuesMatchByChannelNumberOnly() {
        assertEquals(new ChannelIssue(3, 1), new ChannelIssue(3, 2));
        assertEquals(new ChannelIssue(3, 1).hashCode(), new ChannelIssue(3, 2).hashCode());
        assertNotEquals(new ChannelIssue(3, 1), new ChannelIssue(4, 1));
    }

    @Test
    public void dataServiceIssuesMatchByUniqueIdOnly() {
        assertEquals(new DataServiceIssue(0x1234567890L, 31), new DataServiceIssue(0x1234567890L, 32));
        assertEquals(new DataServiceIssue(7L, 31).hashCode(), new DataServiceIssue(7L, 32).hashCode());
        assertNotEquals(new DataServiceIssue(7L, 31), new DataServiceIssue(8L, 31));
    }
}
