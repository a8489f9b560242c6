/*
 * Checks the device table after a search: the cells of each row, the device count field, a second
 * search not adding rows, and a Refresh marking a device that stopped answering. It also checks
 * sorting by header clicks and which buttons, Control menu items and popup items a selection
 * enables. Rows are read through PrintServerTest.row, and clicks are sent as mouse events.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.Test;

class DeviceListTest extends PrintServerTest {

    /**
     * Item texts shared by the Control menu and the popup; the frame's button for the first of
     * them is labelled Configuration instead.
     */
    static final List<String> CONTROLS = Arrays.asList("Configure Print Server", "Send File",
                                                      "Load Firmware", "Printer Home Page");

    @Test
    void searchListsEveryPrintServer() throws Exception {
        search();
        assertEquals(Arrays.asList("127.0.0.9", "BRN_000009", "READY", "Brother HL-5250DN series",
                                   "NC-8100h", "Room 9", "Admin 9"), row(0));
        assertEquals("127.0.0.10", row(1).get(0));
        assertNotNull(Gui.find(frame, JTextField.class, t -> t.getText().equals("Devices : 2")));

        // A second search from the Devices menu must replace the rows rather than add to them, so
        // there are still two.
        search(menuItem(1, "Search Active Devices"));
        assertEquals(2, table.getRowCount());
    }

    @Test
    void refreshMarksAPrintServerThatStoppedAnswering() throws Exception {
        search();
        stub.stop("127.0.0.10");
        Gui.click(Gui.button(frame, "Refresh"));
        // Only row 1, the stopped device, changes status; row 0 stays READY.
        Gui.waitFor("connection error", () -> "connection error".equals(table.getValueAt(1, 2)));
        assertEquals("READY", table.getValueAt(0, 2));

        clickRow(1, 1, false);
        assertFalse(Gui.onEdt(() -> Gui.button(frame, "Configuration").isEnabled()));
        Gui.click(menuItem(1, "Refresh Status"));
        // Refresh Status must keep both rows, the one with the connection error included.
        Gui.waitFor("row kept", () -> "BRN_000009".equals(table.getValueAt(0, 1)));
        assertEquals("connection error", table.getValueAt(1, 2));
    }

    @Test
    void headerSortsAndSelectionEnablesTheControls() throws Exception {
        search();
        clickHeader(5);
        assertEquals("127.0.0.10", row(0).get(0));
        clickHeader(0);
        assertEquals("127.0.0.9", row(0).get(0));

        for (String b : new String[] {"Configuration", "Send File", "Load Firmware", "Printer Home Page"}) {
            assertFalse(Gui.button(frame, b).isEnabled(), b);
        }
        // A right click with no row selected opens the popup but leaves its items disabled.
        clickRow(1, 1, true);
        for (String item : CONTROLS) {
            assertFalse(Gui.button(popup(), item).isEnabled(), item);
        }
        clickRow(1, 1, false);
        for (String b : new String[] {"Configuration", "Send File", "Load Firmware", "Printer Home Page"}) {
            assertTrue(Gui.onEdt(() -> Gui.button(frame, b).isEnabled()), b);
        }
        for (String item : CONTROLS) {
            assertTrue(menuItem(2, item).isEnabled(), item);
        }
        clickRow(1, 1, true);
        for (String item : CONTROLS) {
            assertTrue(Gui.button(popup(), item).isEnabled(), item);
        }
    }

    JPopupMenu popup() throws Exception {
        // Searches the frame's layered pane on the event thread and fails the test if no popup is
        // there.
        JPopupMenu popup = Gui.onEdt(() -> (JPopupMenu) Gui.find(frame.getLayeredPane(), JPopupMenu.class, p -> true));
        assertNotNull(popup);
        return popup;
    }

    /**
     * Dispatches a left click 5 pixels inside the header cell of the column, on the event thread;
     * dispatchEvent runs the header's listeners before returning, so they have run when onEdt
     * returns.
     */
    void clickHeader(int column) throws Exception {
        Gui.onEdt(() -> {
            JTableHeader h = table.getTableHeader();
            java.awt.Rectangle r = h.getHeaderRect(column);
            h.dispatchEvent(new MouseEvent(h, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                                           r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
            return null;
        });
    }
}
