/*
 * Runs the change-host command-line tool from start to exit status. The arguments are parsed
 * first, and the loggers are set up next, because most later steps log through them. The optional
 * input file is then read, and its argument values and host mapping sections are loaded into the
 * shared ChangeHostConfig singleton. The merged arguments are validated, the Oracle home of the
 * domain is resolved, and ChangeHostExecute does the work. The status codes are -2 for help or
 * missing mappings and -1 for failure; any other value comes from the executor.
 */
package oracle.glcm.fmw.chghost;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.as.t2p.framework.util.CloneLogger;
import oracle.glcm.fmw.chghost.constants.ChghostConstants;
import oracle.glcm.fmw.chghost.framework.configdata.ChangeHostConfig;
import oracle.glcm.fmw.chghost.framework.execute.ChangeHostExecute;
import oracle.glcm.fmw.chghost.framework.input.CommandLineParam;
import oracle.glcm.fmw.chghost.framework.resources.ChghostResources;
import oracle.glcm.fmw.chghost.util.ChghostHelp;
import oracle.glcm.fmw.chghost.util.ChghostLog;
import oracle.glcm.fmw.chghost.util.DomainUtil;
import oracle.glcm.fmw.chghost.util.FileUtil;
import oracle.glcm.fmw.chghost.util.ListUtil;
import oracle.glcm.fmw.chghost.util.ResourceUtil;
import oracle.glcm.fmw.chghost.util.StringUtil;

public class Chghost {

    /**
     * Stays null until initializeLogger runs, so initChghostConfig and every later step that logs
     * depend on that call coming first.
     */
    private static Logger logger = null;
    /**
     * Set by parseCommandLineArgument; initChghostConfig later reuses the same instance to read
     * the input file, because it holds the raw command-line values that take precedence.
     */
    private static ChghostCommandLineParser cmdLineParser = null;
    /**
     * Shared singleton that gathers the argument section and the three mapping sections that
     * ChangeHostExecute receives.
     */
    private static ChangeHostConfig changeHostConfig = ChangeHostConfig.getInstance();
    /**
     * Result of parsing, shared by the logger setup, the config loading and the log-priority
     * reset.
     */
    private static CommandLineParam commandLineParam = null;

    private static void populateChangedHostArguments(Map<String, String> prop) {
        changeHostConfig.addChangeHostProperties ("ARGUMENTS", prop);
    }

    private static void populateServerHostMap(Map<String, String> prop) {
        changeHostConfig.addChangeHostProperties ("SERVER_HOST_MAPPING", prop);
    }

    private static void populateDBHostMap(Map<String, String> prop) {
        changeHostConfig.addChangeHostProperties ("DATABASE_MAPPING", prop);
    }

    private static void populateLDAPHostMap(Map<String, String> prop) {
        changeHostConfig.addChangeHostProperties ("LDAP_MAPPING", prop);
    }

    /**
     * Returns 0 when the config is loaded, -1 when the input file is missing (outside archive
     * mode) or cannot be read, and -2 when the file has none of the three host mapping sections.
     */
    private static int initChghostConfig( ) {
        String chgHostInputFile = commandLineParam.getChgHostInputFile();
        if(StringUtil.isEmpty(chgHostInputFile) || !FileUtil.isAFile(chgHostInputFile)) {
            // Without a usable input file, archive mode still proceeds with the command-line
            // arguments alone, while normal mode stops with an error.
            if(ChghostConstants.CREATE_ARCHIVE_FILE) {
                populateChangedHostArguments (cmdLineParser.getChangeHostArguments());
                return 0;
            } else {
                logger.log(Level.SEVERE, ChghostResources.getMessage("CHGHOST-20206-ERROR"));
                return -1;
            }
        }
        commandLineParam.setArgumentParseStatus(-1);


        // Any exception while reading the INI file is printed and becomes -1 rather than ending
        // the program.
        try{
            if (!cmdLineParser.parseInputFile (chgHostInputFile))
                return -1;

            if (!cmdLineParser.parseChangedHostInputFileForArguments())
                return -1;
        }catch(Exception e) {
            e.printStackTrace();
            return -1;
        }

        cmdLineParser.parseChangedHostInputFileForAllHostMapping();

        // -2 is returned only when all three mapping sections are absent and archive mode is off;
        // a single present section is enough to continue.
        if(cmdLineParser.getServerHostMap() == null &&
                cmdLineParser.getDBHostMap() == null &&
                cmdLineParser.getLDAPHostMap() == null &&
                ! ChghostConstants.CREATE_ARCHIVE_FILE) {
            return -2;
        }
        // By now the parser's argument map has been rebuilt from the merged parameters, so
        // input-file values fill any option the command line left empty.
        populateChangedHostArguments (cmdLineParser.getChangeHostArguments());
        populateServerHostMap (cmdLineParser.getServerHostMap());
        populateDBHostMap (cmdLineParser.getDBHostMap());
        populateLDAPHostMap (cmdLineParser.getLDAPHostMap());
        changeHostConfig.setManagedMode(commandLineParam.isManaged());
        return 0;
    }

