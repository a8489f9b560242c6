/*
 * Runs the program in the Japan locale. It checks that the search button and the configuration
 * labels come from the Japanese resources, and that a Japanese node name is stored by the stub as
 * Shift_JIS bytes and shown unchanged when the tabs reopen.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;
import java.util.Locale;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.snmp4j.smi.OctetString;

class JapaneseTest extends PrintServerTest {

    /**
     * Captured when the class loads, before startInJapanese changes the locale.
     */
    static final Locale DEFAULT = Locale.getDefault();

    @BeforeAll
    static void startInJapanese() {
        Locale.setDefault(Locale.JAPAN);
        // Runs before each test's start, so the main window opens after the switch; myResources is
        // set to null here and again when the class ends.
        MyUtility.myResources = null;
    }

    @AfterAll
    static void backToDefault() {
        Locale.setDefault(DEFAULT);
        MyUtility.myResources = null;
    }

    @Test
    void windowsAreJapaneseAndNamesTravelInShiftJis() throws Exception {
        assertEquals("\u691C\u7D22(S)", MyUtility.getString("search_button_Key"));
        search(Gui.button(frame, "\u691C\u7D22(S)"));
        clickRow(rowOf("127.0.0.9"), 2, false);

        Window tabs = Gui.window(MyUtility.getString("tab_title_Key"));
        Gui.type(Gui.field(tabs, MyUtility.getString("gene_node_Key")), "\u4E8B\u52D9\u6240");
        Gui.type(Gui.field(tabs, MyUtility.getString("gene_location_Key")), "\u4E09\u968E");
        Gui.click(Gui.button(tabs, "OK"));
        Gui.waitFor("tabs closed", () -> !tabs.isShowing());
        // The stub keeps the raw OctetString, so its bytes are compared with the name encoded as
        // Shift_JIS.
        assertArrayEquals("\u4E8B\u52D9\u6240".getBytes("Shift_JIS"),
                          ((OctetString) stub.device("127.0.0.9").values.get(ConfigureTest.NODE)).getValue());

        clickRow(rowOf("127.0.0.9"), 2, false);
        Window again = Gui.window(MyUtility.getString("tab_title_Key"));
        assertEquals("\u4E8B\u52D9\u6240", Gui.field(again, MyUtility.getString("gene_node_Key")).getText());
        assertEquals("\u4E09\u968E", Gui.field(again, MyUtility.getString("gene_location_Key")).getText());
    }
}
