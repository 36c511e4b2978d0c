/*
 * Runs the paste phase for plug-ins registered under the J2EEDomain type and then hands off to the
 * CAM plug-ins. The flow loads and reorders the plug-ins, runs each one's offline step, starts the
 * admin server, runs each plug-in's online steps and stops all managed servers. When
 * ChghostConstants.APPLY_ARCHIVE_FILE is set, it also reads the server list and resets network
 * channels before the online pass. Each plug-in runs with its own URL class loader installed as
 * the thread context loader, and the previous loader is put back afterwards. The serverList field
 * is shared state that holds data only after the archive-file branch has run.
 */
package oracle.glcm.fmw.chghost.framework.plugin.impl.t2p.helper;

import java.io.File;
import java.net.URLClassLoader;
import java.util.List;
import java.util.logging.Logger;

import javax.management.MBeanServerConnection;

import oracle.as.t2p.framework.controller.T2PPasteConfigInteractive;
import oracle.as.t2p.framework.util.ResourceUtil;
import oracle.as.t2p.sdk.model.bean.FMWT2PPasteBean;
import oracle.as.t2p.sdk.model.bean.PasteArgumentBean;
import oracle.as.t2p.sdk.model.bean.ServerBean;
import oracle.as.t2p.sdk.model.exception.FMWT2PPasteConfigException;
import oracle.as.t2p.sdk.model.interfaces.FMWT2PPasteConfig;
import oracle.as.t2p.sdk.util.ServerStartUtility;
import oracle.as.t2p.sdk.util.WLSUtil;
import oracle.glcm.fmw.chghost.constants.ChghostConstants;
import oracle.glcm.fmw.chghost.framework.plugin.impl.t2p.builder.T2PPluginBuilder;
import oracle.glcm.fmw.chghost.framework.plugin.impl.t2p.builder.T2PPluginBuilder.T2PPluginDetails;
import oracle.glcm.fmw.chghost.framework.resources.ChghostResources;
import oracle.glcm.fmw.chghost.util.ChghostLog;

public class T2PPasteConfigHelper {
	private Logger logger = ChghostLog.getLogger(T2PPasteConfigHelper.class.getName(), ChghostResources.class.getName());
	/**
	 * Returns null until executeT2PPluginsForPaste has run with APPLY_ARCHIVE_FILE true.
	 */
	public List<ServerBean> getServerList(){
		return serverList;
	}

	/**
	 * Filled from the live admin server connection and passed on as the server set for the online
	 * channel reset.
	 */
	private List<ServerBean> serverList = null;

	
	/**
	 * Returns false if the admin server fails to start or the channel reset returns a nonzero
	 * result. Otherwise it returns true once the CAM plug-ins finish. Plug-in failures propagate
	 * unless they are ignored. This method never stops the admin server; stopAdminServer is a
	 * separate call.
	 */
	public boolean executeT2PPluginsForPaste(FMWT2PPasteBean fmwT2PBean)  throws Exception{
		logger.finest("Entering ...");
		// The list can be null. In that case reordering is skipped and both passes just log and
		// return.
		List<T2PPluginDetails> list_plugin = T2PPluginBuilder.getT2PPlugins("J2EEDomain");
		if (list_plugin != null)
			T2PConfigHelper.reArrangePluginImpl(list_plugin);
		// The offline pass (true) runs before the admin server starts. The online pass below runs
		// after it, because that pass opens an MBean connection to the domain.
		applyAllJ2EEPlugins(fmwT2PBean, list_plugin,true);
		logger.info("Starting AdminServer ...");
		if (!startAdminServer(fmwT2PBean))
			return false;
		// The connection is opened even when APPLY_ARCHIVE_FILE is false, but only the server
		// lookup below uses it.
		MBeanServerConnection conn = getConn(fmwT2PBean);

		if(ChghostConstants.APPLY_ARCHIVE_FILE){
		  serverList = (new ServerLifeCycleHelper()).getAllServers(conn);
		  // Enable or Disable channel in target domain where online access can be achieved
		  if (!resetAnyParamBeforeStartingAllManagedServerOnline(fmwT2PBean))
			  return false;
		}
		applyAllJ2EEPlugins(fmwT2PBean, list_plugin,false);
		// stopAllManagedServers is called unconditionally, even if all are already stopped
		logger.info("Stopping all managed servers ...");
		ServerStartUtility.stopAllManagedServers();

		// CAM plug-ins run last, after the managed servers have been stopped.
		applyAllCAMPluginImpl(fmwT2PBean);
		logger.finest("Exiting.");

		return true;
	}

	/**
	 * Connects with the domain host, port, admin user name and password taken from the paste
	 * arguments.
	 */
	private MBeanServerConnection getConn(FMWT2PPasteBean fmwT2PPasteBean) throws Exception{
		MBeanServerConnection conn =WLSUtil.getRunTimeMBeanServerConnection(fmwT2PPasteBean.getPasteArgumentBean().getDomainHostname(),fmwT2PPasteBean.getPasteArgumentBean().getDomainPort(), fmwT2PPasteBean.getPasteArgumentBean().getDomainAdminUsername(),fmwT2PPasteBean.getPasteArgumentBean().getDomainPassword());
		logger.finest("Exiting.");
		return conn;
	}

