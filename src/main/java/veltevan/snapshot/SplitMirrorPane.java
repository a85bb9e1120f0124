/*
 * A Swing panel shows the current device's source SMS entries and, for the selected one, the
 * destination SMS entries paired with it through SMPs, with popup menus to create, delete, sync,
 * split off and shut them down. Its tables sit on the device's own table models. Mouse adapters
 * send clicks to handlers that record the chosen object in fields such as selectedSMS and
 * selectedSMP and enable menu items; action adapters send menu commands to handlers that act on
 * those fields. A background thread refreshes syncing SMPs every 20 seconds and is paused while
 * the pane is off screen.
 */
package veltevan.snapshot;

import jalterix.Device;
import jalterix.dataService.SMP;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

import veltevan.DummyLD;
import veltevan.DummySAS;
import veltevan.DummySMP;
import veltevan.DummySMS;
import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.job.JobCreater;
import veltevan.job.JobKeyObject;
import veltevan.message.JOptionPanel;
import veltevan.tool.SortButtonRenderer;
import veltevan.tool.SortableTableModel;
import veltevan.view.layout.PanelTitle;

import tool.IftThread;
import tool.SwingWorker;
import tool.Tool;

/**
 * Implements JobCreater so it can be named as the owner in the JobKeyObject built by
 * createPreviousJob, and SetTextCall through setText, which re-reads every visible string from
 * parent.getProperty.
 */
public class SplitMirrorPane extends JPanel  implements JobCreater,SetTextCall{
    FlowLayout fLayout1 = new FlowLayout();
    VerticalFlowLayout vFlowLayout1 = new VerticalFlowLayout();
    VerticalFlowLayout vLayoutSASDetails = new VerticalFlowLayout();
    VerticalFlowLayout vLayoutSasMeDetails = new VerticalFlowLayout();

    /**
     * Navigation tree node whose user object is the localized configSplitMirrorString.
     * NaviTreeSelectionListener recognises a selection of this node by comparing the user object
     * with that same property value, so setText updates both together.
     */
    DefaultMutableTreeNode rootNode;
    NaviTreeSelectionListener treeListener;

    MainFrame parent;
    /**
     * The four tables are built in jbInit on the current device's tabmodSAS, tabmodSMS, tabmodSMP
     * and tabmodDestSMS. Changes other code makes to those models show up here, and
     * initDestSMSTableModel writes straight into the device's dest model.
     */
    JTable SASTable;
    JTable SMSTable;
    JTable SMPTable;
    JTable belongSMSTable;





    ButtonGroup groupInforTypeSAS = new ButtonGroup();
    ButtonGroup buttonGroup1 = new ButtonGroup();

    PanelTitle panTitleSMS;
    PanelTitle panTitleSMP;

    BorderLayout borderLayout6 = new BorderLayout();
    BorderLayout borderLayout7 = new BorderLayout();

    BorderLayout bLayoutSAS = new BorderLayout();
    JOptionPanel msg;
    VerticalFlowLayout vLayoutBASDetails = new VerticalFlowLayout();
    VerticalFlowLayout vFlowLayoutBASDetails = new VerticalFlowLayout();

    GroupBox groupBoxSMS = new GroupBox();
    GroupBox groupBoxBelongSMS = new GroupBox();
    GroupBox groupBoxSMP = new GroupBox();
    GroupBox groupBoxSAS = new GroupBox();
    GroupBox groupBASInforType = new GroupBox();
    ButtonGroup groupInforType2 = new ButtonGroup();


    JScrollPane jScrollPaneSAS = new JScrollPane();
    JScrollPane jScrollPaneSMS = new JScrollPane();
    JScrollPane jScrollPaneSMP = new JScrollPane();
    JScrollPane jScrollPaneBelongSMS = new JScrollPane();

    JSplitPane LeftRightPane ;

    SplitMirrorPane_jPopupMenuSAS_actionAdapter menuActionSAS;
    SplitMirrorPane_jPopupMenuSMS_actionAdapter menuActionSMS;
    SplitMirrorPane_jPopupMenuSMP_actionAdapter menuActionSMP;
    SplitMirrorPane_jPopupMenuBelongSMS_actionAdapter menuActionDestSMS;

    /**
     * Items by popup: jMenuItem1 serves the SAS table, 11 to 14 the SMS table, 21 to 28 the SMP
     * table and 31 to 38 the dest SMS table. Each carries an action command string that its
     * adapter's handler dispatches on. Text and command are set separately, which lets jMenuItem25
     * and jMenuItem35 switch between pause and continue at click time.
     */
    JMenuItem jMenuItem1 = new JMenuItem();
    JMenuItem jMenuItem11 = new JMenuItem();
    JMenuItem jMenuItem12 = new JMenuItem();
    JMenuItem jMenuItem13 = new JMenuItem();
    JMenuItem jMenuItem14 = new JMenuItem();
    JMenuItem jMenuItem21 = new JMenuItem();
    JMenuItem jMenuItem22 = new JMenuItem();
    JMenuItem jMenuItem23 = new JMenuItem();
    JMenuItem jMenuItem24 = new JMenuItem();
    JMenuItem jMenuItem25 = new JMenuItem();
    JMenuItem jMenuItem26 = new JMenuItem();
    JMenuItem jMenuItem27 = new JMenuItem();
    JMenuItem jMenuItem28 = new JMenuItem();
    JMenuItem jMenuItem31 = new JMenuItem();
    JMenuItem jMenuItem32 = new JMenuItem();
    JMenuItem jMenuItem33 = new JMenuItem();
    JMenuItem jMenuItem34 = new JMenuItem();
    JMenuItem jMenuItem35 = new JMenuItem();
    JMenuItem jMenuItem36 = new JMenuItem();
    JMenuItem jMenuItem38 = new JMenuItem();
    JPopupMenu jPopupMenuSAS = new JPopupMenu();
    JPopupMenu jPopupMenuSMS = new JPopupMenu();
    JPopupMenu jPopupMenuBelongSMS = new JPopupMenu();
    JPopupMenu jPopupMenuSMP = new JPopupMenu();

    /**
     * Built once in jbInit and reused. createSMSFrame is opened with show(1, 1) from the SMS
     * menu's create SMS item and with show(2, 1) from the SAS, SMP and dest menus; the SMS menu's
     * create SMP item opens createSMPDialog instead.
     */
    CreateSplitMirrorFrame createSMSFrame;
    CreateSMPDialog createSMPDialog ;

    /**
     * Current selections. The click handlers write them, and the SMS menu's shutdownSrcLd also
     * writes selectedSMP. The SMP and dest menu handlers dereference them without a null check for
     * every command but createSMP, relying on the click handler having disabled those items when
     * nothing is selected. selectedSAS is never set back to null once assigned.
     */
    DummySAS selectedSAS = null;
    DummySMS selectedSMS = null;
    DummySMS selectedDestSMS = null;
    DummySMP selectedSMP = null;

    /**
     * One shared instance per renderer type. Swing reuses a renderer component for every cell it
     * paints, so each getTableCellRendererComponent call must set every property it changes, or
     * the previous cell's value shows through.
     */
    ColorRenderer cRenderer = new ColorRenderer(true);
    TargetSMSRenderer targetRenderer = new TargetSMSRenderer();
    ToolRenderer toolRenderer = new ToolRenderer();
    TimeRenderer timeRenderer = new TimeRenderer();

    /**
     * The pattern yields weekday, month, day of month, 24-hour time and four-digit year.
     * Locale.ENGLISH keeps weekday and month names in English whatever the default locale is. The
     * same instance goes to the device in jbInit and is used by both time renderers.
     */
    SimpleDateFormat DATE_FMT = new SimpleDateFormat("EEE, MMM dd HH:mm:ss yyyy", Locale.ENGLISH);

    /**
     * Started once in jbInit and registered with the parent under "splitMirrorInfo". The ancestor
     * listener pauses it when the pane leaves a shown hierarchy and resumes it when the pane
     * returns.
     */
    SplitMirrorInfoThread splitMirrorInfoThread;


    /**
     * msg is taken from the parent before jbInit because the menu handlers report failures through
     * it. Order matters: components first, then column setup in refresh, then localized text. If
     * jbInit throws, refresh and setText are skipped, the exception is only logged, and a partly
     * built pane is returned.
     */
    public SplitMirrorPane(MainFrame parent) {
        this.parent = parent;
        msg = this.parent.msg;
        try {
            jbInit();
            refresh();
            setText();
        } catch (Exception ex) {
        	Tool.printDebugMsg(ex);
            ex.printStackTrace();
        }
    }

    /**
     * Resumes the info polling thread when the pane is shown.
     */
    void this_ancestorAdded(AncestorEvent e) {
        // setContinue is called from a SwingWorker rather than on the event thread, so the
        // ancestor callback returns without waiting for the polling thread.
        SwingWorker worker = new SwingWorker() {
            public Object construct() {

                splitMirrorInfoThread.setContinue();

                return this;
            }
        };
        worker.start();
    }
    
    /**
     * Pauses the info polling thread when the pane is hidden.
     */
    void this_ancestorRemoved(AncestorEvent e) {
        // Called directly on the event thread. The polling thread acts on the pause only after its
        // current 20-second sleep and any pass in progress end, and then waits.
        splitMirrorInfoThread.setPause();
    }

