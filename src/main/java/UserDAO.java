/*
 * Account helpers: register inserts a user with a salted PBKDF2-SHA256 hash, and login checks a
 * password by rebuilding that hash with the user's stored salt and matching name and hash together
 * in one query. Stored values are the Base64 salt, a colon, then the Base64 key. A 16-byte salt
 * and a 32-byte key encode to 24 and 44 characters, 69 in all.
 */
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.swing.JOptionPane;

public class UserDAO {

    public static boolean login(String username, String password) {
        String sql = "SELECT * FROM Users WHERE username = ? AND password = ?";
        try (Connection conn = Database.getConnection();
             PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, username.trim());
            // Reusing the stored salt makes hash produce the exact stored string for the right
            // password, so a plain equality match in SQL is enough. The trim matches the one
            // applied when registering.
            ps.setString(2, hash(password.trim(), salt(conn, username.trim())));
            ResultSet rs = ps.executeQuery();
            return rs.next();
        } catch (SQLException | IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean register(String username, String password) {
        String sql = "INSERT INTO Users (username, password) VALUES (?, ?)";
        try (Connection conn = Database.getConnection();
             PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, username.trim());
            ps.setString(2, hash(password.trim()));
            ps.executeUpdate();
            return true;
        } catch (SQLException e) {
            JOptionPane.showMessageDialog(null, "Username already exists or DB error: " + e.getMessage());
            return false;
        }
    }

    /** The password's salted PBKDF2 hash, stored as "salt:hash" in Base64, with a new random salt. */
    public static String hash(String password) {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return hash(password, salt);
    }

    private static String hash(String password, byte[] salt) {
        try {
            // 600,000 iterations producing a 256-bit key; the same password and salt always give
            // the same output.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 600_000, 256);
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
            return Base64.getEncoder().encodeToString(salt) + ":" + Base64.getEncoder().encodeToString(key);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The salt stored with the user's password hash, or sixteen zero bytes when there is no such user. */
    private static byte[] salt(Connection conn, String username) throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement("SELECT password FROM Users WHERE username = ?")) {
            ps.setString(1, username);
            ResultSet rs = ps.executeQuery();
            // The salt is the part before the first colon, since Base64 text contains no colon.
            return rs.next() ? Base64.getDecoder().decode(rs.getString(1).split(":")[0]) : new byte[16];
        }
    }
}
