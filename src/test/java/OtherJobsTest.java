/*
 * Covers the jobs outside configuration: opening the printer home page through the browser command
 * named in ifcom.txt, switching on the automatic refresh in Preferences, and the About box. The
 * refresh check reads the private refresh_th field by reflection. It also watches table model
 * events for changes made off the event thread.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class OtherJobsTest extends PrintServerTest {

    /**
     * A relative path, so it resolves against the working directory; removeBrowserSetting deletes
     * it after each test.
     */
    final File ifcom = new File("ifcom.txt");

    @AfterEach
    void removeBrowserSetting() {
        ifcom.delete();
    }

    @Test
    void printerHomePageRunsTheBrowserOfIfcom() throws Exception {
        File dir = Files.createTempDirectory("browser").toFile();
        File seen = new File(dir, "url");
        File browser = new File(dir, "browser.sh");
        // The script writes its first argument into the url file, so the test can read which
        // address the program passed.
        Files.writeString(browser.toPath(), "#!/bin/sh\necho \"$1\" > " + seen + "\n");
        browser.setExecutable(true);
        Files.writeString(ifcom.toPath(), browser + "\n");
        search();
        clickRow(rowOf("127.0.0.9"), 1, false);
        Gui.click(Gui.button(frame, "Printer Home Page"));
        Gui.waitFor("browser", () -> seen.length() > 0);
        assertEquals("http://127.0.0.9\n", Files.readString(seen.toPath()));

        // ifcom now names a file that does not exist, which must end in the error message.
        Files.writeString(ifcom.toPath(), new File(dir, "missing") + "\n");
        Gui.click(menuItem(2, "Printer Home Page"));
        Gui.answer("Cannot open printer home Page!");
    }

    @Test
    void preferencesSwitchTheAutomaticRefresh() throws Exception {
        search();
        // Stopped before the refresh is switched on, so only the automatic refresh can turn row 1
        // into a connection error.
        stub.stop("127.0.0.10");
        Gui.click(menuItem(0, "Preferences"));
        Window pref = Gui.window("Preferences");
        Gui.click(Gui.button(pref, "ON"));
        Gui.click(Gui.button(pref, "OK"));
        Gui.waitFor("preferences closed", () -> Gui.showing("Preferences") == null);
        // The first pass through Preferences must leave no timer.
        assertNull(timer());
        AtomicBoolean offEdt = new AtomicBoolean();
        // Set once a model event arrives off the event thread; compareAndSet only moves it from
        // false, so later events on the event thread cannot clear it.
        table.getModel().addTableModelListener(e -> offEdt.compareAndSet(false, !SwingUtilities.isEventDispatchThread()));

        Gui.click(menuItem(0, "Preferences"));
        pref = Gui.window("Preferences");
        Gui.click(Gui.button(pref, "ON"));
        JSpinner interval = Gui.find(pref, JSpinner.class, s -> true);
        Gui.onEdt(() -> {
            // ON with an interval of 10 must start a timer.
            interval.setValue(10);
            return null;
        });
        Gui.click(Gui.button(pref, "OK"));
        Gui.waitFor("preferences closed", () -> Gui.showing("Preferences") == null);
        assertNotNull(timer());
        // Row 1 still reads READY right after OK, so the wait below depends on the timer's own
        // refresh.
        assertEquals("READY", table.getValueAt(1, 2));
        Gui.waitFor("automatic refresh", () -> "connection error".equals(table.getValueAt(1, 2)));
        assertFalse(offEdt.get(), "table changed off the event thread");
    }

    @Test
    void aboutShowsTheVersion() throws Exception {
        Gui.click(menuItem(0, "About"));
        assertNotNull(Gui.find(Gui.window("About"), JLabel.class, l -> l.getText().equals("Version 1.00")));
    }

    /** the automatic refresh's timer, null when it is off */
    Object timer() throws Exception {
        // The TCPSelecter is reached through the frame's menu bar, and its private refresh_th
        // field is read by reflection.
        TCPSelecter selecter = ((TCPSelecter.MyMenuBar) frame.getJMenuBar()).tcpSelecter;
        Field f = TCPSelecter.class.getDeclaredField("refresh_th");
        f.setAccessible(true);
        return ((TCPSelecter.RefreshThread) f.get(selecter)).timer;
    }
}
