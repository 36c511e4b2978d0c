/*
 * Turns the command-line tokens and an optional INI input file into one CommandLineParam and an
 * option-keyed argument map. parse reads each option into a raw field, copies the fields into
 * CommandLineParam, and then builds the argument map from it. When an input file is used,
 * parseInputFile must run before the two section readers. The argument section then fills only
 * those parameters that the command line left empty, and the map is rebuilt from the merged
 * result. The three host mapping sections are kept as separate maps, and validation runs on the
 * merged parameters last.
 */
package oracle.glcm.fmw.chghost;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBException;

import oracle.glcm.fmw.chghost.constants.ChghostConstants;
import oracle.glcm.fmw.chghost.framework.input.CommandLineParam;
import oracle.glcm.fmw.chghost.framework.input.CommandLineParamValidation;
import oracle.glcm.fmw.chghost.framework.parser.INIFileParser;
import oracle.glcm.fmw.chghost.framework.resources.ChghostResources;
import oracle.glcm.fmw.chghost.util.ChghostHelp;
import oracle.glcm.fmw.chghost.util.ChghostLog;
import oracle.glcm.fmw.chghost.util.StringUtil;

public class ChghostCommandLineParser
{


    public static final String OPTION_SEPARATOR = "-";

    public static final String CHGHOST = "chghost";

    /**
     * Every raw option field starts as null, so an option never given stays null and counts as
     * empty when the input file is merged in.
     */
    private final String STRING_INIT_NULL = null;

    /**
     * Raw command-line values; they decide precedence, because the input file is consulted only
     * for those left empty.
     */
    private String chgHostInputFile = STRING_INIT_NULL;

    private String javaHome = STRING_INIT_NULL;
    private String domainLoc = STRING_INIT_NULL;
    private String domainAdminUserName = STRING_INIT_NULL;
    private String walletDir = STRING_INIT_NULL;
    private String logPriority = STRING_INIT_NULL;
    private String logDir = STRING_INIT_NULL;
    
    private Logger logger = ChghostLog.getLogger(ChghostCommandLineParser.class.getName(), ChghostResources.class.getName());
    
    /**
     * Keyed by the option name with its leading dash (e.g. "-domainLoc"); entries can hold null
     * when an option was given nowhere.
     */
    private Map<String, String> chghostArguments = new HashMap<String, String>();

    /**
     * Entries of the input file's ARGUMENTS section, keyed the same way as the command-line
     * options.
     */
    private Map<String, String> iniFileSectionArgMapEntries = null;

    /**
     * These stay null when the matching section is missing from the input file; Chghost relies on
     * all three being null to report missing mappings.
     */
    private Map<String, String> chghostServerHostMap = null;
    private Map<String, String> chghostDBHostMap = null;
    private Map<String, String> chghostLDAPHostMap = null;
    
    /**
     * Option names listed here skip the "missing or dash-prefixed value" error in
     * checkArgSizeAndValue.
     */
    private List<String> uniArguments = Arrays.asList( ChghostConstants.uniArguments );

    private CommandLineParam commandLineParam = new CommandLineParam();

    /**
     * Null until parseInputFile runs; both section readers dereference it, so they must be called
     * after it.
     */
    private INIFileParser iniFileParser = null;

    private boolean managed = false;
    private String adminUrl = STRING_INIT_NULL;
    private String nmHome = STRING_INIT_NULL;
    private String appDir = STRING_INIT_NULL;
    private String nmType = STRING_INIT_NULL;
    private String ignoreValidation = STRING_INIT_NULL;
    

    /**
     * These getters expose the live maps rather than copies, so the caller and this parser share
     * the same objects.
     */
    Map<String, String> getServerHostMap() {
        return chghostServerHostMap;
    }

    Map<String, String> getDBHostMap() {
        return chghostDBHostMap;
    }
    
    Map<String, String> getChangeHostArguments() {
        return chghostArguments;
    }
    
    Map<String, String> getLDAPHostMap() {
        return chghostLDAPHostMap;
    }
    
    /**
     * Delegates to CommandLineParamValidation with the merged parameters; Chghost calls it only
     * after the input file has been applied.
     */
    boolean validateChangeHostArguments() throws Exception {
        return validateCommandLineParameters(  );
    }

