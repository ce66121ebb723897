/*
 * Opens a connection to the SQLite file cme.db and, on every call, creates the Users and Courses
 * tables if they are absent, so callers need no separate setup step.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

public class Database {
    private static final String URL = "jdbc:sqlite:cme.db";

    public static Connection getConnection() throws SQLException {
        Connection conn = DriverManager.getConnection(URL);
        try (Statement st = conn.createStatement()) {
            st.executeUpdate("CREATE TABLE IF NOT EXISTS Users (username TEXT PRIMARY KEY, password TEXT)");
            st.executeUpdate("CREATE TABLE IF NOT EXISTS Courses (username TEXT, date TEXT, course_name TEXT, credit_hours REAL, type TEXT)");
        }
        // Only the statement is closed here; the caller owns the returned connection and must
        // close it.
        return conn;
    }
}