    /**
     * Pins icon columns to 16 pixels and hides object columns at width 0. Min, max, preferred and
     * current widths are all set because auto-resize may move a width anywhere between its min and
     * max, so equal bounds are what hold it fixed. The indices assume the device models' layouts:
     * SAS, SMS and dest SMS have an icon in column 0 and a hidden column 1; SMP has icons in 0 and
     * 1, a hidden column 2 and times in 6 to 9.
     */
    private void reinit() {
        SASTable.getColumnModel().getColumn(0).setCellRenderer(toolRenderer);
        SASTable.getColumnModel().getColumn(1).setCellRenderer(toolRenderer);
        SASTable.getColumnModel().getColumn(0).setMinWidth(16);
        SASTable.getColumnModel().getColumn(0).setMaxWidth(16);
        SASTable.getColumnModel().getColumn(0).setPreferredWidth(16);
        SASTable.getColumnModel().getColumn(0).setWidth(16);
        SASTable.getColumnModel().getColumn(1).setMinWidth(0);
        SASTable.getColumnModel().getColumn(1).setMaxWidth(0);
        SASTable.getColumnModel().getColumn(1).setPreferredWidth(0);
        SASTable.getColumnModel().getColumn(1).setWidth(0);
        SASTable.getColumnModel().getColumn(2).setMinWidth(90);

        SMSTable.getColumnModel().getColumn(0).setCellRenderer(toolRenderer);
        SMSTable.getColumnModel().getColumn(0).setMinWidth(16);
        SMSTable.getColumnModel().getColumn(0).setMaxWidth(16);
        SMSTable.getColumnModel().getColumn(0).setPreferredWidth(16);
        SMSTable.getColumnModel().getColumn(0).setWidth(16);
        SMSTable.getColumnModel().getColumn(1).setMinWidth(0);
        SMSTable.getColumnModel().getColumn(1).setMaxWidth(0);
        SMSTable.getColumnModel().getColumn(1).setPreferredWidth(0);
        SMSTable.getColumnModel().getColumn(1).setWidth(0);
        SMSTable.getColumnModel().getColumn(2).setMinWidth(90);

        SMPTable.getColumnModel().getColumn(0).setCellRenderer(toolRenderer);
        SMPTable.getColumnModel().getColumn(2).setCellRenderer(cRenderer);
        SMPTable.getColumnModel().getColumn(1).setCellRenderer(cRenderer);
        SMPTable.getColumnModel().getColumn(6).setCellRenderer(timeRenderer);
        SMPTable.getColumnModel().getColumn(7).setCellRenderer(timeRenderer);
        SMPTable.getColumnModel().getColumn(8).setCellRenderer(timeRenderer);
        SMPTable.getColumnModel().getColumn(9).setCellRenderer(timeRenderer);
        SMPTable.getColumnModel().getColumn(0).setMinWidth(16);
        SMPTable.getColumnModel().getColumn(0).setMaxWidth(16);
        SMPTable.getColumnModel().getColumn(0).setPreferredWidth(16);
        SMPTable.getColumnModel().getColumn(0).setWidth(16);
        SMPTable.getColumnModel().getColumn(1).setMinWidth(16);
        SMPTable.getColumnModel().getColumn(1).setMaxWidth(16);
        SMPTable.getColumnModel().getColumn(1).setPreferredWidth(16);
        SMPTable.getColumnModel().getColumn(1).setWidth(16);
        SMPTable.getColumnModel().getColumn(2).setMinWidth(0);
        SMPTable.getColumnModel().getColumn(2).setMaxWidth(0);
        SMPTable.getColumnModel().getColumn(2).setPreferredWidth(0);
        SMPTable.getColumnModel().getColumn(2).setWidth(0);

        belongSMSTable.getColumnModel().getColumn(0).setCellRenderer(toolRenderer);
        belongSMSTable.getColumnModel().getColumn(0).setMinWidth(16);
        belongSMSTable.getColumnModel().getColumn(0).setMaxWidth(16);
        belongSMSTable.getColumnModel().getColumn(0).setPreferredWidth(16);
        belongSMSTable.getColumnModel().getColumn(0).setWidth(16);
        belongSMSTable.getColumnModel().getColumn(1).setMinWidth(0);
        belongSMSTable.getColumnModel().getColumn(1).setMaxWidth(0);
        belongSMSTable.getColumnModel().getColumn(1).setPreferredWidth(0);
        belongSMSTable.getColumnModel().getColumn(1).setWidth(0);
        belongSMSTable.getColumnModel().getColumn(4).setCellRenderer(targetRenderer);
        belongSMSTable.getColumnModel().getColumn(5).setCellRenderer(targetRenderer);
        belongSMSTable.getColumnModel().getColumn(6).setCellRenderer(targetRenderer);
        belongSMSTable.getColumnModel().getColumn(7).setCellRenderer(targetRenderer);

        // With rows present, the first SMS row is selected and SMSTable_mouseClicked(null) runs as
        // though it were clicked. That sets selectedSMS, rebuilds the dest table and updates the
        // SMS menu states, and the null event keeps it from opening a popup. The following
        // initDestSMSTableModel rebuilds the dest rows once more for the same SMS.
        if (SMSTable.getRowCount() > 0) {
            SMSTable.changeSelection(0, 0, false, false);
            parent.mnuCmd.setVisible(true);
            SMSTable_mouseClicked(null);
            if (selectedSMS != null) {
                initDestSMSTableModel(selectedSMS);
            }
        }
    }

    /**
    * <p>Method Name: createPreviousJob</p>
    * <p>Description: adds a non-abortable job for every SMP whose sync is in progress</p>
    */
   public void createPreviousJob() {
   	// Walks every SMP of the current device and adds a job to the device's JobPool for each one
   	// whose sync is running. Its description is SplitMirror_Msg_Syning with #SMP_ID# replaced by
   	// the SMP id, and its predicted end is the start plus 20 * 1000 ms, so a start at t ms
   	// predicts t + 20000. Because the command handlers call this after every sync, copy, pause or
   	// continue, it covers all SMPs syncing at that moment, not just the one acted on.
   	Iterator iter = parent.getCurrentDevice().SMPs.values().iterator();
   	while(iter.hasNext()) {
   		DummySMP dSMP = (DummySMP)iter.next();
   		if(dSMP.realSMP.syncIsInProgress()) {
   			boolean abortable = true;
   			JobKeyObject jobKey = null;
   			String description = "";
   	   		Date start = new Date();
   	   		long sec = start.getTime()+20*1000;
   	   		Date predict = new java.util.Date(sec);
   	   		
   	   		description = parent.getProperty("SplitMirror_Msg_Syning").replaceAll("#SMP_ID#",dSMP.realSMP.getSMPIdString());
   	   		// The key carries the SMP uid and this pane as its JobCreater. The abortable flag is
   	   		// forced to false before the job is added.
   	   		jobKey = new JobKeyObject(4, 32, 208, dSMP.realSMP.getSMPUid(), this);
   	   		abortable = false;
   			parent.getCurrentDevice().JobPool.addJob(4, description, start, predict, jobKey,abortable);
   			
   		}
   	}
   }
   
    public void jobFinish(JobKeyObject jobKey) {
    }

    public void jobAbort(JobKeyObject jobKey) {
    }
    /**
     * Re-reads every label from parent.getProperty and reapplies table colours, single selection
     * and a fixed column order. It then runs reinit and repaints the tables. rootNode's user
     * object is refreshed here as well, so the tree listener's string comparison still matches
     * after the properties change.
     */
    public void setText(){
        panTitleSMS.setTitle(parent.getProperty("SplitMirror_Title_SMS"));
        panTitleSMP.setTitle(parent.getProperty("SplitMirror_Title_DestSMS"));
        rootNode.setUserObject(parent.getProperty("configSplitMirrorString"));
        jMenuItem1.setText(parent.getProperty("SplitMirror_MenuItem_CrateSMP"));
        jMenuItem11.setText(parent.getProperty("SplitMirror_MenuItem_CrateSMS"));
        jMenuItem12.setText(parent.getProperty("SplitMirror_MenuItem_DeleteSMS"));
        jMenuItem13.setText(parent.getProperty("SplitMirror_MenuItem_CrateSMP"));
        jMenuItem14.setText(parent.getProperty("SplitMirror_MenuItem_ShutdownSrc"));
        jMenuItem21.setText(parent.getProperty("SplitMirror_MenuItem_DeleteSMP"));
        jMenuItem22.setText(parent.getProperty("SplitMirror_MenuItem_StartReMirroring"));
        jMenuItem23.setText(parent.getProperty("SplitMirror_MenuItem_StartCopyVol"));
        jMenuItem24.setText(parent.getProperty("SplitMirror_MenuItem_SplitOff"));
        jMenuItem25.setText(parent.getProperty("SplitMirror_MenuItem_ContiPauseSync"));

        jMenuItem26.setText(parent.getProperty("SplitMirror_MenuItem_CrateSMP"));
        jMenuItem27.setText(parent.getProperty("SplitMirror_MenuItem_ShutdownSrc"));
        jMenuItem28.setText(parent.getProperty("SplitMirror_MenuItem_ShutdownDest"));

        jMenuItem31.setText(parent.getProperty("SplitMirror_MenuItem_DeleteSMP"));
        jMenuItem32.setText(parent.getProperty("SplitMirror_MenuItem_StartReMirroring"));
        jMenuItem33.setText(parent.getProperty("SplitMirror_MenuItem_StartCopyVol"));
        jMenuItem34.setText(parent.getProperty("SplitMirror_MenuItem_SplitOff"));
        jMenuItem35.setText(parent.getProperty("SplitMirror_MenuItem_ContiPauseSync"));

        jMenuItem36.setText(parent.getProperty("SplitMirror_MenuItem_CrateSMP"));
        jMenuItem38.setText(parent.getProperty("SplitMirror_MenuItem_ShutdownDest"));

        groupBoxSMS.setLabel(parent.getProperty("SplitMirror_GroupLabelSMS"));
        groupBoxSAS.setLabel(parent.getProperty("configDataServiceSAS_GroupTitle"));
        groupBoxSMP.setLabel(parent.getProperty("SplitMirror_GroupLabelSMP"));
        groupBoxBelongSMS.setLabel(parent.getProperty("SplitMirror_GroupLabelDestSMS"));

        // reinit runs after these renderer settings, so its own assignments win. SMP columns 1 and
        // 2 end up with cRenderer, while SMSTable column 1 keeps the toolRenderer set here.
        SASTable.getColumnModel().getColumn(0).setCellRenderer(toolRenderer);
        SASTable.getColumnModel().getColumn(1).setCellRenderer(toolRenderer);
        SASTable.getTableHeader().setBackground(parent.tableHeaderBackground);
        SASTable.getTableHeader().setForeground(parent.tableHeaderForeground);
        SASTable.getTableHeader().setReorderingAllowed(false);
        SASTable.setSelectionBackground(parent.selectedBackground);
        SASTable.setSelectionForeground(parent.selectedForeground);
        SASTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        SMSTable.getColumnModel().getColumn(0).setCellRenderer(toolRenderer);
        SMSTable.getColumnModel().getColumn(1).setCellRenderer(toolRenderer);
        SMSTable.getTableHeader().setBackground(parent.tableHeaderBackground);
        SMSTable.getTableHeader().setForeground(parent.tableHeaderForeground);
        SMSTable.getTableHeader().setReorderingAllowed(false);
        SMSTable.setSelectionBackground(parent.selectedBackground);
        SMSTable.setSelectionForeground(parent.selectedForeground);
        SMSTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        SMPTable.getColumnModel().getColumn(0).setCellRenderer(toolRenderer);
        SMPTable.getColumnModel().getColumn(1).setCellRenderer(toolRenderer);
        SMPTable.getTableHeader().setBackground(parent.tableHeaderBackground);
        SMPTable.getTableHeader().setForeground(parent.tableHeaderForeground);
        SMPTable.getTableHeader().setReorderingAllowed(false);
        SMPTable.setSelectionBackground(parent.selectedBackground);
        SMPTable.setSelectionForeground(parent.selectedForeground);
        SMPTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        belongSMSTable.getColumnModel().getColumn(0).setCellRenderer(toolRenderer);
        belongSMSTable.getTableHeader().setBackground(parent.tableHeaderBackground);
        belongSMSTable.getTableHeader().setForeground(parent.tableHeaderForeground);
        belongSMSTable.getTableHeader().setReorderingAllowed(false);
        belongSMSTable.setSelectionBackground(parent.selectedBackground);
        belongSMSTable.setSelectionForeground(parent.selectedForeground);
        belongSMSTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        reinit();

        SASTable.revalidate();
        SASTable.repaint();
        SMSTable.revalidate();
        SMSTable.repaint();
        SMPTable.revalidate();
        SMPTable.repaint();
        belongSMSTable.revalidate();
        belongSMSTable.repaint();        
    }

