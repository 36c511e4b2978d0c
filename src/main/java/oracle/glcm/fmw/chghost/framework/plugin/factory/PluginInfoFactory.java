/*
 * Turns registration files from a product directory into PluginInfo objects, one per file in input
 * order, choosing the subclass by the file name's suffix.
 */
package oracle.glcm.fmw.chghost.framework.plugin.factory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import oracle.glcm.fmw.chghost.framework.plugin.info.ChghostPluginInfo;
import oracle.glcm.fmw.chghost.framework.plugin.info.PluginInfo;
import oracle.glcm.fmw.chghost.framework.plugin.info.T2PPluginInfo;
import oracle.glcm.fmw.chghost.framework.resources.ChghostResources;
import oracle.glcm.fmw.chghost.util.ChghostLog;
import oracle.glcm.fmw.chghost.util.ListUtil;

public class PluginInfoFactory {
	
	private static Logger logger=ChghostLog.getLogger(PluginInfoFactory.class.getName(),  ChghostResources.class.getName());
	
	public static List<PluginInfo> getPluginInfoObject(List<File> list_pluginFiles, File prodDir) {
		
		List<PluginInfo> list_plugins = new ArrayList<PluginInfo>(); 
		
		if(ListUtil.isZeroSize(list_pluginFiles))
			return list_plugins;
		
		logger.info("list of pluginFiles : "+list_pluginFiles);
		for(File f:list_pluginFiles) {
			PluginInfo obj=null;
			// The suffix test uses the lowercased name but the prefix is cut from the original
			// name, so "OHS_T2P_Registration.xml" becomes a T2PPluginInfo whose third argument is
			// "OHS", with its case kept.
			String name = f.getName().toLowerCase(Locale.ENGLISH);
			if(name.endsWith("_t2p_registration.xml")) {
				obj = new T2PPluginInfo(f.getPath(),prodDir.getPath(),f.getName().substring(0, name.indexOf("_t2p_registration.xml")));
			} else {
				obj = new ChghostPluginInfo(f.getPath(),prodDir.getPath(),f.getName().substring(0, name.indexOf("_chghost_metadata.xml")));
			}
			list_plugins.add(obj);
		}
		
		return list_plugins;
	}
}
