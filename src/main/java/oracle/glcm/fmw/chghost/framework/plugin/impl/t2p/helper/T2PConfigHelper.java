/*
 * Static helpers shared by the chghost T2P flows. They provide the ignore-errors policy and plugin
 * instantiation used by the paste helpers, a stable sort of plugins by execution order, extraction
 * of config plans from a T2P archive jar, and moving the cloning temp directory into a backup
 * subdirectory. They also make numbered backup copies of config.xml. assignTemporaryPort chooses
 * temporary ports for managed servers from a range and stores them in the ServerBeans.
 * updateServerPort then generates and runs an offline WLST script that writes either those
 * temporary ports or the actual ports to the domain.
 */
package oracle.glcm.fmw.chghost.framework.plugin.impl.t2p.helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import oracle.as.t2p.framework.constants.CloningConstants;
import oracle.glcm.fmw.chghost.constants.ChghostConstants;
import oracle.glcm.fmw.chghost.framework.plugin.impl.t2p.builder.T2PPluginBuilder.T2PPluginDetails;
import oracle.glcm.fmw.chghost.framework.resources.ChghostResources;
import oracle.glcm.fmw.chghost.sdk.model.bean.ServerBean;
import oracle.glcm.fmw.chghost.util.ChghostLog;
import oracle.glcm.fmw.chghost.util.DomainConfigScriptGenerator;
import oracle.glcm.fmw.chghost.util.FileUtil;
import oracle.glcm.fmw.chghost.util.PortUtil;
import oracle.glcm.fmw.chghost.util.StringUtil;
import oracle.glcm.fmw.chghost.util.WLSTCommandUtil;

public class T2PConfigHelper {

	private static Logger logger = ChghostLog.getLogger(
			T2PConfigHelper.class.getName(), ChghostResources.class.getName());

	/**
	 * Returns true only when the system property is exactly "true" (case-insensitive, per
	 * Boolean.getBoolean); otherwise it logs CHGHOST-20929-SVR at SEVERE and returns false, so the
	 * caller rethrows.
	 */
	final static boolean ignoreErrorAndPrintMessage(String className) {
		/*
		 * Check value of system property chghost.ignore.t2p.errors
		 */
		if (Boolean.getBoolean("chghost.ignore.t2p.errors")) {
			logger
					.info("DEBUG : System Flag 'ignoreErrors' is set to 'true'.Ignoring Plugin Failure.("
							+ className + ")");
			return true;
		}
		logger.log(Level.SEVERE,
				ChghostResources.getMessage("CHGHOST-20929-SVR",
						new String[] { className }));
		return false;
	}

	/**
	 * Loads and instantiates a plugin class with its class loader; the thread context class loader is set back
	 * to prevCl when that fails.
	 */
	static <T> T newPluginInstance(URLClassLoader urlLoader, String className, Class<T> type, ClassLoader prevCl) throws Exception {
		try {
			// Needs an accessible no-arg constructor; a class that is not of the requested type
			// fails here with ClassCastException. On any failure the loader is restored to prevCl
			// and the same throwable is rethrown.
			return type.cast(urlLoader.loadClass(className).newInstance());
		} catch (Exception | Error e) {
			Thread.currentThread().setContextClassLoader(prevCl);
			throw e;
		}
	}

	public static void reArrangePluginImpl(List<T2PPluginDetails> list_plugins) {

		// Stable insertion sort, ascending by execution order; only strictly greater entries
		// shift, so equal orders keep their original sequence. Example: orders [3,1,2] become
		// [1,3,2] after i=1 and [1,2,3] after i=2. A null execution order throws
		// NullPointerException.
		for (int i = 1; i < list_plugins.size(); i++) {
			Integer exe_order_i = list_plugins.get(i).getExecutionOrder();
			T2PPluginDetails obj_i = list_plugins.get(i);
			int j;
			for (j = (i - 1); j >= 0; j--) {
				if (list_plugins.get(j).getExecutionOrder().intValue() > exe_order_i
						.intValue()) {
					list_plugins.set(j + 1, list_plugins.get(j));
				} else {
					break;
				}
			}
			// j stops one below the insertion slot, either at -1 or at the first entry not
			// greater, so j+1 is where the saved element goes.
			list_plugins.set(j + 1, obj_i);

		}
		logger.fine("Execution order after sorting ... ");
		printPluginExecutionBasedOnOrder(list_plugins);
	}

