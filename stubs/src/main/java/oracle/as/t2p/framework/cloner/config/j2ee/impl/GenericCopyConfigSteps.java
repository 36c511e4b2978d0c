package oracle.as.t2p.framework.cloner.config.j2ee.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarOutputStream;

import javax.management.MBeanServerConnection;

import oracle.as.t2p.sdk.model.bean.FMWT2PCopyBean;
import oracle.as.t2p.sdk.model.exception.FMWT2PCopyConfigException;
import oracle.as.t2p.sdk.model.jaxb.moveplan.ConfigGroup;

/**
 * Stand-in for T2P's introspection of the generic J2EE parts of a running domain. The running WebLogic
 * server is not rebuilt here, so it introspects nothing: the product plugins carry the moveplan.
 */
public class GenericCopyConfigSteps {

    public List<ConfigGroup> introspectGenericJ2EEComps(MBeanServerConnection connection, FMWT2PCopyBean bean, JarOutputStream jout,
            String actualSrcId) throws FMWT2PCopyConfigException {
        return new ArrayList<ConfigGroup>();
    }
}
