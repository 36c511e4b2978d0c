/*
 * Runs the T2P copy and paste phases that carry a domain's configuration over to changed host
 * names. executePlugin returns early in managed mode or when no T2P plugin is registered.
 * Otherwise it parses the plugin registrations and runs copy, unless an existing archive is being
 * applied. It then runs paste, unless only an archive is being created. For WebLogic domains, copy
 * starts the admin and managed servers around the plugin copy and stops them in a finally. Paste
 * extracts the move plan from the archive, rewrites its hosts and runs the plugin paste. The copy
 * bean, paste bean, extracted plan paths and captured server list are fields shared between the
 * phases, so copy must precede paste in one run unless an archive is applied.
 */
package oracle.glcm.fmw.chghost.framework.plugin.impl.t2p;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.management.MBeanServerConnection;

import oracle.as.t2p.framework.cloner.config.j2ee.util.J2EEUtil;
import oracle.as.t2p.optimization.util.MovePlanMUUtil;
import oracle.as.t2p.sdk.model.bean.CopyArgumentBean;
import oracle.as.t2p.sdk.model.bean.FMWT2PCopyBean;
import oracle.as.t2p.sdk.model.bean.FMWT2PPasteBean;
import oracle.as.t2p.sdk.model.bean.PasteArgumentBean;
import oracle.as.t2p.sdk.model.bean.ServerBean;
import oracle.as.t2p.sdk.model.jaxb.moveplan.MovePlan;
import oracle.as.t2p.sdk.util.JarUtil;
import oracle.as.t2p.sdk.util.ServerStartUtility;
import oracle.as.t2p.sdk.util.T2PMovePlanUtil;
import oracle.as.t2p.sdk.util.WLSUtil;
import oracle.glcm.fmw.chghost.constants.ChghostConstants;
import oracle.glcm.fmw.chghost.framework.configdata.ChangeHostConfig;
import oracle.glcm.fmw.chghost.framework.plugin.PluginExecutor;
import oracle.glcm.fmw.chghost.framework.plugin.impl.t2p.builder.FMWT2PCopyBeanBuilder;
import oracle.glcm.fmw.chghost.framework.plugin.impl.t2p.builder.FMWT2PPasteBeanBuilder;
import oracle.glcm.fmw.chghost.framework.plugin.impl.t2p.builder.T2PPluginBuilder;
import oracle.glcm.fmw.chghost.framework.plugin.impl.t2p.helper.MovePlanUpdateHelper;
import oracle.glcm.fmw.chghost.framework.plugin.impl.t2p.helper.ServerLifeCycleHelper;
import oracle.glcm.fmw.chghost.framework.plugin.impl.t2p.helper.T2PCAMStandAloneCopyConfigHelper;
import oracle.glcm.fmw.chghost.framework.plugin.impl.t2p.helper.T2PCAMStandAlonePasteConfigHelper;
import oracle.glcm.fmw.chghost.framework.plugin.impl.t2p.helper.T2PConfigHelper;
import oracle.glcm.fmw.chghost.framework.plugin.impl.t2p.helper.T2PCopyConfigHelper;
import oracle.glcm.fmw.chghost.framework.plugin.impl.t2p.helper.T2PPasteConfigHelper;
import oracle.glcm.fmw.chghost.framework.plugin.info.PluginInfo;
import oracle.glcm.fmw.chghost.framework.resources.ChghostResources;
import oracle.glcm.fmw.chghost.util.ChghostLog;
import oracle.glcm.fmw.chghost.util.ListUtil;

public class T2PPluginExecutorImpl implements PluginExecutor {
	/**
	 * Plugin registration entries; a zero-size list makes executePlugin return true without doing
	 * anything.
	 */
	private List<PluginInfo> list_T2PPluginInfo = null;
	/**
	 * Tool arguments from ChangeHostConfig, keyed by option name such as -domainLoc; the copy and
	 * paste bean builders read them.
	 */
	private Map<String, String> map_input = null;

