/*
 * An immutable key that names a job. JobList uses it to find an earlier job and replace it with
 * one whose key is equal.
 */
package veltevan.job;

/**
 * Identifies a job: its type, the kind of object it works on (as in Device.getEIObjects), the
 * command and the object's uid. The creator is told when the job ends.
 */
public class JobKeyObject {
    final int jobType, objType, cmd;
    final long uid;
    final JobCreater creator;

    public JobKeyObject(int jobType, int objType, int cmd, long uid, JobCreater creator) {
        this.jobType = jobType;
        this.objType = objType;
        this.cmd = cmd;
        this.uid = uid;
        this.creator = creator;
    }

    public boolean equals(Object o) {
        if (!(o instanceof JobKeyObject)) return false;
        JobKeyObject k = (JobKeyObject) o;
        // The creator is left out of equality, so keys from different creators for the same job
        // type, object kind, command and uid are equal.
        return k.jobType == jobType && k.objType == objType && k.cmd == cmd && k.uid == uid;
    }

    public int hashCode() {
        // The hash mixes the same four fields that equals compares, so equal keys always hash
        // alike.
        return Long.hashCode(uid) ^ (jobType << 16) ^ (objType << 8) ^ cmd;
    }
}
