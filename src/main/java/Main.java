/*
 * Marks AWT as not headless, then opens the login window on the Swing event dispatch thread.
 */
import javax.swing.SwingUtilities;

public class Main {
    public static void main(String[] args) {
        // Force AWT out of headless mode so the GUI can be shown
        System.setProperty("java.awt.headless", "false");

        // Always start GUI on the Event Dispatch Thread
        SwingUtilities.invokeLater(() -> {
            System.out.println("🚀 CME Tracker starting...");
            new LoginFrame();
        });
    }
}
