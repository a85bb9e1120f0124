/*
 * start creates and starts a new thread that calls construct. The result is discarded and nothing
 * is posted back to the Swing event thread.
 */
package tool;

/**
 * Runs construct() on a thread of its own, started by start().
 */
public abstract class SwingWorker {

    public abstract Object construct();

    public void start() {
        new Thread(new Runnable() {
            public void run() {
                construct();
            }
        }).start();
    }
}
