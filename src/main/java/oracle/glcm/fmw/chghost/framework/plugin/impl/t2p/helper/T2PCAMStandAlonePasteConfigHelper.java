/*
 * Paste-phase entry point: runs every applicable CAM plugin through T2PCAMPasteConfigHelper and
 * returns true unless that call throws.
 */
package oracle.glcm.fmw.chghost.framework.plugin.impl.t2p.helper;

import oracle.as.t2p.sdk.model.bean.FMWT2PPasteBean;

public class T2PCAMStandAlonePasteConfigHelper {

	public boolean executeT2PPluginsForPaste(FMWT2PPasteBean fmwT2PBean)
			throws Exception {
		// excute all plugin
		new T2PCAMPasteConfigHelper().applyAllCAMPluginImpl(fmwT2PBean);
		return true;

	}

}
