/*
 * Runs the whole change-host plugin flow. It first fills the config's argument map with domain
 * details, then finds T2P and chghost plugins under ORACLE_HOME and filters the T2P list against
 * the chghost list. It runs the chghost plugins unless CREATE_ARCHIVE_FILE is set, and runs the
 * T2P plugins only if that first phase reported success. The result is true only when neither
 * phase failed.
 */
package oracle.glcm.fmw.chghost.framework.process;

import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import oracle.glcm.fmw.chghost.constants.ChghostConstants;
import oracle.glcm.fmw.chghost.framework.configdata.ChangeHostConfig;
import oracle.glcm.fmw.chghost.framework.plugin.filter.PluginFilter;
import oracle.glcm.fmw.chghost.framework.plugin.info.PluginInfo;
import oracle.glcm.fmw.chghost.framework.process.helper.PluginExecutionHelper;
import oracle.glcm.fmw.chghost.framework.resources.ChghostResources;
import oracle.glcm.fmw.chghost.util.ChghostLog;
import oracle.glcm.fmw.chghost.util.StringUtil;

public class PluginExecution {

	private Logger logger = ChghostLog.getLogger(PluginExecution.class.getName(), ChghostResources.class.getName());
	

	public boolean executeAllPlugins(ChangeHostConfig changeHostConfig) throws Exception{
		
		logger.fine("Entering ...");
		
		// Both flags start true so that a skipped phase counts as success. In archive mode, for
		// example, the chghost phase never runs, its flag stays true, and the T2P plugins still
		// execute.
		boolean status_chghost_plugin_exec = true, status_t2p_plugin_exec = true ;		

		PluginExecutionHelper obj_peh = new PluginExecutionHelper() ;
		
		logger.info("Gathering more information from domain ...");
		// This must run before any plugin executes, because it adds DOMAIN_HOME and, for WebLogic
		// domains, the admin host, port, user and password-file entries to the same map the
		// executors receive.
		PluginExecutionHelper.updateChangeHostConfig(changeHostConfig);
		
		/* Getting T2P and chghost plugin objects */
		
		Map<String,String> map_input = changeHostConfig.getChangeHostArguments();
		
		List<PluginInfo> t2p_plugins = obj_peh.getT2PPlugins(  map_input.get("ORACLE_HOME") ) ;
				
		List<PluginInfo> chghost_plugins = obj_peh.getChgHostPlugins(  map_input.get("ORACLE_HOME") ) ;		
		
		// This optional system property is passed straight to the filter. It may be null and is
		// logged only when non-empty.
		String comp_names_for_both_chghost_and_t2p = System.getProperty("component.names.for.both.chghost.t2p") ;
		
		if( StringUtil.isNotEmpty( comp_names_for_both_chghost_and_t2p ) )
			logger.info("System property component.names.for.both.chghost.t2p is set to : " + comp_names_for_both_chghost_and_t2p);
		
		// This comes after both lists are built because the T2P list is filtered using the chghost
		// list.
		new PluginFilter().filterT2PPluginBasedOnChgHostPlugin(t2p_plugins, chghost_plugins , comp_names_for_both_chghost_and_t2p);	
				
		/* Executing chghost plugins  */		
				
		if( ! ChghostConstants.CREATE_ARCHIVE_FILE ){
			
			logger.info("Executing chghost plugins ... ");
			status_chghost_plugin_exec = obj_peh.executePluginInfoObject(chghost_plugins, changeHostConfig);
			logger.info("Status of execution of chghost plugins " + status_chghost_plugin_exec);			
			
		}
		
		/* Executing T2P plugins */
		
		if( status_chghost_plugin_exec ){
			
			logger.info("Executing T2P plugins ... ");
			status_t2p_plugin_exec = obj_peh.executePluginInfoObject(t2p_plugins, changeHostConfig);
			logger.info("Status of execution of T2P plugins " + status_t2p_plugin_exec);
			
		}
				
		logger.fine("Exiting .");
		
		return status_chghost_plugin_exec && status_t2p_plugin_exec ;
		
	}
	

}