    /**
     * Reapplies column widths and renderers through reinit, which also reselects the first SMS row
     * and rebuilds the dest table, and then lays out and repaints the whole pane.
     */
    public void refresh() {

    	reinit();

        revalidate();
        repaint();

    }

    /**
     * Builds everything in order: the creation windows and menu adapters, the four tables over the
     * device models, the listeners, menu texts and commands, the popups, colours and layout. The
     * polling thread is started next and the ancestor listener is added last.
     * parent.getCurrentDevice() must already return a device with its table models in place, since
     * the first lines read from it.
     */
    void jbInit() throws Exception {
    	parent.getCurrentDevice().setDateFmt(DATE_FMT);
        createSMSFrame = new CreateSplitMirrorFrame(parent, this);
        createSMPDialog = new CreateSMPDialog(parent);

        menuActionSAS = new SplitMirrorPane_jPopupMenuSAS_actionAdapter(this);
        menuActionSMS = new SplitMirrorPane_jPopupMenuSMS_actionAdapter(this);
        menuActionSMP = new SplitMirrorPane_jPopupMenuSMP_actionAdapter(this);
        menuActionDestSMS = new SplitMirrorPane_jPopupMenuBelongSMS_actionAdapter(this);

        panTitleSMS = new PanelTitle(parent, parent.getProperty("SplitMirror_Title_SMS"));
        fLayout1.setAlignment(FlowLayout.LEFT);


        // Cells are read-only. getScrollableTracksViewportHeight returns true when the viewport is
        // taller than the table's preferred height, so the table stretches to fill it. For a 300
        // pixel viewport over rows needing 120 pixels it returns true, the table becomes 300 tall,
        // and clicks below the last row still reach the table. With 8000 pixels of rows it returns
        // false and the table scrolls. The other three tables use the same overrides.
        SASTable = new JTable(parent.getCurrentDevice().tabmodSAS){

            public boolean isCellEditable(int rowIndex, int vColIndex) {
                return false;
            }

            //Determine whether the Table Viewport Should Always Fit the Table Height.
            public boolean getScrollableTracksViewportHeight() {
                Component parent = getParent();
                if (parent instanceof JViewport) {
                    return parent.getHeight() > getPreferredSize().height;
                }
                return false;
            }
        };
        SMSTable = new JTable(parent.getCurrentDevice().tabmodSMS) {
            public boolean isCellEditable(int rowIndex, int vColIndex) {
                return false;
            }
            public boolean getScrollableTracksViewportHeight() {
                Component parent = getParent();
                if (parent instanceof JViewport) {
                    return parent.getHeight() > getPreferredSize().height;
                }
                return false;
            }
        };
        SMPTable = new JTable(parent.getCurrentDevice().tabmodSMP) {
            public boolean isCellEditable(int rowIndex, int vColIndex) {
                return false;
            }
            public boolean getScrollableTracksViewportHeight() {
                Component parent = getParent();
                if (parent instanceof JViewport) {
                    return parent.getHeight() > getPreferredSize().height;
                }
                return false;
            }
        };

        belongSMSTable = new JTable(parent.getCurrentDevice().tabmodDestSMS) {
            public boolean isCellEditable(int rowIndex, int vColIndex) {
                return false;
            }
            public boolean getScrollableTracksViewportHeight() {
                Component parent = getParent();
                if (parent instanceof JViewport) {
                    return parent.getHeight() > getPreferredSize().height;
                }
                return false;
            }
        };


       // Only the SMP header sorts. HeaderListener casts that table's model to SortableTableModel,
       // so the device's tabmodSMP must be one, or a header press throws ClassCastException.
       SortButtonRenderer renderer = new SortButtonRenderer();
       JTableHeader header;
       header = SMPTable.getTableHeader();
       header.addMouseListener(new HeaderListener(header,renderer));

        // mouse listeners that open the popup menus
        SASTable.addMouseListener(new SplitMirrorPane_SASTable_mouseAdapter(this));
        // Each adapter forwards mouseClicked, which Swing delivers after mousePressed has already
        // moved the row selection. That lets the handlers read the clicked row through
        // getSelectedRow.
        SMSTable.addMouseListener(new SplitMirrorPane_SMSTable_mouseAdapter(this));
        SMPTable.addMouseListener(new SplitMirrorPane_SMPTable_mouseAdapter(this));
        belongSMSTable.addMouseListener(new SplitMirrorPane_belongSMSTable_mouseAdapter(this));

        SMPTable.getColumnModel().getColumn(2).setCellRenderer(cRenderer);

        jMenuItem1.setText(parent.getProperty("SplitMirror_MenuItem_CrateSMP"));
        jMenuItem1.setActionCommand("createSMP");
        jMenuItem1.addActionListener(menuActionSAS);

        jMenuItem11.setText(parent.getProperty("SplitMirror_MenuItem_CrateSMS"));
        jMenuItem12.setText(parent.getProperty("SplitMirror_MenuItem_DeleteSMS"));
        jMenuItem13.setText(parent.getProperty("SplitMirror_MenuItem_CrateSMP"));
        jMenuItem14.setText(parent.getProperty("SplitMirror_MenuItem_ShutdownSrc"));
        jMenuItem21.setText(parent.getProperty("SplitMirror_MenuItem_DeleteSMP"));
        jMenuItem22.setText(parent.getProperty("SplitMirror_MenuItem_StartReMirroring"));
        jMenuItem23.setText(parent.getProperty("SplitMirror_MenuItem_StartCopyVol"));
        jMenuItem24.setText(parent.getProperty("SplitMirror_MenuItem_SplitOff"));
        jMenuItem25.setText(parent.getProperty("SplitMirror_MenuItem_ContiPauseSync"));

        jMenuItem26.setText(parent.getProperty("SplitMirror_MenuItem_CrateSMP"));
        jMenuItem27.setText(parent.getProperty("SplitMirror_MenuItem_ShutdownSrc"));
        jMenuItem28.setText(parent.getProperty("SplitMirror_MenuItem_ShutdownDest"));

        jMenuItem31.setText(parent.getProperty("SplitMirror_MenuItem_DeleteSMP"));
        jMenuItem32.setText(parent.getProperty("SplitMirror_MenuItem_StartReMirroring"));
        jMenuItem33.setText(parent.getProperty("SplitMirror_MenuItem_StartCopyVol"));
        jMenuItem34.setText(parent.getProperty("SplitMirror_MenuItem_SplitOff"));
        jMenuItem35.setText(parent.getProperty("SplitMirror_MenuItem_ContiPauseSync"));

        jMenuItem36.setText(parent.getProperty("SplitMirror_MenuItem_CrateSMP"));
        jMenuItem38.setText(parent.getProperty("SplitMirror_MenuItem_ShutdownDest"));

        // createSMP is set on jMenuItem1, 13, 26 and 36, and shutdownSrcLd on 14 and 27. Each
        // adapter routes to its own handler, so the same string can mean different actions:
        // createSMP opens createSMPDialog from the SMS menu but createSMSFrame.show(2, 1) from the
        // others.
        jMenuItem11.setActionCommand("createSMS");
        jMenuItem12.setActionCommand("deleteSMS");
        jMenuItem13.setActionCommand("createSMP");
        jMenuItem14.setActionCommand("shutdownSrcLd");
        jMenuItem21.setActionCommand("deleteSMP");
        jMenuItem22.setActionCommand("startSync");
        jMenuItem23.setActionCommand("startCopy");
        jMenuItem24.setActionCommand("splitOff");
        jMenuItem25.setActionCommand("contiPauseSync");

        jMenuItem26.setActionCommand("createSMP");
        jMenuItem27.setActionCommand("shutdownSrcLd");
        jMenuItem28.setActionCommand("shutdownDestLd");

        jMenuItem31.setActionCommand("deleteSMP");
        jMenuItem32.setActionCommand("startSync");
        jMenuItem33.setActionCommand("startCopy");
        jMenuItem34.setActionCommand("splitOff");
        jMenuItem35.setActionCommand("contiPauseSync");

        jMenuItem36.setActionCommand("createSMP");
        jMenuItem38.setActionCommand("shutdownDestLd");

        jMenuItem11.addActionListener(menuActionSMS);
        jMenuItem12.addActionListener(menuActionSMS);
        jMenuItem13.addActionListener(menuActionSMS);
        jMenuItem14.addActionListener(menuActionSMS);
        jMenuItem21.addActionListener(menuActionSMP);
        jMenuItem22.addActionListener(menuActionSMP);
        jMenuItem23.addActionListener(menuActionSMP);
        jMenuItem24.addActionListener(menuActionSMP);
        jMenuItem25.addActionListener(menuActionSMP);

        jMenuItem26.addActionListener(menuActionSMP);
        jMenuItem27.addActionListener(menuActionSMP);
        jMenuItem28.addActionListener(menuActionSMP);

        jMenuItem31.addActionListener(menuActionDestSMS);
        jMenuItem32.addActionListener(menuActionDestSMS);
        jMenuItem33.addActionListener(menuActionDestSMS);
        jMenuItem34.addActionListener(menuActionDestSMS);
        jMenuItem35.addActionListener(menuActionDestSMS);

        jMenuItem36.addActionListener(menuActionDestSMS);
        jMenuItem38.addActionListener(menuActionDestSMS);

        // This is the initial popup order. The SMP and dest click handlers re-add items later, and
        // adding a component already in a container moves it to the end, so the order changes on
        // the first click with a row selected. jMenuItem36 joins the dest menu only at that point.
        jPopupMenuSAS.add(jMenuItem1);

        jPopupMenuSMS.add(jMenuItem11);
        jPopupMenuSMS.add(jMenuItem13);
        jPopupMenuSMS.add(jMenuItem12);
        jPopupMenuSMS.add(jMenuItem14);

        jPopupMenuSMP.add(jMenuItem26);
        jPopupMenuSMP.add(jMenuItem21);
        jPopupMenuSMP.add(jMenuItem27);
        jPopupMenuSMP.add(jMenuItem28);
        jPopupMenuSMP.add(jMenuItem22);
        jPopupMenuSMP.add(jMenuItem24);
        jPopupMenuSMP.add(jMenuItem25);

        jPopupMenuBelongSMS.add(jMenuItem31);
        jPopupMenuBelongSMS.add(jMenuItem38);
        jPopupMenuBelongSMS.add(jMenuItem32);
        jPopupMenuBelongSMS.add(jMenuItem34);
        jPopupMenuBelongSMS.add(jMenuItem35);

        SMSTable.setBackground(parent.tableRowBackground);
        SMSTable.setForeground(parent.tableRowForeground);
        SMSTable.setMinimumSize(new Dimension(200, 200));
        SMSTable.setRequestFocusEnabled(true);
        SMSTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        SMSTable.setCellSelectionEnabled(false);
        SMSTable.setRowSelectionAllowed(true);
        SMSTable.getTableHeader().setBackground(parent.tableHeaderBackground);
        SMSTable.getTableHeader().setForeground(parent.tableHeaderForeground);
        SMSTable.getTableHeader().setReorderingAllowed(false);
        SMSTable.setSelectionBackground(parent.selectedBackground);
        SMSTable.setSelectionForeground(parent.selectedForeground);
        jScrollPaneSMS.getViewport().add(SMSTable, null);
        SMSTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        /* single selection for the SMP table */
        SMPTable.getTableHeader().setBackground(parent.tableHeaderBackground);
        SMPTable.getTableHeader().setForeground(parent.tableHeaderForeground);
        SMPTable.getTableHeader().setReorderingAllowed(false);
        SMPTable.setSelectionBackground(parent.selectedBackground);
        SMPTable.setSelectionForeground(parent.selectedForeground);
        SMPTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        /* single selection for the dest SMS table */
        belongSMSTable.getTableHeader().setBackground(parent.tableHeaderBackground);
        belongSMSTable.getTableHeader().setForeground(parent.tableHeaderForeground);
        belongSMSTable.getTableHeader().setReorderingAllowed(false);
        belongSMSTable.setSelectionBackground(parent.selectedBackground);
        belongSMSTable.setSelectionForeground(parent.selectedForeground);
        belongSMSTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);


