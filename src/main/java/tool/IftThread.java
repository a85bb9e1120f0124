/*
 * Thread base class with a volatile status that other threads set to run, pause or stop.
 * setContinue takes this thread's monitor because notify requires it; that wakes run() if it waits
 * there while paused.
 */
package tool;

/**
 * A thread whose loop is steered by status. The subclass's run() waits on this thread's own
 * monitor while paused.
 */
public class IftThread extends Thread {
    public static final int STATUS_RUN = 0;
    public static final int STATUS_PAUSE = 1;
    public static final int STATUS_STOP = 2;

    public volatile int status = STATUS_RUN;

    public synchronized void setContinue() {
        status = STATUS_RUN;
        notify();
    }

    /**
     * Takes no monitor: run() may hold it through a long sleep.
     */
    public void setPause() {
        status = STATUS_PAUSE;
    }
}
