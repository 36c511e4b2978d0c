package oracle.glcm.fmw.chghost.framework.plugin;

//PluginExecutor interface executes the plugins for the product

public interface PluginExecutor  {
	/**
	 * Implementations receive their plugins and config at construction, so this takes no
	 * arguments.
	 */
	public boolean executePlugin();
	
}