	private static void printPluginExecutionBasedOnOrder(
			List<T2PPluginDetails> list_plugins) {
		for (T2PPluginDetails obj : list_plugins) {
			logger.fine("Execution order - > " + obj.getExecutionOrder()
					+ "  -> pasteImplClassName :  " + obj.getPasteImplClass());
		}
	}

	/**
	 * Extract config plans from jar
	 */
	public static void extractPlans(String archiveLocation,
			String planDirLocation) throws Exception {
		// Any entry whose name contains this path anywhere qualifies, not only names that start
		// with it.
		String configPlansJarPath = "REPOSITORY/configplans";
		int len_ = configPlansJarPath.length();
		// A trailing separator is added so the prefix check below rejects sibling directories such
		// as "plansX" when the target is "plans".
		String planDirPath = new File(planDirLocation + File.separator)
				.getCanonicalPath();
		if (!planDirPath.endsWith(File.separator)) {
			planDirPath = planDirPath + File.separator;
		}
		JarInputStream jarInputStream = new JarInputStream(new FileInputStream(
				archiveLocation));
		try {
			JarEntry jEntry = null;
			while ((jEntry = jarInputStream.getNextJarEntry()) != null) {
				String name = jEntry.getName();
				// Directory entries are skipped; the parent directories of each file are created
				// on demand instead.
				if (name.contains(configPlansJarPath) && !name.endsWith("/")) {
					// Keeps the part after the marker and its following slash; for example,
					// "x/REPOSITORY/configplans/a/b.xml" becomes "a/b.xml" under planDirLocation.
					String subPath = name.substring(name
							.indexOf(configPlansJarPath)
							+ len_ + 1);
					File f = new File(planDirLocation + File.separator
							+ subPath);
					// Rejects entries whose resolved path leaves the plan directory, for example
					// through ".." segments, before anything is written.
					if (!f.getCanonicalPath().startsWith(planDirPath)) {
						throw new IOException("Archive entry " + name
								+ " is outside of " + planDirLocation);
					}
					f.getParentFile().mkdirs();
					FileOutputStream fos = new FileOutputStream(f);
					try {
						// 2 << 10 is a 2048-byte buffer.
						int buff_len = (2 << 10);
						int len = 0;
						byte[] buff = new byte[buff_len];
						// JarInputStream.read returns only the current entry's bytes and -1 at its
						// end, so each file receives exactly one entry.
						while ((len = jarInputStream.read(buff)) > 0) {
							fos.write(buff, 0, len);
						}
					} finally {
						if (fos != null) {
							fos.flush();
							fos.close();
						}
					}

				}
			}
		} finally {
			if (jarInputStream != null)
				jarInputStream.close();
		}
	}
	
