/*
 * Shows and edits a device's serial-port settings, the addressing of each of its network ports,
 * and a list of ISNS server addresses, and sends changed values to the device. jbInit builds the
 * widgets and, through initValue and setParameter, loads the device's values into paired arrays:
 * cur holds what the device reported or was last sent, sel holds the user's pending choice. Radio
 * and combo handlers write into sel, and rb_lan_actionPerformed copies the text fields into sel
 * for the port being left before it shows another. Apply runs CfgCOMPort and then CfgIP, which
 * send only the serial settings and ports whose sel differs from cur, copying sel into cur. The
 * shown port is tracked both by curLanIdx and by the address box label, which ends with that
 * port's MAC.
 */
package veltevan.parameter;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.MyComboBox;

import com.borland.jbcl.control.GroupBox;
import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.UnknownHostException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import veltevan.MainFrame;
import veltevan.SetTextCall;
import veltevan.dialog.DialogInput;
import veltevan.message.JOptionPanel;
import veltevan.tool.IPTextField;

import tool.Tool;

/**
 * setText, required by SetTextCall, re-reads the localized captions from parent.getProperty;
 * everything else this panel keeps lives in the fields below, most of them per-LAN arrays that
 * setParameter allocates.
 */
public class CommunicationParamPanel extends JPanel implements SetTextCall {

	/**
	 * Supplies the current device, localized strings through getProperty, colors, icons and
	 * dummyMode; every device read and write in this class goes through parent.getCurrentDevice().
	 */
	MainFrame parent;

	VerticalFlowLayout verticalFlowLayout1 = new VerticalFlowLayout();
	GroupBox networkBox = new GroupBox();
	/**
	 * True only when the device reports both isISCSI and supportISNS, as set in jbInit. It decides
	 * whether the row of two page radios (jPanel13) is shown at the top and whether refresh
	 * reloads the server list; when false the ISNS page cannot be reached from this panel.
	 */
	boolean isISNSEnable = false;
	/**
	 * Second page of the panel: the server list and its add and delete buttons.
	 * rb_CommOpt_actionPerformed swaps it in place of the serial, network and Apply boxes.
	 */
	GroupBox ISNSGroup = new GroupBox();

	JPanel ISNSBtns = new JPanel();
	/**
	 * Server addresses as read from page 69 with getIPs(true); single selection, and the selection
	 * only drives whether the delete button is enabled.
	 */
	JList ISNSIPs = new JList();

	JButton ISNSAddBtn = new JButton();
	JButton ISNSDelBtn = new JButton();
	/**
	 * jPanel12 and jPanel14 are the IPv4 and IPv6 tab bodies that lanPortBox moves between,
	 * jPanel13 holds the two page radios, and jPanel3 puts the LAN radio column (jPanel4) west of
	 * the address area.
	 */
	JPanel jPanel12 = new JPanel();
	JPanel jPanel13 = new JPanel();
	JPanel jPanel14 = new JPanel();
	JPanel jPanel3 = new JPanel();
	ButtonGroup groupRs232 = new ButtonGroup();
	/**
	 * Both groups are replaced with new ButtonGroup objects whenever the LAN radios are rebuilt,
	 * so buttons from an earlier build no longer belong to them.
	 */
	ButtonGroup groupNetwork;
	ButtonGroup groupCommOpt;
	ButtonGroup groupNetworkType = new ButtonGroup();
	ButtonGroup groupV6NetworkType = new ButtonGroup();

	BorderLayout borderLayout2 = new BorderLayout();
	GroupBox lanPortBox = new GroupBox();
	VerticalFlowLayout verticalFlowLayout2 = new VerticalFlowLayout();
	/**
	 * Column of per-LAN radio buttons, fixed at 95 by 110 pixels; refresh empties it before adding
	 * the new buttons.
	 */
	JPanel jPanel4 = new JPanel();

	VerticalFlowLayout verticalFlowLayout3 = new VerticalFlowLayout();
	/**
	 * jPanel8, jPanel9 and jPanel10 are the IPv4 address, mask and gateway rows, each a label plus
	 * a field laid out left with no gaps.
	 */
	JPanel jPanel10 = new JPanel();
	JPanel jPanel9 = new JPanel();
	JPanel jPanel8 = new JPanel();

	/**
	 * jPanel18 to jPanel20 are the SlotB IPv4 rows; they are visible only when the device supports
	 * redundant IP and the shown port has an empty management-port string.
	 */
	JPanel jPanel20 = new JPanel();
	JPanel jPanel19 = new JPanel();
	JPanel jPanel18 = new JPanel();

	/**
	 * jPanel21 to jPanel23 are the IPv6 address, prefix length and gateway rows; they sit in
	 * lanPortBox only while the IPv6 tab is selected.
	 */
	JPanel jPanel21 = new JPanel();
	JPanel jPanel22 = new JPanel();

	JPanel jPanel23 = new JPanel();

	/**
	 * jPanel24 to jPanel26 are the SlotB IPv6 rows, shown and hidden together with jPanel18 to
	 * jPanel20.
	 */
	JPanel jPanel24 = new JPanel();
	JPanel jPanel25 = new JPanel();

	JPanel jPanel26 = new JPanel();

	/**
	 * Holds the IPv6 type radios, while jPanel2 below holds the IPv4 type radios; each is the
	 * first row of lanPortBox for its tab.
	 */
	JPanel jPanel32 = new JPanel();

	JPanel jPanel2 = new JPanel();

	/**
	 * Number of entries in getNetworkParameter(); every per-LAN array below has this length, and
	 * zero leaves the LAN radio column empty.
	 */
	int lanCount;
	/**
	 * Index of the LAN whose values sit in the text fields. It is assigned only in
	 * rb_lan_actionPerformed, as its last step, after the fields were saved into sel at the old
	 * index.
	 */
	int curLanIdx = 0;
	/**
	 * One radio per LAN in getNetworkParameter() order, so button i, its adapter's itemIndex and
	 * index i of every per-LAN array all refer to the same port.
	 */
	JRadioButton[] rbutLan;
	/**
	 * Added to the layout only when the device supports IPv6; tab 0 is IPv4 and tab 1 IPv6, and
	 * switching tabs moves lanPortBox between them.
	 */
	JTabbedPane tabPaneIPVer = new JTabbedPane();
	/**
	 * Two page radios: index 0 shows the serial, network and Apply boxes, index 1 the ISNS page.
	 * initValue creates the buttons and refresh clicks index 0.
	 */
	JRadioButton[] rbCommOpt = new JRadioButton[2];

	/**
	 * Physical channel number from field 2 of each LAN entry, passed to setNetworkChannel with the
	 * port's values.
	 */
	int phyChNo[];
	/**
	 * Each cur array holds what the device reported or was last sent, each matching sel array the
	 * user's pending value. IPv4 type codes are 0 static, 1 DHCP, 2 BOOTP, 3 RARP and 4 none;
	 * CfgIP writes -1 into cur after a refused Apply.
	 */
	int curNetTypeOfLan[];
	int selNetTypeOfLan[];
	int curV6NetTypeOfLan[];
	int selV6NetTypeOfLan[];
	String[] curIpAddressOfLan; // current IP address of LAN
	String[] curSubnetOfLan;
	String[] curGatewayOfLan;
	String[] selIpAddressOfLan; // selected IP address of LAN
	String[] selSubnetOfLan;
	String[] selGatewayOfLan;
	String[] curV6IpAddressOfLan; // current IP address of LAN
	String[] curV6SubnetOfLan;
	String[] curV6GatewayOfLan;
	String[] selV6IpAddressOfLan; // selected IP address of LAN
	String[] selV6SubnetOfLan;
	String[] selV6GatewayOfLan;
	/**
	 * SlotB addresses. They are read from the device for every LAN, but only saved from the
	 * fields, compared and sent when the device supports redundant IP.
	 */
	String[] curRedundantIpAddressOfLan;
	String[] curRedundantSubnetOfLan;
	String[] curRedundantGatewayOfLan;
	String[] selRedundantIpAddressOfLan;
	String[] selRedundantSubnetOfLan;
	String[] selRedundantGatewayOfLan;
	String[] curV6RedundantIpAddressOfLan;
	String[] curV6RedundantSubnetOfLan;
	String[] curV6RedundantGatewayOfLan;
	String[] selV6RedundantIpAddressOfLan;
	String[] selV6RedundantSubnetOfLan;
	String[] selV6RedundantGatewayOfLan;

	/**
	 * Besides labelling, the MAC is how the type radio handlers find the shown LAN: they look for
	 * the one whose MAC ends the lanPortBox label.
	 */
	String[] macAddrOfLan; // MAC address of LAN
	/**
	 * Field 3 of each LAN entry. Empty marks a port numbered as CH that can carry SlotA and SlotB
	 * addresses; non-empty marks one numbered as LAN and tagged as management port in the box
	 * label.
	 */
	String[] strManagePort;

	JRadioButton rb_none = new JRadioButton();
	/**
	 * Disabled in jbInit, so the user cannot choose BOOTP; code still selects it when a LAN's type
	 * is 2.
	 */
	JRadioButton rb_bootp = new JRadioButton();
	JRadioButton rb_rarp = new JRadioButton();
	JRadioButton rb_dhcp = new JRadioButton();
	JRadioButton rb_static = new JRadioButton();
	JRadioButton rb_V6dhcp = new JRadioButton();
	JRadioButton rb_V6static = new JRadioButton();
	JRadioButton rb_V6disable = new JRadioButton();

	JLabel l_ipAddress = new JLabel();
	JLabel l_subnetMask = new JLabel();
	JLabel l_gateway = new JLabel();
	JLabel l_V6ipAddress = new JLabel();
	JLabel l_V6subnetMask = new JLabel();
	JLabel l_V6gateway = new JLabel();

	JLabel l_ipAddress_R = new JLabel();
	JLabel l_subnetMask_R = new JLabel();
	JLabel l_gateway_R = new JLabel();
	JLabel l_V6ipAddress_R = new JLabel();
	JLabel l_V6subnetMask_R = new JLabel();
	JLabel l_V6gateway_R = new JLabel();

	/**
	 * The IPTextField fields stay null until jbInit creates them, and must exist before anything
	 * reads their text.
	 */
	IPTextField tf_ipAddress = null;
	IPTextField tf_subnetMask = null;
	IPTextField tf_gateway = null;
	IPTextField tf_V6ipAddress = null;
	/**
	 * Plain text field for the IPv6 prefix length, unlike the IPTextField address fields; CfgIP
	 * still checks its text with parent.isValidIp.
	 */
	JTextField tf_V6subnetMask = new JTextField();
	IPTextField tf_V6gateway = null;

	IPTextField tf_ipAddress_R = null;
	IPTextField tf_subnetMask_R = null;
	IPTextField tf_gateway_R = null;
	IPTextField tf_V6ipAddress_R = null;
	JTextField tf_V6subnetMask_R = new JTextField();
	IPTextField tf_V6gateway_R = null;

	FlowLayout flowLayout5 = new FlowLayout();
	FlowLayout flowLayout6 = new FlowLayout();
	FlowLayout flowLayout7 = new FlowLayout();
	FlowLayout flowLayout8 = new FlowLayout();
	FlowLayout flowLayout10 = new FlowLayout();

	FlowLayout flowLayout14 = new FlowLayout();
	FlowLayout flowLayout15 = new FlowLayout();
	FlowLayout flowLayout16 = new FlowLayout();
	FlowLayout flowLayout17 = new FlowLayout();
	FlowLayout flowLayout18 = new FlowLayout();
	FlowLayout flowLayout19 = new FlowLayout();
	FlowLayout flowLayout20 = new FlowLayout();
	FlowLayout flowLayout21 = new FlowLayout();
	FlowLayout flowLayout22 = new FlowLayout();
	FlowLayout flowLayout23 = new FlowLayout();

	BorderLayout borderLayout3 = new BorderLayout();
	BorderLayout borderLayout4 = new BorderLayout();
	BorderLayout borderLayout5 = new BorderLayout();
	BorderLayout borderLayout6 = new BorderLayout();

	JPanel jPanel7 = new JPanel();

	GroupBox rs232Box = new GroupBox();

	BorderLayout borderLayout1 = new BorderLayout();
	FlowLayout flowLayout3 = new FlowLayout();

	GroupBox rs232PortBox = new GroupBox();

	JPanel jPanel6 = new JPanel();

	VerticalFlowLayout verticalFlowLayout6 = new VerticalFlowLayout();

	/**
	 * Combo index n stands for device baud code n + 3: setParameter subtracts 3 when reading and
	 * CfgCOMPort adds 3 when sending, so index 0 is code 3, (1 << 3) * 300 = 2400, the first
	 * dummy-mode item.
	 */
	BaudRateComboBox cb_baudrate = new BaudRateComboBox();

	FlowLayout flowLayout4 = new FlowLayout();

	JLabel l_baudrate = new JLabel();
	JPanel jPanel5 = new JPanel();

	/**
	 * Items are Disabled then Enabled, so the device's emulation value is used directly as the
	 * selected index.
	 */
	JComboBox cb_rs232Emulation = new JComboBox();
	JLabel l_rs232Emulation = new JLabel();

	JPanel jPanel1 = new JPanel();

	/**
	 * Hidden by setParameter when the device reports fewer than two serial ports.
	 */
	JRadioButton rb_rs232_2 = new JRadioButton();
	VerticalFlowLayout verticalFlowLayout5 = new VerticalFlowLayout();
	JRadioButton rb_rs232_1 = new JRadioButton();

	int baudRate1 = -1, baudRate2 = -1;
	int emu1 = -1, emu2 = -1;

	JPanel jPanel11 = new JPanel();
	/**
	 * Runs bt_apply_actionPerformed, which sends the serial settings and then the network
	 * settings.
	 */
	JButton bt_apply = new JButton();
	FlowLayout flowLayout2 = new FlowLayout();
	/**
	 * Five images shared by every custom-drawn radio in the panel, loaded once in jbInit before
	 * any radio is styled.
	 */
	Icon iconNone;
	Icon iconSelect;
	Icon iconPress;
	Icon iconMouseIn;
	Icon iconMouseInAndSelect;

	/**
	 * Serial values as read from or last sent to the device: emulation is the combo index (0
	 * Disabled, 1 Enabled) and baud is the combo index, that is the device code minus 3.
	 */
	int curEmulationOfCom1 = 0;
	int curEmulationOfCom2 = 0;
	int curBaudOfCom1 = 0;
	int curBaudOfCom2 = 0;

	/**
	 * Pending serial values, written by the two combo handlers for whichever port the box label
	 * names; CfgCOMPort sends those that differ from cur.
	 */
	int selEmulationOfCom1 = 0;
	int selEmulationOfCom2 = 0;
	int selBaudOfCom1 = 0;
	int selBaudOfCom2 = 0;

	/**
	 * The parent's dialog helper, copied before jbInit because the button listeners built there
	 * use it.
	 */
	JOptionPanel msg;