        // let the first sms item be active
        if (SMSTable.getRowCount() >0) {
            SMSTable.changeSelection(0, 0, false, false);
        }


        rootNode = new DefaultMutableTreeNode(parent.getProperty("configSplitMirrorString"));

        panTitleSMP = new PanelTitle(parent, parent.getProperty("SplitMirror_Title_DestSMS"));

        treeListener = new NaviTreeSelectionListener();

        this.setLayout(vFlowLayout1);
        this.setBackground(parent.mainBackground);

        jScrollPaneSAS.getViewport().setBackground(parent.mainBackground);
        SASTable.setBackground(parent.tableRowBackground);
        SASTable.setForeground(parent.tableRowForeground);
        SASTable.setMinimumSize(new Dimension(200, 200));
        SASTable.setRequestFocusEnabled(true);
        SASTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
        SASTable.setCellSelectionEnabled(false);
        SASTable.setRowSelectionAllowed(true);

        jScrollPaneSMS.getViewport().setBackground(parent.mainBackground);
        jScrollPaneSMS.setAutoscrolls(true);
        jScrollPaneSMS.setMinimumSize(new Dimension(200, 200));
        jScrollPaneSMS.setRequestFocusEnabled(true);

        jScrollPaneSMP.getViewport().setBackground(parent.mainBackground);
        jScrollPaneSMP.setAutoscrolls(true);
        jScrollPaneSMP.setMinimumSize(new Dimension(200, 200));
        jScrollPaneSMP.setRequestFocusEnabled(true);
        jScrollPaneSMP.getViewport().add(SMPTable, null);

        jScrollPaneBelongSMS.getViewport().setBackground(parent.mainBackground);
        jScrollPaneBelongSMS.setAutoscrolls(true);
        jScrollPaneBelongSMS.setMinimumSize(new Dimension(200, 200));
        jScrollPaneBelongSMS.setRequestFocusEnabled(true);
        jScrollPaneBelongSMS.getViewport().add(belongSMSTable, null);


        jScrollPaneSAS.setAutoscrolls(true);
        jScrollPaneSAS.setMinimumSize(new Dimension(200, 200));
        jScrollPaneSAS.setRequestFocusEnabled(true);
        this.setBorder(BorderFactory.createLineBorder(Color.black));
        this.setOpaque(true);

        LeftRightPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, this.groupBoxSAS, this.groupBoxSMS);
        LeftRightPane.setResizeWeight(0.5);
        LeftRightPane.setDividerLocation(0.5);
        LeftRightPane.setOneTouchExpandable(true);
        // With VerticalFlowLayout the pane stacks four components from top to bottom: the SMS
        // title, the SMS group box, the dest title and the dest group box.
        this.add(panTitleSMS, null);
        this.add(groupBoxSMS , null);
        this.add(panTitleSMP, null);
        this.add(groupBoxBelongSMS, null);

        groupBoxSAS.setVisible(true);
        panTitleSMP.setVisible(true);
        groupBoxSAS.setLayout(borderLayout7);
        groupBoxSAS.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 13));
        groupBoxSAS.setForeground(Color.black);
        groupBoxSAS.setBackground(parent.secondBackground);
        groupBoxSAS.add(jScrollPaneSAS, BorderLayout.CENTER);

        groupBoxSMS.setLayout(bLayoutSAS);
        groupBoxSMS.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 13));
        groupBoxSMS.setLabel(parent.getProperty("SplitMirror_GroupLabelSMS"));
        groupBoxSAS.setLabel(parent.getProperty("configDataServiceSAS_GroupTitle"));
        groupBoxSMP.setLabel(parent.getProperty("SplitMirror_GroupLabelSMP"));
        groupBoxBelongSMS.setLabel(parent.getProperty("SplitMirror_Title_DestSMS"));

        groupBoxSMS.setForeground(Color.black);
        groupBoxSMS.setBackground(parent.secondBackground);
        groupBoxSMS.add(jScrollPaneSMS, BorderLayout.CENTER);

        groupBoxSMP.setLayout(new BorderLayout());
        groupBoxSMP.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 13));
        groupBoxSMP.setForeground(Color.black);
        groupBoxSMP.setBackground(parent.secondBackground);
        groupBoxSMP.add(jScrollPaneSMP, BorderLayout.CENTER);

        groupBoxBelongSMS.setLayout(new BorderLayout());
        groupBoxBelongSMS.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 13));
        groupBoxBelongSMS.setForeground(Color.black);
        groupBoxBelongSMS.setBackground(parent.secondBackground);
        groupBoxBelongSMS.add(jScrollPaneBelongSMS, BorderLayout.CENTER);


        jScrollPaneSAS.getViewport().add(SASTable, null);
        groupBoxBelongSMS.setPreferredSize(new Dimension(200, 200));
        groupBoxSMP.setPreferredSize(new Dimension(200, 200));
        groupBoxSMS.setPreferredSize(new Dimension(200, 200));
        groupBoxSAS.setPreferredSize(new Dimension(200, 200));

        SASTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        SASTable.getTableHeader().setBackground(parent.tableHeaderBackground);
        SASTable.getTableHeader().setForeground(parent.tableHeaderForeground);
        SASTable.getTableHeader().setReorderingAllowed(false);
        SASTable.setSelectionBackground(parent.selectedBackground);
        SASTable.setSelectionForeground(parent.selectedForeground);


        // The thread starts before the ancestor listener exists and begins with a 20-second sleep.
        // The first refresh therefore comes at least 20 seconds after construction, and never in
        // dummy mode.
        splitMirrorInfoThread = new SplitMirrorInfoThread();
        parent.registerThread(splitMirrorInfoThread,"splitMirrorInfo");
        splitMirrorInfoThread.start();
        
        // Pausing on removal and resuming on addition tie polling to the pane being on screen.
        // Swapping the pane into and out of parent.actionViewPane, as NaviTreeSelectionListener
        // does, is one way these events fire.
        this.addAncestorListener(new AncestorListener() {
            public void ancestorAdded(AncestorEvent e){
            	SplitMirrorPane.this.this_ancestorAdded(e);
            }
            public void ancestorMoved(AncestorEvent e){}
            public void ancestorRemoved(AncestorEvent e) {
            	SplitMirrorPane.this.this_ancestorRemoved(e);
            }
          });
    }

    /**
     * Rebuilds the device's dest SMS model in place for one source SMS. The model's own data
     * vector is cleared and refilled, then a single fireTableDataChanged updates every table on
     * that model. Dest entries come from getDestSMSList using the source SMS uid, and each is
     * paired with its SMP through getSmpByDestSms. A null source returns early and leaves the
     * table as it was.
     */
    public void initDestSMSTableModel(DummySMS srcSMS) {
        if (srcSMS == null)
            return;

        ArrayList destSMSs = parent.getCurrentDevice().getDestSMSList(srcSMS.realSMS.getSMSUid());

        Vector data = parent.getCurrentDevice().tabmodDestSMS.getDataVector();
        data.clear();
        Iterator a = destSMSs.iterator();
        while (a.hasNext()) {
            Vector row = new Vector();
            DummySMS destSMS = (DummySMS) a.next();
            DummySMP smp = parent.getCurrentDevice().getSmpByDestSms(destSMS.realSMS.getSMSUid());
            // The values appended give column 0 the dest SMS object, column 1 its SMP, columns 2
            // and 3 the id strings, and columns 4 to 7 empty placeholders. When the SMP is being
            // deleted nothing is appended and the size check drops the empty row, so two dest
            // entries, one of them deleting, yield one row.
            for (int b = 0; b < parent.getCurrentDevice().colDestSMS.size(); b++) {
                // skip SMPs that are being deleted
                if (!smp.deleting){
                    row.addElement(destSMS);
                    
                    row.addElement(smp);                    
                    row.addElement(smp.realSMP.getDstSMSIdString());
                    row.addElement(smp.realSMP.getSMPIdString());
                    // time columns are filled in by TargetSMSRenderer
                    row.addElement("");
                    row.addElement("");
                    row.addElement("");
                    row.addElement("");
                }
            }
            if (row.size()>0)
            	data.add(row);
        }
        parent.getCurrentDevice().tabmodDestSMS.fireTableDataChanged();
    }

    /**
     * 鼠标点击dest SMS 表格中的事件处理
     */
    public void belongSMSTable_mouseClicked(MouseEvent e) {

        // col stays 0 when no event is passed. The popup opens on the platform popup trigger, a
        // right-button click, or a left click on column 0, the icon column. It is shown before the
        // item states below are updated, and those updates apply to the menu already on screen.
        int col = 0;
        if (e != null) {
            col = belongSMSTable.columnAtPoint(new Point(e.getX(), e.getY()));
        }

        // for popup menu
        if (e != null &&(e.isPopupTrigger() || (e.getButton() == MouseEvent.BUTTON3)
                || ((col == 0) && (e.getButton() == MouseEvent.BUTTON1)))) {
            jPopupMenuBelongSMS.show(belongSMSTable, e.getX(), e.getY());
        }

        // Column 0 of the dest model holds the DummySMS itself, put there by
        // initDestSMSTableModel. The re-adds reorder the menu to 36, 31, 32, 34, 35, 38; since
        // adding an item already present only moves it, no duplicates appear.
        DefaultTableModel model = (DefaultTableModel) belongSMSTable.getModel();
        if (belongSMSTable.getSelectedRow() != -1) {
            selectedDestSMS = (DummySMS) model.getValueAt(belongSMSTable.getSelectedRow(), 0);

           jPopupMenuBelongSMS.add(jMenuItem36);
           jPopupMenuBelongSMS.add(jMenuItem31);
           jPopupMenuBelongSMS.add(jMenuItem32);
           jPopupMenuBelongSMS.add(jMenuItem34);
           jPopupMenuBelongSMS.add(jMenuItem35);

           jPopupMenuBelongSMS.add(jMenuItem38);

        } else {
            selectedDestSMS = null;
        }

        // Enablement takes two passes: first by selection alone, then refined per SMP. reSync and
        // splitOff follow the SMP's canDoOp answers, and the pause/continue item is enabled only
        // while a sync is running.
        jMenuItem31.setEnabled(selectedDestSMS != null);
        jMenuItem32.setEnabled(selectedDestSMS != null && selectedDestSMS.realSMS.getSMP().canDoOp("reSync"));
        jMenuItem33.setEnabled(selectedDestSMS != null);
        jMenuItem34.setEnabled(selectedDestSMS != null );
        jMenuItem35.setEnabled(selectedDestSMS != null );
        jMenuItem38.setEnabled(selectedDestSMS != null);

        if(selectedDestSMS != null){
        	jMenuItem34.setEnabled(selectedDestSMS.realSMS.getSMP().canDoOp("splitOff"));

        	// The same item toggles. With a sync running and getSyncCompleteTime equal to
        	// STATUS_SYNC_PAUSED it becomes continue with command contiSync; with a sync running
        	// otherwise it becomes pause with pauseSync. With no sync running it shows the
        	// combined label, is disabled, and keeps whichever command it last had.
        	if (selectedDestSMS.realSMS.getSMP().syncIsInProgress()) {
        		if (selectedDestSMS.realSMS.getSMP().getSyncCompleteTime() == SMP.STATUS_SYNC_PAUSED) {
        			jMenuItem35.setText(parent.getProperty("SplitMirror_MenuItem_ContiSync"));
        			jMenuItem35.setActionCommand("contiSync");
        		} else {
        			jMenuItem35.setText(parent.getProperty("SplitMirror_MenuItem_PauseSync"));
        			jMenuItem35.setActionCommand("pauseSync");
        		}

        		jMenuItem35.setEnabled(true);
        	}
        	else {
        		jMenuItem35.setText(parent.getProperty("SplitMirror_MenuItem_ContiPauseSync"));
        		jMenuItem35.setEnabled(false);
        	}

        	// The shutdown item follows the LD's canDoOp("shutdown") only when getLdLv returns a
        	// DummyLD. For any other value it keeps the state set from the selection alone.
        	DummyLD destLD = null;
        	if (selectedDestSMS != null && selectedDestSMS.getLdLv() instanceof DummyLD) {
        		destLD = (DummyLD) selectedDestSMS.getLdLv();

        		jMenuItem38.setEnabled(destLD.canDoOp("shutdown"));
        	}
        }
    }

    /**
     * 鼠标点击SMP表格中的事件处理
     */
    public void SMPTable_mouseClicked(MouseEvent e) {

        // Uses the same popup rule as the dest table. Column 0 of the SMP model holds the DummySMP
        // that becomes selectedSMP.
        int col = 0;
        if (e != null) {
            col = SMPTable.columnAtPoint(new Point(e.getX(), e.getY()));
        }

        // for popup menu
        if (e != null && (e.isPopupTrigger() || (e.getButton() == MouseEvent.BUTTON3)
                || ((col == 0) && (e.getButton() == MouseEvent.BUTTON1)))) {
            jPopupMenuSMP.show(SMPTable, e.getX(), e.getY());
        }

        // Once a row is selected, the re-adds change the order from jbInit's 26, 21, 27, 28, 22,
        // 24, 25 to 26, 21, 22, 24, 25, 27, 28.
        DefaultTableModel model = (DefaultTableModel) SMPTable.getModel();
        if (SMPTable.getSelectedRow() != -1) {
            selectedSMP = (DummySMP) model.getValueAt(SMPTable.getSelectedRow(), 0);


           jPopupMenuSMP.add(jMenuItem26);
           jPopupMenuSMP.add(jMenuItem21);
           jPopupMenuSMP.add(jMenuItem22);
           jPopupMenuSMP.add(jMenuItem24);
           jPopupMenuSMP.add(jMenuItem25);

           jPopupMenuSMP.add(jMenuItem27);
           jPopupMenuSMP.add(jMenuItem28);
        } else {
            selectedSMP = null;
        }

        jMenuItem21.setEnabled(selectedSMP != null);
        jMenuItem22.setEnabled(selectedSMP != null && selectedSMP.realSMP.canDoOp("reSync"));
        jMenuItem23.setEnabled(selectedSMP != null);
        jMenuItem24.setEnabled(selectedSMP != null);

        // splitOff follows canDoOp. The pause/continue label and command are chosen as in the dest
        // handler, but this item's enabled state is set only at the end of the method, from
        // syncIsInProgress.
        if(selectedSMP != null){
        	if(selectedSMP.realSMP.canDoOp("splitOff"))
        		jMenuItem24.setEnabled(true);
        	else
        		jMenuItem24.setEnabled(false);

        	if (selectedSMP.realSMP.syncIsInProgress()) {
        		if (selectedSMP.realSMP.getSyncCompleteTime() == SMP.STATUS_SYNC_PAUSED) {
        			jMenuItem25.setText(parent.getProperty("SplitMirror_MenuItem_ContiSync"));
        			jMenuItem25.setActionCommand("contiSync");
        		} else {
        			jMenuItem25.setText(parent.getProperty("SplitMirror_MenuItem_PauseSync"));
        			jMenuItem25.setActionCommand("pauseSync");
        		}
        	}
        	else {
        		jMenuItem25.setText(parent.getProperty("SplitMirror_MenuItem_ContiPauseSync"));
        	}

        	// Each shutdown item is updated only when that side's SMS exists and its getLdLv is a
        	// DummyLD; otherwise it keeps its state from the previous click. With no SMP selected,
        	// both are disabled.
        	DummyLD srcLD = null;
        	DummyLD destLD = null;
        	if (selectedSMP.getSrcSMS() != null && selectedSMP.getSrcSMS().getLdLv() instanceof DummyLD) {
        		srcLD = (DummyLD) selectedSMP.getSrcSMS().getLdLv();

        		if (srcLD.canDoOp("shutdown")) {
        			jMenuItem27.setEnabled(true);
        		}
        		else {
        			jMenuItem27.setEnabled(false);
        		}
        	}

        	if (selectedSMP.getDestSMS() != null && selectedSMP.getDestSMS().getLdLv() instanceof DummyLD) {
        		destLD = (DummyLD) selectedSMP.getDestSMS().getLdLv();

        		if (destLD.canDoOp("shutdown")) {
        			jMenuItem28.setEnabled(true);
        		}
        		else {
        			jMenuItem28.setEnabled(false);
        		}
        	}
        }else{
        	 jMenuItem27.setEnabled(false);
     		jMenuItem28.setEnabled(false);
        }

        jMenuItem25.setEnabled(selectedSMP != null && selectedSMP.realSMP.syncIsInProgress());
    }

    /**
     * 鼠标点击SMS表格中的事件处理
     */
    public void SMSTable_mouseClicked(MouseEvent e) {

        // Choosing a source SMS rebuilds the dest table for it, so the lower table follows this
        // selection. With no row selected, the dest table keeps its last rows.
        int col = 0;
        if (e != null) {
            col = SMSTable.columnAtPoint(new Point(e.getX(), e.getY()));
        }

        // for popup menu
        if (e != null && (e.isPopupTrigger() || (e.getButton() == MouseEvent.BUTTON3)
                || ((col == 0) && (e.getButton() == MouseEvent.BUTTON1)))) {
            jPopupMenuSMS.show(SMSTable, e.getX(), e.getY());
        }

        DefaultTableModel model = (DefaultTableModel) SMSTable.getModel();
        if (SMSTable.getSelectedRow() != -1) {
            selectedSMS = (DummySMS) model.getValueAt(SMSTable.getSelectedRow(), 0);
        } else {
            selectedSMS = null;
        }

        if (selectedSMS != null)
            initDestSMSTableModel(selectedSMS);

        // Create SMP needs only some SMS row to exist, not a selection. Shutdown is first enabled
        // by the selection, then narrowed to canDoOp("shutdown") when the SMS's LD is a DummyLD.
        jMenuItem12.setEnabled(selectedSMS != null);
        jMenuItem13.setEnabled(SMSTable.getRowCount()>0);
        jMenuItem14.setEnabled(selectedSMS != null);
        DummyLD srcLD = null;
        if (selectedSMS != null && selectedSMS.getLdLv() instanceof DummyLD) {
            srcLD = (DummyLD) selectedSMS.getLdLv();
            jMenuItem14.setEnabled(srcLD.canDoOp("shutdown"));
        }

        // The dest table is revalidated because initDestSMSTableModel may have changed its row
        // count, and the whole pane is repainted.
        belongSMSTable.revalidate();
        this.repaint();
    }

    /**
     * 鼠标点击SAS表格中的事件处理
     */
    public void SASTable_mouseClicked(MouseEvent e) {

        // Only records the SAS. A click that leaves no row selected keeps selectedSAS at its
        // previous value. The SAS menu's single item needs no selection.
        int col = 0;
        if (e != null) {
            col = SASTable.columnAtPoint(new Point(e.getX(), e.getY()));
        }

        // for popup menu
        if (e != null && (e.isPopupTrigger() || (e.getButton() == MouseEvent.BUTTON3)
                || ((col == 0) && (e.getButton() == MouseEvent.BUTTON1)))) {
            jPopupMenuSAS.show(SASTable, e.getX(), e.getY());
        }

        DefaultTableModel model = (DefaultTableModel) SASTable.getModel();
        if (SASTable.getSelectedRow() != -1) {
            selectedSAS = (DummySAS) model.getValueAt(SASTable.getSelectedRow(), 0);
        }
    }

    /**
     * Shows this pane when the selected navigation node's user object equals the localized
     * configSplitMirrorString. The listener casts the event source to JTree, so it must be
     * registered on a JTree. A cleared selection gives a null node and does nothing.
     */
    class NaviTreeSelectionListener implements TreeSelectionListener {

        public void valueChanged(TreeSelectionEvent e) {
            JTree naviTree = (JTree) e.getSource();
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) naviTree.getLastSelectedPathComponent();

            if (node != null) {
                if (node.getUserObject().equals(parent.getProperty("configSplitMirrorString"))) {

                    // The freeze dialog is made modal and given its message before the worker
                    // starts. setVisible(true) comes after worker.start because a modal dialog
                    // blocks the caller until it is hidden. The worker's finally hides it and
                    // restores the cursor whether the swap succeeded or threw.
                    parent.m_freezeDlg.setModal(true);
                    parent.setCursorStartWait();
                    parent.m_freezeDlg.setMsg(parent.getProperty("LoadingMsg"));
                    SwingWorker worker = new SwingWorker() {
                        public Object construct() {
                            try {
                            	// reinit reselects the first SMS row and rebuilds the dest table
                            	// before the pane replaces whatever the viewport held.
                            	reinit();
                                parent.actionViewPane.getViewport().removeAll();
                                parent.actionViewPane.getViewport().add(SplitMirrorPane.this);
                                SplitMirrorPane.this.repaint();
                            }
                            catch (Exception e){
                            	Tool.printDebugMsg(e);
                            }
                            finally{
                                parent.m_freezeDlg.setVisible(false);
                                parent.setCursorStopWait();
                            }
                            return this;
                        }
                    };
                    worker.start();
                    parent.m_freezeDlg.setVisible(true);
        			
                }
            }
        }
    }

    /**
     * Dispatches on the action command string set in jbInit or by SMPTable_mouseClicked. Every
     * command except createSMP acts on selectedSMP, which the SMS menu's shutdownSrcLd may also
     * have set. Failed delete, sync, copy, split, continue and pause calls show an error dialog
     * whose text is the localized message followed by " !".
     */
    void jPopupMenuSMP_actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("deleteSMP")) {
            try {
                selectedSMP.delMe();
            } catch (Exception ex) {
                ex.printStackTrace();
                msg.showMessageDialog(parent.getProperty("SplitMirror_DelSMPFailed") + " !",
                        parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
            }
        } else if (e.getActionCommand().equals("startSync")) {
            try {
                selectedSMP.startSync();
                // createPreviousJob runs only when startSync returns without throwing, and then
                // adds jobs for every SMP syncing at that moment.
                createPreviousJob();
            } catch (Exception ex) {
            	Tool.printDebugMsg(ex);
                ex.printStackTrace();
                msg.showMessageDialog(parent.getProperty("SplitMirror_StartSyncFailed") + " !",
                        parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
            }
        } else if (e.getActionCommand().equals("startCopy")) {
            try {
                selectedSMP.startCopy();
                createPreviousJob();
            } catch (Exception ex) {
            	Tool.printDebugMsg(ex);
                ex.printStackTrace();
                msg.showMessageDialog(parent.getProperty("SplitMirror_StartCopyFailed") + " !",
                        parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
            }
        } else if (e.getActionCommand().equals("splitOff")) {

            // splitOff runs on a worker while the freeze dialog shows the split-off message. Both
            // exit paths hide the dialog; the failure path first shows the error.
            SwingWorker worker = new SwingWorker() {
                public Object construct() {
                    try {
                        selectedSMP.splitOff();
                    } catch (Exception ex) {
                    	Tool.printDebugMsg(ex);
                        ex.printStackTrace();
                        msg.showMessageDialog(parent.getProperty("SplitMirror_SplitOffFailed") + " !",
                                parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
                        parent.m_freezeDlg.setVisible(false);
                        return this;
                    }
                    parent.m_freezeDlg.setVisible(false);
                    return this;
                }
            };
            worker.start();
            // Message and visibility are set after worker.start. If the dialog is modal,
            // setVisible(true) blocks here until the worker hides it.
            parent.m_freezeDlg.setMsg(parent.getProperty("SplitMirror_Msg_SplitOffInProgress"));
            parent.m_freezeDlg.setVisible(true);
        } else if (e.getActionCommand().equals("contiSync")) {
            try {
                selectedSMP.realSMP.continueSync();
                createPreviousJob();
            } catch (Exception ex) {
                ex.printStackTrace();
                msg.showMessageDialog(parent.getProperty("SplitMirror_ContiSyncFailed") + " !",
                        parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
            }
        } else if (e.getActionCommand().equals("pauseSync")) {
            try {
                selectedSMP.realSMP.pauseSync();
                createPreviousJob();
            } catch (Exception ex) {
                ex.printStackTrace();
                msg.showMessageDialog(parent.getProperty("SplitMirror_PausedSyncFailed") + " !",
                        parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
            }

        } else if (e.getActionCommand().equals("createSMP")) {
            createSMSFrame.show(2, 1);
        } else if (e.getActionCommand().equals("shutdownSrcLd")) {
            // Acts only when the source SMS exists and its LD is a DummyLD; otherwise the command
            // does nothing. The first setShutdown result decides the outcome: 0 shows success and
            // starts polling, while any other value or an exception shows failure and starts no
            // polling.
            if (selectedSMP.getSrcSMS() != null && selectedSMP.getSrcSMS().getLdLv() instanceof DummyLD) {
                final DummyLD srcLD = (DummyLD) selectedSMP.getSrcSMS().getLdLv();

                try {
                    int result1 = srcLD.setShutdown();
                    if (result1 == 0) {
                        msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdMsg_ShutdownCmdOk"),
                                parent.getProperty("notificationDialogTitle_Info"), JOptionPane.INFORMATION_MESSAGE);
                        // keep issuing the shutdown in a thread until it reports state 3
                        SwingWorker worker = new SwingWorker() {
                            public Object construct() {
                                int ret = 0;
                                // Reissues setShutdown every 500 ms until it returns 3. An
                                // exception, such as a device that no longer answers, ends it.
                                while (ret != 3) {
                                    try {
                                        ret = srcLD.setShutdown();
                                        Thread.sleep(500L);
                                    } catch (Exception ex) {
                                        Tool.printDebugMsg(ex);
                                        break;
                                    }
                                }
                                return this;
                            }
                        };

                        worker.start();
                    } else
                        msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdMsg_ShutdownFail"),
                                parent.getProperty("notificationDialogTitle_Error"), JOptionPane.INFORMATION_MESSAGE);

                } catch (Exception ex) {
                    msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdMsg_ShutdownFail"),
                            parent.getProperty("notificationDialogTitle_Error"), JOptionPane.INFORMATION_MESSAGE);
                }
            }
        }	else if (e.getActionCommand().equals("shutdownDestLd")) {
            // Same flow as the source shutdown, applied to the LD behind the SMP's destination
            // SMS.
            if (selectedSMP.getDestSMS() != null && selectedSMP.getDestSMS().getLdLv() instanceof DummyLD) {
                final DummyLD destLD = (DummyLD) selectedSMP.getDestSMS().getLdLv();

                try {
                    int result1 = destLD.setShutdown();
                    if (result1 == 0) {
                        msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdMsg_ShutdownCmdOk"),
                                parent.getProperty("notificationDialogTitle_Info"), JOptionPane.INFORMATION_MESSAGE);
                        // keep issuing the shutdown in a thread until it reports state 3
                        SwingWorker worker = new SwingWorker() {
                            public Object construct() {
                                int ret = 0;
                                // Same polling as the source shutdown: every 500 ms until
                                // setShutdown returns 3 or throws.
                                while (ret != 3) {
                                    try {
                                        ret = destLD.setShutdown();
                                        Thread.sleep(500L);
                                    } catch (Exception ex) {
                                        Tool.printDebugMsg(ex);
                                        break;
                                    }
                                }
                                return this;
                            }
                        };

                        worker.start();

                    } else
                        msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdMsg_ShutdownFail"),
                                parent.getProperty("notificationDialogTitle_Error"), JOptionPane.INFORMATION_MESSAGE);
                } catch (Exception ex) {
                    msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdMsg_ShutdownFail"),
                            parent.getProperty("notificationDialogTitle_Error"), JOptionPane.INFORMATION_MESSAGE);
                }
            }
        }
    }

    /**
     * Mirrors the SMP menu handler but reaches the SMP through selectedDestSMS.getSMP(), so every
     * command except createSMP needs a selected dest row. It has no shutdownSrcLd branch.
     */
    void jPopupMenuBelongSMS_actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("deleteSMP")) {
            try {
                selectedDestSMS.getSMP().delMe();
            } catch (Exception ex) {
                ex.printStackTrace();
                msg.showMessageDialog(parent.getProperty("SplitMirror_DelSMPFailed") + " !",
                        parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
            }
        } else if (e.getActionCommand().equals("startSync")) {
            try {
                selectedDestSMS.getSMP().startSync();
                createPreviousJob();
            } catch (Exception ex) {
            	Tool.printDebugMsg(ex);
                ex.printStackTrace();
                msg.showMessageDialog(parent.getProperty("SplitMirror_StartSyncFailed") + " !",
                        parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
            }
        } else if (e.getActionCommand().equals("startCopy")) {
            try {
                selectedDestSMS.getSMP().startCopy();
                createPreviousJob();
            } catch (Exception ex) {
            	Tool.printDebugMsg(ex);
                ex.printStackTrace();
                msg.showMessageDialog(parent.getProperty("SplitMirror_StartCopyFailed") + " !",
                        parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
            }
        } else if (e.getActionCommand().equals("splitOff")) {
            // Same worker and freeze dialog pattern as the SMP menu's split off, acting on the
            // selected dest row's SMP.
            SwingWorker worker = new SwingWorker() {
                public Object construct() {
                    try {
                        selectedDestSMS.getSMP().splitOff();
                    } catch (Exception ex) {
                    	Tool.printDebugMsg(ex);
                        ex.printStackTrace();
                        msg.showMessageDialog(parent.getProperty("SplitMirror_SplitOffFailed") + " !",
                                parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
                        parent.m_freezeDlg.setVisible(false);
                        return this;
                    }
                    parent.m_freezeDlg.setVisible(false);                    
                    return this;
                }
            };
            worker.start();
            parent.m_freezeDlg.setMsg(parent.getProperty("SplitMirror_Msg_SplitOffInProgress"));
            parent.m_freezeDlg.setVisible(true);

        } else if (e.getActionCommand().equals("contiSync")) {
            try {
                selectedDestSMS.getSMP().realSMP.continueSync();
                createPreviousJob();
            } catch (Exception ex) {
                ex.printStackTrace();
                msg.showMessageDialog(parent.getProperty("SplitMirror_ContiSyncFailed") + " !",
                        parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
            }
        } else if (e.getActionCommand().equals("pauseSync")) {
            try {
                selectedDestSMS.getSMP().realSMP.pauseSync();
                createPreviousJob();
            } catch (Exception ex) {
                ex.printStackTrace();
                msg.showMessageDialog(parent.getProperty("SplitMirror_PausedSyncFailed") + " !",
                        parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
            }

        } else if (e.getActionCommand().equals("createSMP")) {
            createSMSFrame.show(2, 1);
        } else if (e.getActionCommand().equals("shutdownDestLd")) {
            // Finds the destination LD through the SMP's getDestSMS rather than through
            // selectedDestSMS itself. From there the flow matches the SMP menu's shutdownDestLd.
            if (selectedDestSMS.getSMP().getDestSMS() != null && selectedDestSMS.getSMP().getDestSMS().getLdLv() instanceof DummyLD) {
                final DummyLD destLD = (DummyLD) selectedDestSMS.getSMP().getDestSMS().getLdLv();

                try {
                    int result1 = destLD.setShutdown();
                    if (result1 == 0) {
                        msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdMsg_ShutdownCmdOk"),
                                parent.getProperty("notificationDialogTitle_Info"), JOptionPane.INFORMATION_MESSAGE);
                        // keep issuing the shutdown in a thread until it reports state 3
                        SwingWorker worker = new SwingWorker() {
                            public Object construct() {
                                int ret = 0;
                                // Each pass calls setShutdown before sleeping, so even when the
                                // first call returns 3 the loop still sleeps 500 ms once before
                                // ending.
                                while (ret != 3) {
                                    try {
                                        ret = destLD.setShutdown();
                                        Thread.sleep(500L);
                                    } catch (Exception ex) {
                                        Tool.printDebugMsg(ex);
                                        break;
                                    }
                                }
                                return this;
                            }
                        };

                        worker.start();
                    } else
                        msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdMsg_ShutdownFail"),
                                parent.getProperty("notificationDialogTitle_Error"), JOptionPane.INFORMATION_MESSAGE);
                } catch (Exception ex) {
                    msg.showMessageDialog(parent.getProperty("maintainLdPanel_LdMsg_ShutdownFail"),
                            parent.getProperty("notificationDialogTitle_Error"), JOptionPane.INFORMATION_MESSAGE);
                }
            }
        }
    }

    /**
     * createSMS opens createSMSFrame.show(1, 1). Delete checks selectedSMS itself, and create SMP
     * opens the separate createSMPDialog.
     */
    void jPopupMenuSMS_actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("createSMS")) {
            createSMSFrame.show(1, 1);
        } else if (e.getActionCommand().equals("deleteSMS")) {
            if (selectedSMS != null) {
                try {
                    selectedSMS.delMe();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    msg.showMessageDialog(parent.getProperty("SplitMirror_DelSMSFailed") + " !",
                            parent.getProperty("notificationDialogTitle_Error"), JOptionPane.ERROR_MESSAGE);
                }
            }
        } else if (e.getActionCommand().equals("createSMP")) {

            createSMPDialog.setVisible(true);
        } else if (e.getActionCommand().equals("shutdownSrcLd") && selectedSMS != null && selectedSMS.getSMP() != null) {
            // the SMS table lists source SMS: shut down the source LD of its pair
            selectedSMP = selectedSMS.getSMP();
            // Reuses the SMP handler by overwriting selectedSMP, so the SMP menu's commands then
            // act on this SMS's SMP until the SMP table is clicked again. The event still carries
            // shutdownSrcLd, which the SMP handler matches. With no selected SMS, or one without
            // an SMP, the command is ignored.
            jPopupMenuSMP_actionPerformed(e);
        }
    }

    /**
     * Its single command opens the same createSMSFrame.show(2, 1) as the SMP and dest menus.
     */
    void jPopupMenuSAS_actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("createSMP")) {
            createSMSFrame.show(2, 1);
        }
    }

    /**
     * The node and the listener are handed out together to whatever builds the navigation tree.
     * The listener reacts only to a node carrying this node's string.
     */
    public DefaultMutableTreeNode getRootNode() {
        return rootNode;
    }

    public TreeSelectionListener getTreeSelectionListener() {
        return treeListener;
    }

    /**
     * Sorts the SMP model when a header cell is pressed. The view column index drives the
     * renderer's pressed and selected marks, while sortByColumn gets the model index from
     * convertColumnIndexToModel. Column reordering is disabled, so the two are equal; for example,
     * view 3 is model 3.
     */
    class HeaderListener extends MouseAdapter{
        JTableHeader header;
        SortButtonRenderer renderer;
        HeaderListener(JTableHeader header,SortButtonRenderer renderer){
            this.header = header;
            this.renderer = renderer;
        }
        public void mousePressed(MouseEvent e) {
            int col = header.columnAtPoint(e.getPoint());
            int sortCol = header.getTable().convertColumnIndexToModel(col);
            renderer.setPressedColumn(col);
            renderer.setSelectedColumn(col);
            header.repaint();
            // Any active cell edit is ended before the rows move. These tables refuse edits, so
            // this normally finds nothing to stop.
            if(header.getTable().isEditing()) {
                header.getTable().getCellEditor().stopCellEditing();
            }
            boolean isAscent;
            // The renderer's state for the column decides the direction: UP sorts ascending,
            // and anything else sorts descending.
            if (SortButtonRenderer.UP == renderer.getState(col)) {
                isAscent = true;
            } else {
                isAscent = false;
            }
            ((SortableTableModel)header.getTable().getModel()).sortByColumn(sortCol, isAscent);
        }
        /**
         * Setting the pressed column to -1 removes the pressed look from the header.
         */
        public void mouseReleased(MouseEvent e) {
            renderer.setPressedColumn(-1);
            header.repaint();
        }
    }

    /**
     * Paints icons for the leading columns: column 0 switches icon with selection, column 1 gets a
     * fixed icon, and other columns get none. The explicit null clears an icon left from a
     * previous cell, since one instance paints many cells. The text from the superclass call
     * stays, next to the icon.
     */
    class ToolRenderer extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent(
            JTable table,Object value,boolean isSelected,
            boolean hasFocus,int row,int column) {

            super.getTableCellRendererComponent(
                table,value,isSelected,hasFocus,row,column);

            if (column == 0) {
            	if (isSelected)
            		setIcon(parent.getImageIcon("listViewSelectedIcon"));
            	else
            		setIcon(parent.getImageIcon("listViewIcon"));
            }
            else if (column == 1) {
            	setIcon(parent.getImageIcon("listViewOnlyIcon"));
            }
            else {
            	setIcon(null);
            }

            return this;
        }
    }

    /**
     * Paints a cell as a coloured label, which setOpaque(true) makes visible. The cell value must
     * be a Color, or the cast throws. With isBordered, a matte border of 2 pixels at top and
     * bottom and 3 at the sides, in the table's selection or background colour, insets the colour,
     * and the pause icon is set.
     */
    public class ColorRenderer extends JLabel
                         implements TableCellRenderer {
        Border unselectedBorder = null;
        Border selectedBorder = null;
        boolean isBordered = true;

        public ColorRenderer(boolean isBordered) {
            this.isBordered = isBordered;
            setOpaque(true);
        }

        public Component getTableCellRendererComponent(
                                        JTable table, Object color,
                                        boolean isSelected, boolean hasFocus,
                                        int row, int column) {
            Color newColor = (Color)color;
            setBackground(newColor);
            if (isBordered) {
                if (isSelected) {
                    // Each border is built on first use and cached, so it keeps the table colour
                    // from that moment; later colour changes on the table do not reach it.
                    if (selectedBorder == null) {
                        selectedBorder =
                            BorderFactory.createMatteBorder(2,3,2,3,
                                                      table.getSelectionBackground());
                    }
                    setBorder(selectedBorder);
                } else {
                    if (unselectedBorder == null) {
                        unselectedBorder =
                            BorderFactory.createMatteBorder(2,3,2,3,
                                                      table.getBackground());
                    }
                    setBorder(unselectedBorder);
                }
                setIcon(parent.getImageIcon("listViewPauseSyncIcon"));
            }
            return this;
        }
    }
    
    /**
     * Ignores the cell value, reads the row's SMP from model column 1 and formats one of its times
     * by column: 4 create, 5 split, 6 sync start, 7 sync complete. It addresses the model with the
     * view row, which matches because the dest table has no sorting header. Other columns keep the
     * superclass text.
     */
    class TargetSMSRenderer extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent(
            JTable table,Object value,boolean isSelected,
            boolean hasFocus,int row,int column) {

            super.getTableCellRendererComponent(
                table,value,isSelected,hasFocus,row,column);
            
            DefaultTableModel model = (DefaultTableModel) table.getModel();
            DummySMP dSMP = (DummySMP) model.getValueAt(row, 1);
            if (column == 4) {
            	// Times are in seconds counted from Device.BASETIME. A stored 100 becomes new
            	// Date((100 + BASETIME) * 1000), that is, milliseconds since the epoch. A create
            	// time of 0 means none and prints empty.
            	long time = dSMP.realSMP.getCreateTime(); 
            	if (time == 0)
            		setText("");
            	else
            		setText(DATE_FMT.format(new Date((time + Device.BASETIME)*1000)));
            }
            else if (column == 5) {
            	long time = dSMP.realSMP.getSplitTime();
            	// SMP's sentinel constants are checked before formatting and each is replaced by
            	// localized text; any other value is treated as a timestamp.
            	if (time == SMP.STATUS_NOT_SPLIT)
            		setText(parent.getProperty("SplitMirror_SMPTable_NotSplit"));
            	else
            		setText(DATE_FMT.format(new Date((time + Device.BASETIME)*1000)));

            }
            else if (column == 6) {
            	long time = dSMP.realSMP.getSyncCommenceTime();
            	if (time == SMP.STATUS_HAS_NOT_BEEN_INITIATED)
            		setText(parent.getProperty("SplitMirror_SMPTable_HasNotBeenInit"));
            	else if(time == SMP.STATUS_HAS_BEEN_INITIATED)
            		setText(parent.getProperty("SplitMirror_SMPTable_HasBeenInit"));
            	else
            		setText(DATE_FMT.format(new Date((time + Device.BASETIME)*1000)));
            	
            }
            else if(column == 7) {
                long time = dSMP.realSMP.getSyncCompleteTime();
                if (time == SMP.STATUS_SYNC_NOT_COMPLETE)
                    setText(parent.getProperty("SplitMirror_SMPTable_SynNotComplete"));
                else if (time == SMP.STATUS_SYNC_PAUSED)
                    setText(parent.getProperty("SplitMirror_SMPTable_SynPaused"));
                else                	
                    setText(DATE_FMT.format(new Date((time + Device.BASETIME)*1000)));
            }

            return this;
        }

    }
    
    /**
     * Uses the same mapping as TargetSMSRenderer, shifted to SMP table columns 6 to 9, but it
     * takes the time from the cell value itself.
     */
    class TimeRenderer extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent(
            JTable table,Object value,boolean isSelected,
            boolean hasFocus,int row,int column) {

            super.getTableCellRendererComponent(
                table,value,isSelected,hasFocus,row,column);
            
            // The cell's text must be a whole number; anything else makes parseLong throw
            // NumberFormatException while painting.
            long time = Long.parseLong(value.toString());

            if (column == 6) {
            	if (time == 0)
            		setText("");
            	else
            		setText(DATE_FMT.format(new Date((time + Device.BASETIME)*1000)));
            }
            else if (column == 7) {
            	if (time == SMP.STATUS_NOT_SPLIT)
            		setText(parent.getProperty("SplitMirror_SMPTable_NotSplit"));
            	else
            		setText(DATE_FMT.format(new Date((time + Device.BASETIME)*1000)));
            }
            else if (column == 8) {
            	if (time == SMP.STATUS_HAS_NOT_BEEN_INITIATED)
            		setText(parent.getProperty("SplitMirror_SMPTable_HasNotBeenInit"));
            	else if(time == SMP.STATUS_HAS_BEEN_INITIATED)
            		setText(parent.getProperty("SplitMirror_SMPTable_HasBeenInit"));
            	else
            		setText(DATE_FMT.format(new Date((time + Device.BASETIME)*1000)));
            }
            else if(column == 9) {
                if (time == SMP.STATUS_SYNC_NOT_COMPLETE)
                    setText(parent.getProperty("SplitMirror_SMPTable_SynNotComplete"));
                else if (time == SMP.STATUS_SYNC_PAUSED)
                    setText(parent.getProperty("SplitMirror_SMPTable_SynPaused"));
                else
                    setText(DATE_FMT.format(new Date((time + Device.BASETIME)*1000)));
            }

            return this;
        }

    }

    /**
     * While running, it refreshes from the device every 20 seconds each SMP in tabmodSMP whose
     * sync is in progress, logging its synced and total block counts. run is synchronized, so the
     * thread holds its own monitor through each sleep; wait() in the pause branch releases the
     * monitor until another thread notifies. In dummy mode it returns at once and never polls.
     */
    class SplitMirrorInfoThread extends IftThread {
		public synchronized void run() {
            // check dummy mode or not
            if (parent.dummyMode)
                return;

			try {
            	do {
            		// The sleep comes first and status is read after it, so a pause or stop takes
            		// effect up to 20 seconds later. The loop ends when status is STATUS_STOP at
            		// the end of a pass.
            		sleep(20000);
            		if (status == STATUS_RUN) {
            			try {
            				boolean changed = false;
            				// Rows are read by index on every pass, so SMPs added or removed
            				// between passes are picked up. A refresh that throws is ignored and
            				// leaves changed as it was. With three rows, one syncing and
            				// refreshing, exactly one fireTableDataChanged is queued.
            				for (int i = 0; i < parent.getCurrentDevice().tabmodSMP.getRowCount(); i++) {
            					DummySMP smp = (DummySMP) parent.getCurrentDevice().tabmodSMP.getValueAt(i, 0);
            					Tool.printDebugMsg("smp id:" + smp.realSMP.getSMPIdString() + " blk:" + smp.realSMP.getNumberBlksAlreadySync() + "," + smp.realSMP.getTotalNumberBlksToSync());
            					if (smp.realSMP.syncIsInProgress()){
            						try {
            							parent.getCurrentDevice().realDevice.refreshEIObjectData(smp.realSMP);
            							changed = true;
            						} catch(Exception ex){ }
            					}
            					
            				}
            				// Fires one table-wide change per pass, on the event thread, and only if
            				// at least one SMP was refreshed. Idle passes cause no repaint.
            				if (changed)
            					SwingUtilities.invokeLater(parent.getCurrentDevice().tabmodSMP::fireTableDataChanged);
            			} catch(Exception e) {
            				Tool.printDebugMsg(e);
            				e.printStackTrace();
            			}
                    }
            		else if (status == STATUS_PAUSE) {
                        wait();
                    }
                } while (status != STATUS_STOP);

            } catch (InterruptedException e) {
            	// An interrupt during sleep or wait is logged and ends the thread for good;
            	// nothing restarts it.
            	Tool.printDebugMsg(e);
            	e.printStackTrace();
            }			
		}
    	
    }    
}