	private boolean startAdminServer(FMWT2PPasteBean fmwT2PBean) throws Exception {
		logger.finest("Entering ...");
		PasteArgumentBean pasteArgs = fmwT2PBean.getPasteArgumentBean();
		// The status comes straight from ServerLifeCycleHelper. A false value makes
		// executeT2PPluginsForPaste return before any online step.
		boolean status = (new ServerLifeCycleHelper()).startAdminServer(pasteArgs.getTargetDomainLocation(),
				                             pasteArgs.getDomainAdminUsername(),
				                             pasteArgs.getDomainPassword(),
				                             pasteArgs.getDomainHostname(),
				                             pasteArgs.getDomainPort(),
				                             pasteArgs.getTargetOracleHome(),
				                             true); 
		logger.finest("Exiting.");
		
		return status;
	}
	
     /**
      * Uses the same paste arguments as the start call, except that the target Oracle home is not
      * passed.
      */
     public boolean stopAdminServer(FMWT2PPasteBean fmwT2PBean) throws Exception {
       logger.finest("Entering ...");
       PasteArgumentBean pasteArgs = fmwT2PBean.getPasteArgumentBean();
		boolean status =  (new ServerLifeCycleHelper()).stopAdminServer(pasteArgs.getTargetDomainLocation(),				
                                                    pasteArgs.getDomainAdminUsername(),
			                                        pasteArgs.getDomainPassword(),
			                                        pasteArgs.getDomainHostname(),
			                                        pasteArgs.getDomainPort());
		logger.finest("Exiting.");
		return status;
	}
	
	
	private void applyAllCAMPluginImpl(FMWT2PPasteBean fmwT2pBean) throws Exception {
		(new T2PCAMPasteConfigHelper()).applyAllCAMPluginImpl(fmwT2pBean);
	}
	
	/**
	 * The flag picks the per-plug-in work: doOfflineConfig when true, or the four online calls
	 * when false. For the online pass the log text gets an empty prefix. A null list is logged and
	 * is not an error, so the caller carries on.
	 */
	private void applyAllJ2EEPlugins(FMWT2PPasteBean fmwT2pBean, List<T2PPluginDetails> list_plugin, boolean executeOnlyOfflineConfig) throws Exception {	
		logger.info(" - - - - - -  Execution of "  + (executeOnlyOfflineConfig ? "offline" : "")+ " paste operation for all J2EE T2P plugin  started ... ");
		if(list_plugin == null){
			logger.info("Could not find any valid T2P plug-ins");
			return;
		}
		// Plug-ins run in list order. An error that is not ignored ends the loop, and the plug-ins
		// after it are skipped.
		for(T2PPluginDetails obj: list_plugin) {
			applyEachJ2EEPlugin(fmwT2pBean, executeOnlyOfflineConfig, obj);
		}
		logger.info(" - - - - - -  Execution of " + (executeOnlyOfflineConfig ? "offline" : "")+ " paste operation for all J2EE T2P plugin  completed. ");
	}
	