	/**
	 * jbInit must run before refresh, since refresh clicks rbCommOpt[0], which initValue creates
	 * inside jbInit. Any exception from either is printed and the panel stays as far as it was
	 * built.
	 */
	public CommunicationParamPanel(MainFrame parent) {
		this.parent = parent;
		msg = this.parent.msg;
		try {
			jbInit();
			refresh();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Loads the device's serial and network values into the cur arrays and copies them into sel,
	 * allocating every per-LAN array afresh, so any unsent choice is dropped. Each serial entry is
	 * an int array of emulation then baud code; each network entry is a String array read by fixed
	 * position. The first serial entry is read without a size check, so the device must report at
	 * least one port.
	 */
	void setParameter() {
		Vector v = parent.getCurrentDevice().ctlrParameter.getRs232Parameter();
		// With fewer than two ports only COM 1 can be chosen, and the COM 2 values keep what they
		// held before.
		if (v.size() < 2) {
			rb_rs232_2.setVisible(false);
		}

		int[][] temp = new int[v.size()][];
		temp[0] = (int[]) v.elementAt(0);
		curEmulationOfCom1 = temp[0][0];
		// Baud code minus 3 gives the combo index: code 5, (1 << 5) * 300 = 9600, becomes index 2.
		temp[0][1] -= 3;
		curBaudOfCom1 = temp[0][1];

		selEmulationOfCom1 = curEmulationOfCom1;
		selBaudOfCom1 = curBaudOfCom1;

		// COM 2 is read only when a second entry exists.
		if (v.size() > 1) {
			temp[1] = (int[]) v.elementAt(1);
			curEmulationOfCom2 = temp[1][0];
			temp[1][1] -= 3;
			curBaudOfCom2 = temp[1][1];

			selEmulationOfCom2 = curEmulationOfCom2;
			selBaudOfCom2 = curBaudOfCom2;
		}

		// Negative values are raised to 0 so the combos get a valid index, but only in cur; sel
		// was copied before this clamp and keeps the negative value.
		if (curEmulationOfCom1 < 0)
			curEmulationOfCom1 = 0;
		if (curBaudOfCom1 < 0)
			curBaudOfCom1 = 0;

		if (curEmulationOfCom2 < 0)
			curEmulationOfCom2 = 0;
		if (curBaudOfCom2 < 0)
			curBaudOfCom2 = 0;

		// Each entry is one LAN; the vector size fixes lanCount and the length of every per-LAN
		// array allocated below.
		v = parent.getCurrentDevice().ctlrParameter.getNetworkParameter();
		lanCount = v.size();
		phyChNo = new int[lanCount];

		curNetTypeOfLan = new int[lanCount];
		selNetTypeOfLan = new int[lanCount];
		curV6NetTypeOfLan = new int[lanCount];
		selV6NetTypeOfLan = new int[lanCount];

		curIpAddressOfLan = new String[lanCount]; // current IP address of LAN
		curSubnetOfLan = new String[lanCount];
		curGatewayOfLan = new String[lanCount];
		curV6IpAddressOfLan = new String[lanCount]; // current IP address of
		// LAN for IPV6
		curV6SubnetOfLan = new String[lanCount];
		curV6GatewayOfLan = new String[lanCount];
		curRedundantIpAddressOfLan = new String[lanCount];
		curRedundantSubnetOfLan = new String[lanCount];
		curRedundantGatewayOfLan = new String[lanCount];
		curV6RedundantIpAddressOfLan = new String[lanCount];
		curV6RedundantSubnetOfLan = new String[lanCount];
		curV6RedundantGatewayOfLan = new String[lanCount];
		selIpAddressOfLan = new String[lanCount]; // selected IP address of LAN
		selSubnetOfLan = new String[lanCount];
		selGatewayOfLan = new String[lanCount];
		selV6IpAddressOfLan = new String[lanCount]; // selected IP address of
		// LAN
		selV6SubnetOfLan = new String[lanCount];
		selV6GatewayOfLan = new String[lanCount];
		selRedundantIpAddressOfLan = new String[lanCount];
		selRedundantSubnetOfLan = new String[lanCount];
		selRedundantGatewayOfLan = new String[lanCount];
		selV6RedundantIpAddressOfLan = new String[lanCount];
		selV6RedundantSubnetOfLan = new String[lanCount];
		selV6RedundantGatewayOfLan = new String[lanCount];
		macAddrOfLan = new String[lanCount]; // MAC address of LAN
		strManagePort = new String[lanCount];

		// Positions read from each entry: 0 IPv4 type, 1 MAC, 2 channel number, 3 management port,
		// 5 IPv6 type, 11 to 13 IPv4 address, mask and gateway, 14 to 16 the IPv6 set, 17 to 19
		// the SlotB IPv4 set, 20 to 22 the SlotB IPv6 set. An entry shorter than 23 fields throws
		// here.
		for (int i = 0; i < v.size(); i++) {
			String[] lan = (String[]) v.elementAt(i);
			curNetTypeOfLan[i] = Integer.parseInt(lan[0]);
			curV6NetTypeOfLan[i] = Integer.parseInt(lan[5]);
			// get function default setting 0 -> disable
			if (curV6NetTypeOfLan[i] == 0
					&& lan[14].equals("")
					&& lan[15].equals("")
					&& lan[16].equals("")) {
				curV6NetTypeOfLan[i] = 2;
			}
			macAddrOfLan[i] = lan[1];
			phyChNo[i] = Integer.parseInt(lan[2]);
			strManagePort[i] = lan[3];
			curIpAddressOfLan[i] = lan[11];
			curSubnetOfLan[i] = lan[12];
			curGatewayOfLan[i] = lan[13];

			// sel starts equal to cur for every field, so a LAN only differs once a type handler
			// or the field copy in rb_lan_actionPerformed changes its sel.
			selNetTypeOfLan[i] = curNetTypeOfLan[i];
			selIpAddressOfLan[i] = curIpAddressOfLan[i];
			selSubnetOfLan[i] = curSubnetOfLan[i];
			selGatewayOfLan[i] = curGatewayOfLan[i];

			selV6NetTypeOfLan[i] = curV6NetTypeOfLan[i];
			curV6IpAddressOfLan[i] = lan[14];
			curV6SubnetOfLan[i] = lan[15];
			curV6GatewayOfLan[i] = lan[16];

			selV6IpAddressOfLan[i] = curV6IpAddressOfLan[i];
			selV6SubnetOfLan[i] = curV6SubnetOfLan[i];
			selV6GatewayOfLan[i] = curV6GatewayOfLan[i];
			curRedundantIpAddressOfLan[i] = lan[17];
			curRedundantSubnetOfLan[i] = lan[18];
			curRedundantGatewayOfLan[i] = lan[19];

			selRedundantIpAddressOfLan[i] = curRedundantIpAddressOfLan[i];
			selRedundantSubnetOfLan[i] = curRedundantSubnetOfLan[i];
			selRedundantGatewayOfLan[i] = curRedundantGatewayOfLan[i];
			curV6RedundantIpAddressOfLan[i] = lan[20];
			curV6RedundantSubnetOfLan[i] = lan[21];
			curV6RedundantGatewayOfLan[i] = lan[22];

			selV6RedundantIpAddressOfLan[i] = curV6RedundantIpAddressOfLan[i];
			selV6RedundantSubnetOfLan[i] = curV6RedundantSubnetOfLan[i];
			selV6RedundantGatewayOfLan[i] = curV6RedundantGatewayOfLan[i];
		}

		// Starts as an empty vector, so a failed address lookup leaves the server list empty
		// rather than holding earlier entries.
		Vector tmpVector = new Vector();
		try {
			tmpVector = new Vector(parent.getCurrentDevice().realDevice
					.getPage69().getIPs(true));
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
		}
		// Filled whether or not ISNS is enabled. The delete button is disabled here because the
		// new data has no selection and the list listener ignores changes made without focus.
		ISNSIPs.setListData(tmpVector);
		ISNSDelBtn.setEnabled(false);
	}

	/**
	 * Builds every widget, reads the device's redundant-IP, IPv6, ISCSI and ISNS flags to decide
	 * which rows, tabs and pages exist, then calls initValue to load values and sets the address
	 * labels for LAN 0. The flags that shape the layout are read only here; refresh does not
	 * rebuild these parts.
	 */
	void jbInit() throws Exception {
		// The first argument is 4 for the IPv4 fields and 6 for the IPv6 address and gateway
		// fields; all ten must exist before the layout and initValue use them.
		tf_ipAddress = new IPTextField(4, parent);
		tf_subnetMask = new IPTextField(4, parent);
		tf_gateway = new IPTextField(4, parent);
		tf_V6ipAddress = new IPTextField(6, parent);
		tf_V6gateway = new IPTextField(6, parent);
		tf_ipAddress_R = new IPTextField(4, parent);
		tf_subnetMask_R = new IPTextField(4, parent);
		tf_gateway_R = new IPTextField(4, parent);
		tf_V6ipAddress_R = new IPTextField(6, parent);
		tf_V6gateway_R = new IPTextField(6, parent);

		tabPaneIPVer.setTabPlacement(JTabbedPane.TOP);
		tabPaneIPVer.setBackground(parent.secondBackground);
		tabPaneIPVer.setFont(new Font("Dialog", Font.BOLD, 13));
		tabPaneIPVer.setForeground(SystemColor.textHighlight);
		// The listener moves lanPortBox into whichever tab is selected, since one component can
		// sit in only one container.
		tabPaneIPVer.addChangeListener(new CommunicationParamPanel_jTabbedPane_IPVer_changeAdapter(
				this));

		// Icons are loaded before any radio is styled, including the LAN and page radios made
		// later in initValue.
		iconNone = parent.getImageIcon("radioButton_none");
		iconSelect = parent.getImageIcon("radioButton_select");
		iconPress = parent.getImageIcon("radioButton_press");
		iconMouseIn = parent.getImageIcon("radioButton_mouseIn");
		iconMouseInAndSelect = parent
				.getImageIcon("radioButton_mouseInAndSelect");

		jPanel13.setLayout(flowLayout10);
		flowLayout10.setAlignment(FlowLayout.LEFT);
		jPanel3.setLayout(borderLayout3);
		jPanel12.setLayout(borderLayout4);
		jPanel14.setLayout(borderLayout6);
		borderLayout4.setVgap(0);
		borderLayout3.setVgap(0);
		borderLayout6.setVgap(0);
		jPanel4.setLayout(verticalFlowLayout2);
		jPanel7.setLayout(borderLayout5);
		jPanel8.setLayout(flowLayout7);
		jPanel9.setLayout(flowLayout5);
		jPanel10.setLayout(flowLayout6);

		jPanel18.setLayout(flowLayout14);
		jPanel19.setLayout(flowLayout15);
		jPanel20.setLayout(flowLayout16);
		jPanel21.setLayout(flowLayout17);
		jPanel22.setLayout(flowLayout18);
		jPanel23.setLayout(flowLayout19);
		jPanel24.setLayout(flowLayout20);
		jPanel25.setLayout(flowLayout21);
		jPanel26.setLayout(flowLayout22);

		lanPortBox.setLayout(verticalFlowLayout3);
		verticalFlowLayout2.setHgap(10);
		verticalFlowLayout2.setVgap(0);
		jPanel4.setBackground(parent.secondBackground);
		jPanel4.setDebugGraphicsOptions(0);
		jPanel4.setMaximumSize(new Dimension(95, 110));
		jPanel4.setMinimumSize(new Dimension(95, 110));
		jPanel4.setPreferredSize(new Dimension(95, 110));

		rb_none.setBackground(parent.secondBackground);
		rb_none.setText(parent.getProperty("None"));
		rb_none.addActionListener(new CommunicationParamPanel_rb_none_actionAdapter(
				this));
		rb_bootp.setBackground(parent.secondBackground);
		// BOOTP is greyed out here; the radio still joins the type group and is selected by code
		// for type 2.
		rb_bootp.setEnabled(false);
		rb_bootp.setText(parent.getProperty("BOOTP"));

		rb_bootp
				.addActionListener(new CommunicationParamPanel_rb_bootp_actionAdapter(
						this));
		rb_rarp.setBackground(parent.secondBackground);
		rb_rarp.setText(parent.getProperty("RARP"));
		rb_rarp.addActionListener(new CommunicationParamPanel_rb_rarp_actionAdapter(
				this));
		rb_dhcp.setBackground(parent.secondBackground);
		rb_dhcp.setText(parent.getProperty("DHCP"));
		rb_dhcp.addActionListener(new CommunicationParamPanel_rb_dhcp_actionAdapter(
				this));
		rb_static.setBackground(parent.secondBackground);
		rb_static.setText(parent.getProperty("Static"));
		rb_static.addActionListener(new CommunicationParamPanel_rb_static_actionAdapter(
				this));
		rb_V6dhcp.setBackground(parent.secondBackground);
		rb_V6dhcp.setText(parent.getProperty("DHCP"));
		rb_V6dhcp
				.addActionListener(new CommunicationParamPanel_rb_V6dhcp_actionAdapter(
						this));
		rb_V6static.setBackground(parent.secondBackground);
		rb_V6static.setText(parent.getProperty("Static"));
		rb_V6static
				.addActionListener(new CommunicationParamPanel_rb_V6static_actionAdapter(
						this));
		rb_V6disable.setBackground(parent.secondBackground);
		rb_V6disable.setText(parent.getProperty("Disabled"));
		rb_V6disable
				.addActionListener(new CommunicationParamPanel_rb_V6disable_actionAdapter(
						this));
		// With redundant IP the primary and second address sets are prefixed SlotA and SlotB;
		// these texts are set again after initValue, once the first LAN's management-port string
		// is known.
		if (parent.getCurrentDevice().realDevice.supportRedundantIP()) {
			l_ipAddress.setText("SlotA " + parent.getProperty("cfgParaPaneIpAddr")
					+ ": ");
			l_subnetMask.setText("SlotA "
					+ parent.getProperty("cfgParaPaneIpSubMask") + ": ");
			l_gateway.setText("SlotA " + parent.getProperty("cfgParaPaneIpGeteway")
					+ ": ");
			l_V6ipAddress.setText("SlotA " + parent.getProperty("cfgParaPaneIpv6Addr")
					+ ": ");
			l_V6subnetMask.setText("SlotA "
					+ parent.getProperty("cfgParaPanePrefixLen") + ": ");
			l_V6gateway.setText("SlotA " + parent.getProperty("cfgParaPaneIpGeteway")
					+ ": ");

			l_ipAddress_R.setText("SlotB " + parent.getProperty("cfgParaPaneIpAddr")
					+ ": ");
			l_subnetMask_R.setText("SlotB "
					+ parent.getProperty("cfgParaPaneIpSubMask") + ": ");
			l_gateway_R.setText("SlotB " + parent.getProperty("cfgParaPaneIpGeteway")
					+ ": ");
			l_V6ipAddress_R.setText("SlotB "
					+ parent.getProperty("cfgParaPaneIpv6Addr") + ": ");
			l_V6subnetMask_R.setText("SlotB "
					+ parent.getProperty("cfgParaPanePrefixLen") + ": ");
			l_V6gateway_R.setText("SlotB " + parent.getProperty("cfgParaPaneIpGeteway")
					+ ": ");
		} else {
			l_ipAddress.setText(parent.getProperty("cfgParaPaneIpAddr") + ": ");
			l_subnetMask
					.setText(parent.getProperty("cfgParaPaneIpSubMask") + ": ");
			l_gateway.setText(parent.getProperty("cfgParaPaneIpGeteway") + ": ");
			l_V6ipAddress
					.setText(parent.getProperty("cfgParaPaneIpv6Addr") + ": ");
			l_V6subnetMask.setText(parent.getProperty("cfgParaPanePrefixLen")
					+ ": ");
			l_V6gateway.setText(parent.getProperty("cfgParaPaneIpGeteway") + ": ");

			l_ipAddress_R
					.setText(parent.getProperty("cfgParaPaneIpAddr") + ": ");
			l_subnetMask_R.setText(parent.getProperty("cfgParaPaneIpSubMask")
					+ ": ");
			l_gateway_R.setText(parent.getProperty("cfgParaPaneIpGeteway") + ": ");
			l_V6ipAddress_R.setText(parent.getProperty("cfgParaPaneIpv6Addr")
					+ ": ");
			l_V6subnetMask_R.setText(parent.getProperty("cfgParaPanePrefixLen")
					+ ": ");
			l_V6gateway_R.setText(parent.getProperty("cfgParaPaneIpGeteway") + ": ");
		}
		l_ipAddress.setMaximumSize(new Dimension(150, 20));
		l_ipAddress.setMinimumSize(new Dimension(150, 20));
		l_ipAddress.setPreferredSize(new Dimension(150, 20));
		l_subnetMask.setMaximumSize(new Dimension(150, 20));
		l_subnetMask.setMinimumSize(new Dimension(150, 20));
		l_subnetMask.setPreferredSize(new Dimension(150, 20));
		l_gateway.setMaximumSize(new Dimension(150, 20));
		l_gateway.setMinimumSize(new Dimension(150, 20));
		l_gateway.setPreferredSize(new Dimension(150, 20));
		l_V6ipAddress.setMaximumSize(new Dimension(150, 20));
		l_V6ipAddress.setMinimumSize(new Dimension(150, 20));
		l_V6ipAddress.setPreferredSize(new Dimension(150, 20));
		l_V6subnetMask.setMaximumSize(new Dimension(150, 20));
		l_V6subnetMask.setMinimumSize(new Dimension(150, 20));
		l_V6subnetMask.setPreferredSize(new Dimension(150, 20));
		l_V6gateway.setMaximumSize(new Dimension(150, 20));
		l_V6gateway.setMinimumSize(new Dimension(150, 20));
		l_V6gateway.setPreferredSize(new Dimension(150, 20));
		l_ipAddress_R.setMaximumSize(new Dimension(150, 20));
		l_ipAddress_R.setMinimumSize(new Dimension(150, 20));
		l_ipAddress_R.setPreferredSize(new Dimension(150, 20));
		l_subnetMask_R.setMaximumSize(new Dimension(150, 20));
		l_subnetMask_R.setMinimumSize(new Dimension(150, 20));
		l_subnetMask_R.setPreferredSize(new Dimension(150, 20));
		l_gateway_R.setMaximumSize(new Dimension(150, 20));
		l_gateway_R.setMinimumSize(new Dimension(150, 20));
		l_gateway_R.setPreferredSize(new Dimension(150, 20));
		l_V6ipAddress_R.setMaximumSize(new Dimension(150, 20));
		l_V6ipAddress_R.setMinimumSize(new Dimension(150, 20));
		l_V6ipAddress_R.setPreferredSize(new Dimension(150, 20));
		l_V6subnetMask_R.setMaximumSize(new Dimension(150, 20));
		l_V6subnetMask_R.setMinimumSize(new Dimension(150, 20));
		l_V6subnetMask_R.setPreferredSize(new Dimension(150, 20));
		l_V6gateway_R.setMaximumSize(new Dimension(150, 20));
		l_V6gateway_R.setMinimumSize(new Dimension(150, 20));
		l_V6gateway_R.setPreferredSize(new Dimension(150, 20));

		flowLayout7.setAlignment(FlowLayout.LEFT);
		flowLayout7.setHgap(0);
		flowLayout7.setVgap(0);
		flowLayout5.setAlignment(FlowLayout.LEFT);
		flowLayout5.setHgap(0);
		flowLayout5.setVgap(0);
		flowLayout6.setAlignment(FlowLayout.LEFT);
		flowLayout6.setHgap(0);
		flowLayout6.setVgap(0);

		jPanel32.setLayout(flowLayout23);
		jPanel2.setLayout(flowLayout8);
		flowLayout8.setAlignment(FlowLayout.LEFT);
		flowLayout8.setHgap(0);
		flowLayout8.setVgap(0);

		flowLayout14.setAlignment(FlowLayout.LEFT);
		flowLayout14.setHgap(0);
		flowLayout14.setVgap(0);
		flowLayout15.setAlignment(FlowLayout.LEFT);
		flowLayout15.setHgap(0);
		flowLayout15.setVgap(0);
		flowLayout16.setAlignment(FlowLayout.LEFT);
		flowLayout16.setHgap(0);
		flowLayout16.setVgap(0);
		flowLayout17.setAlignment(FlowLayout.LEFT);
		flowLayout17.setHgap(0);
		flowLayout17.setVgap(0);
		flowLayout18.setAlignment(FlowLayout.LEFT);
		flowLayout18.setHgap(0);
		flowLayout18.setVgap(0);
		flowLayout19.setAlignment(FlowLayout.LEFT);
		flowLayout19.setHgap(0);
		flowLayout19.setVgap(0);
		flowLayout20.setAlignment(FlowLayout.LEFT);
		flowLayout20.setHgap(0);
		flowLayout20.setVgap(0);
		flowLayout21.setAlignment(FlowLayout.LEFT);
		flowLayout21.setHgap(0);
		flowLayout21.setVgap(0);
		flowLayout22.setAlignment(FlowLayout.LEFT);
		flowLayout22.setHgap(0);
		flowLayout22.setVgap(0);
		flowLayout23.setAlignment(FlowLayout.LEFT);
		flowLayout23.setHgap(0);
		flowLayout23.setVgap(0);

		tf_ipAddress.setMinimumSize(new Dimension(105, 24));
		tf_ipAddress.setPreferredSize(new Dimension(105, 24));
		tf_subnetMask.setMinimumSize(new Dimension(105, 24));
		tf_subnetMask.setPreferredSize(new Dimension(105, 24));
		tf_gateway.setMinimumSize(new Dimension(105, 24));
		tf_gateway.setPreferredSize(new Dimension(105, 24));
		tf_V6ipAddress.setMinimumSize(new Dimension(250, 24));
		tf_V6ipAddress.setPreferredSize(new Dimension(250, 24));
		tf_V6subnetMask.setMinimumSize(new Dimension(40, 24));
		tf_V6subnetMask.setPreferredSize(new Dimension(40, 24));
		tf_V6gateway.setMinimumSize(new Dimension(250, 24));
		tf_V6gateway.setPreferredSize(new Dimension(250, 24));
		tf_ipAddress_R.setMinimumSize(new Dimension(105, 24));
		tf_ipAddress_R.setPreferredSize(new Dimension(105, 24));
		tf_subnetMask_R.setMinimumSize(new Dimension(105, 24));
		tf_subnetMask_R.setPreferredSize(new Dimension(105, 24));
		tf_gateway_R.setMinimumSize(new Dimension(105, 24));
		tf_gateway_R.setPreferredSize(new Dimension(105, 24));
		tf_V6ipAddress_R.setMinimumSize(new Dimension(250, 24));
		tf_V6ipAddress_R.setPreferredSize(new Dimension(250, 24));
		tf_V6subnetMask_R.setMinimumSize(new Dimension(40, 24));
		tf_V6subnetMask_R.setPreferredSize(new Dimension(40, 24));
		tf_V6gateway_R.setMinimumSize(new Dimension(250, 24));
		tf_V6gateway_R.setPreferredSize(new Dimension(250, 24));
		verticalFlowLayout3.setHgap(0);

		jPanel7.setBackground(parent.secondBackground);

		rs232Box.setLabel(parent.getProperty("cfgParaPaneIpRs232Port"));
		rs232Box.setLayout(borderLayout1);
		jPanel12.setBackground(parent.secondBackground);
		jPanel14.setBackground(parent.secondBackground);
		jPanel3.setBackground(parent.secondBackground);
		jPanel13.setBackground(parent.secondBackground);
		flowLayout3.setVgap(0);
		flowLayout3.setHgap(0);
		flowLayout3.setAlignment(FlowLayout.LEFT);
		rs232PortBox.setLayout(verticalFlowLayout6);
		rs232PortBox.setLabel(parent.getProperty("COM") + " 1");
		jPanel6.setLayout(flowLayout4);
		jPanel6.setBackground(parent.secondBackground);
		jPanel6.setMinimumSize(new Dimension(345, 26));
		jPanel6.setPreferredSize(new Dimension(345, 26));
		verticalFlowLayout6.setHgap(0);
		verticalFlowLayout6.setVgap(0);
		cb_baudrate.setPreferredSize(new Dimension(100, 26));
		cb_baudrate.setMinimumSize(new Dimension(100, 26));
		cb_baudrate.setPreferredSize(new Dimension(100, 26));
		cb_baudrate.setMinimumSize(new Dimension(100, 26));
		// Item order matters: index 0 Disabled, 1 Enabled, matching the emulation values
		// setParameter reads.
		cb_rs232Emulation.addItem(parent.getProperty("Disabled"));
		cb_rs232Emulation.addItem(parent.getProperty("Enabled"));

		// Items must exist before the setSelectedIndex below; in dummy mode they are fixed,
		// otherwise they come from page 21's lowest and highest baud codes.
		cb_baudrate.makeItemStrings();

		// curBaudOfCom1 is still 0 here, since setParameter runs later inside initValue, so this
		// selects the first item. The listener is attached only afterwards, so this selection
		// writes nothing into sel.
		cb_baudrate.setSelectedIndex(curBaudOfCom1);
		cb_baudrate
				.addActionListener(new CommunicationParamPanel_cb_baudrate_actionAdapter(
						this));
		flowLayout4.setVgap(0);
		flowLayout4.setHgap(0);
		flowLayout4.setAlignment(FlowLayout.LEFT);
		l_baudrate.setText(parent.getProperty("cfgParaPaneBaudRate") + ": ");
		l_baudrate.setPreferredSize(new Dimension(125, 20));
		l_baudrate.setMinimumSize(new Dimension(125, 20));
		l_baudrate.setMaximumSize(new Dimension(125, 20));
		jPanel5.setLayout(flowLayout3);
		jPanel5.setBackground(parent.secondBackground);
		jPanel5.setMinimumSize(new Dimension(345, 26));
		jPanel5.setPreferredSize(new Dimension(345, 26));
		cb_rs232Emulation.setPreferredSize(new Dimension(100, 26));
		cb_rs232Emulation.setMinimumSize(new Dimension(100, 26));
		cb_rs232Emulation
				.addActionListener(new CommunicationParamPanel_cb_rs232Emulation_actionAdapter(
						this));
		l_rs232Emulation.setText(parent.getProperty("cfgParaPaneTermEmu")
				+ ": ");
		l_rs232Emulation
				.setPreferredSize(new Dimension(125, 20));
		l_rs232Emulation.setMinimumSize(new Dimension(125, 20));
		l_rs232Emulation.setMaximumSize(new Dimension(125, 20));

		jPanel1.setLayout(verticalFlowLayout5);
		jPanel1.setBackground(parent.secondBackground);
		jPanel1.setMaximumSize(new Dimension(95, 80));
		jPanel1.setMinimumSize(new Dimension(95, 80));
		jPanel1.setPreferredSize(new Dimension(95, 80));
		rb_rs232_2.setBackground(parent.secondBackground);
		rb_rs232_2.setPreferredSize(new Dimension(70, 20));
		rb_rs232_2.setMinimumSize(new Dimension(70, 20));
		rb_rs232_2.setMaximumSize(new Dimension(70, 20));
		rb_rs232_2.setText(parent.getProperty("COM") + " 2");
		rb_rs232_2
				.addActionListener(new CommunicationParamPanel_rb_rs232_2_actionAdapter(
						this));
		verticalFlowLayout5.setHgap(10);
		verticalFlowLayout5.setVgap(0);
		rb_rs232_1.setBackground(parent.secondBackground);
		rb_rs232_1.setPreferredSize(new Dimension(70, 20));
		rb_rs232_1.setMinimumSize(new Dimension(70, 20));
		rb_rs232_1.setMaximumSize(new Dimension(70, 20));
		// COM 1 starts selected, matching the port box label set above, which the combo handlers
		// read to route changes.
		rb_rs232_1.setSelected(true);
		rb_rs232_1.setText(parent.getProperty("COM") + " 1");
		rb_rs232_1
				.addActionListener(new CommunicationParamPanel_rb_rs232_1_actionAdapter(
						this));

		bt_apply.setBackground(parent.buttonColor);
		bt_apply.setActionCommand(parent.getProperty("ButApply"));
		bt_apply.setText(parent.getProperty("ButApply"));
		bt_apply
				.addActionListener(new CommunicationParamPanel_bt_apply_actionAdapter(
						this));

		jPanel11.setLayout(flowLayout2);
		flowLayout2.setAlignment(FlowLayout.CENTER);
		flowLayout2.setHgap(0);
		flowLayout2.setVgap(0);
		this.setBackground(parent.secondBackground);
		this.setEnabled(true);
		this.setMinimumSize(new Dimension(489, 320));
		jPanel32.setBackground(parent.secondBackground);
		jPanel32.setDebugGraphicsOptions(0);
		jPanel32.setMinimumSize(new Dimension(345, 24));
		jPanel32.setPreferredSize(new Dimension(345, 24));
		jPanel2.setBackground(parent.secondBackground);
		jPanel2.setDebugGraphicsOptions(0);
		jPanel2.setMinimumSize(new Dimension(345, 24));
		jPanel2.setPreferredSize(new Dimension(345, 24));
		jPanel8.setBackground(parent.secondBackground);
		jPanel8.setDebugGraphicsOptions(0);
		jPanel8.setMinimumSize(new Dimension(400, 24));
		jPanel8.setPreferredSize(new Dimension(400, 24));
		jPanel9.setBackground(parent.secondBackground);
		jPanel9.setDebugGraphicsOptions(0);
		jPanel9.setMinimumSize(new Dimension(400, 24));
		jPanel9.setPreferredSize(new Dimension(400, 24));
		jPanel10.setBackground(parent.secondBackground);
		jPanel10.setDebugGraphicsOptions(0);
		jPanel10.setMinimumSize(new Dimension(400, 24));
		jPanel10.setPreferredSize(new Dimension(400, 24));

		jPanel18.setBackground(parent.secondBackground);
		jPanel18.setDebugGraphicsOptions(0);
		jPanel18.setMinimumSize(new Dimension(400, 24));
		jPanel18.setPreferredSize(new Dimension(400, 24));
		jPanel19.setBackground(parent.secondBackground);
		jPanel19.setDebugGraphicsOptions(0);
		jPanel19.setMinimumSize(new Dimension(400, 24));
		jPanel19.setPreferredSize(new Dimension(400, 24));
		jPanel20.setBackground(parent.secondBackground);
		jPanel20.setDebugGraphicsOptions(0);
		jPanel20.setMinimumSize(new Dimension(400, 24));
		jPanel20.setPreferredSize(new Dimension(400, 24));

		jPanel21.setBackground(parent.secondBackground);
		jPanel21.setDebugGraphicsOptions(0);
		jPanel21.setMinimumSize(new Dimension(400, 24));
		jPanel21.setPreferredSize(new Dimension(400, 24));
		jPanel22.setBackground(parent.secondBackground);
		jPanel22.setDebugGraphicsOptions(0);
		jPanel22.setMinimumSize(new Dimension(400, 24));
		jPanel22.setPreferredSize(new Dimension(400, 24));
		jPanel23.setBackground(parent.secondBackground);
		jPanel23.setDebugGraphicsOptions(0);
		jPanel23.setMinimumSize(new Dimension(400, 24));
		jPanel23.setPreferredSize(new Dimension(400, 24));
		jPanel24.setBackground(parent.secondBackground);
		jPanel24.setDebugGraphicsOptions(0);
		jPanel24.setMinimumSize(new Dimension(400, 24));
		jPanel24.setPreferredSize(new Dimension(400, 24));
		jPanel25.setBackground(parent.secondBackground);
		jPanel25.setDebugGraphicsOptions(0);
		jPanel25.setMinimumSize(new Dimension(400, 24));
		jPanel25.setPreferredSize(new Dimension(400, 24));
		jPanel26.setBackground(parent.secondBackground);
		jPanel26.setDebugGraphicsOptions(0);
		jPanel26.setMinimumSize(new Dimension(400, 24));
		jPanel26.setPreferredSize(new Dimension(400, 24));

		jPanel11.setBackground(parent.secondBackground);

		// Five IPv4 type radios in one row; rb_none is added but hidden right after, so the user
		// sees four.
		jPanel2.add(rb_static, null);
		jPanel2.add(rb_dhcp, null);
		jPanel2.add(rb_rarp, null);
		jPanel2.add(rb_bootp, null);
		jPanel2.add(rb_none, null);
		// tab
		jPanel32.add(rb_V6static, null);
		jPanel32.add(rb_V6dhcp, null);
		jPanel32.add(rb_V6disable, null);
		rb_none.setVisible(false);
		this.setLayout(verticalFlowLayout1);

		networkBox.setLabel(parent.getProperty("cfgParaPaneNetInterface"));
		networkBox.setLayout(borderLayout2);

		ISNSGroup.setLayout(new FlowLayout(FlowLayout.LEFT));
		ISNSGroup.setLabel(parent.getProperty("cfgParaPaneISNS"));

		// The list model starts empty; setParameter fills it with setListData.
		ISNSIPs.setModel(new DefaultListModel());
		ISNSIPs.setBorder(BorderFactory.createTitledBorder(parent
				.getProperty("cfgParaPaneISNS_ServerList")));

		ISNSIPs.setMinimumSize(new Dimension(150, 100));
		ISNSIPs.setPreferredSize(new Dimension(150, 100));
		ISNSIPs.setMaximumSize(new Dimension(150, 100));
		ISNSIPs.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Enables delete only while a row is selected. Events are ignored unless the list holds
		// focus, which keeps data reloads made from other controls from changing the button.
		ISNSIPs.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (e == null | !(ISNSIPs.isFocusOwner()))
					return;
				if (ISNSIPs.getSelectedIndex() >= 0)
					ISNSDelBtn.setEnabled(true);
				else
					ISNSDelBtn.setEnabled(false);
			}
		});

