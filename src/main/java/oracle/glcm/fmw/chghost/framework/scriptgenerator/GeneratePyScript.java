/*
 * Builds the text of a WLST Python script from the host mappings and arguments held in a
 * ChangeHostConfig. The constructor copies argument values into fields. generatePyScript then
 * appends, in order: a skeleton of imports, helper definitions and an offline domain read; one
 * search-and-replace block per listed directory for each non-empty server, database and LDAP
 * mapping; a start section; and a final update-and-exit section. Directory lists and default
 * attribute patterns come from the dirlist.ini resource through DirListUtil.
 * generatePackUnpackOnLineScript builds a separate pack/unpack script from dash-prefixed options,
 * and main prints both scripts for an INI file.
 */
package oracle.glcm.fmw.chghost.framework.scriptgenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import oracle.glcm.fmw.chghost.constants.ChghostConstants;
import oracle.glcm.fmw.chghost.framework.configdata.ChangeHostArguments;
import oracle.glcm.fmw.chghost.framework.configdata.ChangeHostConfig;
import oracle.glcm.fmw.chghost.framework.parser.INIFileParser;
import oracle.glcm.fmw.chghost.framework.resources.ChghostResources;
import oracle.glcm.fmw.chghost.util.ChghostLog;
import oracle.glcm.fmw.chghost.util.DirListUtil;
import oracle.glcm.fmw.chghost.util.DomainConfigScriptGenerator;
import oracle.glcm.fmw.chghost.util.ListUtil;
import oracle.glcm.fmw.chghost.util.StringUtil;

/**
 * 
 * This class contains handlers to construct a WLST script from the config data provided in ChangeHostConfig instance.
 * 
 */
public class GeneratePyScript    
{
    /**
     * These values are copied once in the constructor, so later changes to the argument map do not
     * reach them; domainLoc is the value passed into the offline main flow.
     */
    private String domainLoc             = null;
     private String javaHome              = null;
     private String domainAdminUserName   = null;
     private String walletDir             = null;
     private String logPriority           = null;
     private String logDir                = null;
     
     /**
      * Each generate method reads the maps and arguments from this config again, so they reflect
      * its contents at call time.
      */
     ChangeHostConfig m_ChangeHostConfig  = null;
     
     /**
      * The logger is tied to the ChghostResources bundle.
      */
     private Logger logger = ChghostLog.getLogger(GeneratePyScript.class.getName(),
             ChghostResources.class.getName());
     
     
     /**
      * Arguments are read here, so the config must already hold them when this object is built.
      */
     public GeneratePyScript(ChangeHostConfig changeHostConfig)
     {
        m_ChangeHostConfig    = changeHostConfig;
        setChangeHostArguments(changeHostConfig.getChangeHostArguments());

     }

     /**
      * Python runs top to bottom, so the imports and helper definitions come before the offline
      * main flow and before the per-directory blocks that generatePyScript appends after this
      * skeleton.
      */
     private StringBuffer getSkeletonTillReadDomainOffLine(String oracleCommonHome)
     {

	StringBuffer script  = new StringBuffer();
	
	
	script.append("\n");
	script.append(DomainConfigScriptGenerator.generateScriptImports());
	script.append("\n");
	
	script.append("\n");

	// Only this helper takes oracleCommonHome; the other definitions are fixed text.
	script.append(DomainConfigScriptGenerator.getSearchReplaceUtilDef(oracleCommonHome));
	
	script.append("\n");
	script.append("\n");
	script.append(DomainConfigScriptGenerator.getUpdateAttributesInDirRecursiveDef());
	script.append("\n");
	script.append(DomainConfigScriptGenerator.getUpdateAttributesInDirDef());
	script.append("\n");
	script.append(DomainConfigScriptGenerator.getWillUpdateValueOfAttributeDef());
	script.append("\n");
	script.append(DomainConfigScriptGenerator.getUpdateAttributeValueDef());
	script.append("\n");

	script.append("\n");
	
	// domainLoc, taken from the arguments in the constructor, selects which domain the generated
	// script reads offline.
	script.append(DomainConfigScriptGenerator.generateMainFlowOffline(domainLoc));
	
	script.append("\n");

	return script;
     }

     /**
      * The returned text is appended last by generatePyScript, after the start section.
      */
     private String updateAndExitDomain()
     {
    	 String script = DomainConfigScriptGenerator.updateAndExitDomain();
    	 return script;
     }
     
