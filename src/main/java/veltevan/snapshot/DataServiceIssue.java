/*
 * Pairs a long identifier with an object type, and treats entries with the same identifier as
 * equal in hashed collections.
 */
package veltevan.snapshot;

public class DataServiceIssue {
    public long UniqueID;
    public int objType;

    public DataServiceIssue(long UniqueID, int objType) {
        this.UniqueID = UniqueID;
        this.objType = objType;
    }

    public boolean equals(Object o) {
        DataServiceIssue issue = (DataServiceIssue)o;
        if (issue.UniqueID == UniqueID) return true;
        return false;
    }

    public int hashCode() {
        // The cast keeps only the low 32 bits, so 4294967297 hashes like 1; equal identifiers
        // still hash alike.
        return Integer.toString((int)UniqueID).hashCode();
    }
}
