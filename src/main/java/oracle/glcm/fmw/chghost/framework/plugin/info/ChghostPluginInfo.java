/*
 * Plug-in descriptor whose constructor fixes the type to the CHGHOST constant.
 */
package oracle.glcm.fmw.chghost.framework.plugin.info;

public class ChghostPluginInfo extends PluginInfo {
    public ChghostPluginInfo(String registrationFileLoc, String productDir, String id) {
        super(registrationFileLoc, productDir, id);
        super.setType(PluginInfo.PLUGIN_TYPE_CHGHOST);
    }
}
