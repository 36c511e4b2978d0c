/*
 * Holds a plug-in's registration file location, product directory, id and type. The constructor
 * fills in the first three but never the type, which stays null until setType is called. The two
 * subclasses call setType in their constructors with one of the two constants declared here. All
 * fields can be changed after construction, and toString joins the four fields into one line.
 */
package oracle.glcm.fmw.chghost.framework.plugin.info;

public class PluginInfo {

    private String registrationFileLoc = null;
    private String productDir = null;
    private String id = null;
    /**
     * Expected to hold PLUGIN_TYPE_CHGHOST or PLUGIN_TYPE_T2P, but setType accepts any string.
     */
    private String type = null;

    public final static String PLUGIN_TYPE_CHGHOST = "CHGHOST";
    public final static String PLUGIN_TYPE_T2P = "T2P";

    public PluginInfo(String registrationFileLoc, String productDir, String id) {
        this.registrationFileLoc = registrationFileLoc;
        this.productDir = productDir;
        this.id = id;
    }

    public void setRegistrationFileLoc(String registrationFileLoc) {
        this.registrationFileLoc = registrationFileLoc;
    }

    public String getRegistrationFileLoc() {
        return this.registrationFileLoc;
    }

    public void setProductDir(String productDir) {
        this.productDir = productDir;
    }

    public String getProductDir() {
        return this.productDir;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }

    @Override
    public String toString() {
        // Null fields print as "null", for example " registrationFileLoc: null , productDir: ..."
        // for a missing location.
        return " registrationFileLoc: " + registrationFileLoc +
                " , productDir: " + productDir +
                " , id : " + id +
                " , type: " + type;
    }
}
