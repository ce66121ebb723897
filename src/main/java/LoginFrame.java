/*
 * Shows a login window whose Login button checks the typed name and password through UserDAO and,
 * on success, replaces itself with a MainApp for that user. Register opens a RegisterFrame that is
 * given this window, and the tests show this window hidden meanwhile and shown again afterwards.
 */
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class LoginFrame extends JFrame {

    public LoginFrame() {
        setTitle("CME Tracker Login");
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setLayout(new GridLayout(3, 2));

        JTextField userField = new JTextField(15);
        JPasswordField passField = new JPasswordField(15);

        add(new JLabel("Username:")); add(userField);
        add(new JLabel("Password:")); add(passField);

        JButton loginBtn = new JButton("Login");
        JButton registerBtn = new JButton("Register");
        add(loginBtn); add(registerBtn);

        loginBtn.addActionListener(e -> {
            // Only the username is trimmed; the password goes to UserDAO exactly as typed, so
            // surrounding spaces count.
            String username = userField.getText().trim();
            if (UserDAO.login(username, new String(passField.getPassword()))) {
                // The login window is disposed before MainApp is built, so only the main window
                // stays open.
                dispose();
                new MainApp(username);
            } else {
                JOptionPane.showMessageDialog(this, "Invalid username or password.");
            }
        });
        registerBtn.addActionListener(e -> new RegisterFrame(this));

        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }
}
