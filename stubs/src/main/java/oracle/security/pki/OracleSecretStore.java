package oracle.security.pki;

import java.util.Properties;

/**
 * Stand-in for Oracle's wallet secret store: the aliases and secrets of a cwallet.sso (see OracleWallet).
 */
public class OracleSecretStore {

    private final Properties secrets;

    OracleSecretStore(Properties secrets) {
        this.secrets = secrets;
    }

    public boolean containsAlias(String alias) {
        return secrets.containsKey(alias);
    }

    public char[] getSecret(String alias) {
        String secret = secrets.getProperty(alias);
        return secret == null ? null : secret.toCharArray();
    }
}
