package oracle.as.t2p.sdk.model.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import oracle.as.t2p.framework.client.CommandLineParam;
import oracle.as.t2p.sdk.model.jaxb.moveplan.MovePlan;

/**
 * Stand-in for the T2P SDK's copy bean: what copyConfig hands to the plugins; it travels serialized in the archive.
 */
public class FMWT2PCopyBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private final CopyArgumentBean copyArgumentBean;
    private final Map<String, String> componentProperties = new HashMap<String, String>();
    private transient MovePlan movePlan;
    private String productDirectory;
    private Map<String, Vector<String>> allSysComponentTypesVsNames;
    private Map<String, String> allSysComponentTypesVsNameVsMachineName;

    public FMWT2PCopyBean(CommandLineParam param) {
        copyArgumentBean = new CopyArgumentBean(param);
    }

    public CopyArgumentBean getCopyArgumentBean() { return copyArgumentBean; }
    public Map<String, String> getComponentProperties() { return componentProperties; }
    public MovePlan getMovePlan() { return movePlan; }
    public void setMovePlan(MovePlan value) { movePlan = value; }
    public void setProductDirectory(String value) { productDirectory = value; }
    public Map<String, Vector<String>> getAllSysComponentTypesVsNames() { return allSysComponentTypesVsNames; }
    public void setAllSysComponentTypesVsNames(Map<String, Vector<String>> value) { allSysComponentTypesVsNames = value; }
    public Map<String, String> getAllSysComponentTypesVsNameVsMachineName() { return allSysComponentTypesVsNameVsMachineName; }
    public void setAllSysComponentTypesVsNameVsMachineName(Map<String, String> value) { allSysComponentTypesVsNameVsMachineName = value; }
}
