/*
 * Pairs a logical channel number with a type, and treats entries with the same number as equal in
 * hashed collections.
 */
package veltevan.channel;

public class ChannelIssue {
    public int logicalChlNo;
    public int chlType;

    public ChannelIssue(int no, int chlType) {
        this.logicalChlNo = no;
        this.chlType = chlType;
    }

    public boolean equals(Object o) {
        ChannelIssue info = (ChannelIssue)o;
        if (info.logicalChlNo == logicalChlNo) return true;
        return false;
    }

    public int hashCode() {
        // chlType is left out, so the hash agrees with equals.
        return Integer.toString(logicalChlNo).hashCode();
    }
}
