package oracle.as.t2p.framework.cloner.config.j2ee.util;

import java.io.File;

/**
 * Stand-in for the T2P framework's J2EEUtil: the member chghost calls.
 */
public class J2EEUtil {

    public static String convertToWindowsPath(String path) {
        if (path == null || File.separatorChar != '\\') {
            return path;
        }
        return path.replace('/', '\\');
    }
}
