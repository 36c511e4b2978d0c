/*
 * Carries one value from a source domain to a target domain through the moveplan. doCopyConfig
 * reads the sample file under the source domain home and returns a single SAMPLE component whose
 * first config property is Host. doPasteConfig later finds the SAMPLE components in the moveplan
 * it is handed and rewrites the file under the target domain home. Both sides locate the file
 * through file(), and the other hooks do nothing.
 */
package oracle.glcm.fmw.chghost.sample;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarOutputStream;

import oracle.as.t2p.sdk.model.bean.FMWT2PCopyBean;
import oracle.as.t2p.sdk.model.bean.FMWT2PPasteBean;
import oracle.as.t2p.sdk.model.exception.FMWT2PCopyConfigException;
import oracle.as.t2p.sdk.model.exception.FMWT2PPasteConfigException;
import oracle.as.t2p.sdk.model.interfaces.FMWT2PCopyConfig;
import oracle.as.t2p.sdk.model.interfaces.FMWT2PPasteConfig;
import oracle.as.t2p.sdk.model.jaxb.moveplan.DataType;
import oracle.as.t2p.sdk.model.jaxb.moveplan.MovableComponent;
import oracle.as.t2p.sdk.model.jaxb.moveplan.MoveDescriptor;
import oracle.as.t2p.sdk.util.T2PMovePlanUtil;

/**
 * Test material: a product's T2P plugin. At copy time it records the host of the domain's
 * config/fmwconfig/sample/sample.properties in the moveplan; at paste time it writes the moveplan's value
 * back. A file holding fail=true makes the copy throw.
 */
public class SampleT2PPlugin implements FMWT2PCopyConfig, FMWT2PPasteConfig {

    public void setActualSrcId(String actualSrcId) {
    }

    public void setJarOutputStream(JarOutputStream jarOutputStream) {
    }

    public void doCopyConfigValidation(FMWT2PCopyBean bean) {
    }

    public List<MovableComponent> doCopyConfig(FMWT2PCopyBean bean) throws FMWT2PCopyConfigException {
        Properties props = new Properties();
        // A missing or unreadable file, or a malformed escape in it, is wrapped in
        // FMWT2PCopyConfigException with the cause kept.
        try (FileReader in = new FileReader(file(bean.getCopyArgumentBean().getSourceDomainLocation()))) {
            props.load(in);
        } catch (Exception e) {
            throw new FMWT2PCopyConfigException("Unable to read the sample file", e);
        }
        // parseBoolean is true only for "true" in any letter case. A missing fail key (null) or
        // fail=yes lets the copy go on, while fail=TRUE throws.
        if (Boolean.parseBoolean(props.getProperty("fail"))) {
            throw new FMWT2PCopyConfigException("The sample plugin was asked to fail");
        }
        MovableComponent component = new MovableComponent();
        component.setComponentType("SAMPLE");
        component.setComponentName("sample");
        component.setMoveDescriptor(new MoveDescriptor());
        // Host is the only config property added, and doPasteConfig relies on this when it reads
        // index 0. A file with no host key passes null as the value.
        component.getMoveDescriptor().getConfigProperty()
                .add(T2PMovePlanUtil.getWritableConfigProperty("Host", props.getProperty("host"), DataType.STRING));
        List<MovableComponent> components = new ArrayList<MovableComponent>();
        components.add(component);
        return components;
    }

    public void doPostCopyConfig(FMWT2PCopyBean bean) {
    }

    public void doPostCopyConfigAfterAllPlugins(FMWT2PCopyBean bean) {
    }

    public void doOfflineConfig(FMWT2PPasteBean bean) {
    }

    public void doPasteConfigValidation(FMWT2PPasteBean bean) {
    }

    public void doPrePasteConfig(FMWT2PPasteBean bean) {
    }

    public void doPasteConfig(FMWT2PPasteBean bean) throws FMWT2PPasteConfigException {
        for (MovableComponent component : bean.getMovePlan().getMovableComponent().getMovableComponent()) {
            if ("SAMPLE".equals(component.getComponentType())) {
                // This expects every SAMPLE component to carry its Host value as the first config
                // property, as doCopyConfig writes it.
                String host = component.getMoveDescriptor().getConfigProperty().get(0).getValue();
                // FileWriter truncates, so the file ends up holding only the host line and drops
                // every other key, fail included. The sample directory must already exist. Each
                // SAMPLE component rewrites the same file, so the last one wins.
                try (FileWriter out = new FileWriter(file(bean.getPasteArgumentBean().getTargetDomainLocation()))) {
                    out.write("host=" + host + "\n");
                } catch (Exception e) {
                    throw new FMWT2PPasteConfigException("Unable to write the sample file", e);
                }
            }
        }
    }

    public void doPostPasteConfig(FMWT2PPasteBean bean) {
    }

    /**
     * The path is joined to the given domain home, so the source and target files sit at the same
     * place within their domains.
     */
    private static File file(String domainHome) {
        return new File(domainHome, "config/fmwconfig/sample/sample.properties");
    }
}