/**
 * Forwards SAS table clicks to SASTable_mouseClicked. Only mouseClicked is overridden, so the
 * handler tests the popup trigger on the click event itself.
 */
class SplitMirrorPane_SASTable_mouseAdapter extends MouseAdapter {
    SplitMirrorPane adaptee;

    SplitMirrorPane_SASTable_mouseAdapter(SplitMirrorPane adaptee) {
        this.adaptee = adaptee;
    }

    public void mouseClicked(MouseEvent e) {
        adaptee.SASTable_mouseClicked(e);
    }
}

/**
 * Forwards SMS table clicks to SMSTable_mouseClicked, which updates selectedSMS and rebuilds the
 * dest table.
 */
class SplitMirrorPane_SMSTable_mouseAdapter extends MouseAdapter {
    SplitMirrorPane adaptee;

    SplitMirrorPane_SMSTable_mouseAdapter(SplitMirrorPane adaptee) {
        this.adaptee = adaptee;
    }

    public void mouseClicked(MouseEvent e) {
        adaptee.SMSTable_mouseClicked(e);
    }
}

/**
 * Forwards SMP table clicks to SMPTable_mouseClicked, which updates selectedSMP and the SMP menu
 * states.
 */
class SplitMirrorPane_SMPTable_mouseAdapter extends MouseAdapter {
    SplitMirrorPane adaptee;

