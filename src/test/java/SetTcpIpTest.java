import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class SetTcpIpTest extends PrintServerTest {

    /**
     * Key whose stub value reads 0 before the address is set and 7 after.
     */
    static final String METHOD = "1.3.6.1.4.1.1240.2.3.4.5.2.6.0";

    @Test
    void okBroadcastsTheNewAddressForThatMac() throws Exception {
        search();
        TCPSelecter selecter = ((TCPSelecter.MyMenuBar) frame.getJMenuBar()).tcpSelecter;
        // Takes the device from TCPSelecter.fd.devs at the table row index found for the address.
        DevSet dv = (DevSet) TCPSelecter.fd.devs.elementAt(rowOf("127.0.0.9"));
        // ** as settingStart does for a print server at 192.0.0.192 or an APIPA address
        SwingUtilities.invokeLater(() -> new SetTCPIP(frame, dv, selecter).show());
        Window w = Gui.window("TCP/IP");
        for (String f : new String[] {"IP Address", "Subnet Mask", "Gateway"}) {
            assertEquals("0.0.0.0", Gui.field(w, f).getText(), f);
        }

        Gui.type(Gui.field(w, "IP Address"), "127.0.29");
        Gui.click(Gui.button(w, "OK"));
        Gui.answerUntil("Invalid address!", "address put back",
                        () -> "0.0.0.0".equals(Gui.field(w, "IP Address").getText()));
        // After the refused address the stub's value is still 0, so nothing was sent.
        assertEquals("0", stub.get("127.0.0.9", METHOD));

        Gui.type(Gui.field(w, "IP Address"), "127.0.0.29");
        Gui.type(Gui.field(w, "Subnet Mask"), "255.255.0.0");
        Gui.type(Gui.field(w, "Gateway"), "127.0.0.1");
        Gui.click(Gui.button(w, "OK"));
        Window tabs = Gui.window("Configure Print Server");
        assertEquals("127.0.0.29", Gui.field(tabs, "IP Address").getText());
        assertEquals("127.0.0.29", table.getValueAt(rowOf("127.0.0.29"), 0));
        assertEquals("7", stub.get("127.0.0.29", METHOD));
        assertEquals("255.255.0.0", stub.get("127.0.0.29", "1.3.6.1.4.1.1240.2.3.4.5.2.4.0"));
        assertEquals("0", stub.get("127.0.0.10", METHOD));
    }
}
