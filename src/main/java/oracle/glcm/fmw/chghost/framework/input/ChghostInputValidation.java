/*
 * Runs the pre-checks for a host change: datasource connectivity, host name syntax, and whether
 * server ports are unique and free on localhost. Each public check reports 0 for pass and -1 for
 * failure, and logs the causes rather than throwing. isValidServerPorts also fills the static
 * ServerBean list that getServerBeanList returns, so callers must run it first. Nothing in this
 * class clears that list, so each run appends one bean per server again. The datasource checks
 * open JDBC connections through DBUtil and close them in finally blocks.
 */
package oracle.glcm.fmw.chghost.framework.input;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.glcm.fmw.chghost.framework.resources.ChghostResources;
import oracle.glcm.fmw.chghost.sdk.model.bean.ServerBean;
import oracle.glcm.fmw.chghost.util.ChghostLog;
import oracle.glcm.fmw.chghost.util.DBUtil;
import oracle.glcm.fmw.chghost.util.DomainUtil;
import oracle.glcm.fmw.chghost.util.HostNameUtil;
import oracle.glcm.fmw.chghost.util.PortUtil;
import oracle.glcm.fmw.chghost.util.StringUtil;

public class ChghostInputValidation {
	private static Logger logger = ChghostLog.getLogger(
			ChghostInputValidation.class.getName(),
			ChghostResources.class.getName());

	/* Get the Server Bean as list corresponding to server name and the values of host and ports it has. */
	private static List<ServerBean> serverBeanList = new ArrayList<ServerBean>();
	
	/**
	 * Returns 0 when no datasource is configured or every connection validates, and -1 when any
	 * connection fails or any exception escapes; the datasource names are looked up using the
	 * oracle_common directory under the domain's oracle home.
	 */
	public static int isValidDataSources(String domainHome, Map<String,String> dbHostMap){
		int retVal = 0;

		try {
			String oracleHome = DomainUtil.getOracleHome(domainHome);
			String common_Oracle_home = oracleHome + File.separator + "oracle_common";			
			logger.info("Validating datasources if configured in the domain ...");

			String dataSourceNames = DBUtil.getAllDataSourceNames(domainHome, common_Oracle_home);
			
			// A null or empty name list counts as success, and the finally block still closes any
			// connections.
			if(!StringUtil.isNotEmpty(dataSourceNames)) {
				logger.info("NO datasource is configured in the domain.");
				return retVal;
			}

			logger.info("Datasources  configured in the domain are : " + dataSourceNames);

			Map<String, Boolean> dsValidationResult = validateDataSource(domainHome, dataSourceNames, dbHostMap);
			logger.fine("Datasource validation status for all DB Host:" + dsValidationResult);

			// The loop does not stop at the first failure, so every failing datasource gets
			// logged.
			for(Entry<String, Boolean> ds : dsValidationResult.entrySet()) {
				if(!ds.getValue()) {
					logger.fine("Connection validation failed for datasource " + ds.getKey());
					retVal = -1;
				}
			}
		} catch (Exception e) {
			logger.info(" Datasource validation has failed");
			retVal = -1;
			e.printStackTrace();
		} finally {
			// close all opened connections.
			DBUtil.closeJDBCConnections();
		}
		return retVal;
	}

