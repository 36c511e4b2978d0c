/*
 * Lists plugin registration files in a fixed subdirectory of a product home, one public method per
 * plugin kind, each filtering that directory's files by a lowercase file name suffix.
 */
package oracle.glcm.fmw.chghost.framework.plugin.finder;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class PluginFinder {

	public static List<File> getT2PRegistrationFilesFromProdHome(File prodHome) {
		return getRegistrationFilesFromProdHome(prodHome, "/plugins/t2p/", "_t2p_registration.xml");
	}

	public static List<File> getChgHostRegistrationFilesFromProdHome(File prodHome) {
		return getRegistrationFilesFromProdHome(prodHome, "/plugins/chghost/", "_chghost_metadata.xml");
	}
	
	/**
	 * Returns null when the product home is null or does not exist, but an empty list when the
	 * home exists and the plugin directory is missing or holds no matching file.
	 */
	private static List<File> getRegistrationFilesFromProdHome(File prodHome, String pluginDirRelPath, String regFileNameEndWith) {
		
		List<File> regFiles = null;
		
		if( (prodHome == null) || !prodHome.exists()) {
			return regFiles;
		}
		
		regFiles = new ArrayList<File>();
		// RegistrationFileFilter is an inner class, so a PluginFinder instance is created only to
		// enclose it.
		RegistrationFileFilter registrationFileFilter =  (new PluginFinder()).new RegistrationFileFilter(regFileNameEndWith); 
		File prod_plugins = new File(prodHome, pluginDirRelPath);
		if (prod_plugins.exists()) {
			File[] arr_registrationFile = prod_plugins.listFiles(registrationFileFilter);
			if (arr_registrationFile != null && arr_registrationFile.length > 0) {
				List<File> list_t2pRegistrationFile = Arrays.asList(arr_registrationFile);
				regFiles.addAll( list_t2pRegistrationFile);
			}
		}
		
		return regFiles;
	}
	
	class RegistrationFileFilter implements FileFilter{
		
		private String fileNameEndWith = null;
		
		RegistrationFileFilter(String fileNameEndWith){
			this.fileNameEndWith = fileNameEndWith;
		}

		@Override
		public boolean accept(File pathname) {
			// Lowercasing the name makes the suffix match case-insensitive, since both suffixes
			// passed in are already lowercase.
			String name= pathname.getName().toLowerCase(Locale.ENGLISH);
			return name.endsWith(fileNameEndWith);
		}
	}

}
