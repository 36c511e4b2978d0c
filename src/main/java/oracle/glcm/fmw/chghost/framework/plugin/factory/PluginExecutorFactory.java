/*
 * Picks the PluginExecutor implementation for a list of plugin descriptions, passing the whole
 * list and the change-host configuration to the chosen executor's constructor.
 */
package oracle.glcm.fmw.chghost.framework.plugin.factory;

import java.util.List;
import java.util.logging.Logger;

import oracle.glcm.fmw.chghost.framework.configdata.ChangeHostConfig;
import oracle.glcm.fmw.chghost.framework.plugin.PluginExecutor;
import oracle.glcm.fmw.chghost.framework.plugin.impl.chghost.ChghostMetadataPluginExecutorImpl;
import oracle.glcm.fmw.chghost.framework.plugin.impl.t2p.T2PPluginExecutorImpl;
import oracle.glcm.fmw.chghost.framework.plugin.info.PluginInfo;
import oracle.glcm.fmw.chghost.framework.resources.ChghostResources;
import oracle.glcm.fmw.chghost.util.ChghostLog;
import oracle.glcm.fmw.chghost.util.ListUtil;

public class PluginExecutorFactory {

	private static Logger logger=ChghostLog.getLogger(PluginExecutorFactory.class.getName(),  ChghostResources.class.getName());

	/**
	 * Returns null when ListUtil.isZeroSize reports the list empty, so callers must check before
	 * calling executePlugin. A list whose first entry is T2P gets a T2PPluginExecutorImpl for all
	 * its entries, even when later entries are of another type.
	 */
	public static PluginExecutor getPluginExecutor(List<PluginInfo> list_PluginInfo, ChangeHostConfig changeHostConfig){
		
		logger.fine("Entering ......");
		PluginExecutor pluginExecutor=null;
		
		if(ListUtil.isZeroSize(list_PluginInfo))
			return pluginExecutor;
	
		PluginInfo obj =  list_PluginInfo.get(0);
		
		//the type of the first plugin decides the executor; anything other than T2P uses the chghost metadata executor
		if(obj.getType().equals(PluginInfo.PLUGIN_TYPE_T2P)){
			pluginExecutor=new T2PPluginExecutorImpl(list_PluginInfo, changeHostConfig);
		}else{
			pluginExecutor=new ChghostMetadataPluginExecutorImpl(list_PluginInfo, changeHostConfig);
		}
		
		logger.fine("Exiting .");
		return pluginExecutor;
	}
}
