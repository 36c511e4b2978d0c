package oracle.as.t2p.sdk.model.interfaces;

import oracle.as.t2p.sdk.model.bean.FMWT2PPasteBean;
import oracle.as.t2p.sdk.model.exception.FMWT2PPasteConfigException;

/**
 * Stand-in for the T2P SDK's paste interface, which product plugins implement.
 */
public interface FMWT2PPasteConfig {

    void setActualSrcId(String actualSrcId);

    void doOfflineConfig(FMWT2PPasteBean bean) throws FMWT2PPasteConfigException;

    void doPasteConfigValidation(FMWT2PPasteBean bean) throws FMWT2PPasteConfigException;

    void doPrePasteConfig(FMWT2PPasteBean bean) throws FMWT2PPasteConfigException;

    void doPasteConfig(FMWT2PPasteBean bean) throws FMWT2PPasteConfigException;

    void doPostPasteConfig(FMWT2PPasteBean bean) throws FMWT2PPasteConfigException;
}
