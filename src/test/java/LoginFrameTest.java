/*
 * GUI tests for login and registration, driven through Ui on real windows against the shared
 * cme.db file. Each test builds its username from System.nanoTime(), so rows left by earlier runs
 * do not clash with it. The tests cover the start-up window, returning to the same login window
 * after Register, the empty-field and duplicate messages, that the stored password differs from
 * the typed one, and that login accepts only the right password.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.After;
import org.junit.Test;

public class LoginFrameTest {

    /**
     * Disposing every window after each test keeps a leftover frame from being picked up by the
     * next test's Ui.find(null, ...).
     */
    @After
    public void closeWindows() throws Exception {
        Ui.disposeAll();
    }

    @Test
    public void startShowsLoginWindow() throws Exception {
        Main.main(new String[0]);
        Ui.find(null, LoginFrame.class, f -> true);
    }

    @Test
    public void registerFromLoginWindow() throws Exception {
        String name = "reg" + System.nanoTime();
        LoginFrame login = Ui.onEdt(LoginFrame::new);
        Ui.click(login, "Register");
        RegisterFrame closed = Ui.find(null, RegisterFrame.class, f -> true);
        assertFalse(login.isShowing());
        // Sending WINDOW_CLOSING acts like the user closing the register window; the next find
        // waits until this same login window is showing again.
        Ui.onEdt(() -> { closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING)); return null; });
        Ui.find(null, LoginFrame.class, f -> f == login);

        Ui.click(login, "Register");
        RegisterFrame register = Ui.find(null, RegisterFrame.class, f -> true);
        // Both fields are still empty here, which must trigger the validation message.
        Ui.click(register, "Register");
        assertEquals("Both fields required!", Ui.message());

        Ui.fill(register, name, "pw");
        Ui.click(register, "Register");
        assertEquals("Registration successful! You can now log in.", Ui.message());
        Ui.find(null, LoginFrame.class, f -> f == login);
        assertTrue(UserDAO.login(name, "pw"));
        try (Connection conn = Database.getConnection();
             PreparedStatement ps = conn.prepareStatement("SELECT password FROM Users WHERE username = ?")) {
            ps.setString(1, name);
            ResultSet rs = ps.executeQuery();
            assertTrue(rs.next());
            // Whatever register stores in the password column must not be the plain text that was
            // typed.
            assertNotEquals("pw", rs.getString(1));
        }

        Ui.click(login, "Register");
        register = Ui.find(null, RegisterFrame.class, f -> true);
        // The same name with a different password must be refused as a duplicate.
        Ui.fill(register, name, "other");
        Ui.click(register, "Register");
        assertEquals("Username already exists or DB error.", Ui.message());
    }

    @Test
    public void signInOpensMainAppOnlyWithRightPassword() throws Exception {
        String name = "sign" + System.nanoTime();
        UserDAO.register(name, "right");
        LoginFrame login = Ui.onEdt(LoginFrame::new);

        Ui.fill(login, name, "wrong");
        Ui.click(login, "Login");
        assertEquals("Invalid username or password.", Ui.message());
        assertTrue(login.isShowing());

        // A row whose password column holds plain text is written directly; login must still
        // reject it, so login only accepts what register stores.
        try (Connection conn = Database.getConnection();
             PreparedStatement ps = conn.prepareStatement("INSERT INTO Users VALUES (?, 'hello')")) {
            ps.setString(1, name + "old");
            ps.executeUpdate();
        }
        Ui.fill(login, name + "old", "hello");
        Ui.click(login, "Login");
        assertEquals("Invalid username or password.", Ui.message());

        Ui.fill(login, name, "right");
        Ui.click(login, "Login");
        // A successful login is detected by the MainApp title ending with "Logged in as " plus the
        // username.
        Ui.find(null, MainApp.class, f -> f.getTitle().endsWith("Logged in as " + name));
        assertFalse(login.isShowing());
    }
}
