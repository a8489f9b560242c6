/*
 * Unit checks on the MyUtility rules that the dialogs and the table rely on: node name length and
 * dots, address syntax and classes, and the address order used in sorting.
 */
import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The rules that the configuration and the device list rest on. */
class RulesTest {

    @Test
    void nodeNameHasNoDotAndFewerThan32Bytes() {
        // 31 bytes pass and 32 throw, so the limit is 31.
        assertDoesNotThrow(() -> MyUtility.isNodeOK("x".repeat(31)));
        assertThrows(MyUtility.MyException.class, () -> MyUtility.isNodeOK("x".repeat(32)));
        assertThrows(MyUtility.MyException.class, () -> MyUtility.isNodeOK("a.b"));
    }

    @Test
    void addressesAreCheckedAndClassified() {
        assertThrows(MyUtility.MyException.class, () -> MyUtility.isIP("127.0.0.256"));
        // Four parts are required: three parts throw, just as an octet above 255 does.
        assertThrows(MyUtility.MyException.class, () -> MyUtility.isIP("127.0.1"));
        assertTrue(MyUtility.isAPIPA("169.254.3.4"));
        assertFalse(MyUtility.isConfiguredIP("192.0.0.192"));
        assertFalse(MyUtility.isConfiguredIP("169.254.3.4"));
        assertTrue(MyUtility.isConfiguredIP("127.0.0.9"));
    }

    @Test
    void addressesSortInNumberOrderAfterOtherKeys() {
        assertEquals(-1, MyUtility.ipCompare("127.0.0.9", "127.0.0.10"));
        // An address sorts after a key beginning with 0x, 9 comes before 10 numerically, and other
        // text compares as text.
        assertEquals(1, MyUtility.ipCompare("127.0.0.9", "0x00:80:77:00:00:09"));
        assertEquals(-1, MyUtility.ipCompare("a", "b"));
    }
}
