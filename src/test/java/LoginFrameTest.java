import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class LoginFrameTest {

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
        RegisterFrame register = Ui.find(null, RegisterFrame.class, f -> true);
        assertFalse(login.isShowing());

        Ui.click(register, "Register");
        assertEquals("Both fields required!", Ui.message());

        Ui.fill(register, name, "pw");
        Ui.click(register, "Register");
        assertEquals("Registration successful! You can now log in.", Ui.message());
        Ui.find(null, LoginFrame.class, f -> f == login);

        Ui.click(login, "Register");
        register = Ui.find(null, RegisterFrame.class, f -> true);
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

        Ui.fill(login, name, "right");
        Ui.click(login, "Login");
        Ui.find(null, MainApp.class, f -> f.getTitle().endsWith("Logged in as " + name));
        assertFalse(login.isShowing());
    }
}
