/*
 * Drives the Configure Print Server tabs against the stub and checks what reaches each device:
 * password prompts, general and network settings, password changes, reset and factory restore.
 * Each test uses the main window and stub that PrintServerTest starts. It opens the tabs by the
 * Configuration button, the Control menu, the popup menu or a double click, waits for every window
 * by its title, and then reads back the stub's stored values or the device table. Refused input is
 * answered through Gui.answerUntil and must leave the field at its old value.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Window;

import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;

import org.junit.jupiter.api.Test;

class ConfigureTest extends PrintServerTest {

    /**
     * Key under which the stub keeps the value written from the Node Name field, as
     * generalSettingsReachThePrintServer asserts; JapaneseTest reads the same key.
     */
    static final String NODE = "1.3.6.1.4.1.1240.2.3.4.1.1.0";

    String[] servers() {
        return new String[] {"127.0.0.9", "127.0.0.10=secret"};
    }

    @Test
    void passwordIsAskedOnlyWhenThePrintServerHasOne() throws Exception {
        configure("127.0.0.9");
        Gui.click(Gui.button(Gui.window("Configure Print Server"), "Cancel"));
        Gui.waitFor("tabs closed", () -> Gui.showing("Configure Print Server") == null);

        // configure already filled the table, so no new search is needed; a single click only
        // selects the row.
        clickRow(rowOf("127.0.0.10"), 1, false);
        Gui.click(Gui.button(frame, "Configuration"));
        Window pass = Gui.window("Password");
        JPasswordField field = Gui.find(pass, JPasswordField.class, f -> true);
        // The wrong password brings a message box, and the same Password dialog must stay open so
        // the same field can be typed into again.
        Gui.type(field, "wrong");
        Gui.click(Gui.button(pass, "OK"));
        Gui.answer("Invalid password!");
        Gui.type(field, "secret");
        Gui.click(Gui.button(pass, "OK"));
        Gui.window("Configure Print Server");
    }

    @Test
    void generalSettingsReachThePrintServer() throws Exception {
        search();
        clickRow(rowOf("127.0.0.9"), 1, false);
        // One get to this device is lost before the double click, and every field checked below
        // must still arrive.
        stub.loseGets("127.0.0.9", 1);
        clickRow(rowOf("127.0.0.9"), 2, false);
        Window tabs = Gui.window("Configure Print Server");
        assertEquals("BRN_000009", Gui.field(tabs, "Node Name").getText());
        assertEquals("Brother HL-5250DN series", Gui.field(tabs, "Printer type").getText());
        assertEquals("00:80:77:00:00:09", Gui.field(tabs, "MAC Address").getText());
        assertEquals("Ver.1.00", Gui.field(tabs, "Firmware Ver").getText());
        assertEquals("Room 9", Gui.field(tabs, "Location Information").getText());
        assertEquals("Admin 9", Gui.field(tabs, "Contact").getText());

        // A dot in the node name is refused, as RulesTest checks; answerUntil keeps pressing the
        // message, which focus can bring back, until the field shows the old name again.
        Gui.type(Gui.field(tabs, "Node Name"), "a.b");
        Gui.click(Gui.button(tabs, "OK"));
        Gui.answerUntil("Invalid data!", "node name put back",
                        () -> "BRN_000009".equals(Gui.field(tabs, "Node Name").getText()));

        Gui.type(Gui.field(tabs, "Node Name"), "Office");
        Gui.type(Gui.field(tabs, "Location Information"), "Floor 3");
        Gui.type(Gui.field(tabs, "Contact"), "Jane");
        Gui.click(Gui.button(tabs, "OK"));
        Gui.waitFor("tabs closed", () -> Gui.showing("Configure Print Server") == null);
        assertEquals("Office", stub.get("127.0.0.9", NODE));

        Gui.click(Gui.button(frame, "Refresh"));
        Gui.waitFor("row updated", () -> "Office".equals(table.getValueAt(0, 1)));
        assertEquals("Floor 3", table.getValueAt(0, 5));
        assertEquals("Jane", table.getValueAt(0, 6));
    }

    @Test
    void networkSettingsMoveThePrintServer() throws Exception {
        search();
        clickRow(rowOf("127.0.0.9"), 1, false);
        // Opens the tabs from the Control menu, menu index 2, instead of the button.
        Gui.click(menuItem(2, "Configure Print Server"));
        Window tabs = Gui.window("Configure Print Server");
        // The address field stays disabled until Manually is chosen.
        assertFalse(Gui.field(tabs, "IP Address").isEnabled());
        Gui.click(Gui.button(tabs, "Manually"));
        Gui.waitFor("manual mode", () -> Gui.field(tabs, "IP Address").isEnabled());

        // An octet of 300 is out of range, so the old address must come back.
        Gui.type(Gui.field(tabs, "IP Address"), "127.0.0.300");
        Gui.click(Gui.button(tabs, "OK"));
        Gui.answerUntil("Invalid address!", "address put back",
                        () -> "127.0.0.9".equals(Gui.field(tabs, "IP Address").getText()));

        Gui.type(Gui.field(tabs, "IP Address"), "127.0.0.19");
        Gui.click(Gui.button(tabs, "OK"));
        Gui.waitFor("tabs closed", () -> Gui.showing("Configure Print Server") == null);
        // The condition already runs on the event thread, so it uses rowOfNow, not rowOf; the row
        // must appear under the new address and be gone under the old one.
        Gui.waitFor("row moved", () -> rowOfNow("127.0.0.19") >= 0 && rowOfNow("127.0.0.9") < 0);
        assertEquals("7", stub.get("127.0.0.19", "1.3.6.1.4.1.1240.2.3.4.5.2.6.0"));
    }

    @Test
    void changePasswordThenTheNextConfigurationAsksForIt() throws Exception {
        search();
        clickRow(rowOf("127.0.0.9"), 1, false);
        // The row is selected first by a left click, so that the right click opens the popup with
        // its items enabled.
        clickRow(rowOf("127.0.0.9"), 1, true);
        // The popup is looked up on the event thread inside the frame's layered pane.
        JPopupMenu popup = Gui.onEdt(() -> Gui.find(frame.getLayeredPane(), JPopupMenu.class, p -> true));
        Gui.click(Gui.button(popup, "Configure Print Server"));
        Window tabs = Gui.window("Configure Print Server");

        Gui.click(Gui.button(tabs, "Change Password"));
        Window change = Gui.window("Password");
        Gui.type(Gui.field(change, "New password:"), "abc");
        // abc against abd must be refused and must leave the Password dialog open for a second
        // try.
        Gui.type(Gui.field(change, "Retype new password:"), "abd");
        Gui.click(Gui.button(change, "OK"));
        Gui.answer("Passwords did not match!");
        Gui.type(Gui.field(change, "New password:"), "abc");
        Gui.type(Gui.field(change, "Retype new password:"), "abc");
        Gui.click(Gui.button(change, "OK"));
        Gui.waitFor("password dialog closed", () -> Gui.showing("Password") == null);
        // The stub's record of the password is checked only after the tabs' OK has closed them.
        Gui.click(Gui.button(tabs, "OK"));
        Gui.waitFor("tabs closed", () -> Gui.showing("Configure Print Server") == null);
        assertEquals("abc", stub.device("127.0.0.9").password);

        Gui.click(Gui.button(frame, "Configuration"));
        Window pass = Gui.window("Password");
        Gui.type(Gui.find(pass, JPasswordField.class, f -> true), "abc");
        Gui.click(Gui.button(pass, "OK"));
        Gui.click(Gui.button(Gui.window("Configure Print Server"), "Cancel"));
        Gui.waitFor("tabs closed", () -> Gui.showing("Configure Print Server") == null);

        clickRow(rowOf("127.0.0.10"), 1, false);
        Gui.click(Gui.button(frame, "Configuration"));
        pass = Gui.window("Password");
        Gui.type(Gui.find(pass, JPasswordField.class, f -> true), "secret");
        Gui.click(Gui.button(pass, "OK"));
        Gui.click(Gui.button(Gui.window("Configure Print Server"), "OK"));
        Gui.waitFor("tabs closed", () -> Gui.showing("Configure Print Server") == null);
        assertEquals("secret", stub.device("127.0.0.10").password);
    }

    @Test
    void resetAndRestoreReachThePrintServer() throws Exception {
        configure("127.0.0.9");
        Window tabs = Gui.window("Configure Print Server");
        Gui.type(Gui.field(tabs, "Node Name"), "Office");
        // Reset is pressed after the node name is typed, and both go out with OK: the stub counts
        // one reset and stores Office.
        Gui.click(Gui.button(tabs, "Reset print server"));
        Gui.click(Gui.button(tabs, "OK"));
        Gui.waitFor("reset", () -> stub.device("127.0.0.9").resets == 1);
        assertEquals("Office", stub.get("127.0.0.9", NODE));

        // The device stays selected, so Configuration opens the tabs again without a search.
        Gui.click(Gui.button(frame, "Configuration"));
        tabs = Gui.window("Configure Print Server");
        Gui.click(Gui.button(tabs, "Restore Factory Defaults"));
        // Restore asks for confirmation in its own window; after OK, the stub counts a second
        // reset and the node name is back at its default.
        Gui.click(Gui.button(Gui.window("Restore"), "OK"));
        Gui.waitFor("tabs closed", () -> Gui.showing("Configure Print Server") == null);
        assertEquals(2, stub.device("127.0.0.9").resets);
        assertEquals("BRN_000009", stub.get("127.0.0.9", NODE));
    }

    /**
     * Same search as rowOf but without its onEdt call, for conditions that Gui.waitFor already
     * runs on the event thread, where SwingUtilities.invokeAndWait would throw an Error. Returns
     * -1 when no row holds the address.
     */
    int rowOfNow(String ip) {
        for (int r = 0; r < table.getRowCount(); r++) {
            if (ip.equals(table.getValueAt(r, 0))) {
                return r;
            }
        }
        return -1;
    }
}
