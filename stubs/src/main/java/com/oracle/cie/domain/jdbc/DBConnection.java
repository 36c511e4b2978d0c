package com.oracle.cie.domain.jdbc;

/**
 * Stand-in for the WebLogic domain's datasource connection settings (com.oracle.cie.domain.jdbc, which
 * cannot be had). Properties are "name\nvalue" lines.
 */
public class DBConnection {

    private final String url;
    private final String driver;
    private final String username;
    private final String properties;
    private final byte[] passwordBytes;

    public DBConnection(String url, String driver, String username, String properties, byte[] passwordBytes) {
        this.url = url;
        this.driver = driver;
        this.username = username;
        this.properties = properties;
        this.passwordBytes = passwordBytes;
    }

    public String getURL() { return url; }
    public String getDriver() { return driver; }
    public String getUsername() { return username; }
    public String getProperties() { return properties; }
    public byte[] getPasswordBytes() { return passwordBytes; }
}