	/**
	 * Path of moveplan.xml extracted from the archive; updateMovePlan sets it and
	 * populateT2PPasteBean reads it.
	 */
	private String moveplanFileLoc_src = null;
	/**
	 * Path of the rewritten move plan; it is set only when MovePlanUpdateHelper returns a plan,
	 * and stays null otherwise.
	 */
	private String updated_moveplan = null;

	private FMWT2PCopyBean fmwT2PCopyBean = null;
	private FMWT2PPasteBean fmwT2PPasteBean = null;
	/**
	 * Servers read after the admin server started during copy, or taken from the paste helper when
	 * an archive is applied; copy stops them, and paste re-enables their network channels.
	 */
	private List<ServerBean> list_server_bean_af_admin_start = null;

	private ChangeHostConfig changeHostConfig = null;
	/**
	 * Selects the WebLogic (J2EE) copy and paste paths when true, and the stand-alone helpers when
	 * false.
	 */
	private boolean isWLSDomain = false;

	private Logger logger = ChghostLog.getLogger(T2PPluginExecutorImpl.class.getName(), ChghostResources.class.getName());

	public T2PPluginExecutorImpl(List<PluginInfo> list_T2PPluginInfo, ChangeHostConfig changeHostConfig) {
		this.list_T2PPluginInfo = list_T2PPluginInfo;
		this.changeHostConfig = changeHostConfig;
		this.map_input = changeHostConfig.getChangeHostArguments();
	}