    /**
     * Returns false only for a null path; a file the INIFileParser constructor cannot handle
     * surfaces as an exception, which Chghost turns into status -1.
     */
    boolean parseInputFile(String changedHostInputFile) throws Exception {
        if (changedHostInputFile != null) {
            iniFileParser = new INIFileParser(changedHostInputFile);
            if(iniFileParser != null) {
                return true;
            }
        }                
        return false;
    }    
    /**
     * Always returns true; when the ARGUMENTS section is missing or empty, the command-line values
     * stand unchanged.
     */
    boolean parseChangedHostInputFileForArguments() throws Exception {
        String section = "ARGUMENTS";
        if(iniFileParser.isSectionPresent(section)) {
            iniFileSectionArgMapEntries = iniFileParser.getIniFileSectionMap(section); 
            if(iniFileSectionArgMapEntries != null && !iniFileSectionArgMapEntries.isEmpty()) {
                updateCommandLineParamAndChangeHostArgumentsBasedOnInputFile();                                                         
            }
        } 
        return true;
    }

    /**
     * Each mapping is taken only if its section exists; the method always returns true.
     */
    boolean parseChangedHostInputFileForAllHostMapping() {
        if(iniFileParser.isSectionPresent("SERVER_HOST_MAPPING")) {
            chghostServerHostMap =  iniFileParser.getIniFileSectionMap("SERVER_HOST_MAPPING");        
        }
        if(iniFileParser.isSectionPresent("DATABASE_MAPPING")) {
            chghostDBHostMap =  iniFileParser.getIniFileSectionMap("DATABASE_MAPPING");            
        }
        if(iniFileParser.isSectionPresent("LDAP_MAPPING")) {
            chghostLDAPHostMap =  iniFileParser.getIniFileSectionMap("LDAP_MAPPING");            
        }
        return true;
   }
    
    
    /**
     * idx is the position where the option's value should be; false means the value is absent, or
     * is the next option because it starts with "-". The error is logged only for keys that are
     * not in uniArguments.
     */
    private boolean checkArgSizeAndValue( int idx, List<String> argsList, String key ) {
        if ( argsList.size() <= idx ) {
            if ( StringUtil.isNotEmpty (key) &&  ! uniArguments.contains(key) )
                logger.log ( Level.SEVERE, ChghostResources.getMessage ("CHGHOST-20201-ERROR",  key ) );
            return false;
        }
        if ( StringUtil.isNotEmpty (key) &&  ! uniArguments.contains(key) && argsList.get (idx).startsWith (OPTION_SEPARATOR) ) {
            logger.log ( Level.SEVERE, ChghostResources.getMessage ("CHGHOST-20201-ERROR",  key ) );
            return false;
        }
        return true;
    }

    
    /**
     * Walks the tokens once; a valued option pre-increments i so its value is consumed and skipped
     * by the loop. Unknown tokens set the parse status to -1 and stop the walk, while a full walk
     * sets it to 0.
     */
    private boolean parseCommandArgs( String[] args ) {
        List<String> argList = new ArrayList<String>( Arrays.asList( args ) );
        int i ;
        for (i=0; i < argList.size() ; i++) {
            String content = argList.get(i);
            // Empty tokens, such as a blank quoted argument, are skipped rather than reported.
            if( StringUtil.isEmpty(content) ) {
                continue;
            }
            // Case-insensitive help prints usage and returns true at once, so any options after it
            // are not read.
            if(content.equalsIgnoreCase("-help")) {
                ChghostHelp.printHelp();
                return true;
            }                    
            if(content.equalsIgnoreCase("-chgHostInputFile")) {
                // Example: for "-domainLoc /d", i goes from 0 to 1, the check passes, and "/d" is
                // stored; for "-domainLoc -javaHome", the check fails and parsing stops with
                // false.
                if ( ! checkArgSizeAndValue ( ++i, argList, content ) ) return false;
                chgHostInputFile= argList.get(i);
            } else if(content.equalsIgnoreCase("-javaHome")) {
                if ( ! checkArgSizeAndValue ( ++i, argList, content ) ) return false;
                javaHome = argList.get(i);
            } else if(content.equalsIgnoreCase("-domainLoc")) {
                if ( ! checkArgSizeAndValue ( ++i, argList, content ) ) return false;
                domainLoc = argList.get(i);
            } else if(content.equalsIgnoreCase("-domainAdminUserName")) {
                if ( ! checkArgSizeAndValue ( ++i, argList, content ) ) return false;
                domainAdminUserName = argList.get(i);
            } else if(content.equalsIgnoreCase("-walletDir")) {
                if ( ! checkArgSizeAndValue ( ++i, argList, content ) ) return false;
                walletDir = argList.get(i);
            }else if(content.equalsIgnoreCase("-logPriority")) {
                if ( ! checkArgSizeAndValue ( ++i, argList, content ) ) return false;
                logPriority = argList.get(i);
            }else if(content.equalsIgnoreCase("-logDir")) {
                if ( ! checkArgSizeAndValue ( ++i, argList, content ) ) return false;
                logDir = argList.get(i);
            } else if(content.equalsIgnoreCase("-managed")) {
                // -managed is a flag and takes no value token.
                managed = true;
            } else if(content.equalsIgnoreCase("-adminUrl")) {
                if ( ! checkArgSizeAndValue ( ++i, argList, content ) ) return false;
                adminUrl = argList.get(i);
            } else if(content.equalsIgnoreCase("-appDir")) {
                if ( ! checkArgSizeAndValue ( ++i, argList, content ) ) return false;
                appDir = argList.get(i);
            } else if(content.equalsIgnoreCase("-nodeManagerHome")) {
                if ( ! checkArgSizeAndValue ( ++i, argList, content ) ) return false;
                nmHome = argList.get(i);
            } else if(content.equalsIgnoreCase("-nodeManagerType")) {
                if ( ! checkArgSizeAndValue ( ++i, argList, content ) ) return false;
                nmType = argList.get(i);
            } else if(content.equalsIgnoreCase("-ignoreValidationErrors")) {
            	 // The value is optional: if it is absent, "all" is used instead.
            	 if ( ! checkArgSizeAndValue ( ++i, argList, content ) ) ignoreValidation = "all";
            	 else ignoreValidation = argList.get(i);
                 // The next token is another option, not a value: default to "all" and re-read it
                 if ( ignoreValidation.startsWith (OPTION_SEPARATOR) ) {
                     ignoreValidation = "all";
                     // Steps back so the loop's i++ lands on that option again; e.g. for
                     // "-ignoreValidationErrors -managed", i goes from 1 back to 0, and -managed
                     // is then parsed at 1.
                     i--;
                 }
                 setIgnoreValidationFlag(ignoreValidation);
            } else {
                logger.log(Level.SEVERE, ChghostResources.getMessage("CHGHOST-20200-ERROR", content) );
                commandLineParam.setArgumentParseStatus(-1);
                return false;
            } 
        }
        commandLineParam.setArgumentParseStatus(0);
        return true;
    }

