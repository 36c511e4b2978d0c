package oracle.security.misc;

import java.security.MessageDigest;

/**
 * Stand-in for Oracle's oracle.security.misc.Checksum, which cannot be had: keyed digests of a secret,
 * as PasswordHelper uses them for the obfuscated admin password file.
 */
public class Checksum {

    public static byte[] MD5(byte[] data, byte[] key) throws Exception {
        return digest("MD5", data, key);
    }

    public static byte[] SHA(byte[] data, byte[] key) throws Exception {
        return digest("SHA-1", data, key);
    }

    private static byte[] digest(String algorithm, byte[] data, byte[] key) throws Exception {
        MessageDigest md = MessageDigest.getInstance(algorithm);
        md.update(key);
        md.update(data);
        return md.digest();
    }
}