		ISNSBtns.setLayout(new VerticalFlowLayout());
		ISNSBtns.setBackground(parent.secondBackground);
		ISNSAddBtn.setText(parent.getProperty("cfgParaPaneISNS_AddAServerIP"));
		ISNSDelBtn.setText(parent
				.getProperty("cfgParaPaneISNS_DelAServerIP"));
		// Deleting asks for confirmation first, then sends the delete page for the selected
		// address. A failure shows the delete-failed message.
		ISNSDelBtn.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				if (msg.showConfirmDialog(parent
						.getProperty("cfgParaPaneISNS_askAServerIP"), parent
						.getProperty("notificationDialogTitle_Question"),
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {

					// The selection is read after the dialog closes; with none, the handler
					// returns without sending.
					if (ISNSIPs.getSelectedIndex() < 0)
						return;
					String IP = (String) ISNSIPs.getSelectedValue();
					try {
						// The shown list is not edited here; it changes only when setParameter or
						// refresh reloads it. cfgParaPaneMsg_2 is the same message Apply shows
						// after a successful send.
						parent.getCurrentDevice().realDevice
								.setPageData(parent.getCurrentDevice().realDevice
										.getPage69().getDelIPPageData(false, IP));
						msg.showMessageDialog(parent
								.getProperty("cfgParaPaneMsg_2"));
					} catch (AgentException | EIException | UnknownHostException e1) {
						e1.printStackTrace();
						msg.showMessageDialog(parent.getProperty("cfgParaPaneISNS_Msg_DelIPFail") + "!",
								parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
					}
				}

			}

		});
		// Adding asks for one address in a DialogInput, checks it with Tool.isIPAddressValid and
		// sends the add page built from page 69. Any exception from building or sending shows the
		// add-failed error, and the list is not updated here.
		ISNSAddBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				DialogInput dlg = new DialogInput(parent, parent
						.getProperty("cfgParaPaneISNS_AddAServerIP"), parent
						.getProperty("cfgParaPaneISNS_IPAddress"));

