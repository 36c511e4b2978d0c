package oracle.as.t2p.framework.constants;

import java.io.File;

/**
 * Stand-in for the T2P framework's constants: its temporary location, a new directory per run.
 */
public class CloningConstants {

    public static final String TEMP_LOCATION = createTempLocation();

    private static String createTempLocation() {
        File dir = new File(System.getProperty("java.io.tmpdir"), "t2p_" + System.currentTimeMillis() + "_" + (int) (Math.random() * 100000));
        dir.mkdirs();
        return dir.getPath();
    }
}
