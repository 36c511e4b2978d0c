/*
 * Supports PluginExecution with plugin discovery, execution, argument gathering and a config
 * backup. Discovery treats each direct subdirectory of the Oracle home as a product home and
 * collects PluginInfo objects from its registration files. updateChangeHostConfig fills the shared
 * argument map in a fixed order: DOMAIN_HOME, then the admin user, host, port and server name,
 * then a password-file path. The password path comes either from a system property or from a
 * wallet read that writes a temp file with owner-only permissions; that file is removed when the
 * JVM exits.
 */
package oracle.glcm.fmw.chghost.framework.process.helper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.jar.JarOutputStream;
import java.util.logging.Logger;

import oracle.as.t2p.framework.util.PermissionUtil;
import oracle.as.t2p.sdk.util.FileUtil;
import oracle.as.t2p.sdk.util.JarUtil;
import oracle.glcm.fmw.chghost.constants.ChghostConstants;
import oracle.glcm.fmw.chghost.framework.configdata.ChangeHostConfig;
import oracle.glcm.fmw.chghost.framework.plugin.PluginExecutor;
import oracle.glcm.fmw.chghost.framework.plugin.factory.PluginExecutorFactory;
import oracle.glcm.fmw.chghost.framework.plugin.factory.PluginInfoFactory;
import oracle.glcm.fmw.chghost.framework.plugin.finder.PluginFinder;
import oracle.glcm.fmw.chghost.framework.plugin.info.PluginInfo;
import oracle.glcm.fmw.chghost.framework.resources.ChghostResources;
import oracle.glcm.fmw.chghost.util.ChghostLog;
import oracle.glcm.fmw.chghost.util.DomainUtil;
import oracle.glcm.fmw.chghost.util.ListUtil;
import oracle.glcm.fmw.chghost.util.StringUtil;
import oracle.glcm.fmw.chghost.util.WalletUtil;

public class PluginExecutionHelper {

	private static Logger logger = ChghostLog.getLogger(PluginExecutionHelper.class.getName(),
			ChghostResources.class.getName());

	/**
	 * The precondition is that oracleHome names an existing, readable directory, since the loop
	 * iterates the listFiles result directly. Plain files at the top level are ignored, and
	 * results keep the directory listing order, which the platform does not define.
	 */
	public List<PluginInfo> getT2PPlugins(String oracleHome) {

		logger.finest("Entering ...");

		List<PluginInfo> list_plugins = new ArrayList<PluginInfo>();

		logger.info("Finding T2P plugins from Oracle home " + oracleHome);

		File[] products = new File(oracleHome).listFiles();

		for (File f : products) {

			if (f.isDirectory()) {
				// A product directory adds to the result only when it holds at least one
				// registration file and the factory builds at least one PluginInfo from it.
				List<File> list_pluginFiles = PluginFinder.getT2PRegistrationFilesFromProdHome(f);
				if (ListUtil.isNonZeroSize(list_pluginFiles)) {
					List<PluginInfo> list_pluginInfos = PluginInfoFactory.getPluginInfoObject(list_pluginFiles, f);
					if (ListUtil.isNonZeroSize(list_pluginInfos))
						list_plugins.addAll(list_pluginInfos);
				}
			}
		}

		logger.finest("Exiting.");

		return list_plugins;
	}

	/**
	 * Works the same way as getT2PPlugins, except that it looks for chghost registration files
	 * instead of T2P ones.
	 */
	public List<PluginInfo> getChgHostPlugins(String oracleHome) {

		logger.finest("Entering ...");

		List<PluginInfo> list_plugins = new ArrayList<PluginInfo>();

		logger.info("Finding chghost plugins from Oracle home " + oracleHome);

		File[] products = new File(oracleHome).listFiles();

		for (File f : products) {

			if (f.isDirectory()) {
				List<File> list_pluginFiles = PluginFinder.getChgHostRegistrationFilesFromProdHome(f);
				if (ListUtil.isNonZeroSize(list_pluginFiles)) {
					List<PluginInfo> list_pluginInfos = PluginInfoFactory.getPluginInfoObject(list_pluginFiles, f);
					if (ListUtil.isNonZeroSize(list_pluginInfos))
						list_plugins.addAll(list_pluginInfos);
				}
			}
		}

		logger.finest("Exiting.");

		return list_plugins;
	}

