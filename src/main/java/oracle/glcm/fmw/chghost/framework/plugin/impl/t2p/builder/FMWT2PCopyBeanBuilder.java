/*
 * Builds an FMWT2PCopyBean for chghost. It first maps the input arguments to a CommandLineParam
 * through CommandLineParamBuilder and then wraps that object in the bean.
 */
package oracle.glcm.fmw.chghost.framework.plugin.impl.t2p.builder;

import java.util.Map;
import java.util.logging.Logger;

import oracle.as.t2p.framework.client.CommandLineParam;
import oracle.as.t2p.sdk.model.bean.FMWT2PCopyBean;
import oracle.glcm.fmw.chghost.framework.resources.ChghostResources;
import oracle.glcm.fmw.chghost.util.ChghostLog;

public class FMWT2PCopyBeanBuilder {

	private Logger logger = ChghostLog.getLogger(
			FMWT2PCopyBeanBuilder.class.getName(),
			ChghostResources.class.getName());

	/**
	 * The input map must hold the keys CommandLineParamBuilder reads; missing keys leave those
	 * settings null.
	 */
	public FMWT2PCopyBean getFMWT2PCopyBean(Map<String, String> input) {

		logger.fine("Building CommandLineParam object ...");

		CommandLineParam commandLineParam = new CommandLineParamBuilder()
				.getCommandLineParam(input);

		logger.fine("Building FMWT2PCopyBean object using  CommandLineParam object ...");

		FMWT2PCopyBean fmwClonerBean = new FMWT2PCopyBean(commandLineParam);

		return fmwClonerBean;
	}

}
