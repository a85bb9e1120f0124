/*
 * Sets up a running window for UI tests. The constructor starts the ArrayAgent, points a Device at
 * its loopback port, and starts a daemon thread that queues answerMessages on the event thread
 * every 100 ms. It then builds and opens a MainFrame on that thread. Tests act through onEdt and
 * select, read dialog texts from messages, and set input before a dialog asks for it. close must
 * come last: it ends the answer loop, disposes the frame and closes the array.
 */
package veltevan;

import java.awt.Component;
import java.awt.Window;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import jalterix.Device;
import standin.ArrayAgent;

/**
 * Starts the agent stand-in and the main window on it, runs steps on the event thread, and
 * answers every message dialog with OK, keeping its text, so that no modal dialog hangs a test.
 */
public class Screens {
    public final ArrayAgent array;
    public final Device device;
    public MainFrame frame;
    /** What an input dialog is answered with. */
    public volatile String input;
    /**
     * Synchronized because the event thread adds to it while test threads read it. Entries keep
     * the order in which the dialogs were answered, from index 0 on.
     */
    public final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
    private volatile boolean closed;

    public interface Step {
        void run() throws Exception;
    }

    public Screens(int opSeconds) throws Exception {
        this(new ArrayAgent(0, opSeconds));
    }

    /** On an array the test has set up; starts it. */
    public Screens(ArrayAgent array) throws Exception {
        this.array = array.start();
        device = new Device(InetAddress.getLoopbackAddress().getHostAddress(), array.getPort());
        // The answers come from a thread of their own because the test's thread is blocked in
        // invokeAndWait while a modal dialog is open. The queued scan still runs then, since a
        // modal dialog keeps dispatching events.
        Thread answerer = new Thread(() -> {
            while (!closed) {
                SwingUtilities.invokeLater(this::answerMessages);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        answerer.setDaemon(true);
        answerer.start();
        onEdt(() -> {
            frame = new MainFrame(device, "test");
            frame.open();
        });
    }

    private void answerMessages() {
        for (Window w : Window.getWindows()) {
            // Only showing dialogs are scanned. An option pane that asks for input is given the
            // input text first, then it is closed with OK.
            if (!(w instanceof JDialog) || !w.isShowing()) continue;
            for (Component c : ((JDialog) w).getContentPane().getComponents()) {
                if (c instanceof JOptionPane) {
                    JOptionPane pane = (JOptionPane) c;
                    messages.add(String.valueOf(pane.getMessage()));
                    if (pane.getWantsInput()) pane.setInputValue(input);
                    pane.setValue(JOptionPane.OK_OPTION);
                }
            }
        }
    }

    public void onEdt(Step step) throws Exception {
        // Carries any Exception out of the event thread, so onEdt rethrows it on the caller's
        // thread with its own type. An Error still reaches invokeAndWait, which wraps it in
        // InvocationTargetException.
        Exception[] failed = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                step.run();
            } catch (Exception e) {
                failed[0] = e;
            }
        });
        if (failed[0] != null) throw failed[0];
    }

    /** Selects the row of the navigation tree and returns the screen it shows. */
    public Component select(int row) throws Exception {
        onEdt(() -> frame.naviTree.setSelectionRow(row));
        return view();
    }

    /** Gives the component the keyboard focus, as a click would. */
    public static void focus(Component c) throws Exception {
        // Up to 50 tries 200 ms apart, about 10 s in all, before the AssertionError.
        for (int i = 0; i < 50 && !c.isFocusOwner(); i++) {
            SwingUtilities.invokeAndWait(c::requestFocus);
            Thread.sleep(200);
        }
        if (!c.isFocusOwner()) throw new AssertionError("no focus for " + c);
    }

    public Component view() {
        return frame.actionViewPane.getViewport().getView();
    }

    /** Waits up to 10 s for the condition. */
    public static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Thread.sleep(100);
        return condition.getAsBoolean();
    }

    public void close() throws Exception {
        closed = true;
        onEdt(() -> frame.dispose());
        array.close();
    }
}
