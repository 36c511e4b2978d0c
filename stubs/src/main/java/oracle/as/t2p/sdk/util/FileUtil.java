package oracle.as.t2p.sdk.util;

import java.io.File;

/**
 * Stand-in for the T2P SDK's FileUtil: the members chghost calls.
 */
public class FileUtil {

    public static boolean isDirEmpty(File dir, boolean willPrintMsg) {
        String[] children = dir == null ? null : dir.list();
        return children == null || children.length == 0;
    }

    public long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0L;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0L;
        for (File child : file.listFiles()) {
            size += getFileSize(child);
        }
        return size;
    }
}
