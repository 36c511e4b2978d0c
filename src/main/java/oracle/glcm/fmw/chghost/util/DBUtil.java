/*
 * Opens JDBC connections to the databases behind a WebLogic domain's data sources and keeps every
 * connection it opens in a static list until closeJDBCConnections closes them.
 * getAllDataSourceNames runs a generated WLST script to get the data source names.
 * getJDBCConnection(datasource, domain, hosts) reads a data source's stored settings, rewrites the
 * hosts in its URL and passes the result to the four-argument getJDBCConnection. That method picks
 * how to connect from the driver class: no connection for Derby, a directly built DataSource for
 * the two listed data source classes, and DriverManager for any other class.
 */
package oracle.glcm.fmw.chghost.util;

import com.jdedwards.as400.access.JDEWJDBCDataSource;
import com.oracle.cie.domain.jdbc.ConnectionHelper;
import com.oracle.cie.domain.jdbc.DBConnection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.DataSource;

import oracle.as.t2p.framework.util.CloningSystemClassLoader;
import oracle.glcm.fmw.chghost.constants.ChghostConstants;
import oracle.glcm.fmw.chghost.framework.resources.ChghostResources;
import oracle.jdbc.xa.client.OracleXADataSource;

public class DBUtil {

	private static final String JDEWJDBC_DATASOURCE = "com.jdedwards.as400.access.JDEWJDBCDataSource";
	private static final String ORACLEXA_DATASOURCE = "oracle.jdbc.xa.client.OracleXADataSource";
	
	public static final String JT400_JAR = "jt400.jar";

	private static Logger logger = ChghostLog.getLogger(
			DBUtil.class.getName(), ChghostResources.class.getName());

	/**
	 * Driver names listed here are DataSource classes, not java.sql.Driver classes, so they are
	 * built and configured directly instead of going through DriverManager.
	 */
	private static Collection<String> dataSourceDrivers;

	static {
		dataSourceDrivers = new HashSet<String>();
		dataSourceDrivers.add(JDEWJDBC_DATASOURCE);
		dataSourceDrivers.add(ORACLEXA_DATASOURCE);
	}

	/**
	 * Every connection opened by the four-argument getJDBCConnection is added here, and
	 * closeJDBCConnections closes and clears them, so callers should call it once they are done.
	 */
	private static List<Connection> jdbcConnections;

	static {
		jdbcConnections = new ArrayList<Connection>();
	}
	/**
	 * Property set to "true" only for driver names containing "sqlserver".
	 */
	private static String ALLOW_PORT_WITH_NAMED_INSTANCE = "allowPortWithNamedInstance";

	/**
	 * Returns the first line the script writes, or null when the script returns -1, the output
	 * file is missing, or any exception occurs; exceptions are only logged at fine level.
	 */
	public static String getAllDataSourceNames(String domainHome, String common_Oracle_home) {

		// The millisecond timestamp gives each call its own output file in the temp location.
		String filePath = ChghostConstants.TEMP_LOCATION + File.separator + "tmp_all_datasource_names"
				+ System.currentTimeMillis() + ".txt";
		int returnValue = -1;
		try {
			StringBuffer py_script= DomainConfigScriptGenerator.getAllDataSourceNamesInAFile(domainHome, filePath);
			
			File pythonScript = DomainConfigScriptGenerator.createPyScript(py_script, "getAllDataSourceNames");
			
			WLSTCommandUtil wlstUtil = new WLSTCommandUtil();
			returnValue = wlstUtil.executePyScript(common_Oracle_home, pythonScript);
		
			if(returnValue == -1)
				return null;

			if (!new File(filePath).exists()) {
				return null;
			}

			try (BufferedReader br = new BufferedReader(new FileReader(filePath))) {
				return br.readLine();
			}

		} catch (Exception e) {
			logger.fine("Exception occured with error message :"
					+ e.getMessage());

		} 
		return null;
	}

