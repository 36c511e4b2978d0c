/*
 * Builds an FMWT2PPasteBean from the CommandLineParam that CommandLineParamBuilder derives from
 * the input map, then switches the bean's paste arguments to silent mode.
 */
package oracle.glcm.fmw.chghost.framework.plugin.impl.t2p.builder;

import java.util.Map;

import oracle.as.t2p.framework.client.CommandLineParam;
import oracle.as.t2p.sdk.model.bean.FMWT2PPasteBean;

public class FMWT2PPasteBeanBuilder {

	public FMWT2PPasteBean getFMWT2PPasteBean(Map<String, String> input) {

		CommandLineParam commandLineParam = new CommandLineParamBuilder()
				.getCommandLineParam(input);

		FMWT2PPasteBean fmwT2PBean = new FMWT2PPasteBean(commandLineParam);

		fmwT2PBean.getPasteArgumentBean().setSilentMode(true);

		return fmwT2PBean;
	}
	
}