	private void applyEachJ2EEPlugin(FMWT2PPasteBean fmwT2pBean, boolean executeOnlyOfflineConfig, T2PPluginDetails obj) throws Exception {
		String className = obj.getPasteImplClass();
		String prodDir   = obj.getProdDir();
		
		logger.info("Executing "+className + " ... ");
	   // The product directory is stored on the shared bean and never cleared. A plug-in with no
	   // prodDir therefore sees the value left by the plug-in before it.
	   if(prodDir!=null){
		 fmwT2pBean.setProductDirectory(prodDir);
	   }
	   // The context loader is switched before the plug-in is created, so the plug-in's code
	   // resolves classes through its own URL loader.
	   ClassLoader prevCl = Thread.currentThread().getContextClassLoader();
	   URLClassLoader urlLoader = obj.getUrlClassLoader();
	   Thread.currentThread().setContextClassLoader(urlLoader);
       FMWT2PPasteConfig pasteConfigImpl = T2PConfigHelper.newPluginInstance(urlLoader, className, FMWT2PPasteConfig.class, prevCl);
       // Every plug-in instance gets the same fixed source id.
       pasteConfigImpl.setActualSrcId("CHGHOST_CLONE");
       try {
    	   if(executeOnlyOfflineConfig){
    	       logger.info("invoking doOfflineConfig of "+ className);
    		   // Asks for confirmation using a message key plus a label such as "<class> T2P
    		   // plugin offline" before the offline call.
    		   T2PPasteConfigInteractive.getConfirmation("oracle.t2p.confirmation.before.each.j2ee.plugin.offline", className+" T2P plugin offline");
    		   pasteConfigImpl.doOfflineConfig(fmwT2pBean);
        	   
    	   }else{
    		   T2PPasteConfigInteractive.getConfirmation("oracle.t2p.confirmation.before.each.j2ee.plugin", className+" T2P plugin");
    		   // Cached runtime connections and extra connection settings are cleared, so this
    		   // plug-in starts from a fresh connection. The finally block clears them again.
    		   WLSUtil.clearRuntimeConnections();
    		   WLSUtil.clearExtraEnvForConn();
    		   MBeanServerConnection domainRuntime = WLSUtil.getRunTimeMBeanServerConnection(fmwT2pBean.getPasteArgumentBean().getDomainHostname(), fmwT2pBean.getPasteArgumentBean().getDomainPort(), fmwT2pBean.getPasteArgumentBean().getDomainAdminUsername(), fmwT2pBean.getPasteArgumentBean().getDomainPassword());
       		   // A null connection raises a plain Exception carrying the CLONE-21320-INFO message.
       		   // It falls into the Exception catch below, so it can be ignored like any other
       		   // plug-in error.
       		   if (domainRuntime == null) {
       			throw new Exception(ResourceUtil.getMessage("CLONE-21320-INFO"));
   		      }
    		   // The online calls always run in this order: validation, pre-paste, paste,
    		   // post-paste.
    		   logger.info("Invoking doPasteConfigValidation of " + className);
        	   pasteConfigImpl.doPasteConfigValidation(fmwT2pBean);
        	   logger.info("Invoking doPrePasteConfigValidation of " + className);
        	   pasteConfigImpl.doPrePasteConfig(fmwT2pBean);
        	   logger.info("Invoking doPasteConfig of " + className);
        	   pasteConfigImpl.doPasteConfig(fmwT2pBean);
        	   logger.info("Invoking doPostPasteConfig of " + className);
        	   pasteConfigImpl.doPostPasteConfig(fmwT2pBean);
    	   }
       }
       catch(FMWT2PPasteConfigException pluginEx) {
    	   // All three catch blocks follow one rule. If ignoreErrorAndPrintMessage returns true
    	   // for the plug-in's class name, the failure is dropped and the next plug-in runs;
    	   // otherwise it is rethrown. Errors are covered as well as exceptions.
    	   if(!T2PConfigHelper.ignoreErrorAndPrintMessage(pasteConfigImpl.getClass().getName())) {
    	     throw pluginEx;
    	   }
       } catch(Exception genEx) {
     	   if(!T2PConfigHelper.ignoreErrorAndPrintMessage(pasteConfigImpl.getClass().getName())) {
       	     throw genEx;
       	   }
       } catch(Error error) {
     	   if(!T2PConfigHelper.ignoreErrorAndPrintMessage(pasteConfigImpl.getClass().getName())) {
       	     throw error;
       	   }
       } finally{
    	   // Only the online branch opens connections, so only that branch cleans them up.
    	   if(!executeOnlyOfflineConfig){
    		   WLSUtil.clearRuntimeConnections();
  		       WLSUtil.clearExtraEnvForConn();
    	   }
    	   Thread.currentThread().setContextClassLoader(prevCl);
       }
       logger.info("Execution of "+className + " done. ");
	}
	
	// disable network channels for the target domain servers via an online connection
	 private boolean resetAnyParamBeforeStartingAllManagedServerOnline(FMWT2PPasteBean fmwT2PPasteBean) throws Exception {
		logger.finest("Entering ...");
	 	boolean status=true;
	 	// The tool location is built from the target Oracle home: /u01/oh becomes
	 	// /u01/oh/oracle_common. Authentication uses the password file here, not the plain
	 	// password.
	 	int result = (new ServerLifeCycleHelper()).enableOrDisableNetworkChannelForServersViaOnline(fmwT2PPasteBean.getPasteArgumentBean().getTargetOracleHome()+ File.separator+"oracle_common",
			 fmwT2PPasteBean.getPasteArgumentBean().getDomainHostname(),
			 fmwT2PPasteBean.getPasteArgumentBean().getDomainPort(),
							 fmwT2PPasteBean.getPasteArgumentBean().getDomainAdminUsername(), fmwT2PPasteBean.getPasteArgumentBean().getDomainPasswordFile(),serverList, false);
	 	logger.fine("status of disableNetworkChannelForServers :" + result);
		logger.finest("Exiting.");
		// Any nonzero result, not only negative ones, counts as failure.
		if(result!= 0) status= false;
		return status;
	}

	/**
	 * Logs each server numbered from 1 with its network channel names, for example "Server-1 ->
	 * <server>    -> NetworkChannel :  <names>".
	 */
	private void printServers(List<ServerBean> list_ms_bean){
		 
		int i=1;
		for(ServerBean sv :list_ms_bean){
			logger.fine("Server-"+(i++)+" -> " + sv +"    -> NetworkChannel :  "+(new ServerLifeCycleHelper()).getListOfNetworkChannelNames(sv));
		}
	 
	}
}