     /**
      * Returns one script block per entry of dirInclusionList, each padded by blank lines; an
      * empty list gives an empty string.
      */
     private String generatePyScriptToChangeHostName(Map<String, String> map_host, 
    		                                         List<String> dirInclusionList,
    		                                         String attr_exclusion_pattern_default,
    		                                         String attr_exact_replace_pattern_default)
     {
    	String srcHostName                         = null;
    	String tarHostName                         = null;
    	StringBuffer script                        = null;
    	List<String> srcHostNames                  = new ArrayList<String>();
    	List<String> tarHostNames                  = new ArrayList<String>();
    	StringBuffer sb_final                      = null;
    	String dirPath                             = null;
    	String dir_exclusion_pattern               = null;
    	String attr_inclusion_pattern              = null;
    	String attr_exclusion_pattern              = null;


    	// Valid pairs go into two parallel lists in the same step, so index i of srcHostNames
    	// always matches index i of tarHostNames.
    	Iterator<String> it = map_host.keySet().iterator();
    	while(it.hasNext())
    	{
    	   srcHostName = it.next();
    	   tarHostName = map_host.get(srcHostName);
    	   
    	   // A pair with an empty side is logged and dropped. If every pair is dropped, empty
    	   // lists are still passed on for each directory.
    	   if(StringUtil.isEmpty(srcHostName) || StringUtil.isEmpty(tarHostName))
    	   {
    		   //-----------------------------------------------------------------------------------------------------------------
    		   // source or target host name is empty, nothing can be generated for this entry
    		   //------------------------------------------------------------------------------------------------------------
    		   logger.warning("Skipping host mapping " + srcHostName + "=" + tarHostName + " : source or target host name is empty.");
    		   continue;
    	   }
    	   
    	   srcHostNames.add(srcHostName);
    	   tarHostNames.add(tarHostName);
    	}
    	sb_final = new StringBuffer();
    	for(String dirInclusion : dirInclusionList)
    	{
    		// entry format: dirPath,dirExclusionPattern,attrInclusionPattern,attrExclusionPattern
    		String[] arr = dirInclusion.split(",");
    		 // Reset on every entry so that fields missing from a short entry do not keep values
    		 // from the previous one.
    		 dirPath = "";
    		 dir_exclusion_pattern = "";
    		 attr_inclusion_pattern = "";
    		 attr_exclusion_pattern = "";
    		 
    		// For example, "config,*.bak" gives dirPath "config" and dir_exclusion_pattern
    		// "*.bak", and both attribute patterns stay empty; split drops trailing empty fields,
    		// so "a,b,," has length 2.
    		if (arr.length > 0)
    		{
    			dirPath = arr[0];
    		}
    		if (arr.length > 1)
    		{
    			dir_exclusion_pattern = arr[1];
    		}
    		if (arr.length > 2)
    		{ 
    			attr_inclusion_pattern = arr[2];
    		}
    		if (arr.length > 3)
    		{ 
    			attr_exclusion_pattern = arr[3];
    		}
		// An entry's own attribute exclusion pattern wins; the default applies only when that
		// pattern is empty and the default is non-empty. Callers that pass null therefore get no
		// fallback.
		if(StringUtil.isEmpty(attr_exclusion_pattern) &&
			StringUtil.isNotEmpty(attr_exclusion_pattern_default))
		{
			attr_exclusion_pattern = attr_exclusion_pattern_default;
		}
    		
    		// Every collected host pair is applied within this one directory's block.
    		script   = DomainConfigScriptGenerator.searchAndReplaceSourceHostName(srcHostNames,
    				                                                       tarHostNames,
				                                                       dirPath,
				                                                       dir_exclusion_pattern,
				                                                       attr_inclusion_pattern,
				                                                       attr_exclusion_pattern,
				                                                       attr_exact_replace_pattern_default);
    		sb_final.append("\n\n");
    		sb_final.append(script);
    		sb_final.append("\n\n");
    	}

    	return sb_final.toString();
             
     }
     
