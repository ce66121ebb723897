/*
 * Totals a user's credit hours by type over a date range. Generate runs one grouped SUM query and
 * writes one line per type, plus a grand total, into the text area. The constructor builds and
 * shows the window.
 */
import java.awt.GridLayout;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class ReportFrame extends JFrame {

    public ReportFrame(String username) {
        setTitle("CME Report");
        // Four rows of two cells; the output scroll pane takes the first cell of the last row and
        // the second cell stays empty.
        setLayout(new GridLayout(4, 2));

        JTextField startDate = new JTextField("YYYY-MM-DD");
        JTextField endDate = new JTextField("YYYY-MM-DD");

        add(new JLabel("Start Date:")); add(startDate);
        add(new JLabel("End Date:")); add(endDate);

        JButton generateBtn = new JButton("Generate");
        add(new JLabel()); add(generateBtn);

        JTextArea output = new JTextArea(8, 30);
        add(new JScrollPane(output));

        generateBtn.addActionListener(e -> {
            try (Connection conn = Database.getConnection()) {
                String sql = """
                    SELECT type, SUM(credit_hours) AS total
                    FROM Courses
                    WHERE username=? AND date BETWEEN ? AND ?
                    GROUP BY type
                """;
                PreparedStatement ps = conn.prepareStatement(sql);
                ps.setString(1, username);
                ps.setString(2, startDate.getText());
                ps.setString(3, endDate.getText());
                ResultSet rs = ps.executeQuery();

                StringBuilder report = new StringBuilder("Report for " + username + "\n\n");
                double total = 0;
                // Each result row is one type's sum, in whatever order the database returns the
                // groups. For example, MD rows of 1.5 and 2.0 and one DO row of 1.0 print "MD:
                // 3.50 hours" and "DO: 1.00 hours", then "Grand Total: 4.50 hours". With no
                // matching rows, only the header and a 0.00 total appear.
                while (rs.next()) {
                    String type = rs.getString("type");
                    double hours = rs.getDouble("total");
                    report.append(String.format("%s: %.2f hours\n", type, hours));
                    total += hours;
                }
                report.append("\nGrand Total: ").append(String.format("%.2f hours", total));
                output.setText(report.toString());

            } catch (Exception ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(this, "Error generating report: " + ex.getMessage());
            }
        });

        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }
}
