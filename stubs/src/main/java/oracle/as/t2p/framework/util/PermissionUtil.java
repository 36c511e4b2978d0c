package oracle.as.t2p.framework.util;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the T2P framework's PermissionUtil: sets an octal mode such as "600" on a file.
 */
public class PermissionUtil {

    private static final PosixFilePermission[] BITS = {
        PosixFilePermission.OWNER_READ, PosixFilePermission.OWNER_WRITE, PosixFilePermission.OWNER_EXECUTE,
        PosixFilePermission.GROUP_READ, PosixFilePermission.GROUP_WRITE, PosixFilePermission.GROUP_EXECUTE,
        PosixFilePermission.OTHERS_READ, PosixFilePermission.OTHERS_WRITE, PosixFilePermission.OTHERS_EXECUTE };

    public static boolean changeFilePermission(String mode, File file) {
        int bits = Integer.parseInt(mode, 8);
        Set<PosixFilePermission> permissions = new HashSet<PosixFilePermission>();
        for (int i = 0; i < BITS.length; i++) {
            if ((bits & (1 << (8 - i))) != 0) {
                permissions.add(BITS[i]);
            }
        }
        try {
            Files.setPosixFilePermissions(file.toPath(), permissions);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
