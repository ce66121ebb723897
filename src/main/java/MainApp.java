/*
 * Shows a logged-in user's Courses rows in a table, with buttons to add a course, build a
 * date-range report, reload, show an About box or log out. The shared table model is filled only
 * by loadCourses, which clears and refills it, so both the add dialog and Refresh end by calling
 * it. The report runs its own query into a separate model and shows it in a modal dialog, from
 * which the rows can be printed or written to a text file. Every database call opens its own
 * connection and closes it with try-with-resources.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileWriter;
import java.net.URI;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

public class MainApp extends JFrame {

    /**
     * Set once in the constructor; every query here filters or inserts by this name.
     */
    private String username;
    private JTable table;
    /**
     * Backs the main table; each row holds date, course name, credit hours and type, in the order
     * loadCourses adds them.
     */
    private DefaultTableModel model;

    public MainApp(String username) {
        this.username = username;
        setTitle("CME Tracker - Logged in as " + username);
        // Closing this window ends the whole program, not just the frame.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setSize(800, 500);
        setLocationRelativeTo(null);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
        JButton addBtn = new JButton("Add Course");

        JButton reportBtn = new JButton("Generate Report");
        JButton refreshBtn = new JButton("Refresh");
        JButton aboutBtn = new JButton("About");
        JButton logoutBtn = new JButton("Logout");

        buttonPanel.add(addBtn);
        buttonPanel.add(reportBtn);
        buttonPanel.add(refreshBtn);
        buttonPanel.add(aboutBtn);
        buttonPanel.add(logoutBtn);

        // Table setup
        model = new DefaultTableModel(new String[]{"Date", "Course Name", "Credit Hours", "Type"}, 0);
        table = new JTable(model);
        JScrollPane scrollPane = new JScrollPane(table);

        add(scrollPane, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.NORTH);

        // Fills the table before the frame becomes visible, so it opens with the user's courses
        // already listed.
        loadCourses();

        addBtn.addActionListener(e -> addCourse());
        reportBtn.addActionListener(e -> showReportDialog());
        refreshBtn.addActionListener(e -> loadCourses());
        aboutBtn.addActionListener(e -> showAboutDialog());
        // Disposes this frame before opening the login window, so the session's main window does
        // not linger behind the login screen.
        logoutBtn.addActionListener(e -> {
            dispose();
            new LoginFrame();
        });

        setVisible(true);
    }

    private void loadCourses() {
        // Clears first so that a refresh, or the reload after an insert, replaces the rows instead
        // of appending duplicates.
        model.setRowCount(0);
        String sql = "SELECT date, course_name, credit_hours, type FROM Courses WHERE username = ?";
        try (Connection conn = Database.getConnection();
             PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, username);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // Credit hours go in as a Double, so that column holds a number, not text.
                model.addRow(new Object[]{
                        rs.getString("date"),
                        rs.getString("course_name"),
                        rs.getDouble("credit_hours"),
                        rs.getString("type")
                });
            }
        } catch (SQLException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "Error loading courses: " + e.getMessage());
        }
    }

    private void addCourse() {
        // Prefilled with today's date as LocalDate.toString gives it: year, month and day
        // separated by dashes.
        JTextField dateField = new JTextField(LocalDate.now().toString());
        JTextField nameField = new JTextField();
        JTextField hoursField = new JTextField();
        JComboBox<String> typeBox = new JComboBox<>(new String[]{"MD", "DO", "Other"});

        JPanel panel = new JPanel(new GridLayout(0, 2));
        panel.add(new JLabel("Date:"));
        panel.add(dateField);
        panel.add(new JLabel("Course Name:"));
        panel.add(nameField);
        panel.add(new JLabel("Credit Hours:"));
        panel.add(hoursField);
        panel.add(new JLabel("Type:"));
        panel.add(typeBox);

        // Anything other than OK, including closing the dialog, discards the input.
        int option = JOptionPane.showConfirmDialog(this, panel, "Add Course",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (option == JOptionPane.OK_OPTION) {
            try (Connection conn = Database.getConnection();
                 PreparedStatement ps = conn.prepareStatement(
                         "INSERT INTO Courses (username, date, course_name, credit_hours, type) VALUES (?, ?, ?, ?, ?)")) {
                ps.setString(1, username);
                ps.setString(2, dateField.getText());
                ps.setString(3, nameField.getText());
                // A blank or non-numeric hours value throws NumberFormatException before
                // executeUpdate, so nothing is inserted and the error is shown; try-with-resources
                // still closes the connection.
                ps.setDouble(4, Double.parseDouble(hoursField.getText()));
                ps.setString(5, (String) typeBox.getSelectedItem());
                ps.executeUpdate();
                // Reloads so the new row appears in the table.
                loadCourses();
            } catch (SQLException | NumberFormatException e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(this, "Error saving course: " + e.getMessage());
            }
        }
    }

    private void showReportDialog() {
        // The default range runs from one month ago to today, both as ISO dates.
        JTextField startField = new JTextField(LocalDate.now().minusMonths(1).toString());
        JTextField endField = new JTextField(LocalDate.now().toString());

        JPanel panel = new JPanel(new GridLayout(0, 2));
        panel.add(new JLabel("Start Date (YYYY-MM-DD):"));
        panel.add(startField);
        panel.add(new JLabel("End Date (YYYY-MM-DD):"));
        panel.add(endField);

        int option = JOptionPane.showConfirmDialog(this, panel, "Select Date Range",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (option == JOptionPane.OK_OPTION) {
            generateDetailedReport(startField.getText(), endField.getText());
        }
    }

    /**
     * Queries the user's courses dated between start and end, both ends included as with SQL
     * BETWEEN, oldest first. Each row goes into a fresh table model while hours are summed per
     * type; rows, totals and Print/Export buttons are then shown in a modal dialog. On a query
     * error it shows a message and returns without opening the dialog. The dates are bound as
     * typed, with no parsing.
     */
    private void generateDetailedReport(String start, String end) {
        DefaultTableModel reportModel = new DefaultTableModel(new String[]{"Date", "Course Name", "Credit Hours", "Type"}, 0);
        double mdTotal = 0, doTotal = 0, otherTotal = 0;

        String sql = "SELECT date, course_name, credit_hours, type FROM Courses " +
                "WHERE username=? AND date BETWEEN ? AND ? ORDER BY date ASC";
        try (Connection conn = Database.getConnection();
             PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, username);
            ps.setString(2, start);
            ps.setString(3, end);
            ResultSet rs = ps.executeQuery();

            while (rs.next()) {
                String type = rs.getString("type");
                double hours = rs.getDouble("credit_hours");

                // Only MD and DO get their own totals; every other type, such as Other, goes to
                // otherTotal. For example, rows MD 2.0, DO 1.5 and Other 0.25 give totals 2.00,
                // 1.50 and 0.25 and a grand total of 3.75.
                switch (type) {
                    case "MD" -> mdTotal += hours;
                    case "DO" -> doTotal += hours;
                    default -> otherTotal += hours;
                }

                reportModel.addRow(new Object[]{
                        rs.getString("date"),
                        rs.getString("course_name"),
                        hours,
                        type
                });
            }
        } catch (SQLException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(this, "Error generating report: " + e.getMessage());
            return;
        }

        // Totals summary
        double grandTotal = mdTotal + doTotal + otherTotal;
        // The summary is built once and reused both for the on-screen text area and for the
        // exported file.
        StringBuilder summary = new StringBuilder();
        summary.append("Totals by Type:\n");
        summary.append(String.format("  MD    : %.2f hours%n", mdTotal));
        summary.append(String.format("  DO    : %.2f hours%n", doTotal));
        summary.append(String.format("  Other : %.2f hours%n", otherTotal));
        summary.append(String.format("%nGrand Total: %.2f hours", grandTotal));

        JTable reportTable = new JTable(reportModel);
        reportTable.setFillsViewportHeight(true);
        JScrollPane reportScroll = new JScrollPane(reportTable);

        JTextArea totals = new JTextArea(summary.toString());
        totals.setEditable(false);
        totals.setFont(new Font("Monospaced", Font.BOLD, 13));
        totals.setBackground(new Color(245, 245, 245));
        totals.setBorder(BorderFactory.createTitledBorder("Summary"));

        // Print + Export buttons
        JButton printBtn = new JButton("Print Report");
        JButton exportBtn = new JButton("Export to Text File");

        printBtn.addActionListener(e -> {
            try {
                // print() opens the print dialog and returns false when the user cancels, so the
                // confirmation appears only after a completed print.
                boolean printed = reportTable.print();
                if (printed) JOptionPane.showMessageDialog(this, "Report sent to printer!");
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(this, "Print error: " + ex.getMessage());
            }
        });

        exportBtn.addActionListener(e -> {
            try {
                // The file is written to the working directory and named from the user and today's
                // date, for example CME_Report_amy_ followed by the ISO date and .txt. A second
                // export on the same day overwrites it, because FileWriter truncates an existing
                // file.
                String filename = "CME_Report_" + username + "_" + LocalDate.now() + ".txt";
                try (FileWriter fw = new FileWriter(filename)) {
                    fw.write("CME Report for " + username + "\n");
                    fw.write("Date Range: " + start + " to " + end + "\n\n");
                    // Fixed-width columns: the date is padded to 12 characters and the name to 30,
                    // and hours are right-aligned in 6 with two decimals. A longer name pushes the
                    // later columns right rather than being cut.
                    fw.write(String.format("%-12s | %-30s | %-6s | %-6s%n", "Date", "Course Name", "Hours", "Type"));
                    fw.write("--------------------------------------------------------------\n");
                    for (int i = 0; i < reportModel.getRowCount(); i++) {
                        // The hours cell holds the Double added in the query loop, which is what
                        // %6.2f formats.
                        fw.write(String.format("%-12s | %-30s | %6.2f | %-6s%n",
                                reportModel.getValueAt(i, 0),
                                reportModel.getValueAt(i, 1),
                                reportModel.getValueAt(i, 2),
                                reportModel.getValueAt(i, 3)));
                    }
                    fw.write("\n" + summary.toString());
                }
                JOptionPane.showMessageDialog(this, "Report saved as " + filename);
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(this, "Export error: " + ex.getMessage());
            }
        });

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(printBtn);
        buttonPanel.add(exportBtn);

        JPanel content = new JPanel(new BorderLayout(10, 10));
        content.add(reportScroll, BorderLayout.CENTER);
        content.add(totals, BorderLayout.SOUTH);
        content.add(buttonPanel, BorderLayout.NORTH);

        // Modal, so this method does not return until the report dialog is closed.
        JDialog reportDialog = new JDialog(this, "CME Report", true);
        reportDialog.add(content);
        reportDialog.setSize(700, 500);
        reportDialog.setLocationRelativeTo(this);
        reportDialog.setVisible(true);
    }

    private void showAboutDialog() {
        // Load and scale logo
        ImageIcon logoIcon = new ImageIcon("BBBTransparentLogl.png");
        // Scaled to 100 by 100 pixels for the dialog header.
        Image scaledImg = logoIcon.getImage().getScaledInstance(100, 100, Image.SCALE_SMOOTH);
        logoIcon = new ImageIcon(scaledImg);
        JLabel logoLabel = new JLabel(logoIcon, SwingConstants.CENTER);

        JLabel title = new JLabel("CME Tracker", SwingConstants.CENTER);
        title.setFont(new Font("SansSerif", Font.BOLD, 22));
        title.setForeground(new Color(180, 30, 30));

        JLabel developer = new JLabel("Developed by Jane Example", SwingConstants.CENTER);

        JLabel link = new JLabel("<html><a href='https://vendor-site.example'>vendor-site.example</a></html>", SwingConstants.CENTER);
        link.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        link.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                try {
                    // Any failure to open the browser is ignored, so on a system without desktop
                    // browsing a click does nothing.
                    Desktop.getDesktop().browse(new URI("https://vendor-site.example"));
                } catch (Exception ignored) {}
            }
        });

        JTextArea info = new JTextArea(
                "Version 1.3\n" +
                        "© 2025 Example Labs\n\n" +
                        "Tracks and reports Continuing Medical Education (CME) hours\n" +
                        "for MDs, DOs, and other professionals.\n"
        );
        info.setEditable(false);
        info.setBackground(new Color(250, 250, 250));

        JPanel content = new JPanel(new BorderLayout(10, 10));
        content.add(logoLabel, BorderLayout.NORTH);
        content.add(title, BorderLayout.CENTER);
        content.add(info, BorderLayout.SOUTH);

        // Modal dialog with the link on top, the logo, title and description in the middle, and
        // the developer line at the bottom.
        JDialog aboutDialog = new JDialog(this, "About CME Tracker", true);
        aboutDialog.setLayout(new BorderLayout());
        aboutDialog.add(content, BorderLayout.CENTER);
        aboutDialog.add(developer, BorderLayout.SOUTH);
        aboutDialog.add(link, BorderLayout.NORTH);
        aboutDialog.setSize(400, 450);
        aboutDialog.setLocationRelativeTo(this);
        aboutDialog.setVisible(true);
    }
}
