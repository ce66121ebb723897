/*
 * Every lookup and change runs on the Swing event thread through onEdt, while find repeats a fresh
 * search every 50 ms, so tests can wait for windows that appear later. click returns before the
 * button's action runs, so callers wait for its effect with find or message. Components are listed
 * parent first, in the order getComponents returns them, which is what lets fill match texts to
 * fields by position.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/** Test helper: finds showing windows and components, and clicks or types on the event thread. */
class Ui {

    /**
     * Runs the task with invokeAndWait and returns its result; a checked exception is wrapped in
     * RuntimeException, and invokeAndWait reports it to the caller as an
     * InvocationTargetException. It must not be called from the event thread itself, where
     * invokeAndWait throws an Error.
     */
    static <T> T onEdt(Callable<T> task) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(task.call());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return result.get();
    }

    /** The showing components inside root, or in all windows when root is null, each before those it holds. */
    private static List<Component> showing(Container root) {
        List<Component> all = new ArrayList<>(root == null ? Arrays.asList(Window.getWindows()) : List.of(root));
        // The list grows while it is walked: a showing container's children are inserted right
        // after it, giving a depth-first order. A hidden component is removed, and i-- keeps the
        // index on the element that moved into its place, so a hidden component's children are
        // never added.
        for (int i = 0; i < all.size(); i++) {
            if (!all.get(i).isShowing()) all.remove(i--);
            else if (all.get(i) instanceof Container k) all.addAll(i + 1, Arrays.asList(k.getComponents()));
        }
        return all;
    }

    /** Waits up to ten seconds for a showing component of that type inside root, or in any window when root is null. */
    static <T extends Component> T find(Container root, Class<T> type, Predicate<T> match) throws Exception {
        // Each round searches again from scratch, so a window opened between rounds is found;
        // after 10 seconds without a match the test fails with an AssertionError.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            T found = onEdt(() -> showing(root).stream().filter(type::isInstance).map(type::cast)
                    .filter(match).findFirst().orElse(null));
            if (found != null) return found;
        }
        throw new AssertionError("no showing " + type.getSimpleName() + " found");
    }

    /** Clicks later, so that a modal dialog the click opens does not hold up the test. */
    static void click(Container root, String text) throws Exception {
        JButton button = find(root, JButton.class, b -> text.equals(b.getText()));
        // invokeLater lets a modal dialog opened by the action block the event thread without
        // holding up the test thread.
        SwingUtilities.invokeLater(button::doClick);
    }

    /** Types the texts into the text fields of root, in their order. */
    static void fill(Container root, String... texts) throws Exception {
        onEdt(() -> {
            List<JTextComponent> fields = showing(root).stream().filter(JTextComponent.class::isInstance)
                    .map(JTextComponent.class::cast).toList();
            // The texts go to the text fields, password fields included, in depth-first order;
            // extra fields are left as they are, while more texts than fields throws
            // IndexOutOfBoundsException.
            for (int i = 0; i < texts.length; i++) fields.get(i).setText(texts[i]);
            return null;
        });
    }

    /** Waits for a message dialog (one without options of its own, unlike a progress pane), answers it with OK and returns its message. */
    static String message() throws Exception {
        JOptionPane pane = find(null, JOptionPane.class, p -> p.getOptions() == null);
        // String.valueOf turns a non-string message into text.
        String text = String.valueOf(pane.getMessage());
        click(pane, "OK");
        return text;
    }

    static void disposeAll() throws Exception {
        onEdt(() -> {
            // Disposes hidden windows too; disposed windows stop showing, so later searches see
            // none of them.
            for (Window w : Window.getWindows()) w.dispose();
            return null;
        });
    }
}
