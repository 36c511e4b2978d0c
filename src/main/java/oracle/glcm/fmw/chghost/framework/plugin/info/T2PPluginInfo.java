/*
 * Plug-in descriptor whose constructor fixes the type to the T2P constant.
 */
package oracle.glcm.fmw.chghost.framework.plugin.info;

public class T2PPluginInfo extends PluginInfo {

    public T2PPluginInfo(String registrationFileLoc, String productDir, String id) {
        super(registrationFileLoc, productDir, id);
        super.setType(PluginInfo.PLUGIN_TYPE_T2P);
    }
}