    /**
     * Splits on commas and matches each token case-insensitively, so "hostname,PORT" sets both the
     * hostname and port properties; unknown tokens are ignored, and StringTokenizer drops empty
     * ones as in "port,,all".
     */
    private void setIgnoreValidationFlag(String ignoreValidationStr) {
		StringTokenizer tokens = new StringTokenizer(ignoreValidationStr, ",");

		while (tokens.hasMoreTokens()) {
			String token = tokens.nextToken();

			if ("all".equalsIgnoreCase(token)) {
				System.setProperty("chghost.ignore.validation.all",
						Boolean.TRUE.toString());
			} else if ("hostname".equalsIgnoreCase(token)) {
				System.setProperty("chghost.ignore.validation.hostname",
						Boolean.TRUE.toString());
			} else if ("port".equalsIgnoreCase(token)) {
				System.setProperty("chghost.ignore.validation.port",
						Boolean.TRUE.toString());
			} else if ("datasource".equalsIgnoreCase(token)) {
				System.setProperty("chghost.ignore.validation.datasource",
						Boolean.TRUE.toString());
			}
		}
	}

    private boolean validateCommandLineParameters() throws JAXBException, FileNotFoundException, Exception {
        return new CommandLineParamValidation().validate(commandLineParam);
    }
    

    /**
     * On failure the parameters are returned without copying the raw fields, so the caller must
     * check the parse status.
     */
    CommandLineParam parse( String[] args ) {
        
        boolean status = parseCommandArgs(args);
        if(!status) {                        
            return commandLineParam;
        }
        
        setCommandLineparamFromCLI();
        setChangeHostArgumentsFromCLI();
        return commandLineParam;
    }


