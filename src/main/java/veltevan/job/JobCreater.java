/*
 * A callback that a job's creator implements; JobList calls jobFinish once the job's predicted end
 * has passed.
 */
package veltevan.job;

/**
 * Is told when a job it created finishes or is aborted.
 */
public interface JobCreater {
    void jobFinish(JobKeyObject jobKey);

    void jobAbort(JobKeyObject jobKey);
}