    SplitMirrorPane_SMPTable_mouseAdapter(SplitMirrorPane adaptee) {
        this.adaptee = adaptee;
    }

    public void mouseClicked(MouseEvent e) {
        adaptee.SMPTable_mouseClicked(e);
    }
}

/**
 * Forwards dest SMS table clicks to belongSMSTable_mouseClicked, which updates selectedDestSMS and
 * the dest menu states.
 */
class SplitMirrorPane_belongSMSTable_mouseAdapter extends MouseAdapter {
    SplitMirrorPane adaptee;

    SplitMirrorPane_belongSMSTable_mouseAdapter(SplitMirrorPane adaptee) {
        this.adaptee = adaptee;
    }

    public void mouseClicked(MouseEvent e) {
        adaptee.belongSMSTable_mouseClicked(e);
    }
}

/**
 * Sends SAS popup commands to jPopupMenuSAS_actionPerformed; it is attached only to jMenuItem1.
 */
class SplitMirrorPane_jPopupMenuSAS_actionAdapter implements java.awt.event.ActionListener {
    SplitMirrorPane adaptee;

    SplitMirrorPane_jPopupMenuSAS_actionAdapter(SplitMirrorPane adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jPopupMenuSAS_actionPerformed(e);
    }
}

/**
 * Sends SMS popup commands to jPopupMenuSMS_actionPerformed; it is attached to jMenuItem11 through
 * jMenuItem14.
 */