	/**
	 * Returns true when it skips work, and the copy or paste status otherwise. For example, with
	 * CREATE_ARCHIVE_FILE set it returns the copy status and never pastes.
	 */
	@Override
	public boolean executePlugin() {
		try {
			logger.finest("Entering ...");
			logger.fine("isManagedMode flag provided : " + changeHostConfig.isManagedMode());
			if (changeHostConfig.isManagedMode()) {
				logger.info("Chghost operation is executed in managed mode. So no T2P plugin will be executed.");
				return true;
			}

			if (ListUtil.isZeroSize(list_T2PPluginInfo)) {
				logger.fine("T2P plugin specific opearation would not be executed as no T2P plugin exist.");
				return true;
			}

			isWLSDomain = changeHostConfig.isWlsDomain();
			logger.fine("List of T2P plugins : \n " + list_T2PPluginInfo);
			// Registrations must be parsed before any copy or paste step; printJ2EEplugins reads
			// the result back through getT2PPlugins.
			T2PPluginBuilder.buildPluginsByParsingRegistration(list_T2PPluginInfo, Thread.currentThread().getContextClassLoader());
			printJ2EEplugins();
			if (!executeCopyConfigOps())
				return false;
			// Creating an archive needs only the copy output, so paste is skipped and the run
			// counts as successful.
			if (ChghostConstants.CREATE_ARCHIVE_FILE) {
				return true;
			}
			boolean status = executePasteConfigOps();
			logger.finest("Exiting.");
			return status;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Logs only for WebLogic domains; a null list under the "J2EEDomain" key logs an empty
	 * listing.
	 */
	private void printJ2EEplugins() {
		if (isWLSDomain) {
			List<T2PPluginBuilder.T2PPluginDetails> list_plugin = T2PPluginBuilder.getT2PPlugins("J2EEDomain");
			StringBuilder sb = new StringBuilder();
			if (null != list_plugin) {
				for (T2PPluginBuilder.T2PPluginDetails obj : list_plugin)
					sb.append(obj.toString() + "\n");
			}
			logger.fine("List of J2EE plugins are : \n " + sb);
		}
	}

	/**
	 * When an existing archive is applied, copy is skipped and the status stays true, so paste
	 * proceeds with ARCHIVE_FILE.
	 */
	private boolean executeCopyConfigOps() throws Exception {
		boolean status = true;
		if (!ChghostConstants.APPLY_ARCHIVE_FILE) {
			logger.info(" * *  * *   * *   * *      executeCopy   * *  * *   * *   * * ");
			if (isWLSDomain)
				status = executeCopyForJ2EEDomain();
			else
				status = executeCopyForStandAloneDomain();
		}

		return status;
	}

	/**
	 * Steps run in this order: build the copy bean, preset static state, start the admin server,
	 * connect, capture the servers, disable their network channels, start the managed servers, run
	 * plugin copy, then shut everything down. The backup_config_file calls, each given a stage
	 * label, bracket every step.
	 */
	private boolean executeCopyForJ2EEDomain() throws Exception {
		logger.finest("Entering ...");
		if (ChghostConstants.CREATE_ARCHIVE_FILE)
			return executeCopyForJ2EEDomainToCreateArchive();
		logger.info("Building FMWT2PCopyBean object ...");
		populateT2PCopyBean();
		logger.fine("Performing presetup before copyConfig operation");
		presetUpBfCopy(fmwT2PCopyBean);

		T2PConfigHelper.backup_config_file(map_input.get("-domainLoc"), "bf_admin_server_start");
		logger.info("Starting AdminServer ...");
		// A failed admin start returns before the try, so the shutdown in the finally below does
		// not run.
		if (!startAdminServer(fmwT2PCopyBean))
			return false;

		boolean status = false;
		try {
			MBeanServerConnection conn = getConn(fmwT2PCopyBean);
			T2PConfigHelper.backup_config_file(map_input.get("-domainLoc"), "af_admin_server_start");
			list_server_bean_af_admin_start = getAllServers(conn);
			logger.fine("All managed servers details ...");
			printServers(list_server_bean_af_admin_start);

			T2PConfigHelper.backup_config_file(map_input.get("-domainLoc"), "bf_reset_ms_params");
			logger.fine("Resetting some of the managed server parameters before starting managed servers ...");
			// Returning false here still runs the finally, which stops the managed servers and the
			// admin server.
			if (!resetAnyParamBeforeStartingAllManagedServerOnline(fmwT2PCopyBean, list_server_bean_af_admin_start))
				return false;

			T2PConfigHelper.backup_config_file(map_input.get("-domainLoc"), "af_reset_ms_params");
			logger.info("Starting all managed servers ...");
			if (!startAllManagedServers(list_server_bean_af_admin_start))
				return false;

			T2PConfigHelper.backup_config_file(map_input.get("-domainLoc"), "af_all_ms_start");
			logger.info("Executing copyConfig operation of T2P plugins ...");
			status = executeCopyConfig(fmwT2PCopyBean);

			T2PConfigHelper.backup_config_file(map_input.get("-domainLoc"), "af_copy_config");
		} finally {
			logger.info("Shutting down all managed servers");
			stopAllManagedServers(list_server_bean_af_admin_start);

			T2PConfigHelper.backup_config_file(map_input.get("-domainLoc"), "af_all_ms_stop");
			logger.info("Shutting down AdminServer");
			stopAdminServer(fmwT2PCopyBean);

			T2PConfigHelper.backup_config_file(map_input.get("-domainLoc"), "af_admin_server_stop");
			WLSUtil.clearRuntimeConnections();
			WLSUtil.closeConnection();
		}
		// Reached only when the try block completes without returning early or throwing.
		T2PConfigHelper.backupFromCloningTempLocation();

		logger.finest("Exiting.");
		return status;
	}

	/**
	 * The archive-only path runs plugin copy without starting or stopping any server.
	 */
	private boolean executeCopyForJ2EEDomainToCreateArchive() throws Exception {
		logger.finest("Entering ...");
		logger.info("Building FMWT2PCopyBean object ...");
		populateT2PCopyBean();
		logger.fine("Performing presetup before copyConfig operation");
		presetUpBfCopy(fmwT2PCopyBean);
		logger.info("Executing copyConfig operation of T2P plugins ...");
		boolean status = executeCopyConfig(fmwT2PCopyBean);
		WLSUtil.clearRuntimeConnections();
		WLSUtil.closeConnection();
		logger.finest("Exiting.");
		return status;
	}

	/**
	 * Replaces the copy bean field; executePasteConfigOps later reads the archive location from
	 * it.
	 */
	private void populateT2PCopyBean() {
		fmwT2PCopyBean = new FMWT2PCopyBeanBuilder().getFMWT2PCopyBean(this.map_input);
	}

	/**
	 * Set trust key store in oracle.as.t2p.sdk.util.J2EEUtil class.<br>
	 *       Set source mw. home in oracle.as.t2p.sdk.util.J2EEUtil class.<br>
	 *       Set source admin passwd file in oracle.as.t2p.sdk.util.J2EEUtil class.<br>
	 *       Initialize oracle.as.t2p.sdk.util.ServerStartUtility for starting,
	 * stopping servers.<br>
	 * @param fmwT2PCopyBean
	 * @return true
	 */
	private boolean presetUpBfCopy(FMWT2PCopyBean fmwT2PCopyBean) {
		logger.finest("Entering ...");
		CopyArgumentBean copyArgs = fmwT2PCopyBean.getCopyArgumentBean();
		// The password file path is converted first, so the J2EEUtil setter two lines below
		// receives the converted path.
		copyArgs.setDomainPasswordFile(J2EEUtil.convertToWindowsPath(copyArgs.getDomainPasswordFile()));
		oracle.as.t2p.sdk.util.J2EEUtil.setTrustKeyStoreLoc(copyArgs.getTrustKeyStoreLoc());
		oracle.as.t2p.sdk.util.J2EEUtil.setMwh(copyArgs.getSourceMiddlewareHome());
		oracle.as.t2p.sdk.util.J2EEUtil.setDomainAdminPasswordFile(copyArgs.getDomainPasswordFile());
		// ServerStartUtility must be initialized here, before startAdminServer runs in the J2EE
		// copy path.
		ServerStartUtility.initializeProps(copyArgs.getSourceDomainLocation(), copyArgs.getDomainAdminUsername(), copyArgs.getDomainPassword(), copyArgs.getDomainHostname(), copyArgs.getDomainPort(),
				copyArgs.getSourceMiddlewareHome());
		logger.finest("Exiting.");
		return true;
	}

	private boolean startAdminServer(FMWT2PCopyBean fmwT2PCopyBean) throws Exception {
		logger.finest("Entering ...");
		CopyArgumentBean copyArgs = fmwT2PCopyBean.getCopyArgumentBean();
		// The password is masked in the log; every other connection argument is printed as is.
		logger.info(copyArgs.getSourceDomainLocation() + "  " + copyArgs.getDomainAdminUsername() + "  password : *** " + copyArgs.getDomainHostname() + "  " + copyArgs.getDomainPort() + "  "
				+ copyArgs.getSourceMiddlewareHome());
		boolean status = new ServerLifeCycleHelper().startAdminServer(copyArgs.getSourceDomainLocation(), copyArgs.getDomainAdminUsername(), copyArgs.getDomainPassword(), copyArgs.getDomainHostname(),
				copyArgs.getDomainPort(), copyArgs.getSourceMiddlewareHome(), true);
		logger.finest("Exiting.");
		return status;
	}

	private boolean stopAdminServer(FMWT2PCopyBean fmwT2PCopyBean) throws Exception {
		logger.finest("Entering ...");
		CopyArgumentBean copyArgs = fmwT2PCopyBean.getCopyArgumentBean();
		boolean status = new ServerLifeCycleHelper().stopAdminServer(copyArgs.getSourceDomainLocation(), copyArgs.getDomainAdminUsername(), copyArgs.getDomainPassword(), copyArgs.getDomainHostname(),
				copyArgs.getDomainPort());
		logger.finest("Exiting.");
		return status;
	}

	/**
	 * Opens a runtime MBean connection to the admin host and port, so it can only succeed after
	 * the admin server has started.
	 */
	private MBeanServerConnection getConn(FMWT2PCopyBean fmwT2PCopyBean) throws Exception {
		logger.finest("Entering ...");
		CopyArgumentBean copyArgs = fmwT2PCopyBean.getCopyArgumentBean();
		MBeanServerConnection conn = WLSUtil.getRunTimeMBeanServerConnection(copyArgs.getDomainHostname(), copyArgs.getDomainPort(), copyArgs.getDomainAdminUsername(), copyArgs.getDomainPassword());
		logger.finest("Exiting.");
		return conn;
	}

	private List<ServerBean> getAllServers(MBeanServerConnection conn) throws Exception {
		logger.finest("Entering ...");
		List<ServerBean> list_server_bean = new ServerLifeCycleHelper().getAllServers(conn);
		logger.finest("Exiting.");
		return list_server_bean;
	}

	private boolean startAllManagedServers(List<ServerBean> list_ms_bean) throws Exception {
		logger.finest("Entering ...");
		boolean status = new ServerLifeCycleHelper().startAllManagedServers(list_ms_bean);
		logger.finest("Exiting.");
		return status;
	}

	private boolean stopAllManagedServers(List<ServerBean> list_ms_bean) throws Exception {
		logger.finest("Entering ...");
		boolean status = new ServerLifeCycleHelper().stopAllManagedServers(list_ms_bean);
		logger.finest("Exiting.");
		return status;
	}

	private boolean executeCopyConfig(FMWT2PCopyBean fmwT2PCopyBean) throws Exception {
		logger.finest("Entering ...");
		boolean status = new T2PCopyConfigHelper().executeT2PPluginsForCopy(fmwT2PCopyBean);
		logger.finest("Exiting.");
		return status;
	}

	/**
	 * Passing false selects disabling, as the log line states. The script home is oracle_common
	 * under the source Oracle home. The helper's result 0 means success, and any other value makes
	 * this method return false.
	 */
	private boolean resetAnyParamBeforeStartingAllManagedServerOnline(FMWT2PCopyBean fmwT2PCopyBean, List<ServerBean> list_ms_bean) throws Exception {
		logger.finest("Entering ...");
		boolean status = true;
		int result = new ServerLifeCycleHelper().enableOrDisableNetworkChannelForServersViaOnline(
				fmwT2PCopyBean.getCopyArgumentBean().getSourceOracleHome() + File.separator + "oracle_common", fmwT2PCopyBean.getCopyArgumentBean().getDomainHostname(),
				fmwT2PCopyBean.getCopyArgumentBean().getDomainPort(), fmwT2PCopyBean.getCopyArgumentBean().getDomainAdminUsername(), fmwT2PCopyBean.getCopyArgumentBean().getDomainPasswordFile(),
				list_ms_bean, false);
		logger.fine("status of disableNetworkChannelForServers :" + result);
		logger.finest("Exiting.");

		if (result != 0)
			status = false;
		return status;
	}

	/**
	 * Re-enables the network channels of the servers that were disabled before the managed servers were started.
	 */
	private boolean restoreAnyParamAfterStoppingAllManagedServerOnline() throws Exception {
		// Nothing to re-enable when no servers were captured, so the paste is not marked failed.
		if (null == this.list_server_bean_af_admin_start || this.list_server_bean_af_admin_start.isEmpty()) {
		    return true;
		    }
		logger.finest("Entering ...");
		boolean status = true;
		// Uses the paste bean's target Oracle home and admin credentials, so it must run after
		// populateT2PPasteBean. Passing true re-enables the channels that copy disabled.
		int result = new ServerLifeCycleHelper().enableOrDisableNetworkChannelForServersViaOnline(
				fmwT2PPasteBean.getPasteArgumentBean().getTargetOracleHome() + File.separator + "oracle_common", fmwT2PPasteBean.getPasteArgumentBean().getDomainHostname(),
				fmwT2PPasteBean.getPasteArgumentBean().getDomainPort(), fmwT2PPasteBean.getPasteArgumentBean().getDomainAdminUsername(), fmwT2PPasteBean.getPasteArgumentBean().getDomainPasswordFile(),
				this.list_server_bean_af_admin_start, true);
		logger.fine("status of enableNetworkChannelForServers :" + result);
		logger.finest("Exiting.");

		if (result != 0)
			status = false;
		return status;
	}

	/**
	 * Numbers the servers from 1 in list order and logs each one with its network channel names.
	 */
	private void printServers(List<ServerBean> list_ms_bean) {
		int i = 1;
		for (ServerBean sv : list_ms_bean)
			logger.fine("Server-" + (i++) + " -> " + sv + "    -> NetworkChannel :  " + new ServerLifeCycleHelper().getListOfNetworkChannelNames(sv));
	}

	/**
	 * archive location either we can get from copyT2PBean or directly from tool arguments if tool needs to be executed with -applyArchive option.<br>
	 */
	private boolean executePasteConfigOps() throws Exception {
		logger.info(" * *  * *   * *   * *      updateMovePlan   * *  * *   * *   * * ");
		// In apply mode the archive path comes from ARCHIVE_FILE. Otherwise it comes from the copy
		// bean, which needs copy to have run in this process.
		String archiveFile = ChghostConstants.ARCHIVE_FILE;
		if (!ChghostConstants.APPLY_ARCHIVE_FILE)
			archiveFile = fmwT2PCopyBean.getCopyArgumentBean().getArchiveLocation();
		MovePlan movePlan = updateMovePlan(archiveFile);
		logger.info(" * *  * *   * *   * *      executePasteConfig   * *  * *   * *   * * ");
		if (isWLSDomain)
			return executePasteConfig(movePlan, archiveFile);
		return this.executePasteForStandAloneDomain(movePlan, archiveFile);
	}

	private MovePlan updateMovePlan(String archiveFileLocation) throws Exception {
		logger.finest("Entering ...");
		// Each run gets a fresh directory named t2p_plans_ plus the current milliseconds under
		// TEMP_LOCATION.
		String planDirLocation = new File(ChghostConstants.TEMP_LOCATION) + File.separator + "t2p_plans_" + System.currentTimeMillis();
		logger.info("Extracting moveplan and other plans under " + planDirLocation + " from archive file " + archiveFileLocation);
		T2PConfigHelper.extractPlans(archiveFileLocation, planDirLocation);
		this.moveplanFileLoc_src = new File(planDirLocation, "moveplan.xml").getPath();

		// Merge order gives precedence: server host names first, then database, then LDAP. For
		// example, if the server map sends hostA to hostB and the database map sends hostA to
		// hostC, hostA maps to hostB.
		Map<String, String> map_host_mapping = new HashMap<String, String>();
		mergeMap(map_host_mapping, this.changeHostConfig.getServerHostNameMap());
		mergeMap(map_host_mapping, this.changeHostConfig.getDatabaseMap());
		mergeMap(map_host_mapping, this.changeHostConfig.getLDAPMap());

		MovePlan movePlan = new MovePlanUpdateHelper().getUpdatedMovePlan(this.moveplanFileLoc_src, map_host_mapping);
		// The updated plan is written beside the extracted moveplan.xml with a timestamped name;
		// with a null plan nothing is persisted.
		if (null != movePlan) {
			this.updated_moveplan = new File(this.moveplanFileLoc_src).getParent() + File.separator + "moveplan_updated_" + System.currentTimeMillis() + ".xml";
			logger.info("Persisting updated moveplan at " + this.updated_moveplan);
			new MovePlanMUUtil().persistMovePlan(movePlan, this.updated_moveplan);
		}
		logger.finest("Exiting.");
		return movePlan;
	}

	/**
	 * Adds the entries of map_tobe_merge whose keys are not yet in map_orig.
	 */
	private void mergeMap(Map<String, String> map_orig, Map<String, String> map_tobe_merge) {
		// A null target, or a null or empty source, leaves the target map unchanged.
		if (null == map_orig || null == map_tobe_merge || map_tobe_merge.isEmpty())
		    return;
		for (String key : map_tobe_merge.keySet()) {
			if (!map_orig.containsKey(key)) {
			    map_orig.put(key, map_tobe_merge.get(key));
			    }
		}
	}

	/**
	 * Builds the paste bean, presets static state, runs plugin paste and restores network
	 * channels. The finally always stops the admin server through the paste helper.
	 */
	private boolean executePasteConfig(MovePlan movePlan, String archiveFileLoc) throws Exception {
		logger.finest("Entering ...");
		populateT2PPasteBean(movePlan, archiveFileLoc);
		logger.fine("Performing presetup before pasteConfig operation");
		presetUpBfPaste();
		logger.info("Executing pasteConfig operation of T2P plugins ...");
		T2PPasteConfigHelper obj = new T2PPasteConfigHelper();
		boolean status = false;
		try {
			status = obj.executeT2PPluginsForPaste(fmwT2PPasteBean);
			// In apply mode no copy ran in this process, so the server list must come from the
			// paste helper for the channel restore.
			if (ChghostConstants.APPLY_ARCHIVE_FILE) {
				list_server_bean_af_admin_start = obj.getServerList();
			}
			// A failed channel restore makes the overall result false even when the plugin paste
			// succeeded.
			if (!restoreAnyParamAfterStoppingAllManagedServerOnline())
				status = false;
		} finally {
			logger.info("Shutting down AdminServer ...");
			obj.stopAdminServer(fmwT2PPasteBean);
		}
		logger.finest("Exiting.");
		return status;
	}

	/**
	 * The bean is rebuilt from the tool arguments, then given the archive path, plan locations and
	 * source component properties. The updated move plan object is attached last.
	 */
	private void populateT2PPasteBean(MovePlan movePlan, String archiveFileLoc) throws Exception {
		fmwT2PPasteBean = new FMWT2PPasteBeanBuilder().getFMWT2PPasteBean(this.map_input);
		fmwT2PPasteBean.getPasteArgumentBean().setArchiveLocation(archiveFileLoc);
		logger.fine("Setting archive location in pasteT2PBean as " + fmwT2PPasteBean.getPasteArgumentBean().getArchiveLocation());
		fmwT2PPasteBean.getPasteArgumentBean().setMovePlanLocation(updated_moveplan);
		logger.fine("Setting updated moveplan location in pasteT2PBean as " + this.updated_moveplan);
		logger.fine("Setting source moveplan location in pasteT2PBean as " + this.moveplanFileLoc_src);
		fmwT2PPasteBean.getPasteArgumentBean().setSourceMovePlanLocation(this.moveplanFileLoc_src);
		// The source plan is parsed from the original extracted file, while MovePlanLocation
		// points at the rewritten copy.
		fmwT2PPasteBean.getPasteArgumentBean().setSourceMovePlan(new T2PMovePlanUtil().getMovePlan(this.moveplanFileLoc_src));
		logger.fine("Setting source component properties in pasteT2PBean ");
		updatePasteBeanWithCompProps(archiveFileLoc, fmwT2PPasteBean);
		fmwT2PPasteBean.setMovePlan(movePlan);
	}

	/**
	 * Copies the source component properties of the FMWT2PCopyBean serialized in the archive file into the paste bean.
	 */
	private void updatePasteBeanWithCompProps(String archiveFileLoc, FMWT2PPasteBean fmwT2PPasteBean) throws Exception {
		// If the bean cannot be extracted or read, the method returns quietly and the paste bean's
		// component properties stay as built.
		String createFMWT2PBeanLoc = extractFMWClonerBeanFromJar(archiveFileLoc);
		if (null == createFMWT2PBeanLoc)
		    return;
		Object obj = readFMWClonerBeanFromFile(new File(createFMWT2PBeanLoc));
		if (null == obj) {
			logger.info("Unable to desialize FMWT2PCopyBean to get source infomation. ");
			return;
		}
		FMWT2PCopyBean createArgumentBean = (FMWT2PCopyBean) obj;
		logger.fine(" adding all source component properties of target component property map and those are : " + createArgumentBean.getComponentProperties());
		// putAll lets source values overwrite any target properties with the same key, such as
		// ADMIN_SERVER_NAME.
		fmwT2PPasteBean.getComponentProperties().putAll(createArgumentBean.getComponentProperties());

	}

	/**
	 * This method will return FMW Cloner bean serialized file location, or null if it could not be extracted.<br>
	 * @param archiveFileLocation
	 * @return
	 */
	private String extractFMWClonerBeanFromJar(String archiveFileLocation) throws Exception {
		// Extracts the entries matching "FMW_CLONER_BEAN" for the fixed source id into a
		// timestamped directory. The trailing separator lets the file name be appended directly.
		String actualSrcId = "CHGHOST_CLONE";
		String tempLocation_bean = ChghostConstants.TEMP_LOCATION + File.separator + System.currentTimeMillis() + File.separator + actualSrcId + File.separator + "FMW_CLONER_BEAN" + File.separator;
		new File(tempLocation_bean).mkdirs();

		boolean extractStatus = new JarUtil().extractJar_srcid_searchString(archiveFileLocation, actualSrcId, "FMW_CLONER_BEAN", tempLocation_bean);
		if (extractStatus)
		    return tempLocation_bean + "serializedFMWClonerBean.txt";
		logger.info("FMW bean has not extracted correctly from archive file " + archiveFileLocation);
		return null;
	}

	/**
	 * Reads the first serialized object in the file; any failure is printed and yields null, which
	 * the caller treats as missing source data.
	 */
	protected Object readFMWClonerBeanFromFile(File file) {
		try {
			try (FileInputStream fis = new FileInputStream(file);
					ObjectInputStream ois = new ObjectInputStream(fis)) {
				return ois.readObject();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private boolean presetUpBfPaste() {
		logger.finest("Entering ...");
		PasteArgumentBean pasteArgBean = fmwT2PPasteBean.getPasteArgumentBean();

		// The converted password file path is both written back into the bean and handed to
		// J2EEUtil, along with the target middleware home.
		pasteArgBean.setDomainPasswordFile(J2EEUtil.convertToWindowsPath(pasteArgBean.getDomainPasswordFile()));
		oracle.as.t2p.sdk.util.J2EEUtil.setMwh(pasteArgBean.getTargetMiddlewareHome());
		oracle.as.t2p.sdk.util.J2EEUtil.setDomainAdminPasswordFile(pasteArgBean.getDomainPasswordFile());
		String adminServerName = "AdminServer";
		// J2EEUtil's admin server name is changed only when the source component properties carry
		// ADMIN_SERVER_NAME; otherwise J2EEUtil keeps its current value.
		if (fmwT2PPasteBean.getComponentProperties().containsKey("ADMIN_SERVER_NAME")) {
			adminServerName = fmwT2PPasteBean.getComponentProperties().get("ADMIN_SERVER_NAME");
			logger.fine("Target Adminserver name will be same as source admin server name and it is " + adminServerName);
			oracle.as.t2p.sdk.util.J2EEUtil.setAdminServerName(adminServerName);
		}
		
		// The source domain's start arguments go into a static J2EEUtil field, so they apply to
		// every later server start in this JVM.
		if (fmwT2PPasteBean.getComponentProperties().containsKey("Server Start Arguments")) {
			String args = fmwT2PPasteBean.getComponentProperties().get("Server Start Arguments");
			logger.fine("Adminserver start arguments as per source domain is " + args);
			oracle.as.t2p.sdk.util.J2EEUtil.serverStartArgs = args;
		}
		logger.finest("Exiting.");
		return true;
	}

	/**
	 * The stand-alone copy runs its helper without any server lifecycle steps, then backs up the
	 * cloning temp location.
	 */
	private boolean executeCopyForStandAloneDomain() throws Exception {
		logger.finest("Entering ...");
		logger.fine("Building FMWT2PCopyBean object ...");
		populateT2PCopyBean();
		logger.info("Executing copyConfig operation of T2P plugins for stand alone domain ...");
		boolean status = new T2PCAMStandAloneCopyConfigHelper().executeT2PPluginsForCopy(this.fmwT2PCopyBean);
		T2PConfigHelper.backupFromCloningTempLocation();
		logger.finest("Exiting.");
		return status;
	}

	/**
	 * The stand-alone paste skips the static presetup and the admin shutdown that the WebLogic
	 * paste path performs.
	 */
	private boolean executePasteForStandAloneDomain(MovePlan movePlan, String archiveFileLoc) throws Exception {
		logger.finest("Entering ...");
		populateT2PPasteBean(movePlan, archiveFileLoc);
		logger.info("Executing pasteConfig operation of T2P plugins for stand alone domain ...");
		boolean status = new T2PCAMStandAlonePasteConfigHelper().executeT2PPluginsForPaste(fmwT2PPasteBean);
		logger.finest("Exiting.");
		return status;
	}
}
