package oracle.glcm.fmw.chghost.framework.plugin.impl.t2p.helper;

import java.util.jar.JarOutputStream;
import java.util.logging.Logger;

import oracle.as.t2p.optimization.util.MovePlanMUUtil;
import oracle.as.t2p.sdk.model.bean.FMWT2PCopyBean;
import oracle.as.t2p.sdk.model.jaxb.moveplan.MovePlan;
import oracle.glcm.fmw.chghost.framework.resources.ChghostResources;
import oracle.glcm.fmw.chghost.util.ChghostLog;

/**
 * Runs CAM T2P plug-ins for copyConfig, then writes the move plan and the bean into the archive.
 */
public class T2PCAMStandAloneCopyConfigHelper {
	private Logger logger = ChghostLog.getLogger(
			T2PCAMStandAloneCopyConfigHelper.class.getName(),
			ChghostResources.class.getName());

	/*
	 * Executes all CAM T2P PlugIn during copyConfig phase.
	 */
	public boolean executeT2PPluginsForCopy(FMWT2PCopyBean fmwT2PBean)
			throws Exception {

		// Returns false only for a null bean; every other failure propagates as an exception.
		if (fmwT2PBean == null) {
			return false;
		}

		JarOutputStream jout = null;
		try {
			// Create a Jar Output stream for the archive location
			jout = new T2PCopyConfigHelper()
					.getJarOutPutStream(fmwT2PBean.getCopyArgumentBean()
							.getArchiveLocation());

			/*
			 * Initialize movePlan in FMWT2PCopyBean
			 */
			new T2PCopyConfigHelper().initializeMovePlanInT2PBean(fmwT2PBean);

			// Read after initialization, so the plug-ins below add to the same move plan that is
			// persisted afterwards.
			MovePlan movePlan = fmwT2PBean.getMovePlan();

			// execute all cam PlugIns
			new T2PCAMCopyConfigHelper().executeCAMPlugins(fmwT2PBean,
					movePlan, jout);

			// persist movePlan
			logger.info("Executing persistMovePlan with param "
					+ fmwT2PBean.getCopyArgumentBean().getMoveplanLocation());
			// Written to disk before the archive step, which is given the same moveplan location.
			new MovePlanMUUtil().persistMovePlan(movePlan, fmwT2PBean
					.getCopyArgumentBean().getMoveplanLocation());
			logger.info("Persisting moveplan to archive ");
			// Persist move plan to archieve.
			new T2PCopyConfigHelper().addMovePlantoArchive(fmwT2PBean
					.getCopyArgumentBean().getMoveplanLocation(), jout);

			// persist bean to archieve
			new T2PCopyConfigHelper().persistBeanInArchive(fmwT2PBean, jout);

		} finally {

			// Closed on failure as well as on success.
			if (jout != null) {
				jout.close();
			}

		}
		return true;

	}
}
