/*
 * Registration window that hides the window it was opened from and shows it again either when this
 * one is closed or after a successful sign-up. The Register button passes the typed name and
 * password to registerUser. That method checks both are non-blank, stores the trimmed name with
 * UserDAO.hash of the trimmed password, and reports the outcome in a dialog.
 */
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class RegisterFrame extends JFrame {
    private final JFrame parent;

    public RegisterFrame(JFrame parent) {
        this.parent = parent;
        // The caller's window stays hidden while this one is open; the close listener and a
        // successful registration both restore it.
        parent.setVisible(false);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                parent.setVisible(true);
            }
        });

        setTitle("Register User");
        setLayout(new GridLayout(3, 2));

        JTextField userField = new JTextField();
        JPasswordField passField = new JPasswordField();

        add(new JLabel("Username:")); add(userField);
        add(new JLabel("Password:")); add(passField);

        JButton registerBtn = new JButton("Register");
        add(new JLabel()); add(registerBtn);

        registerBtn.addActionListener(e -> registerUser(userField.getText(), new String(passField.getPassword())));

        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }

    private void registerUser(String username, String password) {
        // isBlank rejects empty or whitespace-only input, so the trimmed values inserted below are
        // never empty.
        if (username.isBlank() || password.isBlank()) {
            JOptionPane.showMessageDialog(this, "Both fields required!");
            return;
        }
        try (Connection conn = Database.getConnection()) {
            // With no column list, the two values fill the Users columns in table order: the
            // username first, then the salt:hash string.
            PreparedStatement ps = conn.prepareStatement("INSERT INTO Users VALUES (?, ?)");
            ps.setString(1, username.trim());
            ps.setString(2, UserDAO.hash(password.trim()));
            ps.executeUpdate();

            JOptionPane.showMessageDialog(this, "Registration successful! You can now log in.");
            dispose();
            parent.setVisible(true);
        } catch (SQLException ex) {
            // Every SQLException, a duplicate name included, gets the same message and leaves the
            // window open for another try.
            JOptionPane.showMessageDialog(this, "Username already exists or DB error.");
        }
    }
}
