package com.jdedwards.as400.access;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * Stand-in for the JD Edwards AS/400 datasource (its driver is not bundled): connects to the URL given in
 * setProperties through DriverManager, with whatever driver the run adds to CLASSPATH.
 */
public class JDEWJDBCDataSource implements DataSource {

    private String url;
    private String serverName;
    private PrintWriter logWriter;

    public void setProperties(String url) { this.url = url; }
    public void setServerName(String serverName) { this.serverName = serverName; }

    public Connection getConnection(String user, String password) throws SQLException {
        return DriverManager.getConnection(url, user, password);
    }

    public Connection getConnection() throws SQLException { return getConnection(null, null); }
    public PrintWriter getLogWriter() { return logWriter; }
    public void setLogWriter(PrintWriter out) { logWriter = out; }
    public void setLoginTimeout(int seconds) { DriverManager.setLoginTimeout(seconds); }
    public int getLoginTimeout() { return DriverManager.getLoginTimeout(); }
    public Logger getParentLogger() throws SQLFeatureNotSupportedException { throw new SQLFeatureNotSupportedException(); }
    public <T> T unwrap(Class<T> iface) throws SQLException { throw new SQLException("Not a wrapper"); }
    public boolean isWrapperFor(Class<?> iface) { return false; }
}
