/*
 * Connects through DriverManager with whichever driver is registered for the URL, unlike Oracle's
 * class, which opens connections with its own driver.
 */
package oracle.jdbc.xa.client;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * Stand-in for Oracle's XA datasource (the Oracle JDBC driver is not bundled): connects to its URL through
 * DriverManager, with whatever driver the run adds to CLASSPATH.
 */
public class OracleXADataSource implements DataSource {

    private String url;
    private PrintWriter logWriter;

    public void setURL(String url) { this.url = url; }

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
