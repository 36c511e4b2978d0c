/*
 * Removes T2P plugins from a caller-supplied list when a chghost plugin covers the same component,
 * unless that component is named in a comma-separated keep-both list. The T2P list is changed in
 * place and nothing is returned.
 */
package oracle.glcm.fmw.chghost.framework.plugin.filter;

import java.util.List;
import java.util.logging.Logger;

import oracle.glcm.fmw.chghost.framework.plugin.info.PluginInfo;
import oracle.glcm.fmw.chghost.framework.resources.ChghostResources;
import oracle.glcm.fmw.chghost.util.ChghostLog;
import oracle.glcm.fmw.chghost.util.ListUtil;
import oracle.glcm.fmw.chghost.util.StringUtil;

public class PluginFilter {
	
	private Logger logger=ChghostLog.getLogger(PluginFilter.class.getName(),  ChghostResources.class.getName());
	
	/**
	 * This is to filter out T2P plug-in as there is equivalent non-t2p plugin,
	 * unless the component is listed to run both.
	 */
	public void filterT2PPluginBasedOnChgHostPlugin(List<PluginInfo> t2p_plugins , List<PluginInfo> chghost_plugins, String comp_names_for_both_chghost_and_t2p){
		logger.finest("Entering ... ");
		String[] arr_comp_names_for_both_chghost_and_t2p= null;
		// Names are split on commas without trimming, so "OHS, WLS" yields " WLS", which does not
		// match an id of "WLS".
		if(StringUtil.isNotEmpty(comp_names_for_both_chghost_and_t2p))
			arr_comp_names_for_both_chghost_and_t2p = comp_names_for_both_chghost_and_t2p.split(",");
		if((ListUtil.isZeroSize(chghost_plugins)) || ListUtil.isZeroSize(t2p_plugins))
			return ;
		for(PluginInfo chghost_plugin :chghost_plugins){
			for(int i=0; i<t2p_plugins.size(); i++){
				PluginInfo t2p_plugin = t2p_plugins.get(i);
				// A match needs equal product directory strings and ids equal ignoring case.
				if(isBothChgHostAndT2PPluginExist(chghost_plugin, t2p_plugin)){
					// Keeping both plugins ends the scan of T2P plugins for this chghost plugin.
					if(willExecuteBothPlugin(chghost_plugin.getId(), arr_comp_names_for_both_chghost_and_t2p) ){
						logger.info("Keeping both T2P and chghost plugin for "+chghost_plugin.getId());
						break;
					}
					// Removal changes the caller's list directly.
					t2p_plugins.remove(i);
					logger.info("Removing T2P plugin "+t2p_plugin.getRegistrationFileLoc()+" from execution list as corresponding chghost metadata file exist.");
					
				}
			}
			
		}
		logger.finest("Exiting");
	}
	
	private boolean isBothChgHostAndT2PPluginExist(PluginInfo chghost_plugin, PluginInfo t2p_plugin){
		if(chghost_plugin.getProductDir().equals(t2p_plugin.getProductDir()))
			if(chghost_plugin.getId().equalsIgnoreCase(t2p_plugin.getId()))
				return true;
		return false;
		
		
	}
	
	/**
	 * Returns true only when some listed name equals the plugin id ignoring case; a null array,
	 * from an empty keep-both string, gives false.
	 */
	private boolean willExecuteBothPlugin (String pluginid, String[] arr_comp_names_for_both_chghost_and_t2p){
		if(arr_comp_names_for_both_chghost_and_t2p == null)
			return false;
		for(String compName : arr_comp_names_for_both_chghost_and_t2p){
			if(compName != null)				
				if(compName.equalsIgnoreCase(pluginid))
					return true;
		}
		return false;
	}
	

}
