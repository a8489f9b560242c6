import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** Starts the print server stand-in and the program's main window for each test. */
abstract class PrintServerTest {

    PrintServerStub stub;
    File spool;
    JFrame frame;
    JTable table;

    /** the print servers of the stand-in, address[=password] */
    String[] servers() {
        return new String[] {"127.0.0.9", "127.0.0.10"};
    }

    @BeforeEach
    void start() throws Exception {
        // A fresh directory each test, where the stub keeps the jobs it receives.
        spool = Files.createTempDirectory("jobs").toFile();
        stub = new PrintServerStub(spool, servers());
        // main runs again for each test; stop disposes its windows.
        TCPSelecter.main(new String[0]);
        frame = (JFrame) Gui.window("BRAdmin Light");
        table = Gui.find(frame, JTable.class, t -> true);
    }

    @AfterEach
    void stop() throws Exception {
        // The stub is closed even when disposing the windows throws.
        try {
            Gui.disposeAll();
        } finally {
            stub.close();
        }
    }

    JMenuItem menuItem(int menu, String text) {
        // Menus are 0 File, 1 Devices and 2 Control; items are found in the popup menu even while
        // it is closed.
        return (JMenuItem) Gui.find(frame.getJMenuBar().getMenu(menu).getPopupMenu(), JMenuItem.class,
                                    m -> text.equals(m.getText()));
    }

    void search() throws Exception {
        search(Gui.button(frame, "Search"));
    }

    /**
     * presses the button and waits until its click has returned, as the table is filled
     * after the Find window closes (the window is gone before its modal loop ends)
     */
    void search(AbstractButton b) throws Exception {
        FutureTask<Object> pressed = Gui.click(b);
        // Waits for the Find window before waiting on the click, which returns only after Find has
        // closed.
        Gui.window("Find");
        pressed.get(20, TimeUnit.SECONDS);
    }

    Vector row(int r) throws Exception {
        return Gui.onEdt(() -> ((TableSorter) table.getModel()).getData(r));
    }

    int rowOf(String ip) throws Exception {
        return Gui.onEdt(() -> {
            for (int r = 0; r < table.getRowCount(); r++) {
                if (ip.equals(table.getValueAt(r, 0))) {
                    return r;
                }
            }
            return -1;
        });
    }

    /** presses, releases and clicks the mouse on a row, as the user does */
    void clickRow(int r, int clicks, boolean right) throws Exception {
        // Aims 5 pixels inside the row's cell in column 0.
        Rectangle cell = Gui.onEdt(() -> table.getCellRect(r, 0, true));
        int button = right ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
        // Modifiers go only on the press, and only a right press is a popup trigger.
        int mask = right ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
        long now = System.currentTimeMillis();
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
            // Posted to the event queue instead of dispatched, so the events reach the table as
            // real input does.
            Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new MouseEvent(table, id, now,
                id == MouseEvent.MOUSE_PRESSED ? mask : 0, cell.x + 5, cell.y + 5, clicks,
                right && id == MouseEvent.MOUSE_PRESSED, button));
        }
        // An empty round trip on the event thread returns only after the events queued ahead of it
        // have been handled.
        Gui.onEdt(() -> null);
    }

    /** searches, then selects the print server and presses its Configuration button */
    void configure(String ip) throws Exception {
        search();
        clickRow(rowOf(ip), 1, false);
        // Returns without waiting; callers wait for the window that follows.
        Gui.click(Gui.button(frame, "Configuration"));
    }
}
