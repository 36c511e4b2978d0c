package oracle.as.t2p.sdk.model.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import oracle.as.t2p.framework.client.CommandLineParam;
import oracle.as.t2p.sdk.model.jaxb.moveplan.MovePlan;

/**
 * Stand-in for the T2P SDK's paste bean: what pasteConfig hands to the plugins.
 */
public class FMWT2PPasteBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private final PasteArgumentBean pasteArgumentBean;
    private final Map<String, String> componentProperties = new HashMap<String, String>();
    private transient MovePlan movePlan;
    private String productDirectory;

    public FMWT2PPasteBean(CommandLineParam param) {
        pasteArgumentBean = new PasteArgumentBean(param);
    }

    public PasteArgumentBean getPasteArgumentBean() { return pasteArgumentBean; }
    public Map<String, String> getComponentProperties() { return componentProperties; }
    public MovePlan getMovePlan() { return movePlan; }
    public void setMovePlan(MovePlan value) { movePlan = value; }
    public void setProductDirectory(String value) { productDirectory = value; }
}
