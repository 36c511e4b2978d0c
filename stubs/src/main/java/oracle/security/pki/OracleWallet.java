package oracle.security.pki;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Stand-in for Oracle's wallet (oracle.security.pki), which cannot be had: an auto-login wallet is the file
 * cwallet.sso of the wallet directory, in a plain format of our own, one alias=secret line each.
 */
public class OracleWallet {

    private OracleSecretStore secretStore = null;

    public void open(String walletLocation, char[] password) throws IOException {
        File sso = new File(walletLocation, "cwallet.sso");
        Properties secrets = new Properties();
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(sso), StandardCharsets.UTF_8)) {
            secrets.load(reader);
        }
        secretStore = new OracleSecretStore(secrets);
    }

    public OracleSecretStore getSecretStore() {
        return secretStore;
    }
}
