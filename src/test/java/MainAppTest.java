/*
 * GUI tests for the main window: adding courses through the Add Course dialog and through
 * CourseEntryFrame, per-user course lists and Refresh, the date-range report and its totals,
 * text-file export, printing, About and Logout. Rows are written straight into cme.db with insert,
 * so a test can fix dates and hours exactly. Each test instance has its own nanoTime-based user,
 * so rows from other tests and earlier runs do not show up in its lists. All interaction goes
 * through Ui, and every window is disposed after each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Test;

public class MainAppTest {
    /**
     * JUnit 4 builds a new instance for each test method, so every test gets a fresh user.
     */
    private final String user = "app" + System.nanoTime();

    @After
    public void closeWindows() throws Exception {
        Ui.disposeAll();
    }

    /**
     * Bypasses the GUI and opens its own connection for each row, so the rows are already
     * committed before any window reads them.
     */
    private static void insert(String user, String date, String name, double hours, String type) throws Exception {
        try (Connection conn = Database.getConnection();
             PreparedStatement ps = conn.prepareStatement(
                     "INSERT INTO Courses (username, date, course_name, credit_hours, type) VALUES (?, ?, ?, ?, ?)")) {
            ps.setString(1, user);
            ps.setString(2, date);
            ps.setString(3, name);
            ps.setDouble(4, hours);
            ps.setString(5, type);
            ps.executeUpdate();
        }
    }

    /**
     * Reads the cells on the event thread and returns the model's objects, so hours compare as
     * Double values such as 2.5.
     */
    private static List<Object> row(JTable table, int row) throws Exception {
        return Ui.onEdt(() -> {
            List<Object> cells = new ArrayList<>();
            for (int col = 0; col < table.getColumnCount(); col++) cells.add(table.getValueAt(row, col));
            return cells;
        });
    }

    @Test
    public void addCourseListsOnlyOwnCoursesAndRefreshReloads() throws Exception {
        MainApp app = Ui.onEdt(() -> new MainApp(user));
        Ui.click(app, "Add Course");
        JOptionPane bad = Ui.find(null, JOptionPane.class, p -> true);
        // The Add Course fields are filled in order date, name, hours; "two" cannot be parsed, and
        // the expected text shows the NumberFormatException message passed on to the user.
        Ui.fill(bad, "2026-03-01", "Ethics", "two");
        Ui.click(bad, "OK");
        assertEquals("Error saving course: For input string: \"two\"", Ui.message());

        Ui.click(app, "Add Course");
        JOptionPane dialog = Ui.find(null, JOptionPane.class, p -> true);
        Ui.fill(dialog, "2026-03-01", "Ethics", "2.5");
        JComboBox<?> type = Ui.find(dialog, JComboBox.class, c -> true);
        // The type combo box is set to DO so the saved row can be told apart from the MD default.
        Ui.onEdt(() -> { type.setSelectedItem("DO"); return null; });
        Ui.click(dialog, "OK");
        // Waiting for one row shows that MainApp reloaded its table after the save.
        JTable table = Ui.find(app, JTable.class, t -> t.getRowCount() == 1);
        assertEquals(List.of("2026-03-01", "Ethics", 2.5, "DO"), row(table, 0));

        CourseEntryFrame entry = Ui.onEdt(() -> new CourseEntryFrame(user));
        // CourseEntryFrame orders its fields date, hours, name, and no type is chosen, which is
        // why the row below comes back as MD.
        Ui.fill(entry, "2026-03-02", "1.25", "Geriatrics");
        Ui.click(entry, "Save");
        assertEquals("Course Added!", Ui.message());
        // The row saved by the separate frame only appears in MainApp after Refresh reloads from
        // the database.
        Ui.click(app, "Refresh");
        Ui.find(app, JTable.class, t -> t.getRowCount() == 2);
        assertEquals(List.of("2026-03-02", "Geriatrics", 1.25, "MD"), row(table, 1));

        String other = user + "b";
        insert(other, "2026-04-01", "Sleep Medicine", 1.0, "MD");
        MainApp otherApp = Ui.onEdt(() -> new MainApp(other));
        // The other user's window must list only that user's single course.
        JTable otherTable = Ui.find(otherApp, JTable.class, t -> t.getRowCount() == 1);
        assertEquals(List.of("2026-04-01", "Sleep Medicine", 1.0, "MD"), row(otherTable, 0));

        insert(other, "2026-05-01", "Pain Care", 3.0, "Other");
        Ui.click(otherApp, "Refresh");
        Ui.find(otherApp, JTable.class, t -> t.getRowCount() == 2);
        // Refreshing the other user's window after adding a second row must leave this user's
        // table at its own two rows.
        assertEquals(2, (int) Ui.onEdt(table::getRowCount));
    }

    /**
     * Four rows are inserted out of date order; the 2025-12-31 row lies before the 2026-01-01 to
     * 2026-06-30 range, so its 10 hours must not appear anywhere in the report.
     */
    private JDialog openReport() throws Exception {
        insert(user, "2026-02-01", "Cardiology", 1.5, "MD");
        insert(user, "2026-01-15", "Ethics", 0.5, "Other");
        insert(user, "2026-03-01", "Osteopathy", 2.0, "DO");
        insert(user, "2025-12-31", "Too early", 10, "MD");
        MainApp app = Ui.onEdt(() -> new MainApp(user));
        Ui.click(app, "Generate Report");
        JOptionPane range = Ui.find(null, JOptionPane.class, p -> true);
        Ui.fill(range, "2026-01-01", "2026-06-30");
        Ui.click(range, "OK");
        return Ui.find(null, JDialog.class, d -> "CME Report".equals(d.getTitle()));
    }

    @Test
    public void reportShowsCoursesInRangeOldestFirstWithTotals() throws Exception {
        JDialog report = openReport();
        JTable table = Ui.find(report, JTable.class, t -> true);
        // Only three rows fall in the range, and they come back sorted 01-15, 02-01, 03-01
        // although they were inserted in a different order.
        assertEquals(3, (int) Ui.onEdt(table::getRowCount));
        assertEquals(List.of("2026-01-15", "Ethics", 0.5, "Other"), row(table, 0));
        assertEquals("2026-02-01", row(table, 1).get(0));
        assertEquals("2026-03-01", row(table, 2).get(0));
        // Totals are MD 1.50, DO 2.00 and Other 0.50, so the grand total is 1.5 + 2.0 + 0.5 =
        // 4.00; counting the out-of-range row would have made MD 11.50.
        assertEquals("Totals by Type:\n  MD    : 1.50 hours\n  DO    : 2.00 hours\n  Other : 0.50 hours\n\n"
                + "Grand Total: 4.00 hours", Ui.find(report, JTextArea.class, t -> true).getText());

        ReportFrame frame = Ui.onEdt(() -> new ReportFrame(user));
        Ui.fill(frame, "2026-01-01", "2026-06-30");
        Ui.click(frame, "Generate");
        // ReportFrame uses its own layout, listing the types alphabetically as DO, MD, Other under
        // a "Report for" header.
        Ui.find(frame, JTextArea.class, t -> t.getText().equals("Report for " + user
                + "\n\nDO: 2.00 hours\nMD: 1.50 hours\nOther: 0.50 hours\n\nGrand Total: 4.00 hours"));
    }

    @Test
    public void exportWritesReportFile() throws Exception {
        JDialog report = openReport();
        Ui.click(report, "Export to Text File");
        // The file name is built from the user and today's date, and the file is read from the
        // working directory.
        String file = "CME_Report_" + user + "_" + LocalDate.now() + ".txt";
        assertEquals("Report saved as " + file, Ui.message());
        List<String> lines = Files.readAllLines(Path.of(file));
        assertEquals(15, lines.size());
        assertEquals("CME Report for " + user, lines.get(0));
        assertEquals("Date Range: 2026-01-01 to 2026-06-30", lines.get(1));
        assertEquals("2026-01-15   | Ethics                         |   0.50 | Other ", lines.get(5));
        assertEquals("2026-03-01   | Osteopathy                     |   2.00 | DO    ", lines.get(7));
        assertEquals("  MD    : 1.50 hours", lines.get(10));
        assertEquals("Grand Total: 4.00 hours", lines.get(14));
    }

    @Test
    public void printSendsReportToPrinter() throws Exception {
        JDialog report = openReport();
        Ui.click(report, "Print Report");
        // The dialog opened by Print Report is found as any modal JDialog other than the report,
        // and its Print button is pressed.
        Ui.click(Ui.find(null, JDialog.class, d -> d != report && d.isModal()), "Print");
        assertEquals("Report sent to printer!", Ui.message());
    }

    @Test
    public void aboutShowsTitleAndVersion() throws Exception {
        MainApp app = Ui.onEdt(() -> new MainApp(user));
        Ui.click(app, "About");
        JDialog about = Ui.find(null, JDialog.class, d -> "About CME Tracker".equals(d.getTitle()));
        Ui.find(about, JTextArea.class, t -> t.getText().startsWith("Version 1.3\n"));
    }

    @Test
    public void logoutShowsLoginForAnotherUser() throws Exception {
        String other = user + "b";
        UserDAO.register(other, "pw");
        MainApp app = Ui.onEdt(() -> new MainApp(user));
        Ui.click(app, "Logout");
        // After Logout a login window must be showing and the main window gone.
        LoginFrame login = Ui.find(null, LoginFrame.class, f -> true);
        assertFalse(app.isShowing());

        Ui.fill(login, other, "pw");
        Ui.click(login, "Login");
        // Signing in as a different user from that window must open a MainApp titled for that
        // user.
        Ui.find(null, MainApp.class, f -> f.getTitle().endsWith("Logged in as " + other));
    }
}
