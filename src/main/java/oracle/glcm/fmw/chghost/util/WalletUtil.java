package oracle.glcm.fmw.chghost.util;

import oracle.security.pki.OracleSecretStore;
import oracle.security.pki.OracleWallet;

/**
 * Reads secrets from the auto-login wallet (cwallet.sso) of a wallet directory.
 */
public class WalletUtil {

    /**
     * @return the secret stored in the wallet of walletDir under the alias user
     * @throws Exception when the wallet cannot be opened or holds no secret for user
     */
    public static char[] getPasswordFromWallet(String walletDir, String user) throws Exception {
        OracleWallet wallet = new OracleWallet();
        wallet.open(walletDir, null);
        OracleSecretStore secretStore = wallet.getSecretStore();
        if (user == null || !secretStore.containsAlias(user)) {
            throw new Exception("The wallet " + walletDir + " holds no password for the user " + user + ".");
        }
        return secretStore.getSecret(user);
    }
}
