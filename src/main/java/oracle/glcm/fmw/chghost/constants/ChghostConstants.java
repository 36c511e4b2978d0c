package oracle.glcm.fmw.chghost.constants;

import java.io.File;

/**
 * Constants of chghost: platform, temporary location, options and archive modes.
 */
public class ChghostConstants {

    public static final String TEMPDIR_SYSTEM_JAVA = System.getProperty("java.io.tmpdir");

    // a new directory per run, created when the class loads
    public static final String TEMP_LOCATION = createTempLocation();

    public static final boolean isWindows = System.getProperty("os.name", "").toLowerCase().contains("window");

    public static final boolean isUnix = !isWindows;

    // options that take no value
    public static final String[] uniArguments = { "-managed", "-help", "-ignoreValidationErrors" };

    // write the T2P archive only
    public static final boolean CREATE_ARCHIVE_FILE = Boolean.getBoolean("chghost.create.archive");

    // apply the given T2P archive only
    public static final boolean APPLY_ARCHIVE_FILE = Boolean.getBoolean("chghost.apply.archive");

    // the archive to write or to apply
    public static final String ARCHIVE_FILE = System.getProperty("chghost.archive.file");

    public static final String OUI_ORAINSTALLER_JAR_REL_PATH = "oui" + File.separator + "modules" + File.separator + "oracle.glcm.oui.core.jar";

    private static String createTempLocation() {
        File dir = new File(TEMPDIR_SYSTEM_JAVA, "chghost_" + System.currentTimeMillis() + "_" + (int) (Math.random() * 100000));
        dir.mkdirs();
        return dir.getPath();
    }
}
