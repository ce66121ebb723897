/*
 * Menu window for a logged-in user. Each Add Course or Generate Report click opens a new,
 * independent CourseEntryFrame or ReportFrame for that user, and Logout closes the menu and opens
 * the login window. Closing the menu itself exits the program, which also closes any of those
 * child windows.
 */
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class MainMenu extends JFrame {
    private final String username;

    public MainMenu(String username) {
        this.username = username;
        setTitle("CME Tracker - " + username);
        setDefaultCloseOperation(EXIT_ON_CLOSE);

        JButton addCourse = new JButton("Add Course");
        JButton generateReport = new JButton("Generate Report");
        JButton logout = new JButton("Logout");

        addCourse.addActionListener(e -> new CourseEntryFrame(username));
        generateReport.addActionListener(e -> new ReportFrame(username));
        logout.addActionListener(e -> {
            dispose();
            new LoginFrame();
        });

        JPanel panel = new JPanel();
        panel.add(addCourse);
        panel.add(generateReport);
        panel.add(logout);

        add(panel);
        pack();
        setLocationRelativeTo(null);
        setVisible(true);
    }
}
