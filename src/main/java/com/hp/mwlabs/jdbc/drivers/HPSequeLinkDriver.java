package com.hp.mwlabs.jdbc.drivers;

import com.merant.SlExtensionInterface;
import com.merant.sequelink.jdbc.SequeLinkDriver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * JDBC driver that wraps the SequeLink driver and sets the OEM id on its connections.
 */
public class HPSequeLinkDriver implements Driver 
{

    //
    // Implementation of java.sql.Driver interface.
    //

    /**
     * Indicates whether the driver is capable of connecting to the
     * DBMS specified by url.
     *
     * @param   url         URL which specifies a database.
     * @return  `true' iff the SequeLink driver can connect to the database
     *               specified by url.
     * @throws  SQLException    when a database access error occurs.
     */
    
    public boolean 
    acceptsURL (String url) throws SQLException {
        return m_sequelinkDriver.acceptsURL(url);
    }


    /**
     * Connect to a database using the given URL and user's/application's
     * Properties.  Throws an exception if the SequeLink driver returns no
     * connection or one without the SequeLink extension interface.
     *
     * @param   url     URL of a Sequelink source.
     * @param   info    connection properties (e.g. user, password).
     *
     * @return  Connection to the Sequelink source specified by url.
     * @throws  SQLException    when a database access error occurs.
     */

    public Connection
    connect (String url, Properties info) throws SQLException
    {
        Connection conn = m_sequelinkDriver.connect(url, info);
        // A null result, which means the URL was not accepted, also ends in the SQLException
        // below, so this method never returns null.
        if (conn != null && conn instanceof SlExtensionInterface)
	{
	    try 
            {
		// The OEM id is set before the connection is handed to the caller.
		((SlExtensionInterface)conn).setOemId("OEM_ID_PLACEHOLDER");
            }
	    catch (Exception e) 
	    {
		conn.close();
		// Only the message of the failure is kept, not its cause.
		throw new SQLException(e.getMessage());
	    }
        }
	else
	{
	    if (conn != null)
		conn.close();
	    throw new SQLException("Connection is not appropriate for Northwind SequeLink integration");
	}
	return conn;
    
    }


    /**
     * Get the SequeLink driver's major version number.
     */
    
    public int
    getMajorVersion ()
    {
        return m_sequelinkDriver.getMajorVersion();
    }


    /**
     * Get the SequeLink driver's minor version number.
     */
    
    public int
    getMinorVersion ()
    {
        return m_sequelinkDriver.getMinorVersion();
    }


    /**
     * Returns the connection properties reported by the SequeLink driver.
     *
     * @param   url     URL which specifies a database.
     * @param   info    initial connection properties.
     * @return  array of DriverPropertyInfo.
     * @throws  SQLException    when a database access error occurs.
     */
    
    public DriverPropertyInfo[]
    getPropertyInfo (String url, Properties info) throws SQLException
    {
        return m_sequelinkDriver.getPropertyInfo(url, info);
    }


    /**
     * Indicates whether the SequeLink driver meets the JDBC compliance.
     */
    
    public boolean
    jdbcCompliant ()
    {
	return m_sequelinkDriver.jdbcCompliant();
    }


    /**
     * Get the SequeLink driver's parent logger.
     */
    
    public Logger
    getParentLogger () throws SQLFeatureNotSupportedException
    {
	return m_sequelinkDriver.getParentLogger();
    }

    
    /*
     * Register this driver with the JDBC DriverManager and remove
     * the plain SequeLink drivers from it.
     */

    static SequeLinkDriver m_sequelinkDriver = 
	new SequeLinkDriver();
    /**
     * This block runs after m_sequelinkDriver is initialised, because static initialisers run in
     * textual order, so the registered wrapper already has its delegate.
     */
    static 
    {
	try 
        {
            DriverManager.registerDriver(new HPSequeLinkDriver());
	    // Runs only after this driver is registered, so a SequeLink URL stays served through the
	    // wrapper.
	    unregisterSequelinkDriver();
        } 
	catch (SQLException ex) 
	{
	    // A failure is only logged, and the class still loads.
	    DriverManager.println("Error registering northwind sequelink driver");
        }
    }

    private static void unregisterSequelinkDriver()
    {
	Enumeration<Driver> e = DriverManager.getDrivers();
	while (e.hasMoreElements())
	{
	    Driver driver = e.nextElement();
	    // This class implements Driver but does not extend SequeLinkDriver, so its own
	    // registration is kept.
	    if (driver instanceof SequeLinkDriver)
	    {
		try
		{
		    DriverManager.deregisterDriver(driver);
		}
		catch (SQLException ex)
		{
		    // A failed deregistration is logged, and the loop goes on to the remaining drivers.
		    DriverManager.println(ex.getMessage());
		}
	    }
	}
    }
}
