import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import javax.swing.JFileChooser;
import javax.swing.JPasswordField;

import org.junit.jupiter.api.Test;

class TransferTest extends PrintServerTest {

    String[] servers() {
        return new String[] {"127.0.0.9=fw", "127.0.0.10"};
    }

    @Test
    void sendFileDeliversTheBytesOnPort9100() throws Exception {
        byte[] job = bytes("%!PS\n", 5000);
        File prn = file("job.prn", job);
        search();
        clickRow(rowOf("127.0.0.9"), 1, false);

        Gui.click(Gui.button(frame, "Send File"));
        JFileChooser chooser = chooser("Send File");
        assertEquals("PRN Files", chooser.getFileFilter().getDescription());
        // The chooser filters for PRN files, but a .blf path chosen anyway must be refused with a
        // message.
        choose(chooser, new File(spool, "firmware.blf"));
        Gui.answer("invalid file!");

        Gui.click(menuItem(2, "Send File"));
        choose(chooser("Send File"), prn);
        Gui.answer("Send File Finished!");
        assertArrayEquals(job, received("prn"));
    }

    @Test
    void loadFirmwareWritesTheImageByTftp() throws Exception {
        // The header names the model that the device table shows, so the load goes ahead.
        byte[] image = bytes("%-12345X@PJL ENTER LANGUAGE=PCL\r\nNC-8100h firmware\r\n", 1500);
        File blf = file("nc8100.blf", image);
        search();
        clickRow(rowOf("127.0.0.9"), 1, false);

        Gui.click(Gui.button(frame, "Load Firmware"));
        Window load = Gui.window("Load Firmware");
        Gui.click(Gui.button(load, "Browse"));
        JFileChooser chooser = chooser("Open");
        assertEquals(Arrays.asList("BLF Files"),
                     Arrays.stream(chooser.getChoosableFileFilters()).map(f -> f.getDescription()).toList());
        choose(chooser, blf);
        Gui.waitFor("path", () -> blf.toString().equals(Gui.field(load, "Firmware File").getText()));
        Gui.type(Gui.find(load, JPasswordField.class, f -> true), "fw");
        Gui.click(Gui.button(load, "Load"));
        // The confirmation box names both the node name and the model; answer finds it by the
        // model text and presses its first button.
        Gui.waitFor("confirm", () -> Gui.optionPane("BRN_000009") != null);
        Gui.answer("NC-8100h");
        Gui.answer("Firmware reload completed normally.");
        assertArrayEquals(image, received("blf"));
    }

    @Test
    void firmwareForAnotherModelOrWithoutHeaderIsRefused() throws Exception {
        search();
        clickRow(rowOf("127.0.0.9"), 1, false);
        // One header names another model and the other has no @PJL line; both must fail after the
        // confirmation.
        for (String head : new String[] {"%-12345X@PJL ENTER LANGUAGE=PCL\r\nNC-9100h\r\n", "NC-8100h\r\n"}) {
            File blf = file("other.blf", bytes(head, 600));
            Gui.click(menuItem(2, "Load Firmware"));
            Window load = Gui.window("Load Firmware");
            Gui.type(Gui.field(load, "Firmware File"), blf.toString());
            Gui.click(Gui.button(load, "Load"));
            Gui.answer("BRN_000009");
            Gui.answer("Upgrade failed.");
        }
        assertEquals(0, spool.list((d, n) -> n.endsWith(".blf")).length);
    }

    /**
     * Fills size bytes from a Random seeded with size, so the contents repeat between runs, then
     * writes head over the start. For the %!PS header at 5000 bytes, that is 5 header bytes and
     * 4995 seeded bytes; head must not be longer than size.
     */
    static byte[] bytes(String head, int size) {
        byte[] b = new byte[size];
        new Random(size).nextBytes(b);
        byte[] h = head.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(h, 0, b, 0, h.length);
        return b;
    }

    File file(String name, byte[] content) throws Exception {
        // A new temporary directory on each call lets the same name be used twice, as the refusal
        // test does.
        File f = new File(Files.createTempDirectory("files").toFile(), name);
        Files.write(f.toPath(), content);
        return f;
    }

    JFileChooser chooser(String title) throws Exception {
        return Gui.find(Gui.window(title), JFileChooser.class, c -> true);
    }

    static void choose(JFileChooser chooser, File f) {
        // Runs later on the event thread so the test does not wait on the chooser's modal dialog;
        // approveSelection then closes it.
        javax.swing.SwingUtilities.invokeLater(() -> {
            chooser.setSelectedFile(f);
            chooser.approveSelection();
        });
    }

    /** the job that the stand-in kept */
    byte[] received(String kind) throws Exception {
        // Waits until exactly one file with that extension is in the spool directory, then returns
        // its bytes.
        Gui.waitFor(kind + " job", () -> spool.list((d, n) -> n.endsWith("." + kind)).length == 1);
        return Files.readAllBytes(spool.listFiles((d, n) -> n.endsWith("." + kind))[0].toPath());
    }
}