	/**
	 * Returns null, after logging a severe message, when the stored URL is empty or the connection
	 * cannot be made; exceptions are logged and never passed to the caller.
	 */
	public static Connection getJDBCConnection(String datasourceName,
			String domainLocation, Map<String, String> dbHost) {

		DBConnection conn = null;
		Connection jdbcConnection = null;
		String url = null;
		try {
			logger.fine("Getting DBConnection info for datasource : "
					+ datasourceName);

			conn = ConnectionHelper.getDBConnectionByDatasource(domainLocation,
					datasourceName);
			logger.fine("DBConnection info for datasource " + datasourceName
					+ " - user : " + conn.getUsername() + " driver : "
					+ conn.getDriver() + " url : " + conn.getURL());

			String[] propArray = null;
			List<String> propList = new ArrayList<String>();
			// The stored properties are one value per line, read as alternating key and value
			// lines; blank lines are dropped before the pairing.
			if (StringUtil.isNotEmpty(conn.getProperties())) {
				propArray = conn.getProperties().trim().split("\n");
				if (propArray != null) {
					for (String str : propArray) {

						String prop = str.trim();
						if (StringUtil.isNotEmpty(prop)) {
							propList.add(prop);
						}
					}
				}
			}
			logger.fine("Connection Properties List : " + propList);

			Properties properties = new Properties();
			// Pairs entries (0,1), (2,3) and so on; with entries [a, b, c] only a=b is stored,
			// because size-1 is 2 and the loop stops, so an odd last line is ignored.
			for (int i = 0; i < propList.size() - 1; i = i + 2) {
				properties.put(propList.get(i), propList.get(i + 1));
			}
			logger.fine("Connection Properties object : " + properties);

			// User and password are set after the stored properties, so they replace any keys with
			// the same names.
			properties.put("user", conn.getUsername());

			String pwd = new String(conn.getPasswordBytes());
			properties.put("password", pwd);

			url = conn.getURL();
			logger.fine("The source url is :  " + url);
			if(StringUtil.isEmpty(url)){
				logger.fine(" DB  url is empty for datasource : " + datasourceName);
				 logger.log(Level.SEVERE, ChghostResources.getMessage("CHGHOST-20205-ERROR", new String[] {
						 datasourceName,conn.getUsername()
				 }));
				return jdbcConnection;
			}
			// The host mapping replaces old host values in the URL, so the connection goes to the
			// new database host.
			url = searchAndReplaceDBHostInUrl(url, dbHost);
			logger.fine("The target url to be tested is :  " + url);
			
			jdbcConnection = getJDBCConnection(datasourceName, url,
					conn.getDriver(), properties);
			

		} catch (Exception e) {
			logger.fine("Unable to get the DB connection information for the datasource : "
					+ datasourceName + " and error message :" + e.getMessage());
		}
		if (jdbcConnection == null) {
			logger.log(Level.SEVERE, ChghostResources.getMessage("CHGHOST-20204-ERROR", new String[] {
					datasourceName,url
			}));
		}

		return jdbcConnection;

	}

	private static String searchAndReplaceDBHostInUrl(String url,
			Map<String, String> dbHost) {
		SearchReplaceUtil sru = new SearchReplaceUtil(dbHost);
		return sru.getUpdatedValue(url);

	}

