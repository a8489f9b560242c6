/*
 * Lets test threads drive Swing windows. onEdt runs a call on the event thread and returns its
 * result, and waitFor polls a condition there. window and showing look windows up by title, find
 * walks component trees, and click, type and answer act on buttons, fields and message boxes.
 * click only posts its press, so a button that opens a modal dialog does not block the test
 * thread; other reads and changes go through onEdt or a waitFor condition.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/** Finds and drives the program's real windows under Xvfb. */
class Gui {

    /**
     * Blocks until the call has run on the event thread; an exception from it comes out of
     * task.get wrapped in an ExecutionException. Called from the event thread itself,
     * invokeAndWait throws an Error.
     */
    static <T> T onEdt(Callable<T> c) throws Exception {
        FutureTask<T> task = new FutureTask<T>(c);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    /**
     * Checks cond on the event thread every 50 ms and fails with the description after 20 seconds;
     * cond is always tried at least once.
     */
    static void waitFor(String what, BooleanSupplier cond) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!onEdt(() -> cond.getAsBoolean())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    static String title(Window w) {
        // Only frames and dialogs have titles here; any other window gives null and never matches.
        return w instanceof Frame ? ((Frame) w).getTitle() : w instanceof Dialog ? ((Dialog) w).getTitle() : null;
    }

    /**
     * First showing window whose title equals the text exactly, or null.
     */
    static Window showing(String title) {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && title.equals(title(w))) {
                return w;
            }
        }
        return null;
    }

    static Window window(String title) throws Exception {
        waitFor("window " + title, () -> showing(title) != null);
        return showing(title);
    }

    /**
     * Depth first over the children of root, root itself excluded, returning the first match in
     * that order, or null.
     */
    static <T extends Component> T find(Container root, Class<T> type, Predicate<T> p) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && p.test(type.cast(c))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T t = find((Container) c, type, p);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    static AbstractButton button(Container root, String text) {
        // Matches any AbstractButton by its exact text, including menu items and toggle buttons.
        AbstractButton b = find(root, AbstractButton.class, x -> text.equals(x.getText()));
        if (b == null) {
            throw new AssertionError("no button " + text);
        }
        return b;
    }

    /** the text field that the label names */
    static JTextField field(Container root, String label) {
        // Takes the first label with this exact text whose labelFor is set; with no such label,
        // find returns null and this throws NullPointerException, and a labelled component that is
        // not a JTextField fails the cast.
        return (JTextField) find(root, JLabel.class, l -> label.equals(l.getText()) && l.getLabelFor() != null)
            .getLabelFor();
    }

    /** types the text into the field on the event thread */
    static void type(JTextField f, String text) throws Exception {
        onEdt(() -> {
            // setText replaces the whole text without sending key events.
            f.setText(text);
            return null;
        });
    }

    /** clicks later on the event thread, as modal dialogs block the click; done when the click returns */
    static FutureTask<Object> click(AbstractButton b) {
        // get on the returned task ends only once doClick has returned, which for a button opening
        // a modal dialog is after that dialog closes.
        FutureTask<Object> pressed = new FutureTask<Object>(b::doClick, null);
        SwingUtilities.invokeLater(pressed);
        return pressed;
    }

    /**
     * Does not switch to the event thread itself, so callers run it from onEdt or a waitFor
     * condition; String.valueOf turns a message that is not text into text to search.
     */
    static JOptionPane optionPane(String text) {
        for (Window w : Window.getWindows()) {
            JOptionPane p = w.isShowing() && w instanceof Container
                ? find((Container) w, JOptionPane.class, x -> String.valueOf(x.getMessage()).contains(text)) : null;
            if (p != null) {
                return p;
            }
        }
        return null;
    }

    /** waits for the message box that says text and presses its first button */
    static void answer(String text) throws Exception {
        waitFor("message " + text, () -> optionPane(text) != null);
        // Presses the first button found in the box, in find's order.
        click(find(onEdt(() -> optionPane(text)), AbstractButton.class, x -> true));
    }

    /** answers the message box, and again each time focus brings it back, until done */
    static void answerUntil(String text, String what, BooleanSupplier done) throws Exception {
        answer(text);
        waitFor(what, () -> {
            JOptionPane p = optionPane(text);
            if (p != null) {
                // click goes through invokeLater, so pressing from this condition, which runs on
                // the event thread, does not block it.
                click(find(p, AbstractButton.class, x -> true));
            }
            // True only once no box with the text is showing and done holds.
            return p == null && done.getAsBoolean();
        });
    }

    static void disposeAll() throws Exception {
        // Disposes every window the JVM knows, those of earlier tests too, so the next test starts
        // with none showing.
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            return null;
        });
    }
}