    /**
     * CloneLogger prints to System.out while it initialises, so stdout is pointed at a temp file
     * for that step and then restored; the captured text is later replayed at FINE level into the
     * chghost log.
     */
    private static void initializeLogger(){
        String logDir = commandLineParam.getLogDirLocation();
        String LogPriority = commandLineParam.getLogPriority();
        PrintStream system_out_ori = System.out;
        File f = null;
        PrintStream ps = null;
        // Capture the T2P logger's console output in a temp file instead of stdout
        try {
            f = File.createTempFile("temp_t2p_log_file_info_", ".txt", new File (ChghostConstants.TEMP_LOCATION));
            ps = new FileUtil().getPrintStreamForFile (f.getPath());
            System.setOut (ps);
            CloneLogger.setLogDir (commandLineParam.getLogDirLocation());
            CloneLogger.initializeLogger();
        } catch (Exception e) {
        } finally {
            // Closes the temp stream and restores the original stdout even when CloneLogger fails;
            // that failure itself is swallowed.
            if ( ps != null ) ps.close();
            if ( system_out_ori != null ) System.setOut (system_out_ori);
        }
        ChghostLog chghostLog = ChghostLog.getInstance();
        chghostLog.initialize(logDir,LogPriority);
        logger = ChghostLog.getLogger (Chghost.class.getName(), ChghostResources.class.getName());

        // Any failure reading the captured file is ignored, so logger setup never fails because of
        // it.
        try {
            if ( f != null ) {
                List<String> lines = Files.readAllLines(f.toPath());
                logger.fine ("T2P logs file location \n  " + ListUtil.getAllElementFromList (lines, "\n"));
            }
        } catch (Exception e) { }

    }

    /**
     * Returns -1 when the parser gives back no parameters or marks the parse as failed, and 0
     * otherwise.
     */
    private static int parseCommandLineArgument(String[] args){
        cmdLineParser = new ChghostCommandLineParser();
        commandLineParam = cmdLineParser.parse(args);
        if (commandLineParam == null || commandLineParam.getArgumentParseStatus() == -1)
        {
            return -1;
        }
        return 0;
    }


    /**
     * Only checks that the temp location exists; when it does not, the error, cause and action
     * text are printed straight to stdout, since no logger exists yet.
     */
    public static final boolean isSystemTempLocWritable () {
        if ( (new File (ChghostConstants.TEMP_LOCATION)).exists() )
            return true;
        else {
            System.out.println ("ERROR  : " + ResourceUtil.getMessage ("CHGHOST-20373-ERR"));
            System.out.println ("CAUSE  : " + ResourceUtil.getMessage ("CHGHOST-20373-CAUSE", new Object[]{ChghostConstants.TEMPDIR_SYSTEM_JAVA}));
            System.out.println ("ACTION : " + ResourceUtil.getMessage ("CHGHOST-20373-ACTION"));
            return false;
        }

    }

    /**
     * The log priority may have come from the input file after the logger was set up, so it is
     * applied to the level again here.
     */
    private static void resetLogPriority() {
        if ( StringUtil.isNotEmpty (commandLineParam.getLogPriority() ) ) {
            ChghostLog.setLogPriority (commandLineParam.getLogPriority());
            ChghostLog.setLevel (logger);
        }
    }