class SplitMirrorPane_jPopupMenuSMS_actionAdapter implements java.awt.event.ActionListener {
    SplitMirrorPane adaptee;

    SplitMirrorPane_jPopupMenuSMS_actionAdapter(SplitMirrorPane adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jPopupMenuSMS_actionPerformed(e);
    }
}

/**
 * Sends SMP popup commands to jPopupMenuSMP_actionPerformed; it is attached to jMenuItem21 through
 * jMenuItem28.
 */
class SplitMirrorPane_jPopupMenuSMP_actionAdapter implements java.awt.event.ActionListener {
    SplitMirrorPane adaptee;

    SplitMirrorPane_jPopupMenuSMP_actionAdapter(SplitMirrorPane adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jPopupMenuSMP_actionPerformed(e);
    }
}

/**
 * Sends dest SMS popup commands to jPopupMenuBelongSMS_actionPerformed; it is attached to
 * jMenuItem31 through 36 and jMenuItem38.
 */
class SplitMirrorPane_jPopupMenuBelongSMS_actionAdapter implements java.awt.event.ActionListener {
    SplitMirrorPane adaptee;

    SplitMirrorPane_jPopupMenuBelongSMS_actionAdapter(SplitMirrorPane adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jPopupMenuBelongSMS_actionPerformed(e);
    }
}