	/**
	 * Logs and rethrows any load or connect failure; a non-null connection is added to the shared
	 * list before it is returned.
	 */
	public static Connection getJDBCConnection(String datasourceName,
			String url, String driverName, Properties properties)
			throws ClassNotFoundException, FileNotFoundException, Exception {

		Connection connection = null;
		try {

			// Derby data sources are matched by driver prefix or URL prefix and give null without
			// any connection attempt.
			if (driverName.toLowerCase().startsWith("org.apache.derby.jdbc")
					|| url.toLowerCase().startsWith("jdbc:derby")) {
				logger.fine("The datasource " + datasourceName
						+ " corresponds to derbydb. No connection will be returned.");
				return null;
			}

			boolean isDataSourceType = false;
			if (dataSourceDrivers.contains(driverName)) {
				isDataSourceType = true;
				logger.fine("\"" + driverName
						+ "\" datasource type driver class is specified for the url : "
						+ url);
			} else {

				try {
					// Loading the class lets the driver register itself with DriverManager before
					// the lookup below.
					Class.forName(driverName);
				} catch (ClassNotFoundException cnfe) {
					logger.fine("Unable to load driver class " + driverName
							+ " of datasource " + datasourceName
							+ " and error message :" + cnfe.getMessage());
					throw cnfe;
				}

				// DriverManager.getDriver throws SQLException when no registered driver accepts
				// the URL, so a URL not matching the loaded driver fails here before connecting.
				String driverClassName = DriverManager.getDriver(url).getClass().getName();
				logger.fine("Registered Driver Class from DriverManager for the specified jdbc url "+url+" is : "+driverClassName);
			}

			logger.fine("Connecting to jdbc url : " + url);

			
			if (isDataSourceType) {
				logger.fine("Connecting using datasource...");

				DataSource dataSource =  null;
				
				if (JDEWJDBC_DATASOURCE.equals(driverName)) {
					
					try{
						// The JDEWJDBC data source needs jt400.jar from the temp location added to
						// the system class loader before the class is created.
						loadDriverDependentJars();
					}
					catch(FileNotFoundException fnfe){
						logger.fine("Unable to load "+JT400_JAR+" to load driver "+driverName);
						throw fnfe;
					}
					
					
					dataSource = (DataSource) Class.forName(driverName).newInstance();
					((JDEWJDBCDataSource) dataSource).setProperties(url);

					String serverName = "";
					String[] tokens = url.split(";");
					if (tokens.length > 0) {
						String[] serverNameTokens = tokens[0].split("//");
						if (serverNameTokens.length > 1) {
							serverName = serverNameTokens[1];
						}
					}
					logger.fine("ServerName specified in  JDBC url of datasource "+datasourceName+" is : "+serverName);
					((JDEWJDBCDataSource) dataSource).setServerName(serverName);
				} else if (ORACLEXA_DATASOURCE.equals(driverName)) {
					dataSource = (DataSource) Class.forName(driverName).newInstance();
					((OracleXADataSource) dataSource).setURL(url);
				}

				if (dataSource == null) {
					throw new Exception(oracle.as.t2p.framework.util.ResourceUtil.getMessage("CLONE-21324-INFO"));
				}
				// Only user and password come from the properties here; other stored properties
				// are not passed on this path.
				connection = dataSource.getConnection(properties.getProperty("user"), properties.getProperty("password"));
				
			} else {
				logger.fine("Connecting using registered driver...");
				if(driverName.toLowerCase().contains("sqlserver")){
					properties.put(ALLOW_PORT_WITH_NAMED_INSTANCE, "true");
					logger.fine("Passing "+ALLOW_PORT_WITH_NAMED_INSTANCE+" property for sqlserver db connection.");
				}
				connection = DriverManager.getConnection(url, properties);
			}

			logger.fine("Successfully connected.");

		} catch (ClassNotFoundException cnfe) {

			logger.fine("Unable to load driver class " + driverName
					+ " of datasource " + datasourceName
					+ "and the error is :" + cnfe.getMessage());
			throw cnfe;
		} catch (Exception e) {
			logger.fine("Failed to connect.and The error is :"
					+ e.getMessage());
			throw e;
		}

		if (connection != null) {
			logger.fine("Persisting jdbc connection...");
			jdbcConnections.add(connection);
		}

		logger.fine("Returning jdbc connection.");

		return connection;
	}

	/**
	 * Failures closing one connection are logged and the loop goes on, so the list is always
	 * cleared at the end.
	 */
	public static void closeJDBCConnections() {

		for (Connection connection : jdbcConnections) {
			try {
				if (connection != null && !connection.isClosed()) {
					logger.fine("Closing open jdbc connection...");
					connection.close();
				}
			} catch (SQLException e) {
				logger.fine("The error is : " + e.getMessage());
			}
		}

		logger.fine("Clearing jdbc connections list...");
		jdbcConnections.clear();

	}

	/**
	 * Turns any failure adding the jar, including a missing jar, into a FileNotFoundException
	 * carrying the CLONE-21325-INFO message.
	 */
	private static void loadDriverDependentJars() throws FileNotFoundException {
		try {

			String jarLoc = ChghostConstants.TEMP_LOCATION+File.separator+ JT400_JAR;
			logger.fine(" jarLoc is  : " + jarLoc);

			if (!StringUtil.isNotEmpty(jarLoc)) {
				throw new FileNotFoundException(
						oracle.as.t2p.framework.util.ResourceUtil.getMessage("CLONE-21325-INFO", new Object[] {JT400_JAR }));

			} else {

				List<String> jarList = new ArrayList<String>();
				jarList.add(jarLoc);

				SystemClassLoader.addJarsToSystemClassLoader(jarList);
			}

		} catch (Exception e) {
			throw new FileNotFoundException(
					oracle.as.t2p.framework.util.ResourceUtil.getMessage("CLONE-21325-INFO", new Object[] {JT400_JAR }));
		}

	}

	/**
	 * Passes jar paths on to CloningSystemClassLoader and returns its result unchanged.
	 */
	static class SystemClassLoader {

		public static boolean addJarsToSystemClassLoader(
				List<String> jarListToBeAddedToSCL) {

			return CloningSystemClassLoader.addJarsToSystemClassLoader(jarListToBeAddedToSCL);
		}

	}

}