				// Show() returns the entered values; index 0 is read before the cancel flag is
				// checked, and on cancel that value is discarded.
				String IP = dlg.Show()[0];
				if (dlg.flagCancel)
					return;
				// Invalid text stops here with an error, before anything is sent.
				if (!Tool.isIPAddressValid(IP)) {
					msg.showMessageDialog(parent.getProperty("Msg_Error_InvalidIP")
							+ "!", parent.getProperty("MessageTitleError"),
							JOptionPane.ERROR_MESSAGE);
					return;
				}

				try {
					parent.getCurrentDevice().realDevice.setPageData(parent
							.getCurrentDevice().realDevice.getPage69()
							.getAddIPPageData(false, IP));
					msg.showMessageDialog(parent.getProperty("cfgParaPaneMsg_2"));
					return;

				}

				catch (Exception ee) {
					Tool.printDebugMsg(ee);
					msg.showMessageDialog(parent
							.getProperty("cfgParaPaneISNS_Msg_AddIPFail")
							+ "!",
							parent.getProperty("MessageTitleError"),
							JOptionPane.ERROR_MESSAGE);
					return;
				}

			}

		});

		// ISNS is offered only for an ISCSI device that also reports ISNS support.
		if ((parent.getCurrentDevice().realDevice.isISCSI())
				&& (parent.getCurrentDevice().realDevice.supportISNS()))
			isISNSEnable = true;
		else
			isISNSEnable = false;
		// The delete button starts disabled and is enabled only by a user selection in the list.
		ISNSDelBtn.setEnabled(false);
		ISNSBtns.add(ISNSAddBtn, null);
		ISNSBtns.add(ISNSDelBtn, null);
		ISNSGroup.add(new JScrollPane(ISNSIPs), null);
		ISNSGroup.add(ISNSBtns, null);

		// Page 0 order: page radios when ISNS is enabled, serial box, network box, and the Apply
		// row added further down; rb_CommOpt_actionPerformed rebuilds the same order.
		if (isISNSEnable)
			this.add(jPanel13, null);
		this.add(rs232Box, null);
		this.add(networkBox, null);
		networkBox.add(jPanel3, BorderLayout.CENTER);

		jPanel3.add(jPanel4, BorderLayout.WEST);
		// With IPv6 support lanPortBox starts in the IPv4 tab and the tab handler moves it;
		// without it, jPanel12 sits directly in jPanel3 and no tab exists.
		tabPaneIPVer.removeAll();
		if (parent.getCurrentDevice().realDevice.supportIPV6()) {
			jPanel3.add(tabPaneIPVer, BorderLayout.CENTER);
			tabPaneIPVer.add(jPanel12, "IPV4");
			tabPaneIPVer.add(jPanel14, "IPV6");
			jPanel12.add(lanPortBox, BorderLayout.CENTER);
		} else {
			jPanel3.add(jPanel12, BorderLayout.CENTER);
			jPanel12.add(lanPortBox, BorderLayout.CENTER);
		}
		// SlotB rows start visible only with redundant-IP support; rb_lan_actionPerformed then
		// hides them for management ports.
		jPanel18.setVisible(parent.getCurrentDevice().realDevice
				.supportRedundantIP());
		jPanel19.setVisible(parent.getCurrentDevice().realDevice
				.supportRedundantIP());
		jPanel20.setVisible(parent.getCurrentDevice().realDevice
				.supportRedundantIP());
		jPanel24.setVisible(parent.getCurrentDevice().realDevice
				.supportRedundantIP());
		jPanel25.setVisible(parent.getCurrentDevice().realDevice
				.supportRedundantIP());
		jPanel26.setVisible(parent.getCurrentDevice().realDevice
				.supportRedundantIP());
		// lanPortBox starts with the IPv4 rows; the IPv6 rows and their type radios enter only
		// when the IPv6 tab is chosen.
		lanPortBox.add(jPanel2, null);
		lanPortBox.add(jPanel8, null);
		lanPortBox.add(jPanel9, null);
		lanPortBox.add(jPanel10, null);
		lanPortBox.add(jPanel18, null);
		lanPortBox.add(jPanel19, null);
		lanPortBox.add(jPanel20, null);

		jPanel8.add(l_ipAddress, null);
		jPanel8.add(tf_ipAddress, null);
		jPanel9.add(l_subnetMask, null);
		jPanel9.add(tf_subnetMask, null);
		jPanel10.add(l_gateway, null);
		jPanel10.add(tf_gateway, null);
		// tab
		jPanel21.add(l_V6ipAddress, null);
		jPanel21.add(tf_V6ipAddress, null);
		jPanel22.add(l_V6subnetMask, null);
		jPanel22.add(tf_V6subnetMask, null);
		jPanel23.add(l_V6gateway, null);
		jPanel23.add(tf_V6gateway, null);

		// redundant (slot B) addresses
		jPanel18.add(l_ipAddress_R, null);
		jPanel18.add(tf_ipAddress_R, null);
		jPanel19.add(l_subnetMask_R, null);
		jPanel19.add(tf_subnetMask_R, null);
		jPanel20.add(l_gateway_R, null);
		jPanel20.add(tf_gateway_R, null);
		jPanel24.add(l_V6ipAddress_R, null);
		jPanel24.add(tf_V6ipAddress_R, null);
		jPanel25.add(l_V6subnetMask_R, null);
		jPanel25.add(tf_V6subnetMask_R, null);
		jPanel26.add(l_V6gateway_R, null);
		jPanel26.add(tf_V6gateway_R, null);
		// The Apply row is the last child of page 0.
		this.add(jPanel11, null);
		jPanel11.add(bt_apply, null);
		// The IPv4 and IPv6 type radios form two separate groups, so each tab keeps its own
		// selection.
		groupNetworkType.add(rb_static);
		groupNetworkType.add(rb_dhcp);
		groupNetworkType.add(rb_rarp);
		groupNetworkType.add(rb_bootp);
		groupNetworkType.add(rb_none);
		// V6
		groupV6NetworkType.add(rb_V6static);
		groupV6NetworkType.add(rb_V6dhcp);
		groupV6NetworkType.add(rb_V6disable);

		rs232Box.add(jPanel7, java.awt.BorderLayout.CENTER);

		jPanel1.add(rb_rs232_1, null);
		jPanel1.add(rb_rs232_2, null);
		jPanel7.add(jPanel1, java.awt.BorderLayout.WEST);
		jPanel7.add(rs232PortBox, BorderLayout.CENTER);
		jPanel5.add(l_baudrate, null);
		jPanel5.add(cb_baudrate, null);
		rs232PortBox.add(jPanel6, null);
		rs232PortBox.add(jPanel5, null);
		jPanel6.add(l_rs232Emulation, null);
		jPanel6.add(cb_rs232Emulation, null);
		groupRs232.add(rb_rs232_1);
		groupRs232.add(rb_rs232_2);

		// Every radio gets the same five icons, so selected, pressed and hover states look alike
		// across the panel.
		rb_rs232_1.setIcon(iconNone);
		rb_rs232_1.setPressedIcon(iconPress);
		rb_rs232_1.setRolloverIcon(iconMouseIn);
		rb_rs232_1.setRolloverSelectedIcon(iconMouseInAndSelect);
		rb_rs232_1.setSelectedIcon(iconSelect);

		rb_rs232_2.setIcon(iconNone);
		rb_rs232_2.setPressedIcon(iconPress);
		rb_rs232_2.setRolloverIcon(iconMouseIn);
		rb_rs232_2.setRolloverSelectedIcon(iconMouseInAndSelect);
		rb_rs232_2.setSelectedIcon(iconSelect);

		rb_none.setIcon(iconNone);
		rb_none.setPressedIcon(iconPress);
		rb_none.setRolloverIcon(iconMouseIn);
		rb_none.setRolloverSelectedIcon(iconMouseInAndSelect);
		rb_none.setSelectedIcon(iconSelect);

		rb_bootp.setIcon(iconNone);
		rb_bootp.setPressedIcon(iconPress);
		rb_bootp.setRolloverIcon(iconMouseIn);
		rb_bootp.setRolloverSelectedIcon(iconMouseInAndSelect);
		rb_bootp.setSelectedIcon(iconSelect);

		rb_rarp.setIcon(iconNone);
		rb_rarp.setPressedIcon(iconPress);
		rb_rarp.setRolloverIcon(iconMouseIn);
		rb_rarp.setRolloverSelectedIcon(iconMouseInAndSelect);
		rb_rarp.setSelectedIcon(iconSelect);

		rb_dhcp.setIcon(iconNone);
		rb_dhcp.setPressedIcon(iconPress);
		rb_dhcp.setRolloverIcon(iconMouseIn);
		rb_dhcp.setRolloverSelectedIcon(iconMouseInAndSelect);
		rb_dhcp.setSelectedIcon(iconSelect);

		rb_static.setIcon(iconNone);
		rb_static.setPressedIcon(iconPress);
		rb_static.setRolloverIcon(iconMouseIn);
		rb_static.setRolloverSelectedIcon(iconMouseInAndSelect);
		rb_static.setSelectedIcon(iconSelect);

		// ipv6
		rb_V6dhcp.setIcon(iconNone);
		rb_V6dhcp.setPressedIcon(iconPress);
		rb_V6dhcp.setRolloverIcon(iconMouseIn);
		rb_V6dhcp.setRolloverSelectedIcon(iconMouseInAndSelect);
		rb_V6dhcp.setSelectedIcon(iconSelect);

		rb_V6static.setIcon(iconNone);
		rb_V6static.setPressedIcon(iconPress);
		rb_V6static.setRolloverIcon(iconMouseIn);
		rb_V6static.setRolloverSelectedIcon(iconMouseInAndSelect);
		rb_V6static.setSelectedIcon(iconSelect);

		rb_V6disable.setIcon(iconNone);
		rb_V6disable.setPressedIcon(iconPress);
		rb_V6disable.setRolloverIcon(iconMouseIn);
		rb_V6disable.setRolloverSelectedIcon(iconMouseInAndSelect);
		rb_V6disable.setSelectedIcon(iconSelect);

		// initValue must come after every widget and icon exists: it loads device values and
		// builds the LAN and page radios, and the label code below reads strManagePort, which
		// setParameter fills.
		initValue();

		// curLanIdx is still 0, so the SlotA and SlotB prefixes depend on the first LAN: a channel
		// with an empty management-port string gets them, a management port does not. setText
		// repeats this choice.
		if (parent.getCurrentDevice().realDevice.supportRedundantIP()
				&& strManagePort[curLanIdx].equals("")) {
			l_ipAddress.setText("SlotA " + parent.getProperty("cfgParaPaneIpAddr")
					+ ":");
			l_subnetMask.setText("SlotA "
					+ parent.getProperty("cfgParaPaneIpSubMask") + ":");
			l_gateway.setText("SlotA " + parent.getProperty("cfgParaPaneIpGeteway")
					+ ":");
			l_V6ipAddress.setText("SlotA " + parent.getProperty("cfgParaPaneIpv6Addr")
					+ ":");
			l_V6subnetMask.setText("SlotA "
					+ parent.getProperty("cfgParaPanePrefixLen") + ":");
			l_V6gateway.setText("SlotA " + parent.getProperty("cfgParaPaneIpGeteway")
					+ ":");

			l_ipAddress_R.setText("SlotB " + parent.getProperty("cfgParaPaneIpAddr")
					+ ":");
			l_subnetMask_R.setText("SlotB "
					+ parent.getProperty("cfgParaPaneIpSubMask") + ":");
			l_gateway_R.setText("SlotB " + parent.getProperty("cfgParaPaneIpGeteway")
					+ ":");
			l_V6ipAddress_R.setText("SlotB "
					+ parent.getProperty("cfgParaPaneIpv6Addr") + ":");
			l_V6subnetMask_R.setText("SlotB "
					+ parent.getProperty("cfgParaPanePrefixLen") + ": ");
			l_V6gateway_R.setText("SlotB " + parent.getProperty("cfgParaPaneIpGeteway")
					+ ":");
		} else {
			l_ipAddress.setText(parent.getProperty("cfgParaPaneIpAddr") + ":");
			l_subnetMask
					.setText(parent.getProperty("cfgParaPaneIpSubMask") + ":");
			l_gateway.setText(parent.getProperty("cfgParaPaneIpGeteway") + ":");
			l_V6ipAddress
					.setText(parent.getProperty("cfgParaPaneIpv6Addr") + ":");
			l_V6subnetMask.setText(parent.getProperty("cfgParaPanePrefixLen")
					+ ":");
			l_V6gateway.setText(parent.getProperty("cfgParaPaneIpGeteway") + ":");

			l_ipAddress_R
					.setText(parent.getProperty("cfgParaPaneIpAddr") + ":");
			l_subnetMask_R.setText(parent.getProperty("cfgParaPaneIpSubMask")
					+ ":");
			l_gateway_R.setText(parent.getProperty("cfgParaPaneIpGeteway") + ":");
			l_V6ipAddress_R.setText(parent.getProperty("cfgParaPaneIpv6Addr")
					+ ":");
			l_V6subnetMask_R.setText(parent.getProperty("cfgParaPanePrefixLen")
					+ ":");
			l_V6gateway_R.setText(parent.getProperty("cfgParaPaneIpGeteway") + ":");
		}

		this.revalidate();
		this.repaint();
	}
	
	CommunicationParamPanel_rb_lan_actionAdapter[] rb_lan_actionAdapters = null;

	/**
	 * Reloads device values and rebuilds the LAN and page radios. Listeners are first removed from
	 * earlier buttons so they no longer call into this panel, then new buttons, groups and
	 * adapters are made. LAN 0 is marked selected and the IPv4 type radio and field enabling are
	 * set from LAN 0's cur type.
	 */
	void initValue() {
		setParameter();

		// These setSelectedIndex calls fire the combo handlers, which store the same values into
		// COM 1's sel because the port box label still names COM 1.
		rb_rs232_1.setSelected(true);
		cb_rs232Emulation.setSelectedIndex(curEmulationOfCom1);
		cb_baudrate.setSelectedIndex(curBaudOfCom1);

		// Array entries are null until the first build, which the null checks allow.
		if (rbCommOpt != null) {
			for (int i = 0; i < rbCommOpt.length; i++) {
				if (rbCommOpt[i] != null) {
					ActionListener[] ls = rbCommOpt[i].getActionListeners();
					for (int j = 0; j < ls.length; j++)
						rbCommOpt[i].removeActionListener(ls[j]);
				}
			}
		}
		
		if (rbutLan != null) {
			for (int i = 0; i < rbutLan.length; i++) {
				if (rbutLan[i] != null) {
					ActionListener[] ls = rbutLan[i].getActionListeners();
					for (int j = 0; j < ls.length; j++)
						rbutLan[i].removeActionListener(ls[j]);
				}
			}
		}

		// A new array sized by the freshly read lanCount, and new groups so only the new buttons
		// are grouped.
		rbutLan = new JRadioButton[lanCount];
		groupCommOpt = new ButtonGroup();
		groupNetwork = new ButtonGroup();

		int j = 0;
		int k = 0;

		for (int i = 0; i < lanCount; i++) {

			rbutLan[i] = new JRadioButton();
			rbutLan[i].setBackground(parent.secondBackground);
			rbutLan[i].setMaximumSize(new Dimension(70, 20));
			rbutLan[i].setMinimumSize(new Dimension(70, 20));
			rbutLan[i].setPreferredSize(new Dimension(70, 20));
			rbutLan[i].setIcon(iconNone);
			rbutLan[i].setPressedIcon(iconPress);
			rbutLan[i].setRolloverIcon(iconMouseIn);
			rbutLan[i].setRolloverSelectedIcon(iconMouseInAndSelect);
			rbutLan[i].setSelectedIcon(iconSelect);
			rbutLan[i]
					.addActionListener(new CommunicationParamPanel_rb_lan_actionAdapter(
							this, i));
			// Channels and management ports are counted separately from 0. Example: management
			// strings "", "" and a non-empty one give CH 0, CH 1 and LAN 0.
			if (strManagePort[i].equals("")) {
				rbutLan[i].setText(parent.getProperty("CH") + " " + j++);
			} else {
				rbutLan[i].setText(parent.getProperty("LAN") + " " + k++);
			}
			jPanel4.add(rbutLan[i], null);
			groupNetwork.add(rbutLan[i]);
		}

		// The page radios are recreated in the existing array, which keeps length 2; index 0 gets
		// CommParameters_1 and index 1 CommParameters_2.
		for (int i = 0; i < rbCommOpt.length; i++) {
			rbCommOpt[i] = new JRadioButton();
			rbCommOpt[i].setBackground(parent.secondBackground);
			if (i == 0)
				rbCommOpt[i].setText(parent
						.getProperty("CommParameters_1"));
			else
				rbCommOpt[i].setText(parent
						.getProperty("CommParameters_2"));

			rbCommOpt[i].setIcon(iconNone);
			rbCommOpt[i].setPressedIcon(iconPress);
			rbCommOpt[i].setRolloverIcon(iconMouseIn);
			rbCommOpt[i].setRolloverSelectedIcon(iconMouseInAndSelect);
			rbCommOpt[i].setSelectedIcon(iconSelect);

			rbCommOpt[i]
					.addActionListener(new CommunicationParamPanel_rb_commOpt_actionAdapter(
							this, i));
			jPanel13.add(rbCommOpt[i], null);
			groupCommOpt.add(rbCommOpt[i]);
		}

		// Everything below needs at least one LAN.
		if (lanCount > 0) {
			// setSelected does not fire the action listener, so LAN 0's fields are not loaded
			// here; refresh's doClick on LAN 0 does that.
			rbutLan[0].setSelected(true);

			if (tf_ipAddress.getText().equals("0.0.0.0")) {
				rb_none.setSelected(true);
			} else {
				if (curNetTypeOfLan[0] == 0)
					rb_static.setSelected(true);
				else if (curNetTypeOfLan[0] == 1)
					rb_dhcp.setSelected(true);
				else if (curNetTypeOfLan[0] == 2)
					rb_bootp.setSelected(true);
				else if (curNetTypeOfLan[0] == 3)
					rb_rarp.setSelected(true);
			}

			// Only static allows editing the IPv4 fields; SlotB fields follow only when redundant
			// IP is supported.
			if (rb_static.isSelected()) {
				tf_gateway.setEnabled(true);
				tf_subnetMask.setEnabled(true);
				tf_ipAddress.setEnabled(true);
				if (parent.getCurrentDevice().realDevice.supportRedundantIP()) {
					tf_gateway_R.setEnabled(true);
					tf_subnetMask_R.setEnabled(true);
					tf_ipAddress_R.setEnabled(true);
				}
			} else {
				tf_gateway.setEnabled(false);
				tf_subnetMask.setEnabled(false);
				tf_ipAddress.setEnabled(false);
				if (parent.getCurrentDevice().realDevice.supportRedundantIP()) {
					tf_gateway_R.setEnabled(false);
					tf_subnetMask_R.setEnabled(false);
					tf_ipAddress_R.setEnabled(false);
				}
			}

			// On the call from jbInit no IPv6 radio is selected yet, so the IPv6 fields start
			// disabled until rb_lan_actionPerformed sets them from selV6NetTypeOfLan.
			if (rb_V6static.isSelected()) {
				tf_V6gateway.setEnabled(true);
				tf_V6subnetMask.setEnabled(true);
				tf_V6ipAddress.setEnabled(true);
				if (parent.getCurrentDevice().realDevice.supportRedundantIP()) {
					tf_V6gateway_R.setEnabled(true);
					tf_V6subnetMask_R.setEnabled(true);
					tf_V6ipAddress_R.setEnabled(true);
				}
			} else {
				tf_V6gateway.setEnabled(false);
				tf_V6subnetMask.setEnabled(false);
				tf_V6ipAddress.setEnabled(false);
				if (parent.getCurrentDevice().realDevice.supportRedundantIP()) {
					tf_V6gateway_R.setEnabled(false);
					tf_V6subnetMask_R.setEnabled(false);
					tf_V6ipAddress_R.setEnabled(false);
				}
			}

		}

		revalidate();
		repaint();
	}

	/**
	 * Acts only when the button holds focus, as after a user click; a call with a null event does
	 * nothing.
	 */
	void rb_rs232_1_actionPerformed(ActionEvent e) {
		if (e == null)
			return;
		if (!rb_rs232_1.isFocusOwner())
			return;
		// The label is set before the combos because JComboBox fires an action event on
		// setSelectedIndex, and the combo handlers read this label to pick which port's sel to
		// write. Switching ports therefore resets that port's sel to its cur value.
		rs232PortBox.setLabel(parent.getProperty("COM") + " 1");
		cb_rs232Emulation.setSelectedIndex(curEmulationOfCom1);
		cb_baudrate.setSelectedIndex(curBaudOfCom1);
	}

	void rb_rs232_2_actionPerformed(ActionEvent e) {
		if (e == null)
			return;
		if (!rb_rs232_2.isFocusOwner())
			return;
		// Same order for COM 2: label first, then the combos, so their events write into COM 2's
		// sel.
		rs232PortBox.setLabel(parent.getProperty("COM") + " 2");
		cb_rs232Emulation.setSelectedIndex(curEmulationOfCom2);
		cb_baudrate.setSelectedIndex(curBaudOfCom2);
	}

	/**
	 * Maps a baud code to a combo position by computing (1 << code) * 300 and comparing it with
	 * each item's text parsed as an integer. Example: code 5 gives 32 * 300 = 9600, found at
	 * position 2 of the dummy list. An absent rate returns 0, the first item; item text that is
	 * not a number throws NumberFormatException.
	 */
	int getBaudRateItem(int rateIndex) {
		int rc = 0;
		int baud = (1 << rateIndex) * 300;

		for (int i = 0; i < cb_baudrate.getItemCount(); i++) {
			int sel = Integer.parseInt(cb_baudrate.getItemAt(i).toString());
			if (sel == baud) {

				rc = i;
				break;
			}
		}
		return rc;
	}

	/**
	 * Swaps the panel's children for page i: 0 shows the serial, network and Apply boxes, any
	 * other value the ISNS page.
	 */
	public void rb_CommOpt_actionPerformed(ActionEvent e, int i) {
		// removeAll drops every child, including the page radio row, so both branches add that row
		// back first when ISNS is enabled, letting the user switch back.
		this.removeAll();

		if (i == 0) {
			if (isISNSEnable)
				this.add(jPanel13, null);
			this.add(rs232Box, null);
			this.add(networkBox, null);
			this.add(jPanel11, null);

		} else {
			if (isISNSEnable)
				this.add(jPanel13, null);
			this.add(ISNSGroup, null);

		}
		this.revalidate();
		this.repaint();
	}

	/**
	 * lanPortBox is emptied, moved into the selected tab's panel and refilled with that version's
	 * type radios, primary rows and SlotB rows. The SlotB rows keep the visibility last set by
	 * rb_lan_actionPerformed, so hidden rows stay hidden after the move.
	 */
	public void jTabbedPane_IPVer_stateChanged(ChangeEvent e) {
		lanPortBox.removeAll();

		jPanel12.removeAll();
		jPanel14.removeAll();
		// Tab 0 gets jPanel2 and the IPv4 rows, any other index jPanel32 and the IPv6 rows.
		if (tabPaneIPVer.getSelectedIndex() == 0) {
			jPanel12.add(lanPortBox, BorderLayout.CENTER);
			lanPortBox.add(jPanel2, null);

			lanPortBox.add(jPanel8, null);
			lanPortBox.add(jPanel9, null);
			lanPortBox.add(jPanel10, null);

			lanPortBox.add(jPanel18, null);
			lanPortBox.add(jPanel19, null);
			lanPortBox.add(jPanel20, null);
		} else {
			jPanel14.add(lanPortBox, BorderLayout.CENTER);
			lanPortBox.add(jPanel32, null);

			lanPortBox.add(jPanel21, null);
			lanPortBox.add(jPanel22, null);
			lanPortBox.add(jPanel23, null);

			lanPortBox.add(jPanel24, null);
			lanPortBox.add(jPanel25, null);
			lanPortBox.add(jPanel26, null);
		}
		this.revalidate();
		this.repaint();
	}

	/**
	 * Switches the shown LAN to i: saves the fields and type radios into sel at curLanIdx, the LAN
	 * being left, loads LAN i into fields and radios, then sets curLanIdx to i. apply is false for
	 * radio clicks, which show LAN i's cur addresses, and true when CfgIP flushes the shown LAN,
	 * which shows the sel ones. Example: LAN 0 shown, its address edited, LAN 1 clicked:
	 * selIpAddressOfLan[0] takes the edited text and the fields then show LAN 1's cur values.
	 */
	void rb_lan_actionPerformed(ActionEvent e, int i, boolean apply) {

		selGatewayOfLan[curLanIdx] = tf_gateway.getText();
		selSubnetOfLan[curLanIdx] = tf_subnetMask.getText();
		selIpAddressOfLan[curLanIdx] = tf_ipAddress.getText();
		selV6GatewayOfLan[curLanIdx] = tf_V6gateway.getText();
		selV6SubnetOfLan[curLanIdx] = tf_V6subnetMask.getText();
		selV6IpAddressOfLan[curLanIdx] = tf_V6ipAddress.getText();
		// SlotB fields are saved and SlotB rows shown only with redundant-IP support; rows are
		// hidden when LAN i is a management port, whose SlotB values CfgIP never sends.
		if (parent.getCurrentDevice().realDevice.supportRedundantIP()) {
			selRedundantGatewayOfLan[curLanIdx] = tf_gateway_R.getText();
			selRedundantSubnetOfLan[curLanIdx] = tf_subnetMask_R.getText();
			selRedundantIpAddressOfLan[curLanIdx] = tf_ipAddress_R.getText();

			selV6RedundantGatewayOfLan[curLanIdx] = tf_V6gateway_R.getText();
			selV6RedundantSubnetOfLan[curLanIdx] = tf_V6subnetMask_R.getText();
			selV6RedundantIpAddressOfLan[curLanIdx] = tf_V6ipAddress_R
					.getText();
			if (!strManagePort[i].equals("")) {
				jPanel18.setVisible(false);
				jPanel19.setVisible(false);
				jPanel20.setVisible(false);
				// ipv6
				jPanel24.setVisible(false);
				jPanel25.setVisible(false);
				jPanel26.setVisible(false);
			} else {
				jPanel18.setVisible(true);
				jPanel19.setVisible(true);
				jPanel20.setVisible(true);
				// ipv6
				jPanel24.setVisible(true);
				jPanel25.setVisible(true);
				jPanel26.setVisible(true);
			}
		}

		// When no IPv4 radio is selected, the saved type is left unchanged.
		if (rb_static.isSelected()) {
			selNetTypeOfLan[curLanIdx] = 0;
		} else if (rb_dhcp.isSelected())
			selNetTypeOfLan[curLanIdx] = 1;
		else if (rb_bootp.isSelected())
			selNetTypeOfLan[curLanIdx] = 2;
		else if (rb_rarp.isSelected())
			selNetTypeOfLan[curLanIdx] = 3;
		else if (rb_none.isSelected())
			selNetTypeOfLan[curLanIdx] = 4;
		// V6
		// IPv6 codes: 0 static, 1 DHCP, 2 disabled. They are captured on every switch, as the
		// IPv4 code is, so the choice made on the LAN being left is kept.
		if (rb_V6static.isSelected()) {
			selV6NetTypeOfLan[curLanIdx] = 0;
		} else if (rb_V6dhcp.isSelected()) {
			selV6NetTypeOfLan[curLanIdx] = 1;
		} else if (rb_V6disable.isSelected()) {
			selV6NetTypeOfLan[curLanIdx] = 2;
		}
		// The label is the button text, the localized management-port tag in brackets when the
		// port string is not empty, " -- " and the MAC. It ends with the MAC, which the radio
		// handlers match to find the shown LAN.
		lanPortBox.setLabel(rbutLan[i].getText()
				+ ((!strManagePort[i].equals("")) ? " ("
						+ parent.getProperty("cfgParaPaneManagementPort")
						+ ")" : strManagePort[i])
				+ " -- " + macAddrOfLan[i]);

		// Addresses come from cur on a click and from sel on a flush; the type radios below always
		// come from sel.
		tf_gateway.setText(apply ? selGatewayOfLan[i] : curGatewayOfLan[i]);
		tf_subnetMask.setText(apply ? selSubnetOfLan[i] : curSubnetOfLan[i]);
		tf_ipAddress.setText(apply ? selIpAddressOfLan[i] : curIpAddressOfLan[i]);
		tf_V6gateway
				.setText(apply ? selV6GatewayOfLan[i] : curV6GatewayOfLan[i]);
		tf_V6subnetMask.setText(apply ? selV6SubnetOfLan[i]
				: curV6SubnetOfLan[i]);
		tf_V6ipAddress.setText(apply ? selV6IpAddressOfLan[i]
				: curV6IpAddressOfLan[i]);

		// SlotB fields are loaded only with redundant-IP support, matching the save above.
		if (parent.getCurrentDevice().realDevice.supportRedundantIP()) {
			tf_gateway_R
					.setText(apply ? selRedundantGatewayOfLan[i] : curRedundantGatewayOfLan[i]);
			tf_subnetMask_R
					.setText(apply ? selRedundantSubnetOfLan[i] : curRedundantSubnetOfLan[i]);
			tf_ipAddress_R
					.setText(apply ? selRedundantIpAddressOfLan[i]
							: curRedundantIpAddressOfLan[i]);
			tf_V6gateway_R
					.setText(apply ? selV6RedundantGatewayOfLan[i]
							: curV6RedundantGatewayOfLan[i]);
			tf_V6subnetMask_R
					.setText(apply ? selV6RedundantSubnetOfLan[i]
							: curV6RedundantSubnetOfLan[i]);
			tf_V6ipAddress_R
					.setText(apply ? selV6RedundantIpAddressOfLan[i]
							: curV6RedundantIpAddressOfLan[i]);
		}
		// A click returns to the IPv4 tab, which fires the tab handler and moves lanPortBox when
		// IPv6 was showing.
		if (!apply && parent.getCurrentDevice().realDevice.supportIPV6()) {
			tabPaneIPVer.setSelectedIndex(0);
		}

		// setSelected on a radio does not fire its action, so the type handlers do not run and the
		// field enabling is done here directly.
		if (selNetTypeOfLan[i] == 0) {
			tf_gateway.setEnabled(true);
			tf_subnetMask.setEnabled(true);
			tf_ipAddress.setEnabled(true);

			if (parent.getCurrentDevice().realDevice.supportRedundantIP()) {
				tf_gateway_R.setEnabled(true);
				tf_subnetMask_R.setEnabled(true);
				tf_ipAddress_R.setEnabled(true);
			}

			// Selecting the radio keeps the group in step with selNetTypeOfLan[i].
			rb_static.setSelected(true);
		} else {
			
			tf_gateway.setEnabled(false);
			tf_subnetMask.setEnabled(false);
			tf_ipAddress.setEnabled(false);

			if (parent.getCurrentDevice().realDevice.supportRedundantIP()) {
				tf_gateway_R.setEnabled(false);
				tf_subnetMask_R.setEnabled(false);
				tf_ipAddress_R.setEnabled(false);
			}

			// Codes other than 1 to 3, including 4 and the -1 CfgIP leaves after a refused Apply,
			// select the hidden none radio.
			if (selNetTypeOfLan[i] == 1)
				rb_dhcp.setSelected(true);
			else if (selNetTypeOfLan[i] == 2)
				rb_bootp.setSelected(true);
			else if (selNetTypeOfLan[i] == 3)
				rb_rarp.setSelected(true);
			else
				rb_none.setSelected(true);

		}

		if (selV6NetTypeOfLan[i] == 0) {
			// static without any address is shown as disabled
			if (tf_V6ipAddress.getText().equals("")
					&& tf_V6subnetMask.getText().equals("")
					&& tf_V6gateway.getText().equals("")) {
				rb_V6static.setSelected(false);
				rb_V6disable.setSelected(true);
				tf_V6gateway.setEnabled(false);
				tf_V6subnetMask.setEnabled(false);
				tf_V6ipAddress.setEnabled(false);
				if (parent.getCurrentDevice().realDevice.supportRedundantIP()) {
					tf_V6gateway_R.setEnabled(false);
					tf_V6subnetMask_R.setEnabled(false);
					tf_V6ipAddress_R.setEnabled(false);
				}
			} else {
				rb_V6static.setSelected(true);
				rb_V6disable.setSelected(false);
				tf_V6gateway.setEnabled(true);
				tf_V6subnetMask.setEnabled(true);
				tf_V6ipAddress.setEnabled(true);
				if (parent.getCurrentDevice().realDevice.supportRedundantIP()) {
					tf_V6gateway_R.setEnabled(true);
					tf_V6subnetMask_R.setEnabled(true);
					tf_V6ipAddress_R.setEnabled(true);
				}
			}

		} else if (selV6NetTypeOfLan[i] == 1) {
			rb_V6dhcp.setSelected(true);
			tf_V6gateway.setEnabled(false);
			tf_V6subnetMask.setEnabled(false);
			tf_V6ipAddress.setEnabled(false);
			if (parent.getCurrentDevice().realDevice.supportRedundantIP()) {
				tf_V6gateway_R.setEnabled(false);
				tf_V6subnetMask_R.setEnabled(false);
				tf_V6ipAddress_R.setEnabled(false);
			}

		} else if (selV6NetTypeOfLan[i] == 2) {
			rb_V6static.setSelected(false);
			rb_V6disable.setSelected(true);
			tf_V6gateway.setEnabled(false);
			tf_V6subnetMask.setEnabled(false);
			tf_V6ipAddress.setEnabled(false);
			if (parent.getCurrentDevice().realDevice.supportRedundantIP()) {
				tf_V6gateway_R.setEnabled(false);
				tf_V6subnetMask_R.setEnabled(false);
				tf_V6ipAddress_R.setEnabled(false);
			}
		}

		// Updated last, because every save above had to go to the LAN being left.
		curLanIdx = i;

	}

	/**
	 * Enables the IPv4 fields and records static, code 0, for the shown LAN. That LAN is found by
	 * matching the end of the lanPortBox label against each MAC, not by curLanIdx; every LAN whose
	 * MAC matches gets the code.
	 */
	void rb_static_actionPerformed(ActionEvent e) {
		tf_gateway.setEnabled(true);
		tf_subnetMask.setEnabled(true);
		tf_ipAddress.setEnabled(true);
		if (parent.getCurrentDevice().realDevice.supportRedundantIP()) {
			tf_gateway_R.setEnabled(true);
			tf_subnetMask_R.setEnabled(true);
			tf_ipAddress_R.setEnabled(true);
		}

		for (int i = 0; i < lanCount; i++) {
			if (lanPortBox.getLabel().endsWith(macAddrOfLan[i])) {
				selNetTypeOfLan[i] = 0;
			}
		}

	}

	// V6
	void rb_V6disable_actionPerformed(ActionEvent e) {
		tf_V6gateway.setEnabled(false);
		tf_V6subnetMask.setEnabled(false);
		tf_V6ipAddress.setEnabled(false);
		if (parent.getCurrentDevice().realDevice.supportRedundantIP()) {
			tf_V6gateway_R.setEnabled(false);
			tf_V6subnetMask_R.setEnabled(false);
			tf_V6ipAddress_R.setEnabled(false);
		}
		for (int i = 0; i < lanCount; i++) {
			if (lanPortBox.getLabel().endsWith(macAddrOfLan[i])) {
				selV6NetTypeOfLan[i] = 2;
			}
		}
	}

	/**
	 * Code 0 enables the IPv6 fields; if they are left empty, CfgIP still treats the LAN's IPv6 as
	 * disabled.
	 */
	void rb_V6static_actionPerformed(ActionEvent e) {
		tf_V6gateway.setEnabled(true);
		tf_V6subnetMask.setEnabled(true);
		tf_V6ipAddress.setEnabled(true);
		if (parent.getCurrentDevice().realDevice.supportRedundantIP()) {
			tf_V6gateway_R.setEnabled(true);
			tf_V6subnetMask_R.setEnabled(true);
			tf_V6ipAddress_R.setEnabled(true);
		}

		for (int i = 0; i < lanCount; i++) {
			if (lanPortBox.getLabel().endsWith(macAddrOfLan[i])) {
				selV6NetTypeOfLan[i] = 0;
			}
		}
	}

	/**
	 * DHCP is code 1; the IPv4 fields are greyed but keep their text.
	 */
	void rb_dhcp_actionPerformed(ActionEvent e) {
		tf_gateway.setEnabled(false);
		tf_subnetMask.setEnabled(false);
		tf_ipAddress.setEnabled(false);
		if (parent.getCurrentDevice().realDevice.supportRedundantIP()) {
			tf_gateway_R.setEnabled(false);
			tf_subnetMask_R.setEnabled(false);
			tf_ipAddress_R.setEnabled(false);
		}
		for (int i = 0; i < lanCount; i++) {
			if (lanPortBox.getLabel().endsWith(macAddrOfLan[i])) {
				selNetTypeOfLan[i] = 1;
			}
		}
	}

	/**
	 * IPv6 DHCP is code 1, which skips CfgIP's IPv6 address checks.
	 */
	void rb_V6dhcp_actionPerformed(ActionEvent e) {
		tf_V6gateway.setEnabled(false);
		tf_V6subnetMask.setEnabled(false);
		tf_V6ipAddress.setEnabled(false);
		if (parent.getCurrentDevice().realDevice.supportRedundantIP()) {
			tf_V6gateway_R.setEnabled(false);
			tf_V6subnetMask_R.setEnabled(false);
			tf_V6ipAddress_R.setEnabled(false);
		}
		for (int i = 0; i < lanCount; i++) {
			if (lanPortBox.getLabel().endsWith(macAddrOfLan[i])) {
				selV6NetTypeOfLan[i] = 1;
			}
		}
	}

	/**
	 * BOOTP is code 2, found by the same MAC-suffix match as the other type handlers.
	 */
	void rb_bootp_actionPerformed(ActionEvent e) {
		tf_gateway.setEnabled(false);
		tf_subnetMask.setEnabled(false);
		tf_ipAddress.setEnabled(false);
		if (parent.getCurrentDevice().realDevice.supportRedundantIP()) {
			tf_gateway_R.setEnabled(false);
			tf_subnetMask_R.setEnabled(false);
			tf_ipAddress_R.setEnabled(false);
		}
		for (int i = 0; i < lanCount; i++) {
			if (lanPortBox.getLabel().endsWith(macAddrOfLan[i])) {
				selNetTypeOfLan[i] = 2;
			}
		}

	}

	/**
	 * RARP is code 3, with the IPv4 and SlotB fields greyed as for DHCP.
	 */
	void rb_rarp_actionPerformed(ActionEvent e) {
		tf_gateway.setEnabled(false);
		tf_subnetMask.setEnabled(false);
		tf_ipAddress.setEnabled(false);
		if (parent.getCurrentDevice().realDevice.supportRedundantIP()) {
			tf_gateway_R.setEnabled(false);
			tf_subnetMask_R.setEnabled(false);
			tf_ipAddress_R.setEnabled(false);
		}
		for (int i = 0; i < lanCount; i++) {
			if (lanPortBox.getLabel().endsWith(macAddrOfLan[i])) {
				selNetTypeOfLan[i] = 3;
			}
		}

	}

	/**
	 * None is code 4; it greys the IPv4 fields like the other non-static types.
	 */
	void rb_none_actionPerformed(ActionEvent e) {
		tf_gateway.setEnabled(false);
		tf_subnetMask.setEnabled(false);
		tf_ipAddress.setEnabled(false);
		if (parent.getCurrentDevice().realDevice.supportRedundantIP()) {
			tf_gateway_R.setEnabled(false);
			tf_subnetMask_R.setEnabled(false);
			tf_ipAddress_R.setEnabled(false);
		}
		for (int i = 0; i < lanCount; i++) {
			if (lanPortBox.getLabel().endsWith(macAddrOfLan[i])) {
				selNetTypeOfLan[i] = 4;
			}
		}
	}

	/**
	 * Routes the change by the port box label: equal to the localized COM 1 text, ignoring case,
	 * writes COM 1's sel; any other label writes COM 2's.
	 */
	void cb_rs232Emulation_actionPerformed(ActionEvent e) {
		if (rs232PortBox.getLabel().equalsIgnoreCase(
				parent.getProperty("COM") + " 1")) {
			selEmulationOfCom1 = cb_rs232Emulation.getSelectedIndex();

		} else {
			selEmulationOfCom2 = cb_rs232Emulation.getSelectedIndex();

		}
	}

	/**
	 * Same routing for the baud index, which CfgCOMPort turns back into a device code by adding 3.
	 */
	void cb_baudrate_actionPerformed(ActionEvent e) {
		if (rs232PortBox.getLabel().equalsIgnoreCase(
				parent.getProperty("COM") + " 1")) {
			selBaudOfCom1 = cb_baudrate.getSelectedIndex();

		} else {
			selBaudOfCom2 = cb_baudrate.getSelectedIndex();
		}
	}

	/**
	 * Asks once for confirmation, then applies serial settings before network ones; serial
	 * failures are reported inside CfgCOMPort and the network result is summed up here.
	 */
	void bt_apply_actionPerformed(ActionEvent e) {

		// 0 matches JOptionPane.YES_OPTION; any other answer sends nothing.
		if (0 == msg.showConfirmDialog(parent.getProperty("MessageContentApply"),
				parent.getProperty("MessageTitleQuestion"),
				JOptionPane.YES_NO_OPTION)) {

			CfgCOMPort();
			boolean[] ret = CfgIP();

			// An invalid address outranks success: its message shows even if earlier LANs were
			// sent. The success message needs at least one LAN sent, so with nothing changed, or
			// in dummy mode, no message appears.
			if (!ret[1]) {
				msg.showMessageDialog(parent.getProperty("addIPAddrInvalid")
						+ " !");
			} else if (ret[0]) {
				msg.showMessageDialog(parent.getProperty("cfgParaPaneMsg_2"));
			}
		}

	}

	/**
	 * Reloads from the device and resets the view to page 0, COM 1 and LAN 0: it asks
	 * ctlrParameter to update, reruns setParameter, rebuilds the LAN radios and clicks LAN 0 to
	 * load its fields. It needs at least one LAN, since it clicks rbutLan[0].
	 */
	public void refresh() {

		// Page 0 is shown first; this click runs rb_CommOpt_actionPerformed with index 0.
		rbCommOpt[0].doClick();

		// update() must precede setParameter so the arrays are filled from fresh device values.
		parent.getCurrentDevice().ctlrParameter.update();
		setParameter();
		rb_rs232_1.setSelected(true);
		// Label before combos, so the action events from setSelectedIndex store these values into
		// COM 1's sel.
		rs232PortBox.setLabel(parent.getProperty("COM") + " 1");
		cb_baudrate.setSelectedIndex(curBaudOfCom1);
		cb_rs232Emulation.setSelectedIndex(curEmulationOfCom1);

		// The earlier LAN radios are removed from the column and replaced, since lanCount may
		// differ after the reload.
		jPanel4.removeAll();
		groupCommOpt = new ButtonGroup();
		groupNetwork = new ButtonGroup();

		rbutLan = new JRadioButton[lanCount];

		int j = 0;
		int k = 0;

		for (int i = 0; i < lanCount; i++) {
			rbutLan[i] = new JRadioButton();
			rbutLan[i].setBackground(parent.secondBackground);
			rbutLan[i].setMaximumSize(new Dimension(70, 20));
			rbutLan[i].setMinimumSize(new Dimension(70, 20));
			rbutLan[i].setPreferredSize(new Dimension(70, 20));
			rbutLan[i].setIcon(iconNone);
			rbutLan[i].setPressedIcon(iconPress);
			rbutLan[i].setRolloverIcon(iconMouseIn);
			rbutLan[i].setRolloverSelectedIcon(iconMouseInAndSelect);
			rbutLan[i].setSelectedIcon(iconSelect);

			rbutLan[i]
					.addActionListener(new CommunicationParamPanel_rb_lan_actionAdapter(
							this, i));
			if (strManagePort[i].equals("")) {
				rbutLan[i].setText(parent.getProperty("CH") + " " + j++);
			} else {
				rbutLan[i].setText(parent.getProperty("LAN") + " " + k++);
			}
			jPanel4.add(rbutLan[i], null);
			groupNetwork.add(rbutLan[i]);
		}

		rb_rs232_1.setSelected(true);
		// doClick fires rb_lan_actionPerformed with apply false: it first copies the current field
		// text into the fresh sel arrays at curLanIdx, then shows LAN 0's cur values and sets
		// curLanIdx to 0.
		rbutLan[0].doClick();
		// The server list is reloaded only when ISNS is enabled; setParameter above has already
		// filled it once.
		if (isISNSEnable) {
			Vector tmpVector = null;
			try {
				tmpVector = new Vector(parent.getCurrentDevice().realDevice
						.getPage69().getIPs(true));
			} catch (UnknownHostException e1) {
				e1.printStackTrace();
			}
			ISNSIPs.setListData(tmpVector);
			tmpVector = null;
		}
		this.revalidate();
		this.repaint();
	}

	/**
	 * Baud combo whose items and code list live in MyComboBox's itemStrings and valueList;
	 * valueList[n] is the device baud code of item n.
	 */
	class BaudRateComboBox extends MyComboBox {
		public void makeItemStrings() {
			// Dummy mode uses six fixed rates with codes 3 to 8; otherwise the range comes from
			// page 21.
			if (parent.dummyMode) {
				itemStrings = new String[6];
				valueList = new int[6];
				addItem("2400");
				addItem("4800");
				addItem("9600");
				addItem("19200");
				addItem("38400");
				addItem("115200");

				itemStrings[0] = "2400";
				itemStrings[1] = "4800";
				itemStrings[2] = "9600";
				itemStrings[3] = "19200";
				itemStrings[4] = "38400";
				itemStrings[5] = "115200";

				// baud rate index: rate = (1 << index) * 300
				valueList[0] = 3;
				valueList[1] = 4;
				valueList[2] = 5;
				valueList[3] = 6;
				valueList[4] = 7;
				valueList[5] = 8;
			} else {
				// Page 21 supplies the lowest and highest baud codes to offer; both ends are
				// included.
				int maxIndex = parent.getCurrentDevice().realDevice.getPage21()
						.getMaxBaudRateIndex();
				int minIndex = parent.getCurrentDevice().realDevice.getPage21()
						.getMinBaudRateIndex();
				// Inclusive range: min 3 and max 7 give 5 items, 2400, 4800, 9600, 19200 and
				// 38400, with codes 3 to 7.
				int itemCount = maxIndex - minIndex + 1;
				itemStrings = new String[itemCount];
				valueList = new int[itemCount];
				// Item n gets the text (1 << (min + n)) * 300 and valueList[n] = min + n; with min
				// 3 the item at n = 2 reads 9600.
				for (int i = minIndex; i <= maxIndex; i++) {
					itemStrings[i - minIndex] = Integer
							.toString((1 << (i)) * 300);
					addItem(Integer.toString((1 << (i)) * 300));
					valueList[i - minIndex] = i;
				}
			}
		}
	}

	/**
	 * Sends only the COM settings that differ from cur; device port 0 is COM 1 and port 1 is COM
	 * 2. cur takes the new value once the device accepts it, so a refused one is sent again by a
	 * later Apply, and a refusal shows an error. In dummy mode nothing is sent.
	 */
	void CfgCOMPort() {
		// Each of the four settings is sent on its own, so one refusal does not stop the others.
		if (curEmulationOfCom1 != selEmulationOfCom1) {
			if (!parent.dummyMode) {
				try {
					parent.getCurrentDevice().realDevice
							.setRs232Termination(0, selEmulationOfCom1);
					curEmulationOfCom1 = selEmulationOfCom1;
				} catch (EIException | AgentException ex) {
					Tool.printDebugMsg(ex);
					ex.printStackTrace();
					msg.showMessageDialog(parent.getProperty("cfgParaPaneCOMFailed")
							+ " !", parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		if (curEmulationOfCom2 != selEmulationOfCom2) {
			if (!parent.dummyMode) {
				try {
					parent.getCurrentDevice().realDevice
							.setRs232Termination(1, selEmulationOfCom2);
					curEmulationOfCom2 = selEmulationOfCom2;
				} catch (EIException | AgentException ex) {
					Tool.printDebugMsg(ex);
					ex.printStackTrace();
					msg.showMessageDialog(parent.getProperty("cfgParaPaneCOMFailed")
							+ " !", parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		if (curBaudOfCom1 != selBaudOfCom1) {
			if (!parent.dummyMode) {
				try {
					// Adding 3 turns the combo index back into the device code: index 2 sends code
					// 5, which is 9600.
					parent.getCurrentDevice().realDevice.setRs232Baudrate(0,
							selBaudOfCom1 + 3);
					curBaudOfCom1 = selBaudOfCom1;
				} catch (EIException | AgentException ex) {
					Tool.printDebugMsg(ex);
					ex.printStackTrace();
					msg.showMessageDialog(parent.getProperty("cfgParaPaneCOMFailed")
							+ " !", parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		if (curBaudOfCom2 != selBaudOfCom2) {
			if (!parent.dummyMode) {
				try {
					parent.getCurrentDevice().realDevice.setRs232Baudrate(1,
							selBaudOfCom2 + 3);
					curBaudOfCom2 = selBaudOfCom2;
				} catch (EIException | AgentException ex) {
					Tool.printDebugMsg(ex);
					ex.printStackTrace();
					msg.showMessageDialog(parent.getProperty("cfgParaPaneCOMFailed")
							+ " !", parent.getProperty("MessageTitleError"), JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	/**
	 * Flushes the shown LAN into sel, then walks the LANs in order; for each whose compared fields
	 * differ it copies sel into cur, checks the addresses and sends them with setNetworkChannel.
	 * Which fields are compared and sent depends on redundant-IP and IPv6 support and on the
	 * port's management-port string, split over four branches. ret[0] reports that at least one
	 * send succeeded, ret[1] that no check failed; the first failed check ends the loop, leaving
	 * later LANs unsent.
	 */
	boolean[] CfgIP() {
		boolean[] ret = new boolean[2];
		ret[0] = false; // cfg
		ret[1] = true; // valid

		// Declared outside the loop so that after a break it still names the refused LAN for the
		// reset below.
		int i;
		for (i = 0; i < lanCount; i++) {
			// Flush the fields and radios of the shown LAN into sel before comparing.
			if (rbutLan[i].isSelected())
				rb_lan_actionPerformed(null, i, true);
			// Branch for a channel port on a device with both redundant IP and IPv6: all twelve
			// address fields and both type codes are compared and sent.
			if (parent.getCurrentDevice().realDevice.supportRedundantIP()
					&& strManagePort[i].equals("")
					&& parent.getCurrentDevice().realDevice.supportIPV6()) {
				if ((curNetTypeOfLan[i] != selNetTypeOfLan[i])
						|| !(curIpAddressOfLan[i]
								.equals(selIpAddressOfLan[i]))
						|| !(curSubnetOfLan[i].equals(selSubnetOfLan[i]))
						|| !(curGatewayOfLan[i].equals(selGatewayOfLan[i]))
						|| curV6NetTypeOfLan[i] != selV6NetTypeOfLan[i]
						|| !(curV6IpAddressOfLan[i]
								.equals(selV6IpAddressOfLan[i]))
						|| !(curV6SubnetOfLan[i]
								.equals(selV6SubnetOfLan[i]))
						|| !(curV6GatewayOfLan[i]
								.equals(selV6GatewayOfLan[i]))
						|| !(curRedundantIpAddressOfLan[i]
								.equals(selRedundantIpAddressOfLan[i]))
						|| !(curRedundantSubnetOfLan[i]
								.equals(selRedundantSubnetOfLan[i]))
						|| !(curRedundantGatewayOfLan[i]
								.equals(selRedundantGatewayOfLan[i]))
						|| !(curV6RedundantIpAddressOfLan[i]
								.equals(selV6RedundantIpAddressOfLan[i]))
						|| !(curV6RedundantSubnetOfLan[i]
								.equals(selV6RedundantSubnetOfLan[i]))
						|| !(curV6RedundantGatewayOfLan[i]
								.equals(selV6RedundantGatewayOfLan[i]))) {
					// cur is updated before the send as well, so a LAN whose send throws is not
					// sent again by the next Apply unless its values change.
					curNetTypeOfLan[i] = selNetTypeOfLan[i];
					curIpAddressOfLan[i] = selIpAddressOfLan[i];
					curSubnetOfLan[i] = selSubnetOfLan[i];
					curGatewayOfLan[i] = selGatewayOfLan[i];
					curV6NetTypeOfLan[i] = selV6NetTypeOfLan[i];
					// IPv6 counts as disabled for type 2, or for static with address, prefix and
					// gateway all empty, since && binds tighter than ||. Example: type 0 with
					// three empty strings gives true, type 0 with an address gives false, type 1
					// gives false.
					boolean V6ToDisable = false;
					if (curV6NetTypeOfLan[i] == 0
							&& selV6IpAddressOfLan[i].equals("")
							&& selV6SubnetOfLan[i].equals("")
							&& selV6GatewayOfLan[i].equals("")
							|| curV6NetTypeOfLan[i] == 2) {
						V6ToDisable = true;
					}
					// IPv6 text is kept in cur even when disabled, so the next comparison uses
					// these strings, not the nulls that were sent.
					curV6IpAddressOfLan[i] = selV6IpAddressOfLan[i];
					curV6SubnetOfLan[i] = selV6SubnetOfLan[i];
					curV6GatewayOfLan[i] = selV6GatewayOfLan[i];

					curRedundantIpAddressOfLan[i] = selRedundantIpAddressOfLan[i];
					curRedundantSubnetOfLan[i] = selRedundantSubnetOfLan[i];
					curRedundantGatewayOfLan[i] = selRedundantGatewayOfLan[i];
					curV6RedundantIpAddressOfLan[i] = selV6RedundantIpAddressOfLan[i];
					curV6RedundantSubnetOfLan[i] = selV6RedundantSubnetOfLan[i];
					curV6RedundantGatewayOfLan[i] = selV6RedundantGatewayOfLan[i];

					// ==========Check valid========
					if (curNetTypeOfLan[i] == 0) {

						// Checked for static IPv4 only. If a primary or a redundant address fails,
						// the loop stops with ret[1] false.
						if (!parent
								.isValidIPV4(curIpAddressOfLan[i])
								|| !parent.isValidIPV4(curSubnetOfLan[i])
								|| !parent
										.isValidIPV4(curGatewayOfLan[i])
								|| !parent
										.isValidIPV4(curRedundantIpAddressOfLan[i])
								|| !parent
										.isValidIPV4(curRedundantSubnetOfLan[i])
								|| !parent
										.isValidIPV4(curRedundantGatewayOfLan[i])) {

							ret[1] = false;
							break;
						}
					}
					// IPv6 addresses, primary and redundant, are checked only for static with
					// some value given; DHCP and disabled skip the check.
					if (V6ToDisable || curV6NetTypeOfLan[i] != 0) {

					} else if (!parent.isValidIp(curV6IpAddressOfLan[i])
							|| !parent.isValidIp(curV6SubnetOfLan[i])
							|| !parent
									.isValidIp(curV6GatewayOfLan[i])
							|| !parent
									.isValidIp(curV6RedundantIpAddressOfLan[i])
							|| !parent
									.isValidIp(curV6RedundantSubnetOfLan[i])
							|| !parent
									.isValidIp(curV6RedundantGatewayOfLan[i])) {
						ret[1] = false;
						break;
					}
					// ========Cfg========
					if (!parent.dummyMode) {
						// Skipped in dummy mode: cur is still updated and the checks still run,
						// but ret[0] stays false.
						try {
							// Non-static IPv4 (type above 0) passes null for the IPv4 and SlotB
							// IPv4 values, and disabled IPv6 passes null for both IPv6 sets;
							// phyChNo[i] and both type codes close the argument list.
							parent.getCurrentDevice().realDevice
									.setNetworkChannel(
											curNetTypeOfLan[i] > 0 ? null
													: curIpAddressOfLan[i],
											curNetTypeOfLan[i] > 0 ? null
													: curSubnetOfLan[i],
											curNetTypeOfLan[i] > 0 ? null
													: curGatewayOfLan[i],
											V6ToDisable ? null
													: curV6IpAddressOfLan[i],
											V6ToDisable ? null
													: curV6SubnetOfLan[i],
											V6ToDisable ? null
													: curV6GatewayOfLan[i],
											// redundant
											curNetTypeOfLan[i] > 0 ? null
													: curRedundantIpAddressOfLan[i],
											curNetTypeOfLan[i] > 0 ? null
													: curRedundantSubnetOfLan[i],
											curNetTypeOfLan[i] > 0 ? null
													: curRedundantGatewayOfLan[i],
											V6ToDisable ? null
													: curV6RedundantIpAddressOfLan[i],
											V6ToDisable ? null
													: curV6RedundantSubnetOfLan[i],
											V6ToDisable ? null
													: curV6RedundantGatewayOfLan[i],
											phyChNo[i], curNetTypeOfLan[i],
											curV6NetTypeOfLan[i]);
							// Set only after a send that did not throw.
							ret[0] = true;

						} catch (Exception ex) {
							// A failed send shows an error and the loop goes on to the next LAN;
							// ret[1] is not touched.
							Tool.printDebugMsg(ex);
							ex.printStackTrace();
							JOptionPane.showMessageDialog(parent, parent
									.getProperty("cfgParaPaneIPFaied")
									+ " !", parent
									.getProperty("MessageTitleError"),
									JOptionPane.ERROR_MESSAGE);
						}

					}
				}
			} else if (parent.getCurrentDevice().realDevice.supportIPV6()
					&& (((parent.getCurrentDevice().realDevice
							.supportRedundantIP() && !strManagePort[i]
							.equals(""))
							|| (!parent.getCurrentDevice().realDevice
									.supportRedundantIP() && strManagePort[i]
									.equals("")) || (!parent.getCurrentDevice().realDevice
							.supportRedundantIP() && !strManagePort[i]
							.equals("")))))
			{
				// With IPv6 support this branch takes every port the first branch did not:
				// management ports, and all ports when redundant IP is absent. It compares, checks
				// and sends IPv4 and IPv6 only, passing null for all six SlotB values.
				if ((curNetTypeOfLan[i] != selNetTypeOfLan[i])
						|| !(curIpAddressOfLan[i]
								.equals(selIpAddressOfLan[i]))
						|| !(curSubnetOfLan[i].equals(selSubnetOfLan[i]))
						|| !(curGatewayOfLan[i].equals(selGatewayOfLan[i]))
						|| curV6NetTypeOfLan[i] != selV6NetTypeOfLan[i]
						|| !(curV6IpAddressOfLan[i]
								.equals(selV6IpAddressOfLan[i]))
						|| !(curV6SubnetOfLan[i]
								.equals(selV6SubnetOfLan[i]))
						|| !(curV6GatewayOfLan[i]
								.equals(selV6GatewayOfLan[i]))) {
					curNetTypeOfLan[i] = selNetTypeOfLan[i];
					curIpAddressOfLan[i] = selIpAddressOfLan[i];
					curSubnetOfLan[i] = selSubnetOfLan[i];
					curGatewayOfLan[i] = selGatewayOfLan[i];
					curV6NetTypeOfLan[i] = selV6NetTypeOfLan[i];
					boolean V6ToDisable = false;
					if (curV6NetTypeOfLan[i] == 0
							&& selV6IpAddressOfLan[i].equals("")
							&& selV6SubnetOfLan[i].equals("")
							&& selV6GatewayOfLan[i].equals("")
							|| curV6NetTypeOfLan[i] == 2) {
						V6ToDisable = true;
					}
					curV6IpAddressOfLan[i] = selV6IpAddressOfLan[i];
					curV6SubnetOfLan[i] = selV6SubnetOfLan[i];
					curV6GatewayOfLan[i] = selV6GatewayOfLan[i];

					// ==========Check valid===========================
					if (curNetTypeOfLan[i] == 0) {
						// Checks stop at the first invalid value; each one breaks out with ret[1]
						// false.
						if (!parent.isValidIPV4(curIpAddressOfLan[i])) {
							ret[1] = false;
							break;
						} else if (!parent.isValidIPV4(curSubnetOfLan[i])) {
							ret[1] = false;
							break;
						} else if (!parent
								.isValidIPV4(curGatewayOfLan[i])) {
							ret[1] = false;
							break;
						}
					}
					// Same IPv6 rule as the first branch: disabled, DHCP or static with all fields
					// empty skip the checks.
					if (V6ToDisable || curV6NetTypeOfLan[i] != 0) {

					} else if (!parent.isValidIp(curV6IpAddressOfLan[i])) {
						ret[1] = false;
						break;
					} else if (!parent.isValidIp(curV6SubnetOfLan[i])) {
						ret[1] = false;
						break;
					} else if (!parent.isValidIp(curV6GatewayOfLan[i])) {
						ret[1] = false;
						break;
					}
					// ========Cfg========
					if (!parent.dummyMode) {
						try {
							parent.getCurrentDevice().realDevice
									.setNetworkChannel(
											curNetTypeOfLan[i] > 0 ? null
													: curIpAddressOfLan[i],
											curNetTypeOfLan[i] > 0 ? null
													: curSubnetOfLan[i],
											curNetTypeOfLan[i] > 0 ? null
													: curGatewayOfLan[i],
											V6ToDisable ? null
													: curV6IpAddressOfLan[i],
											V6ToDisable ? null
													: curV6SubnetOfLan[i],
											V6ToDisable ? null
													: curV6GatewayOfLan[i],
											// no redundant addresses
											null, null, null, null, null,
											null,
											phyChNo[i], curNetTypeOfLan[i],
											curV6NetTypeOfLan[i]);
							ret[0] = true;
						} catch (Exception ex) {
							Tool.printDebugMsg(ex);
							ex.printStackTrace();
							JOptionPane.showMessageDialog(parent, parent
									.getProperty("cfgParaPaneIPFaied")
									+ " !", parent
									.getProperty("MessageTitleError"),
									JOptionPane.ERROR_MESSAGE);
						}

					}
				}
			} else if (parent.getCurrentDevice().realDevice
					.supportRedundantIP()
					&& !parent.getCurrentDevice().realDevice.supportIPV6()
					&& strManagePort[i].equals(""))
			{
				// Channel port on a device with redundant IP but no IPv6: IPv4 and SlotB IPv4 are
				// compared, checked for static and sent, with null for every IPv6 value; the
				// current IPv6 type code is still passed.
				if ((curNetTypeOfLan[i] != selNetTypeOfLan[i])
						|| !(curIpAddressOfLan[i]
								.equals(selIpAddressOfLan[i]))
						|| !(curSubnetOfLan[i].equals(selSubnetOfLan[i]))
						|| !(curGatewayOfLan[i].equals(selGatewayOfLan[i]))
						|| !(curRedundantIpAddressOfLan[i]
								.equals(selRedundantIpAddressOfLan[i]))
						|| !(curRedundantSubnetOfLan[i]
								.equals(selRedundantSubnetOfLan[i]))
						|| !(curRedundantGatewayOfLan[i]
								.equals(selRedundantGatewayOfLan[i]))) {
					curNetTypeOfLan[i] = selNetTypeOfLan[i];
					curIpAddressOfLan[i] = selIpAddressOfLan[i];
					curSubnetOfLan[i] = selSubnetOfLan[i];
					curGatewayOfLan[i] = selGatewayOfLan[i];

					curRedundantIpAddressOfLan[i] = selRedundantIpAddressOfLan[i];
					curRedundantSubnetOfLan[i] = selRedundantSubnetOfLan[i];
					curRedundantGatewayOfLan[i] = selRedundantGatewayOfLan[i];

					// ==========Check valid===========================
					if (curNetTypeOfLan[i] == 0) {
						// Primary IPv4 values are checked one by one, then the three SlotB values
						// together; any failure breaks with ret[1] false.
						if (!parent.isValidIPV4(curIpAddressOfLan[i])) {
							ret[1] = false;
							break;
						} else if (!parent.isValidIPV4(curSubnetOfLan[i])) {
							ret[1] = false;
							break;
						} else if (!parent
								.isValidIPV4(curGatewayOfLan[i])) {
							ret[1] = false;
							break;
						} else if (!parent
								.isValidIPV4(curRedundantIpAddressOfLan[i])
								|| !parent
										.isValidIPV4(curRedundantSubnetOfLan[i])
								|| !parent
										.isValidIPV4(curRedundantGatewayOfLan[i])) {
							ret[1] = false;
							break;
						}

					}

					// ========Cfg========
					if (!parent.dummyMode) {
						try {
							parent.getCurrentDevice().realDevice
									.setNetworkChannel(
											curNetTypeOfLan[i] > 0 ? null
													: curIpAddressOfLan[i],
											curNetTypeOfLan[i] > 0 ? null
													: curSubnetOfLan[i],
											curNetTypeOfLan[i] > 0 ? null
													: curGatewayOfLan[i],
											null, null, null,
											// redundant
											curNetTypeOfLan[i] > 0 ? null
													: curRedundantIpAddressOfLan[i],
											curNetTypeOfLan[i] > 0 ? null
													: curRedundantSubnetOfLan[i],
											curNetTypeOfLan[i] > 0 ? null
													: curRedundantGatewayOfLan[i],
											null, null, null,
											phyChNo[i], curNetTypeOfLan[i],
											curV6NetTypeOfLan[i]);
							ret[0] = true;
						} catch (Exception ex) {
							Tool.printDebugMsg(ex);
							ex.printStackTrace();
							JOptionPane.showMessageDialog(parent, parent
									.getProperty("cfgParaPaneIPFaied")
									+ " !", parent
									.getProperty("MessageTitleError"),
									JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			}
			else {
				// Remaining case: no IPv6, and either no redundant IP or a management port. Only
				// the IPv4 type and three addresses are compared.
				if (!(curNetTypeOfLan[i] == selNetTypeOfLan[i])
						|| !(curIpAddressOfLan[i]
								.equals(selIpAddressOfLan[i]))
						|| !(curSubnetOfLan[i].equals(selSubnetOfLan[i]))
						|| !(curGatewayOfLan[i].equals(selGatewayOfLan[i]))) {
					curNetTypeOfLan[i] = selNetTypeOfLan[i];
					curIpAddressOfLan[i] = selIpAddressOfLan[i];
					curSubnetOfLan[i] = selSubnetOfLan[i];
					curGatewayOfLan[i] = selGatewayOfLan[i];

					// ==========Check valid===========================
					if (curNetTypeOfLan[i] == 0) {
						if (!parent.isValidIPV4(curIpAddressOfLan[i])) {
							ret[1] = false;
							break;
						} else if (!parent.isValidIPV4(curSubnetOfLan[i])) {
							ret[1] = false;
							break;
						} else if (!parent
								.isValidIPV4(curGatewayOfLan[i])) {
							ret[1] = false;
							break;
						}

					}
					// ========Cfg========
					if (!parent.dummyMode) {
						try {
							// Here the IPv4 addresses are passed for every type, not only static,
							// with null for all IPv6 and SlotB values.
							parent.getCurrentDevice().realDevice
									.setNetworkChannel(
											curIpAddressOfLan[i],
											curSubnetOfLan[i],
											curGatewayOfLan[i],
											null, null, null, null, null,
											null, null, null, null,
											phyChNo[i], curNetTypeOfLan[i],
											curV6NetTypeOfLan[i]);
							ret[0] = true;
						} catch (Exception ex) {
							Tool.printDebugMsg(ex);
							ex.printStackTrace();
							JOptionPane.showMessageDialog(parent, parent
									.getProperty("cfgParaPaneIPFaied")
									+ " !", parent
									.getProperty("MessageTitleError"),
									JOptionPane.ERROR_MESSAGE);
						}

					}
				}
			}
		}
		// The refused LAN's cur took its values before the check: -1, no type, makes the next
		// Apply compare, check and send them anew.
		if (!ret[1])
			curNetTypeOfLan[i] = -1;
		return ret;
	}

	/**
	 * Reapplies the localized texts from parent.getProperty without touching values or layout
	 * choices. The box label is reset to LAN 0's button text and MAC, so afterwards the type radio
	 * handlers act on LAN 0 whichever LAN is shown; it is built from rbutLan[0]'s text before the
	 * loop below renames the buttons.
	 */
	public void setText() {
		lanPortBox.setLabel(rbutLan[0].getText() + " -- " + macAddrOfLan[0]);
		int j = 0;
		int k = 0;
		// Same numbering as initValue: separate counters for channels (CH) and management ports
		// (LAN).
		for (int i = 0; i < lanCount; i++) {
			if (strManagePort[i].equals("")) {
				rbutLan[i].setText(parent.getProperty("CH") + " " + j++);
			} else {
				rbutLan[i].setText(parent.getProperty("LAN") + " " + k++);
			}
		}

		rb_none.setText(parent.getProperty("None"));
		rb_bootp.setText(parent.getProperty("BOOTP"));
		rb_rarp.setText(parent.getProperty("RARP"));
		rb_dhcp.setText(parent.getProperty("DHCP"));
		rb_static.setText(parent.getProperty("Static"));
		rb_V6dhcp.setText(parent.getProperty("DHCP"));
		rb_V6static.setText(parent.getProperty("Static"));
		// The prefix choice follows the shown LAN at curLanIdx, as in jbInit.
		if (parent.getCurrentDevice().realDevice.supportRedundantIP()
				&& strManagePort[curLanIdx].equals("")) {
			l_ipAddress.setText("SlotA " + parent.getProperty("cfgParaPaneIpAddr")
					+ ":");
			l_subnetMask.setText("SlotA "
					+ parent.getProperty("cfgParaPaneIpSubMask") + ":");
			l_gateway.setText("SlotA " + parent.getProperty("cfgParaPaneIpGeteway")
					+ ":");
			l_V6ipAddress.setText("SlotA " + parent.getProperty("cfgParaPaneIpv6Addr")
					+ ":");
			l_V6subnetMask.setText("SlotA "
					+ parent.getProperty("cfgParaPanePrefixLen") + ":");
			l_V6gateway.setText("SlotA " + parent.getProperty("cfgParaPaneIpGeteway")
					+ ":");

			l_ipAddress_R.setText("SlotB " + parent.getProperty("cfgParaPaneIpAddr")
					+ ":");
			l_subnetMask_R.setText("SlotB "
					+ parent.getProperty("cfgParaPaneIpSubMask") + ":");
			l_gateway_R.setText("SlotB " + parent.getProperty("cfgParaPaneIpGeteway")
					+ ":");
			l_V6ipAddress_R.setText("SlotB "
					+ parent.getProperty("cfgParaPaneIpv6Addr") + ":");
			l_V6subnetMask_R.setText("SlotB "
					+ parent.getProperty("cfgParaPanePrefixLen") + ": ");
			l_V6gateway_R.setText("SlotB " + parent.getProperty("cfgParaPaneIpGeteway")
					+ ":");
		} else {
			l_ipAddress.setText(parent.getProperty("cfgParaPaneIpAddr") + ":");
			l_subnetMask
					.setText(parent.getProperty("cfgParaPaneIpSubMask") + ":");
			l_gateway.setText(parent.getProperty("cfgParaPaneIpGeteway") + ":");
			l_V6ipAddress
					.setText(parent.getProperty("cfgParaPaneIpv6Addr") + ":");
			l_V6subnetMask.setText(parent.getProperty("cfgParaPanePrefixLen")
					+ ":");
			l_V6gateway.setText(parent.getProperty("cfgParaPaneIpGeteway") + ":");

			l_ipAddress_R
					.setText(parent.getProperty("cfgParaPaneIpAddr") + ":");
			l_subnetMask_R.setText(parent.getProperty("cfgParaPaneIpSubMask")
					+ ":");
			l_gateway_R.setText(parent.getProperty("cfgParaPaneIpGeteway") + ":");
			l_V6ipAddress_R
					.setText(parent.getProperty("cfgParaPaneIpv6Addr") + ":");
			l_V6subnetMask_R.setText(parent.getProperty("cfgParaPanePrefixLen")
					+ ":");
			l_V6gateway_R.setText(parent.getProperty("cfgParaPaneIpGeteway") + ":");
		}
		rs232Box.setLabel(parent.getProperty("cfgParaPaneIpRs232Port"));
		rs232PortBox.setLabel(parent.getProperty("COM") + " 1");
		l_baudrate.setText(parent.getProperty("cfgParaPaneBaudRate") + ": ");
		l_rs232Emulation.setText(parent.getProperty("cfgParaPaneTermEmu")
				+ ": ");
		l_baudrate.setToolTipText(parent.getProperty("cfgParaPaneBaudRate"));
		l_rs232Emulation.setToolTipText(parent
				.getProperty("cfgParaPaneTermEmu"));
		rb_rs232_2.setText(parent.getProperty("COM") + " 2");
		rb_rs232_1.setText(parent.getProperty("COM") + " 1");
		bt_apply.setActionCommand(parent.getProperty("ButApply"));
		bt_apply.setText(parent.getProperty("ButApply"));
		networkBox.setLabel(parent.getProperty("cfgParaPaneNetInterface"));

		revalidate();
		repaint();

	}

}

/**
 * Forwards the COM 1 radio's action to the panel; each adapter below holds the panel as adaptee
 * and calls one handler.
 */
class CommunicationParamPanel_rb_rs232_1_actionAdapter implements
		java.awt.event.ActionListener {
	CommunicationParamPanel adaptee;

	CommunicationParamPanel_rb_rs232_1_actionAdapter(
			CommunicationParamPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.rb_rs232_1_actionPerformed(e);
	}
}

class CommunicationParamPanel_rb_rs232_2_actionAdapter implements
		java.awt.event.ActionListener {
	CommunicationParamPanel adaptee;

	CommunicationParamPanel_rb_rs232_2_actionAdapter(
			CommunicationParamPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.rb_rs232_2_actionPerformed(e);
	}
}

/**
 * One instance per LAN radio; itemIndex is that LAN's array index.
 */
class CommunicationParamPanel_rb_lan_actionAdapter implements
		java.awt.event.ActionListener {
	CommunicationParamPanel adaptee;
	int itemIndex;
	/**
	 * Nothing assigns it after construction, so radio clicks always pass false and show cur
	 * addresses; CfgIP passes true by calling the panel method directly.
	 */
	boolean apply = false;

	CommunicationParamPanel_rb_lan_actionAdapter(
			CommunicationParamPanel adaptee, int i) {
		this.adaptee = adaptee;
		itemIndex = i;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.rb_lan_actionPerformed(e, itemIndex, apply);
	}
}

/**
 * itemIndex 0 or 1 selects the page in rb_CommOpt_actionPerformed.
 */
class CommunicationParamPanel_rb_commOpt_actionAdapter implements
		java.awt.event.ActionListener {
	CommunicationParamPanel adaptee;
	int itemIndex;

	CommunicationParamPanel_rb_commOpt_actionAdapter(
			CommunicationParamPanel adaptee, int i) {
		this.adaptee = adaptee;
		this.itemIndex = i;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.rb_CommOpt_actionPerformed(e, itemIndex);
	}
}

class CommunicationParamPanel_rb_dhcp_actionAdapter implements
		java.awt.event.ActionListener {
	CommunicationParamPanel adaptee;

	CommunicationParamPanel_rb_dhcp_actionAdapter(CommunicationParamPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.rb_dhcp_actionPerformed(e);
	}
}

class CommunicationParamPanel_rb_static_actionAdapter implements
		java.awt.event.ActionListener {
	CommunicationParamPanel adaptee;

	CommunicationParamPanel_rb_static_actionAdapter(
			CommunicationParamPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.rb_static_actionPerformed(e);
	}
}

// V6
class CommunicationParamPanel_rb_V6static_actionAdapter implements
		java.awt.event.ActionListener {
	CommunicationParamPanel adaptee;

	CommunicationParamPanel_rb_V6static_actionAdapter(
			CommunicationParamPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.rb_V6static_actionPerformed(e);
	}
}

class CommunicationParamPanel_rb_V6dhcp_actionAdapter implements
		java.awt.event.ActionListener {
	CommunicationParamPanel adaptee;

	CommunicationParamPanel_rb_V6dhcp_actionAdapter(
			CommunicationParamPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.rb_V6dhcp_actionPerformed(e);
	}
}

class CommunicationParamPanel_rb_V6disable_actionAdapter implements
		java.awt.event.ActionListener {
	CommunicationParamPanel adaptee;

	CommunicationParamPanel_rb_V6disable_actionAdapter(
			CommunicationParamPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.rb_V6disable_actionPerformed(e);
	}
}

class CommunicationParamPanel_rb_bootp_actionAdapter implements
		java.awt.event.ActionListener {
	CommunicationParamPanel adaptee;

	CommunicationParamPanel_rb_bootp_actionAdapter(
			CommunicationParamPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.rb_bootp_actionPerformed(e);
	}
}

class CommunicationParamPanel_rb_rarp_actionAdapter implements
		java.awt.event.ActionListener {
	CommunicationParamPanel adaptee;

	CommunicationParamPanel_rb_rarp_actionAdapter(
			CommunicationParamPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.rb_rarp_actionPerformed(e);
	}
}

class CommunicationParamPanel_rb_none_actionAdapter implements
		java.awt.event.ActionListener {
	CommunicationParamPanel adaptee;

	CommunicationParamPanel_rb_none_actionAdapter(
			CommunicationParamPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.rb_none_actionPerformed(e);
	}
}

/**
 * Fires on user choices and on every setSelectedIndex, so programmatic selections also reach the
 * sel values.
 */
class CommunicationParamPanel_cb_baudrate_actionAdapter implements
		java.awt.event.ActionListener {
	CommunicationParamPanel adaptee;

	CommunicationParamPanel_cb_baudrate_actionAdapter(
			CommunicationParamPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.cb_baudrate_actionPerformed(e);
	}
}

class CommunicationParamPanel_cb_rs232Emulation_actionAdapter implements
		java.awt.event.ActionListener {
	CommunicationParamPanel adaptee;

	CommunicationParamPanel_cb_rs232Emulation_actionAdapter(
			CommunicationParamPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.cb_rs232Emulation_actionPerformed(e);
	}
}

/**
 * Called on every tab change, including the setSelectedIndex(0) made by rb_lan_actionPerformed
 * when the tab was IPv6.
 */
class CommunicationParamPanel_jTabbedPane_IPVer_changeAdapter implements
		javax.swing.event.ChangeListener {
	CommunicationParamPanel adaptee;

	CommunicationParamPanel_jTabbedPane_IPVer_changeAdapter(
			CommunicationParamPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void stateChanged(ChangeEvent e) {
		adaptee.jTabbedPane_IPVer_stateChanged(e);
	}
}

/**
 * The only route to sending serial and network settings; bt_apply_actionPerformed asks for
 * confirmation first.
 */
class CommunicationParamPanel_bt_apply_actionAdapter implements
		java.awt.event.ActionListener {
	CommunicationParamPanel adaptee;

	CommunicationParamPanel_bt_apply_actionAdapter(
			CommunicationParamPanel adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.bt_apply_actionPerformed(e);
	}
}
