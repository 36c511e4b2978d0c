package oracle.as.t2p.sdk.model.interfaces;

import java.util.List;
import java.util.jar.JarOutputStream;

import oracle.as.t2p.sdk.model.bean.FMWT2PCopyBean;
import oracle.as.t2p.sdk.model.exception.FMWT2PCopyConfigException;
import oracle.as.t2p.sdk.model.jaxb.moveplan.MovableComponent;

/**
 * Stand-in for the T2P SDK's copy interface, which product plugins implement.
 */
public interface FMWT2PCopyConfig {

    void setActualSrcId(String actualSrcId);

    void setJarOutputStream(JarOutputStream jarOutputStream);

    void doCopyConfigValidation(FMWT2PCopyBean bean) throws FMWT2PCopyConfigException;

    List<MovableComponent> doCopyConfig(FMWT2PCopyBean bean) throws FMWT2PCopyConfigException;

    void doPostCopyConfig(FMWT2PCopyBean bean) throws FMWT2PCopyConfigException;

    void doPostCopyConfigAfterAllPlugins(FMWT2PCopyBean bean) throws FMWT2PCopyConfigException;
}
