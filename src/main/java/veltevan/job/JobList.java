/*
 * A list model of pending jobs that a Swing timer polls once a second. addJob inserts a job, or
 * replaces one with an equal key. Each tick removes the jobs whose predicted end is due and calls
 * their creator's jobFinish. The timer starts at construction and runs until stop is called.
 */
package veltevan.job;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.DefaultListModel;
import javax.swing.Timer;

/**
 * The running jobs, as the main window lists them. A job leaves the list once its predicted end
 * has passed, and its creator is told.
 */
public class JobList extends DefaultListModel {
    private SimpleDateFormat dateFmt = new SimpleDateFormat("HH:mm:ss");
    /**
     * A Swing Timer fires on the event thread, so removals and the list events they cause happen
     * there.
     */
    private final Timer timer = new Timer(1000, e -> removeFinished());

    public JobList() {
        timer.start();
    }

    public void setDateFmt(SimpleDateFormat dateFmt) {
        this.dateFmt = dateFmt;
    }

    /** A job with an equal key replaces the older one. */
    public void addJob(int type, String description, Date start, Date predict, JobKeyObject key, boolean abortable) {
        Job job = new Job(description, predict, key);
        int i = indexOf(job);
        // Replacing a job keeps its place in the list.
        if (i >= 0) set(i, job);
        else addElement(job);
    }

    private void removeFinished() {
        // The loop walks backwards, so indices stay valid as elements are removed.
        for (int i = size() - 1; i >= 0; i--) {
            Job job = (Job) get(i);
            if (job.predict.getTime() <= System.currentTimeMillis()) {
                // The job is removed before the callback. A creator that adds a job with the same
                // key from jobFinish gets a new entry at the end, which this pass does not visit.
                remove(i);
                job.key.creator.jobFinish(job.key);
            }
        }
    }

    public void stop() {
        timer.stop();
    }

    class Job {
        final String description;
        final Date predict;
        final JobKeyObject key;

        Job(String description, Date predict, JobKeyObject key) {
            this.description = description;
            this.predict = predict;
            this.key = key;
        }

        public boolean equals(Object o) {
            return o instanceof Job && ((Job) o).key.equals(key);
        }

        public int hashCode() {
            return key.hashCode();
        }

        public String toString() {
            // The list shows the description followed by the predicted end as HH:mm:ss in
            // brackets, in whatever format setDateFmt last set.
            return description + " (" + dateFmt.format(predict) + ")";
        }
    }
}
