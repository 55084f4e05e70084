/*
 * Stand-in for the SequeLink JDBC driver, which no registry serves: each
 * jdbc:sequelink://host:port URL is one in-memory H2 database kept while the JVM runs.
 */
package com.merant.sequelink.jdbc;

import com.merant.SlExtensionInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.*;
import java.util.Properties;
import java.util.logging.Logger;

public class SequeLinkDriver implements Driver {
    private static final Driver H2 = new org.h2.Driver();

    static {
        try {
            DriverManager.registerDriver(new SequeLinkDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public boolean acceptsURL(String url) {
        return url != null && url.matches("jdbc:sequelink://[^:;/]+:\\d+(;[^;=]+=[^;]*)*");
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String hostPort = url.substring("jdbc:sequelink://".length()).split(";")[0];
        Connection h2 = H2.connect("jdbc:h2:mem:" + hostPort.replace(':', '_') + ";DB_CLOSE_DELAY=-1", info);
        return (Connection) Proxy.newProxyInstance(SequeLinkDriver.class.getClassLoader(),
                new Class<?>[] {Connection.class, SlExtensionInterface.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == SlExtensionInterface.class) {
                        try (PreparedStatement statement = h2.prepareStatement("SET @OEM_ID = ?")) {
                            statement.setString(1, (String) args[0]);
                            statement.execute();
                        }
                        return null;
                    }
                    try {
                        return method.invoke(h2, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[] {
            new DriverPropertyInfo("user", info.getProperty("user")),
            new DriverPropertyInfo("password", info.getProperty("password"))
        };
    }

    /**
     * Reports the bundled H2 driver's version, where the SequeLink driver reports its own.
     */
    public int getMajorVersion() {
        return H2.getMajorVersion();
    }

    public int getMinorVersion() {
        return H2.getMinorVersion();
    }

    public boolean jdbcCompliant() {
        return H2.jdbcCompliant();
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        return H2.getParentLogger();
    }
}
