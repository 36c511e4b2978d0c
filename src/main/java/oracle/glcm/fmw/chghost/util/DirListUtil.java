/*
 * Reads an INI file of directory and pattern lists used for host updates and exposes each list
 * through a getter. Each of five named sections fills its own list; a section not in the file, or
 * a null file path, leaves that list empty. parseAndGetDirListDetails must run before the getters
 * for them to return the file's entries.
 */
package oracle.glcm.fmw.chghost.util;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import oracle.glcm.fmw.chghost.framework.parser.INIFileParser;
import oracle.glcm.fmw.chghost.framework.resources.ChghostResources;

public class DirListUtil {

	/**
	 * Each list starts empty so the getters never return null, even when parsing was not run.
	 */
	private List<String> serverHostDirList  = new ArrayList<String>();
	
	private List<String> dbHostDirList = new ArrayList<String>();
	private List<String> ldapHostDirList = new ArrayList<String>();
	
	private List<String> exclusionPatternListAttrDefault  = new ArrayList<String>();
	private List<String> exactReplacePatternListAttrDefault  = new ArrayList<String>();
	
	private Logger logger = ChghostLog.getLogger(DirListUtil.class.getName(),
			ChghostResources.class.getName());
	
	/**
	 * A call replaces only the lists whose sections are present, so any list missing from the new
	 * file keeps its earlier value.
	 */
	public void parseAndGetDirListDetails(String dirListFile) throws Exception
	{
		
		if(dirListFile != null )
		{
				INIFileParser iniFileParser=new INIFileParser(dirListFile);	
				if(iniFileParser.isSectionPresent("DIR_LIST_FOR_SERVER_HOST")){
					// The parser's entry list is stored as it is, so the getters return this same
					// object.
					this.serverHostDirList=iniFileParser.getIniFileSection("DIR_LIST_FOR_SERVER_HOST").getEntries();
				}
				if(iniFileParser.isSectionPresent("DIR_LIST_FOR_DATABASE_HOST")){
					this.dbHostDirList=iniFileParser.getIniFileSection("DIR_LIST_FOR_DATABASE_HOST").getEntries();
				}
				if(iniFileParser.isSectionPresent("DIR_LIST_FOR_LDAP_HOST")){
					this.ldapHostDirList=iniFileParser.getIniFileSection("DIR_LIST_FOR_LDAP_HOST").getEntries();
				}
				if(iniFileParser.isSectionPresent("DEFAULT_EXCLUSION_PATTERN_LIST_ATTRIBUTES")){
					this.exclusionPatternListAttrDefault=iniFileParser.getIniFileSection("DEFAULT_EXCLUSION_PATTERN_LIST_ATTRIBUTES").getEntries();
				}
				if(iniFileParser.isSectionPresent("DEFAULT_EXACT_MATCHING_PATTERN_LIST_ATTRIBUTES")){
					this.exactReplacePatternListAttrDefault=iniFileParser.getIniFileSection("DEFAULT_EXACT_MATCHING_PATTERN_LIST_ATTRIBUTES").getEntries();
				}
	
				// Logs all five lists after parsing, including those left empty or unchanged.
				logger.fine("From internal file , details about host update is as follows:  \n serverHostDirList : "+ 
				this.serverHostDirList + " \n dbHostDirList : " + this.dbHostDirList +
				" \n ldapHostDirList : " + this.ldapHostDirList+
				" \n exclusionPatternListAttrDefault : " + this.exclusionPatternListAttrDefault+
				" \n exactReplacePatternListAttrDefault : " + this.exactReplacePatternListAttrDefault
				);
		}
		
	}

	/**
	 * @return the serverHostDirList
	 */
	public List<String> getServerHostDirList() {
		return serverHostDirList;
	}

	/**
	 * @return the dbHostDirList
	 */
	public List<String> getDbHostDirList() {
		return dbHostDirList;
	}

	/**
	 * @return the exclusionPatternListAttrDefault
	 */
	public List<String> getExclusionPatternListAttrDefault() {
		return exclusionPatternListAttrDefault;
	}

	/**
	 * @return the exactReplacePatternListAttrDefault
	 */
	public List<String> getExactReplacePatternListAttrDefault() {
		return exactReplacePatternListAttrDefault;
	}

	/**
	 * @return the ldapHostDirList
	 */
	public List<String> getLdapHostDirList() {
		return ldapHostDirList;
	}
}
