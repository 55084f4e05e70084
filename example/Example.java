/*
 * Loads HPSequeLinkDriver, fills a table through a SequeLink URL with one reused prepared
 * statement, then prints each row beside the session's @OEM_ID value.
 */
import java.sql.*;

/** Loads the driver, writes a few rows through it and reads them back with the OEM id. */
public class Example {
    public static void main(String[] args) throws Exception {
        // Class.forName runs the class's static initializer, and the tests expect DriverManager to
        // hand jdbc:sequelink URLs to HPSequeLinkDriver afterwards.
        Class.forName("com.hp.mwlabs.jdbc.drivers.HPSequeLinkDriver");
        try (Connection conn = DriverManager.getConnection("jdbc:sequelink://localhost:19996", "sa", "")) {
            conn.createStatement().execute("CREATE TABLE fruit (id INT, name VARCHAR(20))");
            PreparedStatement insert = conn.prepareStatement("INSERT INTO fruit VALUES (?, ?)");
            String[] names = {"apple", "pear", "plum"};
            for (int i = 0; i < names.length; i++) {
                // Both parameters are set anew before each executeUpdate, so ids run 1, 2, 3 from
                // i + 1.
                insert.setInt(1, i + 1);
                insert.setString(2, names[i]);
                insert.executeUpdate();
            }
            ResultSet rows = conn.createStatement().executeQuery("SELECT id, name, @OEM_ID FROM fruit ORDER BY id");
            while (rows.next())
                System.out.println(rows.getInt(1) + " " + rows.getString(2) + " (OEM id " + rows.getString(3) + ")");
        }
    }
}