    /**
     * Order matters: parse, set up logging, load config, reset the priority, validate, resolve the
     * domain's Oracle home, then execute.
     */
    private static int executeChghostCommand(String[] args){

        int returnStatus = 0;

        // The match is exact and case-sensitive here; other spellings such as "-HELP" are left to
        // the parser.
        if (args == null || args.length == 0
                || Arrays.asList(args).contains("-help"))
        {
            ChghostHelp.printHelp();
            return -2;
        }
        if (! isSystemTempLocWritable())
            return -1;
        try
        {
            returnStatus = parseCommandLineArgument(args);

            initializeLogger();

        }
        catch (Exception e)
        {
            System.out.println("Exception occured and error message :" + e.getMessage());
            e.printStackTrace();
            return -1;
        }
        if ( returnStatus == -2) {
            ChghostHelp.printDefaultHelpMessage();
            return 0;
        }
        if (returnStatus == -1)
        {
            ChghostHelp.printDefaultHelpMessage();
            return -1;
        }

        returnStatus = initChghostConfig ();
        resetLogPriority();
        if ( returnStatus == -2 ) {
            logger.info ( " Check the CHGHOST log and error file for information about which parameter is missing or why validation failed");
            logger.info ( " Exiting chghost with exit status -2");
            logger.log(Level.SEVERE, ChghostResources.getMessage ("CHGHOST-20207-ERROR") );
           ChghostHelp.printDefaultHelpMessage();
            return -2;
        }
        
        if (returnStatus == -1)
        {
            logger.info ( " Exiting chghost with exit status -1");
            ChghostHelp.printDefaultHelpMessage();
            return -1;
        }
        try
        {
            logger.log ( Level.FINE, "Command line arguments : " + Arrays.asList (args)) ;
            logger.log ( Level.FINE, "Finally changeHostProperties after merging command line arguments and chghost input file : " + changeHostConfig.getChangeHostProperties().toString());

            // Validation runs on the merged parameters; if it fails, -1 is returned and execution
            // is skipped.
            if(! cmdLineParser.validateChangeHostArguments())
            {
                return -1;
            }

            // Runs before execution so that ORACLE_HOME is already in the argument map when
            // ChangeHostExecute reads it.
            initializeDomainProps();

            returnStatus = ChangeHostExecute.execute (changeHostConfig);

        }
        catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return returnStatus;
    }

    /**
     * Deletes the temp location at exit only at INFO level or above, keeping the files for
     * debugging at finer levels; any exception, such as an unparsable priority, leaves it in
     * place.
     */
    private static void cleanUpTempLoc() {
        try {
            // Example: INFO gives 800 >= 800, so the directory is deleted; FINE gives 500, so it
            // is kept.
            if ( Level.parse(ChghostLog.getLogPriority()).intValue() >= Level.INFO.intValue() ) {
                FileUtil.deleteDirOnExit ( new File (ChghostConstants.TEMP_LOCATION));
            }
        } catch (Exception e) { }
    }


    public static void main(String[] args) {

       int returnStatus = executeChghostCommand(args);
         // A -1 exit keeps the temp location so its logs can be inspected; every other status, -2
         // included, cleans it up.
         if ( returnStatus != -1 )
          cleanUpTempLoc();
    	System.exit(returnStatus);
        
    }
    /**
     * Looks up the Oracle home for -domainLoc and stores it under ORACLE_HOME; if there is no
     * domain location, nothing is done.
     */
    private static void initializeDomainProps( ) {
        String domainHome = changeHostConfig.getChangeHostArguments().get("-domainLoc");
        if ( domainHome == null ) return;

        try {
            String oracleHome = DomainUtil.getOracleHome(domainHome);
            logger.info ("Domain home " + domainHome + "  is associated with Oracle home " + oracleHome);
            changeHostConfig.getChangeHostArguments().put("ORACLE_HOME", oracleHome);
        }catch (Exception e) { logger.log(Level.SEVERE, "Unable to find the Oracle home of domain " + domainHome + " : " + e.getMessage()); }

    }

}