	/**
	 * An empty list returns true without building an executor. If the factory returns no executor,
	 * status stays true, so that case also counts as success.
	 */
	public boolean executePluginInfoObject(List<PluginInfo> list_PluginInfo, ChangeHostConfig changeHostConfig) {

		logger.finest("Entering ...");

		if (ListUtil.isZeroSize(list_PluginInfo)) {
			logger.info("There is no pluginInfo object to execute.");
			return true;
		}

		PluginExecutor pluginExecutor = PluginExecutorFactory.getPluginExecutor(list_PluginInfo, changeHostConfig);

		boolean status = true;

		if (pluginExecutor != null)
			status = pluginExecutor.executePlugin();

		logger.finest("Exiting.");

		return status;
	}

	/**
	 * Always records DOMAIN_HOME, copied from -domainLoc, and the WebLogic flag. It returns early
	 * in managed mode or for a domain that is not WebLogic-managed, so the admin and password keys
	 * are added only otherwise.
	 */
	public static void updateChangeHostConfig(ChangeHostConfig changeHostConfig) throws Exception {
		
		Map<String, String> map_input = changeHostConfig.getChangeHostArguments();
		
		String domainHome = map_input.get("-domainLoc");
		
		boolean isWLSDomain = DomainUtil.isWebLogicManagedDomain(domainHome);
		
		changeHostConfig.getChangeHostArguments().put("DOMAIN_HOME", domainHome);
		
		changeHostConfig.setWlsDomain(isWLSDomain);
		
		if (changeHostConfig.isManagedMode()) {
			logger.info("Chghost operation is executed in managed mode.");
			return;
		} else if (!DomainUtil.isWebLogicManagedDomain(domainHome)) {
			logger.info("Domain home " + domainHome + " is not a WebLogic managed domain.");
			return;
		}
		
		logger.fine("ChangeHostArguments : " + changeHostConfig.getChangeHostArguments());
		// Host and port are resolved before the password, and both helpers write into the same
		// argument map.
		updateChgHostConfigWithAdminHostAndPort(changeHostConfig);
		updateChgHostConfigWithAdminPass(changeHostConfig);
		logger.fine("ChangeHostArguments after gathering informations : " + changeHostConfig.getChangeHostArguments());
	}

	/**
	 * Each value is resolved in the same order: first a system property, then a domain lookup,
	 * then a fixed default. For example, with no properties set, an empty ListenAddress and a
	 * ListenPort of 7003, the result is DOMAIN_HOST=localhost and DOMAIN_PORT=7003.
	 */
	private static void updateChgHostConfigWithAdminHostAndPort(ChangeHostConfig changeHostConfig) throws Exception {
		
		Map<String, String> map_input = changeHostConfig.getChangeHostArguments();
		
		String domainHome = map_input.get("-domainLoc");
		
		map_input.put("DOMAIN_ADMIN_USER", map_input.get("-domainAdminUserName"));
		
		String admin_server_name = System.getProperty("chghost.admin.server.name");
		String admin_server_host = System.getProperty("chghost.domain.host.name");
		String admin_server_port = System.getProperty("chghost.domain.port.number");
		// Domain lookups use the oracle_common directory under ORACLE_HOME.
		String common_Oracle_home = map_input.get("ORACLE_HOME") + File.separator + "oracle_common";
		
		if (StringUtil.isEmpty(admin_server_name)) {
			admin_server_name = DomainUtil.getAdminServerName(domainHome, common_Oracle_home);
			logger.info("Found AdminServerName   : " + admin_server_name);
		}
		
		if (StringUtil.isEmpty(admin_server_name)) {
			admin_server_name = "AdminServer";
			logger.info("Unable to find AdminServerName . Setting its value to default value : " + admin_server_name);
		}
		
		Map<String, String> admin_server_properties = null;
		// The server properties are read only when the host or the port is still missing, so
		// setting both system properties skips this lookup.
		if (StringUtil.isEmpty(admin_server_host) || StringUtil.isEmpty(admin_server_port)) {
			logger.info("Trying to find out admin server host and port by reading its properties .");
			admin_server_properties = DomainUtil.getServerProperties(domainHome, common_Oracle_home, admin_server_name);
			logger.fine("admin_server_properties : " + admin_server_properties);
		}
		
		if (StringUtil.isEmpty(admin_server_host)) {
			if (admin_server_properties != null) {
				admin_server_host = admin_server_properties.get("ListenAddress");
			}
			if (StringUtil.isEmpty(admin_server_host)) {
				admin_server_host = "localhost";
				logger.info("Unable to find out admin server host from its properties. Setting its value to default value : " + admin_server_host);
			}
		}
		
		// The check is case-insensitive and runs after every source, so a system property value of
		// "all local addresses" also becomes localhost.
		if("All Local Addresses".equalsIgnoreCase(admin_server_host)){
			admin_server_host="localhost";
			logger.info("Admin server host  is :"+admin_server_host+" . So setting its value to default value : "+"localhost");
		}
		
		if (StringUtil.isEmpty(admin_server_port)) {
			if (admin_server_properties != null) {
				admin_server_port = admin_server_properties.get("ListenPort");
			}
			if (StringUtil.isEmpty(admin_server_port)) {
				admin_server_port = Integer.toString(7001);
				logger.info("Unable to find out admin server port from its properties. Setting its value to default value : " + admin_server_port);
			}
		}
		logger.info("  Admin server host and port  are : " + admin_server_host + "  ,  " + admin_server_port);

		map_input.put("DOMAIN_HOST", admin_server_host);
		map_input.put("DOMAIN_PORT", admin_server_port);
		map_input.put("ADMIN_SERVER_NAME", admin_server_name);
	}
	