	/*
	 * We are putting backup into a sub directory below tempLocation
	 */
	public static void backupFromCloningTempLocation() {
		// Moves, rather than copies, every entry of the temp location into "backup_after_copy",
		// except a regular file named t2p.jar.
		String temp_dir = CloningConstants.TEMP_LOCATION;
		// The listing is taken before the backup directory is created, so a newly created backup
		// directory is not in the array and is never moved into itself.
		File[] arr = new File(temp_dir).listFiles();
		File f_tar = new File(temp_dir + File.separator + "backup_after_copy");
		f_tar.mkdirs();
		logger.info("Taking backup everything under   " + temp_dir + " at "
				+ f_tar);

		for (File f : arr) {

			if (f.isFile() && f.getName().equals("t2p.jar")) {
				continue;
			}
			// A failed move is ignored and that entry stays where it was.
			try {
				Files.move(f.toPath(), new File(f_tar, f.getName()).toPath(),
						StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				// we don't need to care about
			}

		}
	}	
	
	/**
	 * Copies <domainHome>/config/config.xml into ChghostConstants.TEMP_LOCATION under a numbered
	 * name; nothing happens if config.xml is absent.
	 */
	public static void backup_config_file(String domainHome, String descriptionToFileName) {
		/*
		 * Taking backup of config.xml
		 */
		String dir = domainHome + File.separator + "config";
		String fileNameWithoutExt = "config";
		String ext = ".xml";
		backup_file(dir, fileNameWithoutExt, ext, ChghostConstants.TEMP_LOCATION,
				descriptionToFileName);

	}
	
	

	private static void backup_file(String srcDir, String fileNameWithoutExt,
			String ext, String targetDir, String descriptionToFileName) {

		File srcFile = new File(srcDir, fileNameWithoutExt + ext);
		if (!srcFile.exists()) {
			return;
		}

		// Finds the smallest N for which no file in targetDir matches "<name>_N_.*". Example: with
		// config_1_a and config_2_b present, N becomes 3. If targetDir does not exist, listFiles
		// returns null and N stays 1.
		int counter = 0;
		File[] files;
		do {
			counter++;
			final String file_name_pattern = fileNameWithoutExt + "_" + counter
					+ "_" + ".*";
			final Pattern pattern = Pattern.compile(file_name_pattern);
			FilenameFilter filter = (dir, name) -> pattern.matcher(name)
					.matches();
			files = new File(targetDir).listFiles(filter);
		} while (files != null && files.length >= 1);

		// The name joins counter, description and a random int that may be negative, for example
		// "config_3_pre-42.xml".
		File toFile = new File(targetDir, fileNameWithoutExt + "_" + counter
				+ "_" + descriptionToFileName + new Random().nextInt() + ext);
		// Copy failures are swallowed, so a backup can be missing without any error reaching the
		// caller.
		try {
			logger.fine("Taking backup of file " + srcFile + " at " + toFile);
			new FileUtil().copySingleFile(srcFile, toFile, true);
		} catch (Exception e) {
			// we don't need to care about it much
		}

	}

	/**
	 * Returns false, changing nothing, for an empty server list or empty range. Returns true only
	 * if at least one managed server received a temporary listen or SSL port. Admin server ports
	 * are never replaced, and an admin listen port that is in use throws.
	 */
	public static boolean assignTemporaryPort(
			List<ServerBean> serverBeanList, String adminserverName, String temp_port_range) throws Exception {
		if (serverBeanList == null || serverBeanList.isEmpty()) {
			return false;
		}
		if(StringUtil.isEmpty(temp_port_range)){
			logger.info("No port range is provided.");
			return false;
		}
		/*
		 * Temporary port range may be (49000 - 50000) or in any other range
		 * 
		 */
		PortUtil.validateTemporaryPortRange(temp_port_range);
		
		/*
		 * For all servers (admin + managed servers), 
		 * we are maintaining a set of validated ports. This is helpful to make sure that 
		 * the set of validated port is unique and assigned to only one server.
		 * 
		 */
		Set<Integer> list_port_validated = new HashSet<>();
		
		/*
		 *  for admin and managedservers listen port and ssl port, 
		 *  we will figure out which port has been assigned to any server. 
		 *  Please note - this check will include port associated with admin 
		 *  server also, not just the managed servers.
		 */		
		Set<Integer> list_port_all_servers = getAllServerPort(serverBeanList);
		
		/*
		 * For admin server, we must ensure two points 
		 * a. listen port of admin server is free and is not blocked by any other server.  
		 * b. listen port of admin server is part of validated port list.
		 */
		validateAdminServerPort(adminserverName, serverBeanList,
				list_port_validated, list_port_all_servers);


		/*
		 * Go to each managed server. Update its listen port and ssl port to temporary port if required.
		 */  
		return assignTemporaryPortForManagedServers(adminserverName, serverBeanList,
				 list_port_validated, list_port_all_servers, temp_port_range);
		 
	}

	/**
	 * Ports of zero or below are treated as unset and left out, so they are never treated as
	 * taken.
	 */
	private static Set<Integer> getAllServerPort(List<ServerBean> serverBeanList) throws Exception {
		Set<Integer> list_port_all_servers = new HashSet<>();
		for (ServerBean serverBean : serverBeanList) {

			int listenPort = serverBean.getListenPort();
			int sslPort = serverBean.getSslPort();
			if (listenPort > 0) {
				list_port_all_servers.add(listenPort);
			}

			if (sslPort > 0) {
				list_port_all_servers.add(sslPort);
			}

		}
		return list_port_all_servers;
	}


	/**
	 * Admin servers are matched by name, case-insensitively. Only the listen port is probed on
	 * localhost, while the SSL port is reserved without a check. Reserved ports move from the
	 * "taken by some server" set to the validated set so the admin keeps them.
	 */
	private static void validateAdminServerPort(String adminserverName,
			List<ServerBean> serverBeanList, Set<Integer> list_port_validated,
			Set<Integer> list_port_all_servers) throws Exception {
		for (int i = 0; i < serverBeanList.size(); i++) {
			ServerBean serverBean = serverBeanList.get(i);
			String serverName = serverBean.getServerName();

			int listenPort = serverBean.getListenPort();
			int sslPort = serverBean.getSslPort();
			if (serverName.equalsIgnoreCase(adminserverName)) {
				if (listenPort > 0) {
					if (serverName.equalsIgnoreCase(adminserverName)) {
						boolean portFree = PortUtil.isFreePort("localhost",
								listenPort);
						if (!portFree) {
							throw new Exception("Listen port of AdminServer " + adminserverName + " is not free.");
						}
					}
					list_port_validated.add(listenPort);
					list_port_all_servers.remove(listenPort);
				}

				if (sslPort > 0) {
					list_port_validated.add(sslPort);
					list_port_all_servers.remove(sslPort);
				}
			}
		}
	}

	private static boolean assignTemporaryPortForManagedServers(
			String adminserverName, List<ServerBean> serverBeanList,
			Set<Integer> list_port_validated,
			Set<Integer> list_port_all_servers, String temp_port_range) throws Exception {
		/*
		 * Step 1: Set complete port range starting.
		 * Temp_port_range format is something like 49000-50000
		 */
		String[] port_range = temp_port_range.split("-");
		// Expects "low-high"; "49000-50000" gives lowerPort 49000 and higherPort 50000.
		int lowerPort = Integer.parseInt(port_range[0]);
		int higherPort = Integer.parseInt(port_range[1]);
		// Start of the next range search; it advances past each temporary port handed out, so
		// later servers get higher ports. If the first server gets 49000, the next search starts
		// at 49001.
		int port_temp_max_already_assigned = lowerPort;
		boolean isTemporaryPortAssigned = false;
		int portFree;
		for (int i = 0; i < serverBeanList.size(); i++) {
			ServerBean serverBean = serverBeanList.get(i);
			String serverName = serverBean.getServerName();

			int listenPort = serverBean.getListenPort();
			int sslPort = serverBean.getSslPort();
			if (!serverName.equalsIgnoreCase(adminserverName)) {
				if (listenPort > 0) {

					logger.fine("Checking free port for server " + serverName
							+ " where actual listenPort :" + listenPort
							+ "  , list_port_validated: "
							+ list_port_validated
							+ " , list_port_all_servers :"
							+ list_port_all_servers);
					// Keeps the actual port when possible; otherwise returns a temporary port
					// already recorded as validated.
					portFree = getFreePortIfNotFree(serverName,
							list_port_validated, list_port_all_servers, listenPort,
							port_temp_max_already_assigned, higherPort);
					logger
							.fine("After checking, for server " + serverName
									+ " with actual listenPort :" + listenPort
									+ " , got free port " + portFree);
					// The bean's actual port is left unchanged; the temporary port goes into a
					// separate field, and only when it differs.
					if (portFree != listenPort) {
						serverBean.setListenPortTemp(portFree);
						port_temp_max_already_assigned = portFree + 1;
						isTemporaryPortAssigned = true;
					}

				}

				if (sslPort > 0) {
					logger.fine("Checking free port for server " + serverName
							+ " where actual listenPort :" + sslPort
							+ "  , list_port_validated: "
							+ list_port_validated
							+ " , list_port_all_servers :"
							+ list_port_all_servers);

					portFree = getFreePortIfNotFree(serverName,
							list_port_validated, list_port_all_servers, sslPort,
							port_temp_max_already_assigned, higherPort);
					logger
							.fine("After checking, for server " + serverName
									+ " with actual listenPort :" + sslPort
									+ " , got free port " + portFree);

					if (portFree != sslPort) {
						serverBean.setSslPortTemp(portFree);
						port_temp_max_already_assigned = portFree + 1;
						isTemporaryPortAssigned = true;
					}
				}

			}

		}
		return isTemporaryPortAssigned;
	}
	private static int getFreePortIfNotFree(String serverName,
			Set<Integer> list_port_validated,
			Set<Integer> list_port_all_servers, int portActual, int lowerPort,
			int higherPort) throws Exception {
		// The actual port is kept only if no other server reserved it and it is free on localhost.
		// Recording it as validated stops any later server from reusing it.
		if (!list_port_validated.contains(portActual)) {
			if (PortUtil.isFreePort("localhost", portActual)) {
				logger
						.fine("While Checking free port for server "
								+ serverName + " where actual listenPort :"
								+ portActual
								+ "  , found that it is free and not blocked by any other server. ");
				list_port_validated.add(portActual);
				list_port_all_servers.remove(portActual);
				return portActual;
			}
		}

		/*
		 * If listenPort is blocked, or it is already blocked / assigned by any
		 * other server, then try to find a free port from port range.
		 */

		int temp_port = getTemporaryPortFromPortRange(serverName, portActual,
				lowerPort, higherPort);
		// Skips candidates that are some server's configured port or were already handed out by
		// bumping the local lower bound by one and searching again. The caller moves past the
		// result using the returned value.
		while (list_port_all_servers.contains(temp_port)
				|| list_port_validated.contains(temp_port)) {
			lowerPort++;
			temp_port = getTemporaryPortFromPortRange(serverName, portActual,
					lowerPort, higherPort);
		}
		list_port_validated.add(temp_port);
		return temp_port;

	}

	private static int getTemporaryPortFromPortRange(String serverName,
			int actualPort, int lowerPort, int higherPort) throws Exception {
		String port_range = lowerPort + "-" + higherPort;
		logger.fine("Trying to find a temporary port for server " + serverName
				+ " in place of actual port " + actualPort + " from port range "
				+ port_range + " ...");

		// An exhausted range throws, which aborts the whole assignment, including ports already
		// set on earlier beans.
		if (lowerPort > higherPort) {
			logger.fine("The new lower port " + lowerPort
					+ " is large than higher port " + higherPort + " of the temporary port range.");
			throw new Exception(
					"Unable to calculate free port as we have reached maxport  "
							+ higherPort + " in port range ");
		}
		int port_temp = PortUtil.getFreePortInRange(lowerPort, higherPort,
				"From the port range " + port_range + " for server "
						+ serverName);
		// A result below 1 is treated as "no free port", and the range is reported in the
		// exception.
		if (port_temp < 1) {
			throw new Exception("Unable to get any free port from port range "
					+ port_range);
		}
		return port_temp;

	}
	
	/**
	 * Returns 0 without running anything when no script is generated; otherwise returns the WLST
	 * execution's result. setToTempPort chooses whether temporary or actual ports are written and
	 * also tags the script file's name.
	 */
	public static int updateServerPort(String domainPath,
			String oracleCommonHome, List<ServerBean> serverBeanList,
			boolean setToTempPort) throws Exception {

		/*
		 * Generate python script to update server port
		 */
		StringBuffer script = DomainConfigScriptGenerator
				.generateServerPortUpdateOffLine(domainPath, serverBeanList,
						setToTempPort);
		if (script == null || script.length() < 1) {
			logger
					.info(" Script is not generated to update server port. So server port will not be updated");
			return 0;
		}

		String msg = "server_port_to_temp";
		if (!setToTempPort) {
			msg = "server_port_to_actual";
		}
		File pythonScript = DomainConfigScriptGenerator.createPyScript(script,
				msg);

		logger.fine("Python script file to set " + msg + " port is : "
				+ pythonScript + " and its content is " + script);

		int returnValue = new WLSTCommandUtil().executePyScript(
				oracleCommonHome, pythonScript);
		return returnValue;

	}


}
