/*
 * Collects one course's date, credit hours, title and type in a small window and inserts it as a
 * Courses row for the given user when Save is pressed. The constructor builds and shows the window
 * itself, so creating the object is enough to open it. On success the window closes itself; on any
 * failure it stays open and shows the error message.
 */
import java.awt.GridLayout;
import java.sql.Connection;
import java.sql.PreparedStatement;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class CourseEntryFrame extends JFrame {

    public CourseEntryFrame(String username) {
        setTitle("Add CME Course");
        // Five rows of label and field pairs; the last row pairs an empty label with the Save
        // button.
        setLayout(new GridLayout(5, 2));

        JTextField dateField = new JTextField("YYYY-MM-DD");
        JTextField creditField = new JTextField();
        JTextField courseTitle = new JTextField();

        // Dropdown for MD/DO/Other
        String[] types = {"MD", "DO", "Other"};
        JComboBox<String> typeBox = new JComboBox<>(types);

        add(new JLabel("Date:")); add(dateField);
        add(new JLabel("Credit Hours:")); add(creditField);
        add(new JLabel("Course Title:")); add(courseTitle);
        add(new JLabel("Type:")); add(typeBox);

        JButton saveBtn = new JButton("Save");
        add(new JLabel()); add(saveBtn);

        saveBtn.addActionListener(e -> {
            try (Connection conn = Database.getConnection()) {
                String sql = "INSERT INTO Courses (username, date, credit_hours, course_name, type) VALUES (?, ?, ?, ?, ?)";
                PreparedStatement ps = conn.prepareStatement(sql);
                ps.setString(1, username);
                ps.setString(2, dateField.getText());
                // A blank or non-numeric credit value makes parseDouble throw
                // NumberFormatException, which the catch below reports; executeUpdate is never
                // reached, so nothing is inserted.
                ps.setDouble(3, Double.parseDouble(creditField.getText()));
                ps.setString(4, courseTitle.getText());
                ps.setString(5, typeBox.getSelectedItem().toString());
                ps.executeUpdate();

                JOptionPane.showMessageDialog(this, "Course Added!");
                dispose();
            } catch (Exception ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(this, "Error saving course: " + ex.getMessage());
            }
        });

        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }
}