	/**
	 * A password-file system property takes precedence: its path is stored as given and the wallet
	 * is never read.
	 */
	private static void updateChgHostConfigWithAdminPass(ChangeHostConfig changeHostConfig) throws Exception {
		
		Map<String,String> map_input = changeHostConfig.getChangeHostArguments();		
		
		String admin_password_file = System.getProperty("chghost.domain.admin.password.file");
		
		if( StringUtil.isNotEmpty(admin_password_file) ) {
			map_input.put("DOMAIN_ADMIN_PASSWORD_FILE", admin_password_file);
			return;
		}
		
		// The password is looked up in the wallet under -walletDir, using the admin user name as
		// the key.
		char[] p = WalletUtil.getPasswordFromWallet(map_input.get("-walletDir"), map_input.get("-domainAdminUserName")) ;
		
		File pFile = null;
		
		try {
			
			pFile = File.createTempFile("p_4_admin", ".txt", new File(ChghostConstants.TEMP_LOCATION));
			
			PluginExecutionHelper.createPasswordFile(p, pFile);
			
			// An empty or absent file after writing is treated as a failure and aborts the whole
			// config update with an exception.
			if ((pFile == null) || (!pFile.exists()) || (pFile.length() <= 0L)) {
				throw new Exception("Unable to create password file.");
			}
			
			map_input.put("DOMAIN_ADMIN_PASSWORD_FILE", pFile.getAbsolutePath() );
			
		} finally {
			
			// The file is deleteOnExit rather than deleted here, because plugins run later still
			// need to read it. On the failure path it is also scheduled for removal.
			if ((pFile != null) && (pFile.exists()))
				pFile.deleteOnExit();
			
		}

	}
	
	
	/**
	 * Recreates the file empty and sets permission 600 before any password bytes are written.
	 */
	private static void createPasswordFile(char[] p, File pFile) throws Exception {
		
		logger.finest("Entering ...");
		
		pFile.getParentFile().mkdirs();
		if (pFile.exists()) {
			pFile.delete();
		}
		if (pFile != null) {
			if (!pFile.exists()) {
				pFile.createNewFile();
			}
			if (pFile.exists()) {
				PermissionUtil.changeFilePermission("600", pFile);
			}
		}
		// The boolean result is ignored; a file left empty is caught by the caller's length check.
		PasswordHelper.createPasswordFile(String.valueOf(p),pFile);
		
		logger.finest("Exiting.");
	}

	/**
	 * Jars the domain's config directory into TEMP_LOCATION, with entries under a "config" prefix.
	 * A random int names the jar, and it may be negative, as in config_dir_backup_-42.jar. It
	 * returns false only when writing the jar throws.
	 */
	public boolean backupConfigDir(String domainHome) {
		logger.finest("Entering ...");

		File configDir = new File(domainHome, "config");
		long config_dir_size = new FileUtil().getFileSize(configDir);
		int int_mb = 1000000;
		// The limit is 200 × 1,000,000 = 200,000,000 bytes, which fits in an int. A larger
		// directory is skipped and the method still returns true.
		if (config_dir_size > 200 * int_mb) {
			logger.info(" Size of config directory is more than  " + 200 + " MB. So not archiving it. ");
			return true;
		}
		File config_dir_zip_file = new File(ChghostConstants.TEMP_LOCATION, "config_dir_backup_" + new Random().nextInt() + ".jar");
		
		// The size is reported in whole decimal megabytes by integer division, so 150,500,000
		// bytes is logged as 150.
		logger.info("Taking backup of config directory " + configDir + " of size " + (config_dir_size / int_mb) + " MB , at " + config_dir_zip_file);
		try (JarOutputStream jout = new JarOutputStream(new FileOutputStream(config_dir_zip_file))) {
			new JarUtil().addDirToJar(jout, configDir.getCanonicalPath(), "config");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		logger.finest("Exiting.");
		
		return true;
	}

}