	/**
	 * Splits the comma-separated names, so "ds1,ds2" gives two connection attempts, and a null
	 * connection is recorded as false. Exceptions are printed and rethrown, and isValidDataSources
	 * turns them into -1.
	 */
	public static Map<String, Boolean> validateDataSource(String domainHome, String dataSourceNames, Map<String, String> dbHost)
			throws Exception {
		Map<String, Boolean> dsValidationResult = new HashMap<String, Boolean>();
		try {
			StringTokenizer st = new StringTokenizer(dataSourceNames, ",");
			while (st.hasMoreTokens()) {
				String ds = st.nextToken();
				logger.info("  validating connection for datasource "
						+ ds);
				Connection connection = DBUtil.getJDBCConnection(
						ds, domainHome, dbHost);
				if (connection != null) {
					logger.info("  connection is validated for datasource "
							+ ds);
					dsValidationResult.put(ds, true);
				} else {
					dsValidationResult.put(ds, false);
					logger.info("  Unable to validate connection for datasource "
							+ ds);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			// close all opened connections.
			DBUtil.closeJDBCConnections();
		}
		return dsValidationResult;
	}
	
	/**
	 * Empty or null host values are skipped, so unset hosts pass. All entries are checked, and the
	 * result is -1 if any non-empty host fails validation.
	 */
	public static int isValidServerHosts(Map<String,String> map_server_host){
		logger.fine("Entering");
		String host = null;
		int retVal = 0;
		for(Entry<String, String> hostMap : map_server_host.entrySet()) {
			host = hostMap.getValue();

		    if(StringUtil.isNotEmpty(host) && !HostNameUtil.validateHostName(host)) {
		    	retVal = -1;
		    }			
		}		
		logger.fine("Exiting");
		return retVal;		
	}
	
	/**
	 * Each property value must hold two colons in the form host:listenPort:sslPort. Ports are
	 * first checked for duplicates across all servers and only then tested as free on localhost.
	 */
	public static int isValidServerPorts(String domainHome, String common_Oracle_home){		
		logger.fine("Entering");
		Properties server_details_properties = null;
		String server_name = null;
		String server_host = null;
		String server_port = null;
		String ssl_port = null;
		int retVal = 0;
		List<Integer> duplicatePorts = new ArrayList<Integer>();
		Set<String> ports = new HashSet<String>();
		
		logger.info("Trying to find out servers host and port from domain " + domainHome);
		server_details_properties = DomainUtil.getServersDetails(domainHome,common_Oracle_home);
		String port_String = null;
		
		if(server_details_properties != null){
			logger.fine("Server details from domain : " + server_details_properties);
			for(Entry<Object, Object> entry : server_details_properties.entrySet()){
				ServerBean serverBean = new ServerBean();
				serverBeanList.add(serverBean);
				server_name = (String)entry.getKey();
				String hostport = (String)entry.getValue();
				// For "h1:7001:7002", host is "h1", port_String is "7001:7002", server_port is
				// "7001" and ssl_port is "7002".
				server_host = hostport.substring(0, hostport.indexOf(":"));
				port_String = hostport.substring(hostport.indexOf(":")+1);
				server_port = port_String.substring(0, port_String.indexOf(":"));
				ssl_port = port_String.substring(port_String.indexOf(":")+1);
				
				serverBean.setServerName(server_name);
	            serverBean.setListenAddress(server_host);

				logger.info("Entry in  server_details_properties : " + "server_name = " + server_name + "  " + "server_host = " + server_host + " " + "server_port =  " + server_port + "  " + "ssl_port = " + ssl_port);					
				if(StringUtil.isNotEmpty(server_port)){
					serverBean.setListenPort(Integer.parseInt(server_port));
					// Listen and SSL ports share one set of strings, so a server whose SSL port
					// equals another server's listen port is also reported as a duplicate; Set.add
					// returns false for a repeat.
					if(!ports.add(server_port)){
						duplicatePorts.add(Integer.parseInt(server_port));
					}
				}
				// An SSL port of "None" is treated as not configured and is kept out of both the
				// bean and the duplicate check.
				if(StringUtil.isNotEmpty(ssl_port) && !ssl_port.equals("None")){
					serverBean.setSslPort(Integer.parseInt(ssl_port));
					if(!ports.add(ssl_port)){
						 duplicatePorts.add(Integer.parseInt(ssl_port));
					}
				}
			}
			logger.fine("Server deatils : " + serverBeanList);
			logger.fine("Ports used across server :" + ports);
			
			logger.info("Checking if ports are unique across all server or not ...");
			// Every duplicate is logged, then -1 is returned before any port is tested for being
			// free.
			if(duplicatePorts != null && !duplicatePorts.isEmpty()){
				for(Integer port:duplicatePorts){
					logger.log(Level.SEVERE, ChghostResources.getMessage("CHGHOST-20218-ERROR",port.toString()));
				}
				return -1;
			}else{
				logger.info("No duplicate port found across servers.");
			
			
				if(ports != null && !ports.isEmpty()){
					Iterator<String> itr  = ports.iterator();
					while(itr.hasNext()){
						String port = itr.next();
						logger.fine("Validating   Port : " + port + "  on localhost");
						if(StringUtil.isNotEmpty(port)){
							try {
								// The first port found in use returns -1 at once. A parse or IO
								// error sets -1 but lets the remaining ports still be checked.
								if(PortUtil.isFreePort("localhost", Integer.parseInt(port))){
									logger.info("Port : " + port + " is free to bind with " + "localhost" + ".");
								} else {
									logger.log(Level.SEVERE, ChghostResources.getMessage("CHGHOST-20219-ERROR", new String[] { port, "localhost" }));			
									return -1;
								}
							} catch (NumberFormatException e) {
								retVal = -1;
								logger.fine(e.getMessage());
							} catch (IOException e) {				
								retVal = -1;
								logger.fine(e.getMessage());
							}
						}
					}
				}
			}
		}else{
			// A domain with no server details counts as success.
			logger.fine("Didn't find ant server details from domain. ");
			retVal = 0;
		}
		return retVal;
	}

	/**
	 * Returns the shared static list itself, not a copy. It stays empty until isValidServerPorts
	 * has parsed server details.
	 */
	public static List<ServerBean> getServerBeanList() {
		return serverBeanList;
	}

}
