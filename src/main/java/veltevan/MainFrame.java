/*
 * Builds and runs the program's main window. main connects a Device to the array's agent, exiting
 * with a message box if that fails, and then builds the frame on the event thread. The constructor
 * loads the texts, wraps the device in a DummyDevice and puts together a navigation tree whose
 * selection listeners swap the chosen screen into actionViewPane, with the device's job pool
 * listed under the tree. The frame also gives the screens shared colours, texts, icons, message
 * boxes and the freeze dialog, and when it closes it stops the registered threads and the job
 * pool.
 */
package veltevan;

import jalterix.Device;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.image.BufferedImage;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import tool.IftThread;
import tool.Tool;
import veltevan.message.JOptionPanel;
import veltevan.parameter.CommunicationParamPanel;
import veltevan.snapshot.SplitMirrorPane;

/**
 * The main window: a navigation tree of the array's screens, the job list below it, and the
 * selected screen in actionViewPane.
 */
public class MainFrame extends JFrame {
    /**
     * This palette is shared by the screens; PanelTitle, for example, uses the header pair for its
     * title bar.
     */
    public Color mainBackground = new Color(236, 239, 244);
    public Color secondBackground = new Color(246, 247, 250);
    public Color buttonColor = new Color(220, 226, 236);
    public Color tableHeaderBackground = new Color(70, 90, 130);
    public Color tableHeaderForeground = Color.white;
    public Color tableRowBackground = Color.white;
    public Color tableRowForeground = Color.black;
    public Color selectedBackground = new Color(180, 200, 235);
    public Color selectedForeground = Color.black;

    /** Stays false: the program always works on a real array. */
    public boolean dummyMode = false;

    /**
     * This is the right-hand area, and a screen is shown by replacing what its viewport holds.
     */
    public JScrollPane actionViewPane = new JScrollPane();
    /**
     * The Command menu gets only Exit here; it is public, so items can be added after
     * construction.
     */
    public JMenu mnuCmd = new JMenu();
    public JOptionPanel msg = new JOptionPanel(this);
    /**
     * It is created in the constructor after the texts are loaded, because its title comes from
     * getProperty.
     */
    public FreezeDialog m_freezeDlg;

    /**
     * The texts for all labels, filled once from veltevan.properties and read through getProperty.
     */
    private final Properties texts = new Properties();
    private final HashMap<String, ImageIcon> icons = new HashMap<String, ImageIcon>();
    /**
     * The threads passed to registerThread; each is given the stop status and interrupted when the
     * window is closed.
     */
    private final ArrayList<IftThread> threads = new ArrayList<IftThread>();
    private final DummyDevice device;
    final JTree naviTree;