     public StringBuffer generatePyScript() throws Exception
     {
	// For example, ORACLE_HOME "/u01/oh" gives "/u01/oh/oracle_common" on Unix.
	String oracleCommonHome                               =  m_ChangeHostConfig.getChangeHostArguments().get("ORACLE_HOME") + File.separator + "oracle_common";
	StringBuffer script                                   = new StringBuffer();
    	 
	List<String> serverHostDirList                        = null;
	List<String> dbHostDirList                            = null;
	List<String> ldapHostDirList                         = null;
	List<String> exclusionPatternListAttrDefault          = null;
	List<String> exactReplacePatternListAttrDefault       = null;
	DirListUtil dirListUtil                               = null;
	Map<String, String> serverHostNameMap                 = null;
	Map<String, String> databaseMap                       = null;
	Map<String, String> ldapMap                           = null;
	
	script.append(getSkeletonTillReadDomainOffLine(oracleCommonHome));
	
	serverHostNameMap   = m_ChangeHostConfig.getServerHostNameMap();
	databaseMap         = m_ChangeHostConfig.getDatabaseMap();
	ldapMap             = m_ChangeHostConfig.getLDAPMap();
	dirListUtil = new DirListUtil();
	// The directory lists and attribute defaults read below all come from this one parse, so it
	// must run before any getter.
	dirListUtil.parseAndGetDirListDetails("/oracle/glcm/fmw/chghost/framework/configdata/dirlist.ini");
	
	exclusionPatternListAttrDefault = dirListUtil.getExclusionPatternListAttrDefault();
	exactReplacePatternListAttrDefault = dirListUtil.getExactReplacePatternListAttrDefault();
		  
	// The default pattern lists are flattened into single strings with "|" as the separator before
	// they are handed to the generator.
	String str_exclusionPatternListAttrDefault = ListUtil.getAllElementFromList(exclusionPatternListAttrDefault, "|");
	String str_exactReplacePatternListAttrDefault = ListUtil.getAllElementFromList(exactReplacePatternListAttrDefault, "|");
	//------------------------------------------------------------------
	// when old host is given to be changed to new host,
	// the host names of config artifacts are changed
	//------------------------------------------------------------------
	
	if((null != serverHostNameMap) && 
			 !serverHostNameMap.isEmpty())
	{
		  // Only the server mapping receives the default attribute exclusion and exact-replace
		  // patterns.
		  serverHostDirList = dirListUtil.getServerHostDirList();
		  
		  script.append(generatePyScriptToChangeHostName(m_ChangeHostConfig.getServerHostNameMap(),
				                                         serverHostDirList, 
				                                         str_exclusionPatternListAttrDefault,
				                                         str_exactReplacePatternListAttrDefault));
	}
	
	// Database and LDAP sections run only for a non-null, non-empty map, and they pass null
	// defaults.
	if((null != databaseMap) && 
			 !databaseMap.isEmpty())
	{
			dbHostDirList = dirListUtil.getDbHostDirList();
			script.append(generatePyScriptToChangeHostName(m_ChangeHostConfig.getDatabaseMap(),
                                                   dbHostDirList, null,null));
	}
	
	if((null != ldapMap) && 
			 !ldapMap.isEmpty())
	{
			ldapHostDirList = dirListUtil.getLdapHostDirList();
			script.append(generatePyScriptToChangeHostName(m_ChangeHostConfig.getLDAPMap(),
                                                   ldapHostDirList, null, null));
	}
	
	
	// The start section and the update-and-exit call close the script, so they must stay after all
	// host-change blocks.
	script.append(DomainConfigScriptGenerator.generateStartScript());
	
    script.append(this.updateAndExitDomain());
	
    return script;
     }

     /**
      * Wraps the raw argument map and pulls each named value into a field.
      */
     private void setChangeHostArguments(Map<String, String> arg)
     {
    	 ChangeHostArguments changeHostArguments = new ChangeHostArguments(arg);
    	 domainLoc             = changeHostArguments.getDomainLoc();
         javaHome = changeHostArguments.getJavaHome();
         domainAdminUserName = changeHostArguments.getDomainAdminUserName();
         walletDir = changeHostArguments.getWalletDir();
         logPriority = changeHostArguments.getLogPriority();
         logDir = changeHostArguments.getLogDir();
         
     }
     
