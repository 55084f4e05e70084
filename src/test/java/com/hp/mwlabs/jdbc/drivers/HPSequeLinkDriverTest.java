/*
 * Tests HPSequeLinkDriver against the H2-backed SequeLinkDriver stub. They check that loading it
 * leaves it as the driver for SequeLink URLs in place of the plain driver, and that its
 * connections expose an OEM id. They also check that it refuses foreign URLs and connections
 * lacking the extension interface, and that it reports what the wrapped driver reports. Every test
 * starts with load(), and the one that swaps the static m_sequelinkDriver restores it in finally
 * so later tests see the real wrapped driver.
 */
package com.hp.mwlabs.jdbc.drivers;

import static org.junit.Assert.*;

import com.merant.sequelink.jdbc.SequeLinkDriver;
import java.sql.*;
import java.util.Collections;
import java.util.Properties;
import org.junit.Test;

public class HPSequeLinkDriverTest {
    static final String URL = "jdbc:sequelink://localhost:19996";
    /**
     * The exact SQLException message expected both for a foreign URL and for a connection that is
     * not an SlExtensionInterface.
     */
    static final String REFUSED = "Connection is not appropriate for Northwind SequeLink integration";

    static Driver load() throws Exception {
        Class.forName("com.hp.mwlabs.jdbc.drivers.HPSequeLinkDriver");
        // getDriver returns the first registered driver that accepts URL, so the instanceof check
        // only passes if the plain SequeLinkDriver no longer claims it.
        return DriverManager.getDriver(URL);
    }

    @Test
    public void replacesThePlainDriver() throws Exception {
        assertTrue(load() instanceof HPSequeLinkDriver);
        for (Driver d : Collections.list(DriverManager.getDrivers()))
            assertFalse(d instanceof SequeLinkDriver);
    }

    @Test
    public void connectsWithTheOemIdAndRefusesOtherUrls() throws Exception {
        load();
        try (Connection conn = DriverManager.getConnection(URL, "sa", "")) {
            conn.createStatement().execute("CREATE TABLE t (v INT); INSERT INTO t VALUES (7)");
            ResultSet rs = conn.createStatement().executeQuery("SELECT v, @OEM_ID FROM t");
            assertTrue(rs.next());
            assertEquals(7, rs.getInt(1));
            // The stub's setOemId stores its argument in the H2 session variable @OEM_ID, so this
            // reads back what HPSequeLinkDriver passed.
            assertEquals("OEM_ID_PLACEHOLDER", rs.getString(2));
        }
        try {
            // When no driver connects, DriverManager rethrows the first SQLException a driver
            // raised, so REFUSED arriving here means HPSequeLinkDriver threw instead of returning
            // null.
            DriverManager.getConnection("jdbc:mysql://localhost/db");
            fail();
        } catch (SQLException e) {
            assertEquals(REFUSED, e.getMessage());
        }
    }

    @Test
    public void refusesAConnectionWithoutTheExtension() throws Exception {
        Driver driver = load();
        SequeLinkDriver old = HPSequeLinkDriver.m_sequelinkDriver;
        // This replacement returns a bare H2 connection that does not implement
        // SlExtensionInterface.
        HPSequeLinkDriver.m_sequelinkDriver = new SequeLinkDriver() {
            public Connection connect(String url, Properties info) throws SQLException {
                return DriverManager.getConnection("jdbc:h2:mem:");
            }
        };
        try {
            // The plain connection is expected to be refused with REFUSED rather than returned.
            driver.connect(URL, null);
            fail();
        } catch (SQLException e) {
            assertEquals(REFUSED, e.getMessage());
        } finally {
            HPSequeLinkDriver.m_sequelinkDriver = old;
        }
    }

    @Test
    public void answersAsTheWrappedDriver() throws Exception {
        Driver driver = load();
        SequeLinkDriver wrapped = HPSequeLinkDriver.m_sequelinkDriver;
        assertTrue(driver.acceptsURL(URL));
        assertFalse(driver.acceptsURL("jdbc:mysql://localhost/db"));
        Properties info = new Properties();
        info.setProperty("user", "sa");
        // The stub echoes the user property back, so this shows the caller's Properties reaching
        // the wrapped driver unchanged.
        assertEquals("sa", driver.getPropertyInfo(URL, info)[0].value);
        assertEquals(wrapped.getMajorVersion(), driver.getMajorVersion());
        assertEquals(wrapped.getMinorVersion(), driver.getMinorVersion());
        assertEquals(wrapped.jdbcCompliant(), driver.jdbcCompliant());
        // assertSame requires the very Logger instance, not just an equal one.
        assertSame(wrapped.getParentLogger(), driver.getParentLogger());
    }
}