    public MainFrame(Device realDevice, String title) throws Exception {
        // This must run first, because every later getProperty call reads these texts, including
        // the title and the freeze dialog's title. If the resource is absent the stream is null,
        // load throws, and construction fails.
        try (InputStream in = MainFrame.class.getClassLoader().getResourceAsStream("veltevan.properties")) {
            texts.load(in);
        }
        setTitle(getProperty("MainTitle") + " - " + title);
        m_freezeDlg = new FreezeDialog(this);
        // The screens are built after this line, so getCurrentDevice already returns the wrapper
        // while they are being constructed.
        device = new DummyDevice(this, realDevice);

        SplitMirrorPane splitMirrorPane = new SplitMirrorPane(this);
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(getProperty("MainNaviRoot") + " " + title);
        // The split-mirror subtree is added first, so it becomes row 1 once the root is expanded;
        // open selects that row.
        root.add(splitMirrorPane.getRootNode());
        final CommunicationParamPanel commPanel = new CommunicationParamPanel(this);
        final DefaultMutableTreeNode commNode = new DefaultMutableTreeNode(getProperty("CommParamNode"));
        root.add(commNode);
        naviTree = new JTree(root);
        // Both listeners see every selection. The lambda acts only on the communication node and
        // leaves all other nodes to the split-mirror listener.
        naviTree.addTreeSelectionListener(splitMirrorPane.getTreeSelectionListener());
        naviTree.addTreeSelectionListener(e -> {
            // This is an identity check against the node made above. The panel is refreshed before
            // it replaces whatever the viewport was showing.
            if (naviTree.getLastSelectedPathComponent() == commNode) {
                commPanel.refresh();
                actionViewPane.getViewport().removeAll();
                actionViewPane.getViewport().add(commPanel);
                actionViewPane.repaint();
            }
        });

        // The job pool is the list's model, so jobs added or removed there show up with no further
        // calls.
        JList jobs = new JList(device.JobPool);
        JScrollPane jobPane = new JScrollPane(jobs);
        jobPane.setBorder(javax.swing.BorderFactory.createTitledBorder(getProperty("MainJobs")));
        JSplitPane left = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(naviTree), jobPane);
        // The tree gets 70 percent of any extra height when the left side is resized.
        left.setResizeWeight(0.7);
        JSplitPane main = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, actionViewPane);
        main.setDividerLocation(220);
        getContentPane().add(main, BorderLayout.CENTER);

        mnuCmd.setText(getProperty("MainMenuCommand"));
        JMenuItem exit = new JMenuItem(getProperty("MainMenuExit"));
        // Exit uses dispose rather than exiting the program, so windowClosed still runs and stops
        // the threads.
        exit.addActionListener(e -> dispose());
        mnuCmd.add(exit);
        JMenuBar bar = new JMenuBar();
        bar.add(mnuCmd);
        setJMenuBar(bar);

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                // The interrupt also ends any sleep or wait the thread is in at that moment.
                for (IftThread t : threads) {
                    t.status = IftThread.STATUS_STOP;
                    t.interrupt();
                }
                device.JobPool.stop();
            }
        });
        setSize(new Dimension(1000, 650));
    }

    /** Shows the window with the split-mirror screen selected. */
    public void open() {
        setVisible(true);
        // The tree is expanded only after the frame is shown; row 1 is then the first child of the
        // root.
        naviTree.expandRow(0);
        naviTree.setSelectionPath(naviTree.getPathForRow(1));
    }

    /** Arguments: the agent's host and port (localhost 58632). */
    public static void main(String[] args) {
        // Without arguments the host is localhost and the port 58632. A port that is not a number
        // throws NumberFormatException before any connection is tried.
        final String host = args.length > 0 ? args[0] : "localhost";
        final int port = args.length > 1 ? Integer.parseInt(args[1]) : 58632;
        final Device realDevice;
        try {
            realDevice = new Device(host, port);
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Cannot reach the array's agent at " + host + ":" + port + ":\n"
                    + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            // The return after exit keeps realDevice definitely assigned for the compiler, since
            // it is final and read inside the Runnable.
            System.exit(1);
            return;
        }
        // The frame is built on the event dispatch thread, as Swing requires. A failure there also
        // exits with status 1.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    new MainFrame(realDevice, host + ":" + port).open();
                } catch (Exception e) {
                    e.printStackTrace();
                    System.exit(1);
                }
            }
        });
    }

    public DummyDevice getCurrentDevice() {
        return device;
    }

    /** @return the text of key, or the key itself where there is none */
    public String getProperty(String key) {
        // A missing key shows as its own name, so "MainJobs" without an entry is displayed as
        // "MainJobs".
        return texts.getProperty(key, key);
    }

    /** Icons are blank placeholder images. */
    public ImageIcon getImageIcon(String key) {
        // Each key gets one 16x16 transparent image, with the key as its description. It is
        // cached, so repeated calls return the same icon.
        if (!icons.containsKey(key)) {
            icons.put(key, new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), key));
        }
        return icons.get(key);
    }

    /** @return whether ip is an IPv4 address in dotted decimal */
    public boolean isValidIPV4(String ip) {
        return Tool.isIPAddressValid(ip);
    }

    /** @return whether s is an IPv4 or IPv6 address, or an IPv6 prefix length (0 to 128) */
    public boolean isValidIp(String s) {
        // One to three digits alone are taken as a prefix length: "64" gives true and "200" gives
        // false. Such input never reaches the IPv4 check.
        if (s.matches("\\d{1,3}")) return Integer.parseInt(s) <= 128;
        if (s.contains(":")) {
            try {
                return InetAddress.getByName(s) instanceof Inet6Address;
            } catch (Exception e) {
                return false;
            }
        }
        // Everything else goes to the dotted-decimal check.
        return Tool.isIPAddressValid(s);
    }

    /** The thread is stopped when the window closes. */
    public void registerThread(IftThread thread, String name) {
        // Only threads registered here are stopped when the window closes.
        thread.setName(name);
        threads.add(thread);
    }

    public void setCursorStartWait() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public void setCursorStopWait() {
        setCursor(Cursor.getDefaultCursor());
    }

    /**
     * The modal "please wait" dialog. A worker thread hides it through the event queue, so a hide
     * that comes before the show is carried out after it.
     */
    public static class FreezeDialog extends JDialog {
        private final JLabel label = new JLabel(" ");

        FreezeDialog(MainFrame parent) {
            // The true flag makes the dialog modal, so showing it blocks the caller and input to
            // the main window until it is hidden.
            super(parent, parent.getProperty("FreezeTitle"), true);
            getContentPane().setLayout(new FlowLayout());
            getContentPane().add(label);
            // The user cannot close it; only a setVisible(false) call hides it.
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            setSize(360, 90);
            setLocationRelativeTo(parent);
        }

        public void setMsg(String msg) {
            label.setText(msg);
        }

        public void setVisible(boolean b) {
            // A hide from a worker thread is posted to the event thread. On the event thread, and
            // for every show, the call goes through at once.
            if (!b && !SwingUtilities.isEventDispatchThread()) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // This calls JDialog's own setVisible, so the posted task does not post
                        // itself again.
                        FreezeDialog.super.setVisible(false);
                    }
                });
                return;
            }
            super.setVisible(b);
        }
    }
}