     /**
      * Reads dash-prefixed option keys, unlike the plain ORACLE_HOME key; a key missing from the
      * map yields null, which is passed through as is.
      */
     public StringBuffer generatePackUnpackOnLineScript() throws Exception
     {
	String oracleCommonHome         =  m_ChangeHostConfig.getChangeHostArguments().get("ORACLE_HOME") + File.separator + "oracle_common";
	String url                      = m_ChangeHostConfig.getChangeHostArguments().get("-adminUrl");
	String domainUserName           = m_ChangeHostConfig.getChangeHostArguments().get("-domainAdminUserName");
	String wallet                   = m_ChangeHostConfig.getChangeHostArguments().get("-walletDir");
	// The packed domain jar for the managed host is placed under the temporary location with a
	// fixed name.
	String templatePath             = ChghostConstants.TEMP_LOCATION + File.separator + "packed_domain_for_managed_host.jar";
	String domainPath               = m_ChangeHostConfig.getChangeHostArguments().get("-domainLoc");
	String appDir                   = m_ChangeHostConfig.getChangeHostArguments().get("-appDir");
	String nodeManagerPath          = m_ChangeHostConfig.getChangeHostArguments().get("-nodeManagerHome");
	String nodeManagerType          = m_ChangeHostConfig.getChangeHostArguments().get("-nodeManagerType");
	


	StringBuffer sb = DomainConfigScriptGenerator.generatePackUnpackOnLineScript(oracleCommonHome, url, domainUserName, 
			                wallet, templatePath, domainPath, appDir, nodeManagerPath, nodeManagerType);
	
	
    	 
		return sb;
     }
	
    /**
     * Loads a config from a fixed INI path and prints the host-change script followed by the
     * pack/unpack script.
     */
    public static void main(String[] args) throws Exception
    {
    	String ini_file                      = "/scratch/ini_file.txt";
    	System.out.println("Jordan");
        ChangeHostConfig changeHostConfig    = buildChangeHostConfig(ini_file);
        GeneratePyScript obj                 = new GeneratePyScript(changeHostConfig);
		
       
        StringBuffer sb = obj.generatePyScript();
		
        System.out.println(sb);
        
        sb = obj.generatePackUnpackOnLineScript();
        
        System.out.println(sb);
		
    }

    /**
     * Copies up to four named INI sections into the config under the same section names, printing
     * each section's entries as it goes.
     */
    private static ChangeHostConfig buildChangeHostConfig(String ini_file) throws Exception
    {
    	Map<String,String> iniFileSectionMapEntries   = null;
		ChangeHostConfig changeHostConfig             = ChangeHostConfig.getInstance();
    	INIFileParser iniFileParser                   = new INIFileParser(ini_file);
    	
    	
    	// A section absent from the file is skipped and leaves the config's contents for that
    	// section untouched.
    	if (iniFileParser.isSectionPresent("ARGUMENTS"))
		{

			iniFileSectionMapEntries = iniFileParser.getIniFileSectionMap("ARGUMENTS");
			System.out.println("iniFileSectionMapEntires : " + iniFileSectionMapEntries);
			changeHostConfig.addChangeHostProperties("ARGUMENTS", iniFileSectionMapEntries);

		}
	
		if (iniFileParser.isSectionPresent("SERVER_HOST_MAPPING"))
		{

                iniFileSectionMapEntries = iniFileParser.getIniFileSectionMap("SERVER_HOST_MAPPING");
                System.out.println("iniFileSectionMapEntires : " + iniFileSectionMapEntries);
                changeHostConfig.addChangeHostProperties("SERVER_HOST_MAPPING", iniFileSectionMapEntries);

		}

		if (iniFileParser.isSectionPresent("DATABASE_MAPPING"))
		{
			iniFileSectionMapEntries = iniFileParser.getIniFileSectionMap("DATABASE_MAPPING");
			System.out.println("iniFileSectionMapEntires : " + iniFileSectionMapEntries);
			changeHostConfig.addChangeHostProperties("DATABASE_MAPPING", iniFileSectionMapEntries);
		}

		if (iniFileParser.isSectionPresent("LDAP_MAPPING"))
		{
			iniFileSectionMapEntries = iniFileParser.getIniFileSectionMap("LDAP_MAPPING");
			System.out.println("iniFileSectionMapEntires : " + iniFileSectionMapEntries);
			changeHostConfig.addChangeHostProperties("LDAP_MAPPING", iniFileSectionMapEntries);
		}
		return changeHostConfig;
    }
}
