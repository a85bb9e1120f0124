/*
 * Tests CommunicationParamPanel, the screen at navigation row 2, against an ArrayAgent with 2 s
 * operations, and checks what the array holds afterwards through Device's getters. open gives
 * every test a fresh array and window and close removes them, so all tests start from the same
 * serial ports, interfaces and iSNS list. messages.get(n) is the n-th dialog counted from 0; in
 * the apply tests message 0 is the confirmation.
 */
package veltevan.parameter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.ArrayAgent;
import veltevan.Screens;

public class CommunicationParamPanelTest {
    Screens screens;
    CommunicationParamPanel panel;

    @Before
    public void open() throws Exception {
        screens = new Screens(2);
        panel = (CommunicationParamPanel) screens.select(2);
    }

    @After
    public void close() throws Exception {
        screens.close();
    }

    /**
     * Strings of one interface: index 0 is the IPv4 address type ("0" static, "1" DHCP, as the
     * tests below expect), 5 the IPv6 type, 11 the IPv4 address and 17 the redundant IPv4 address.
     */
    String[] lan(int channel) throws Exception {
        return (String[]) screens.device.getNetworkParameter().get(channel);
    }

    void apply() throws Exception {
        screens.onEdt(() -> panel.bt_apply.doClick());
    }

    Collection<String> iSNSServers() throws Exception {
        return screens.device.getPage69().getIPs(true);
    }

    @Test
    public void com2BaudRateAndEmulationAreApplied() throws Exception {
        Screens.focus(panel.rb_rs232_2);
        screens.onEdt(() -> {
            panel.rb_rs232_2.doClick();
            panel.cb_baudrate.setSelectedIndex(1);
            panel.cb_rs232Emulation.setSelectedIndex(1);
        });
        apply();
        // Combo index 1 is baud index 4 because the array's range starts at 3, and emulation index
        // 1 is 1. COM1 keeps its starting {1, 5}.
        assertArrayEquals(new int[] { 1, 4 }, (int[]) screens.device.getRs232Parameter().get(1));
        assertArrayEquals(new int[] { 1, 5 }, (int[]) screens.device.getRs232Parameter().get(0));
        assertEquals("Send these settings to the array?", screens.messages.get(0));
    }

    @Test
    public void refusedSerialSettingShowsAnErrorAndIsSentAgain() throws Exception {
        // Lowering the top of the range to 7 after the panel has read it makes the array refuse
        // combo index 5, which is baud 8, so message 1 is the error. Raising it back lets the same
        // selection go through on the second apply.
        screens.array.baudRange[1] = 7;
        screens.onEdt(() -> panel.cb_baudrate.setSelectedIndex(5));
        apply();
        assertEquals("Setting the serial port failed !", screens.messages.get(1));
        screens.array.baudRange[1] = 8;
        apply();
        assertArrayEquals(new int[] { 1, 8 }, (int[]) screens.device.getRs232Parameter().get(0));
    }

    @Test
    public void selectingTheScreenAgainKeepsCom2Settings() throws Exception {
        Screens.focus(panel.rb_rs232_2);
        screens.onEdt(() -> panel.rb_rs232_2.doClick());
        screens.select(1);
        screens.select(2);
        apply();
        assertArrayEquals(new int[] { 0, 7 }, (int[]) screens.device.getRs232Parameter().get(1));
    }

    @Test
    public void staticIPv4AddressIsApplied() throws Exception {
        screens.onEdt(() -> {
            panel.rbutLan[1].doClick();
            panel.rb_static.doClick();
            panel.tf_ipAddress.setText("192.0.2.99");
        });
        apply();
        // Interface 1 starts with type "1". Choosing static is expected to write "0" and the typed
        // address.
        assertEquals("0", lan(1)[0]);
        assertEquals("192.0.2.99", lan(1)[11]);
        assertTrue(screens.messages.get(1).startsWith("The settings were sent"));
    }

    @Test
    public void invalidAddressIsRefusedAndNothingWritten() throws Exception {
        screens.onEdt(() -> panel.tf_ipAddress.setText("300.1.2.3"));
        apply();
        // No interface button is clicked, so the field belongs to interface 0, whose address must
        // stay as it was.
        assertEquals("192.0.2.10", lan(0)[11]);
        assertEquals("An address is not valid; nothing more was sent !", screens.messages.get(1));
    }

    @Test
    public void invalidRedundantAddressIsRefusedWithAndWithoutIPv6() throws Exception {
        // Runs the same check twice: once on an array that reports IPv6, then on a fresh one that
        // does not. Both forms of the panel must refuse the address.
        refusesAnInvalidRedundantAddress();
        screens.close();
        ArrayAgent noIPv6 = new ArrayAgent(0, 2);
        noIPv6.features.put("IPv6", false);
        screens = new Screens(noIPv6);
        panel = (CommunicationParamPanel) screens.select(2);
        refusesAnInvalidRedundantAddress();
    }

    void refusesAnInvalidRedundantAddress() throws Exception {
        screens.onEdt(() -> {
            panel.rbutLan[1].doClick();
            panel.rb_static.doClick();
            panel.tf_ipAddress_R.setText("300.1.2.3");
        });
        apply();
        // Interface 1 keeps type "1" and its redundant address at index 17, so the static choice
        // is not sent either.
        assertEquals("1", lan(1)[0]);
        assertEquals("192.0.2.21", lan(1)[17]);
        assertEquals("An address is not valid; nothing more was sent !", screens.messages.get(1));
    }

    @Test
    public void dhcpKeepsTheAddresses() throws Exception {
        screens.onEdt(() -> {
            panel.rbutLan[2].doClick();
            panel.rb_dhcp.doClick();
        });
        apply();
        assertEquals("1", lan(2)[0]);
        assertEquals("198.51.100.30", lan(2)[11]);
    }

    @Test
    public void ipv6ChoiceIsKeptAcrossAnInterfaceSwitch() throws Exception {
        screens.onEdt(() -> {
            panel.rbutLan[1].doClick();
            panel.rb_V6dhcp.doClick();
            panel.rbutLan[2].doClick();
        });
        apply();
        // The IPv6 DHCP choice made on interface 1 must still be sent after switching to interface
        // 2, which keeps "0".
        assertEquals("1", lan(1)[5]);
        assertEquals("0", lan(2)[5]);
    }

    @Test
    public void iSNSServerIsAddedAndAnInvalidOneRefused() throws Exception {
        // input answers the next input dialog. Message 3 counts the dialogs of both clicks, so the
        // second click must show the bad address error and add nothing.
        screens.input = "192.0.2.77";
        screens.onEdt(() -> panel.ISNSAddBtn.doClick());
        assertEquals(Arrays.asList("192.0.2.50", "192.0.2.77"), iSNSServers());
        screens.input = "192.0.2.777";
        screens.onEdt(() -> panel.ISNSAddBtn.doClick());
        assertEquals(2, iSNSServers().size());
        assertEquals("The IP address is not valid!", screens.messages.get(3));
    }

    @Test
    public void iSNSServerIsDeleted() throws Exception {
        screens.onEdt(() -> panel.rbCommOpt[1].doClick());
        Screens.focus(panel.ISNSIPs);
        screens.onEdt(() -> panel.ISNSIPs.setSelectedIndex(0));
        assertTrue(panel.ISNSDelBtn.isEnabled());
        screens.onEdt(() -> panel.ISNSDelBtn.doClick());
        assertTrue(iSNSServers().isEmpty());
        assertEquals("Delete the selected iSNS server?", screens.messages.get(0));
    }
}