    /**
     * Reads from commandLineParam, not the raw fields, so after a merge the map carries the
     * input-file values; managed is stored as "true" or "false".
     */
    private void setChangeHostArgumentsFromCLI() {

        chghostArguments.put("-domainLoc", commandLineParam.getDomainLoc());
        chghostArguments.put("-domainAdminUserName", commandLineParam.getDomainAdminUserName());
        chghostArguments.put("-javaHome", commandLineParam.getJavaHome());
        chghostArguments.put("-logDir",commandLineParam.getLogDirLocation());
        chghostArguments.put("-logPriority", commandLineParam.getLogPriority());
        chghostArguments.put("-walletDir", commandLineParam.getWalletDirLocation());
        chghostArguments.put("-managed", Boolean.toString(commandLineParam.isManaged()));
        chghostArguments.put("-adminUrl" , commandLineParam.getAdminUrl());
        chghostArguments.put("-appDir",  commandLineParam.getAppDir());
        chghostArguments.put("-nodeManagerHome",   commandLineParam.getNmHome());
        chghostArguments.put("-nodeManagerType",  commandLineParam.getNmType());
        chghostArguments.put("-ignoreValidationErrors",  commandLineParam.getIgnoreValidation());
    }


    private void setCommandLineparamFromCLI() {
        commandLineParam.setChgHostInputFile(chgHostInputFile);
        commandLineParam.setDomainAdminUserName(domainAdminUserName);
        commandLineParam.setDomainLoc(domainLoc);
        commandLineParam.setJavaHome(javaHome);
        commandLineParam.setLogDirLocation(logDir);
        commandLineParam.setLogPriority(logPriority);
        commandLineParam.setWalletDirLocation(walletDir);
        commandLineParam.setManaged(managed);
        commandLineParam.setAppDir(appDir);
        commandLineParam.setAdminUrl(adminUrl);
        commandLineParam.setNmHome(nmHome);
        commandLineParam.setNmType(nmType);
        commandLineParam.setIgnoreValidation(ignoreValidation);

    }

    /**
     * The command line wins: each input-file value is used only when the raw command-line field is
     * empty.
     */
    private void updateCommandLineParamAndChangeHostArgumentsBasedOnInputFile() {

        if( StringUtil.isEmpty(domainLoc) ) {
            commandLineParam.setDomainLoc(iniFileSectionArgMapEntries.get("-domainLoc"));
        }
        if( StringUtil.isEmpty(domainAdminUserName) ) {
            commandLineParam.setDomainAdminUserName(iniFileSectionArgMapEntries.get("-domainAdminUserName"));
        }
        if( StringUtil.isEmpty(javaHome) ) {
            commandLineParam.setJavaHome(iniFileSectionArgMapEntries.get("-javaHome"));
        }
        if( StringUtil.isEmpty(logDir) ) {
            commandLineParam.setLogDirLocation(iniFileSectionArgMapEntries.get("-logDir"));
        }
        if( StringUtil.isEmpty(logPriority) ) {
            commandLineParam.setLogPriority(iniFileSectionArgMapEntries.get("-logPriority"));
        }
        if( StringUtil.isEmpty(walletDir) ) {
            commandLineParam.setWalletDirLocation(iniFileSectionArgMapEntries.get("-walletDir"));
        }
        // The mere presence of the -managed key in the file turns managed mode on, whatever its
        // value.
        if(!managed) {
            if( iniFileSectionArgMapEntries.containsKey("-managed") ) {
                commandLineParam.setManaged(true);
            }
        }
        if( StringUtil.isEmpty(adminUrl) ) {
            commandLineParam.setAdminUrl(iniFileSectionArgMapEntries.get("-adminUrl"));
        }
        if( StringUtil.isEmpty(appDir) ) {
            commandLineParam.setAppDir(iniFileSectionArgMapEntries.get("-appDir"));
        }
        if( StringUtil.isEmpty(nmHome) ) {
            commandLineParam.setNmHome(iniFileSectionArgMapEntries.get("-nodeManagerHome"));
        }
        if( StringUtil.isEmpty(nmType) ) {
            commandLineParam.setNmType(iniFileSectionArgMapEntries.get("-nodeManagerType"));
        }
        // Input-file validation flags become system properties only when the file supplies a
        // non-empty value, just as they did when parsed from the command line.
        if( StringUtil.isEmpty(ignoreValidation) ) {
            commandLineParam.setIgnoreValidation(iniFileSectionArgMapEntries.get("-ignoreValidationErrors"));
            if( StringUtil.isNotEmpty(commandLineParam.getIgnoreValidation()) ) {
                setIgnoreValidationFlag(commandLineParam.getIgnoreValidation());
            }
        }
        // Rebuilds the argument map so that it matches the merged parameters Chghost reads next.
        setChangeHostArgumentsFromCLI();
        }    
}
