/*
 * Starts the program without the stub and checks the empty main window. Its Search, Refresh and
 * Exit buttons exist, the four device buttons start disabled, the three menus carry their mnemonic
 * text, and the table has seven columns and zero devices.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class StartTest {

    /**
     * Disposes every window, as PrintServerTest does, since this class has no stub to close.
     */
    @AfterEach
    void close() throws Exception {
        Gui.disposeAll();
    }

    @Test
    void mainOpensTheMainWindow() throws Exception {
        TCPSelecter.main(new String[0]);
        Window w = Gui.window("BRAdmin Light");
        JFrame frame = (JFrame) w;
        for (String b : new String[] {"Search", "Refresh", "Exit"}) {
            // Gui.button fails the test if the button is missing; enabled state is not checked for
            // these three.
            Gui.button(w, b);
        }
        for (String b : new String[] {"Configuration", "Printer Home Page", "Send File", "Load Firmware"}) {
            assertFalse(Gui.button(w, b).isEnabled(), b);
        }
        assertEquals("File(1)", frame.getJMenuBar().getMenu(0).getText());
        assertEquals("Devices(2)", frame.getJMenuBar().getMenu(1).getText());
        assertEquals("Control(3)", frame.getJMenuBar().getMenu(2).getText());
        assertEquals(7, Gui.find(w, JTable.class, t -> true).getColumnCount());
        assertNotNull(Gui.find(w, JTextField.class, t -> t.getText().equals("Devices : 0")));
    }
}
