/*
 * A ListResourceBundle that maps message keys to MessageFormat patterns. getMessage finds this
 * bundle through ResourceBundle by its class name, fills the pattern's numbered placeholders from
 * its arguments, and falls back to the key itself when the key is not in the table. The table has
 * error messages, information messages, help texts and logging messages. Some keys have -ERR,
 * -CAUSE and -ACTION parts (20373), and each of those parts is looked up on its own.
 */
package oracle.glcm.fmw.chghost.framework.resources;

import java.text.MessageFormat;
import java.util.ListResourceBundle;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages of chghost: errors, information and the help text.
 */
public class ChghostResources extends ListResourceBundle {

    /**
     * Each row is a key and a MessageFormat pattern. {0} and {1} are filled from getMessage's
     * arguments in order. A single quote starts quoted text, so an apostrophe must be written as
     * two quotes: 23011 prints "administrator's". Every pattern goes through MessageFormat, even
     * one with no placeholder, so this holds for all of them. A null key or value makes loading
     * the bundle fail with NullPointerException. The "\n" in 20210 puts its second argument on a
     * new line.
     */
    private static final Object[][] contents = {
        // errors
        { "CHGHOST-20200-ERROR", "CHGHOST-20200: Invalid option {0} was given." },
        { "CHGHOST-20201-ERROR", "CHGHOST-20201: No value was given for the option {0}." },
        { "CHGHOST-20202-ERROR", "CHGHOST-20202: The domain location {0} is not valid: it must be a directory holding config/config.xml." },
        { "CHGHOST-20203-ERROR", "CHGHOST-20203: The domain is a WebLogic domain, and for it the wallet directory (-walletDir) is required." },
        { "CHGHOST-20204-ERROR", "CHGHOST-20204: Unable to connect to the datasource {0} with the URL {1}." },
        { "CHGHOST-20205-ERROR", "CHGHOST-20205: The URL of the datasource {0} (user {1}) is empty." },
        { "CHGHOST-20206-ERROR", "CHGHOST-20206: The chghost input file (-chgHostInputFile) is missing or is not a file." },
        { "CHGHOST-20207-ERROR", "CHGHOST-20207: The chghost input file holds no host mapping: give at least one of the sections [SERVER_HOST_MAPPING], [DATABASE_MAPPING] or [LDAP_MAPPING]." },
        { "CHGHOST-20210-ERROR", "CHGHOST-20210: {0} is not a valid Oracle home:\n{1}" },
        { "CHGHOST-20212-ERROR", "CHGHOST-20212: The wallet directory {0} is not valid: it must be an absolute path to a directory holding a .sso wallet file." },
        { "CHGHOST-20217-ERROR", "CHGHOST-20217: The host name {0} is not valid: it does not resolve to an IP address." },
        { "CHGHOST-20218-ERROR", "CHGHOST-20218: The port {0} is used by more than one server of the domain." },
        { "CHGHOST-20219-ERROR", "CHGHOST-20219: The port {0} is already in use on {1}." },
        { "CHGHOST-20373-ERR", "CHGHOST-20373: The temporary location of chghost could not be created." },
        { "CHGHOST-20373-CAUSE", "The directory {0} (java.io.tmpdir) is not writable." },
        { "CHGHOST-20373-ACTION", "Make java.io.tmpdir writable, or point it at a writable directory with -Djava.io.tmpdir in JAVA_OPTIONS." },
        { "CHGHOST-20929-SVR", "CHGHOST-20929: The T2P plugin {0} failed." },
        // information
        { "CHGHOST-23038-INFO", "CHGHOST-23038: Datasource validation failed; the error is ignored as -ignoreValidationErrors asks." },
        { "CHGHOST-23039-INFO", "CHGHOST-23039: Host name validation failed; the error is ignored as -ignoreValidationErrors asks." },
        { "CHGHOST-23042-INFO", "CHGHOST-23042: The host name {0} is valid." },
        { "CHGHOST-23043-INFO", "CHGHOST-23043: Server host mapping: {0}" },
        { "CHGHOST-23044-INFO", "CHGHOST-23044: Database host mapping: {0}" },
        { "CHGHOST-23048-INFO", "CHGHOST-23048: Server port validation failed; the error is ignored as -ignoreValidationErrors asks." },
        // help
        { "CHGHOST-23003-INFO", "Usage: {0}" },
        { "CHGHOST-23005-INFO", "The Java home to run chghost with." },
        { "CHGHOST-23006-INFO", "java home" },
        { "CHGHOST-23007-INFO", "The input file: an INI file with the sections [ARGUMENTS], [SERVER_HOST_MAPPING], [DATABASE_MAPPING] and [LDAP_MAPPING]." },
        { "CHGHOST-23008-INFO", "input file" },
        { "CHGHOST-23009-INFO", "The location of the domain whose host names are changed." },
        { "CHGHOST-23010-INFO", "domain location" },
        { "CHGHOST-23011-INFO", "The directory of the auto-login wallet (cwallet.sso) that holds the domain administrator''s password; required for a WebLogic domain." },
        { "CHGHOST-23012-INFO", "wallet directory" },
        { "CHGHOST-23013-INFO", "The directory where the log files are written." },
        { "CHGHOST-23014-INFO", "log directory" },
        { "CHGHOST-23015-INFO", "user name" },
        { "CHGHOST-23016-INFO", "The user name of the domain administrator." },
        { "CHGHOST-23017-INFO", "log level" },
        { "CHGHOST-23018-INFO", "The log level: SEVERE, WARNING, INFO, CONFIG, FINE, FINER, FINEST or ALL." },
        { "CHGHOST-23019-INFO", "Host mappings are given in the input file as oldhost=newhost." },
        { "CHGHOST-23020-INFO", "Example:" },
        { "CHGHOST-23021-INFO", "Change the host names of a domain:" },
        { "CHGHOST-23023-INFO", "Run on a managed server host: the local domain is rebuilt from the admin server." },
        { "CHGHOST-23024-INFO", "admin server URL" },
        { "CHGHOST-23025-INFO", "The URL of the admin server, such as t3://host:port; required with -managed." },
        { "CHGHOST-23026-INFO", "application directory" },
        { "CHGHOST-23027-INFO", "The application directory of the domain on the managed server host." },
        { "CHGHOST-23028-INFO", "node manager home" },
        { "CHGHOST-23029-INFO", "The node manager home on the managed server host." },
        { "CHGHOST-23030-INFO", "node manager type" },
        { "CHGHOST-23031-INFO", "The node manager type on the managed server host." },
        { "CHGHOST-23040-INFO", "all|hostname|port|datasource" },
        { "CHGHOST-23041-INFO", "Go on when the named validations fail (comma separated; all when no value is given)." },
        { "CHGHOST-23265-INFO", "Run chghost with -help for its usage." },
        // logging
        { "LOG_INITIALIZE_ERROR", "Unable to initialize the log: {0}" },
        { "UNABLE_CREATE_LOG_DIR", "Unable to create the log directory {0}" },
        { "UNABLE_PRINT_LOG_FILE_PATHS", "Unable to print the log file paths: {0}" },
    };

    /**
     * ResourceBundle calls this when it loads the bundle, to build its key lookup. It gets the
     * shared static array itself.
     */
    @Override
    protected Object[][] getContents() {
        return contents;
    }

    /**
     * Example: getMessage("CHGHOST-20201-ERROR", "-domainLocation") gives "CHGHOST-20201: No value
     * was given for the option -domainLocation." Arguments beyond the highest placeholder are
     * ignored. A placeholder with no argument is printed as it stands, such as "{1}".
     */
    public static String getMessage(String messageID, Object... args) {
        try {
            // Uses the default locale. getString throws MissingResourceException when no bundle in
            // the chain has the key.
            String message = ResourceBundle.getBundle(ChghostResources.class.getName()).getString(messageID);
            return MessageFormat.format(message, args);
        } catch (MissingResourceException e) {
            // An unknown key comes back as the key text alone, and its arguments are dropped.
            // Other failures, such as IllegalArgumentException from a malformed pattern, are not
            // caught and reach the caller.
            return messageID;
        }
    }
}
