/*
 * Reads a sectioned text file into a map from section name to INIFileSection, each holding the
 * trimmed lines that follow its bracketed header. Every constructor parses at once, so the map is
 * complete when construction returns and the getters only read it. Callers then fetch a section as
 * a raw entry list or, through getIniFileSectionMap(String), as key/value pairs split on '='.
 */
package oracle.glcm.fmw.chghost.framework.parser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import oracle.glcm.fmw.chghost.util.StringUtil;

public class INIFileParser{
	private File iniFile;
	private String iniFilePath;
	/**
	 * Filled only by parseFile; a repeated header name replaces the earlier section and its
	 * entries.
	 */
	private Map<String, INIFileSection> iniFileSectionMap = null;
	
	private static final String SQUARE_BRACKET_START = "[";
	private static final String SQUARE_BRACKET_END = "]";

	private static final String INIFILE_COMMENT_CHAR = "#";
	
	public INIFileParser(File iniFile) throws Exception{
		this.iniFile = iniFile;
		iniFileSectionMap = new HashMap<String,INIFileSection>();
		parseFile(false);
	}
	
	/**
	 * Only this constructor sets iniFilePath, so only it gets the second classpath lookup when
	 * opening the file fails.
	 */
	public INIFileParser(String iniFileAbsolutePath) throws Exception{
		iniFile = new File(iniFileAbsolutePath);
		iniFilePath = iniFileAbsolutePath;
		iniFileSectionMap = new HashMap<String,INIFileSection>();
		parseFile(false);
	}
	
	/**
	 * When skipCommentCharacter is true, lines starting with '#' are kept as entries instead of
	 * being dropped; blank lines are dropped in both modes.
	 */
	public INIFileParser(File iniFile, boolean skipCommentCharacter) throws Exception{
		this.iniFile = iniFile;
		iniFileSectionMap = new HashMap<String,INIFileSection>();
		parseFile(skipCommentCharacter);
	}
	
	/**
	 * Unlike getIniFileSection, a missing name is reported by throwing rather than by returning
	 * null.
	 */
	public INIFileSection getIniFileSectionForSection(String sectionName) throws Exception{
		INIFileSection tempSection = iniFileSectionMap.get(sectionName);
		if(tempSection != null)
			return tempSection;
		else
		{
			throw new Exception("Not able to find section named "+sectionName);
		}
	}
	
	public Map<String, INIFileSection> getIniFileSectionMap(){
		return iniFileSectionMap; 
	}

	/**
	 * Each nonblank entry is keyed by its first '='-delimited token and valued with everything
	 * after the first '=', so "url=a=b" gives url -> "a=b", and "flag" or "flag=" gives flag ->
	 * "". A later duplicate key overwrites the earlier one.
	 */
	public Map<String, String> getIniFileSectionMap(String sectionName){
		Map<String, String> iniFileSectionMapEntries = new HashMap<String, String>();
		StringTokenizer st=null;
		List<String> argArrayList=new ArrayList<String>();
		List<String> sectionEntries=getIniFileSection(sectionName).getEntries();
		for (String s: sectionEntries){
			if(!StringUtil.isEmpty(s)){
				st = new StringTokenizer(s, "=");
				argArrayList.clear();
				while(st.hasMoreTokens()){
					argArrayList.add(st.nextToken());
				}
				iniFileSectionMapEntries.put(argArrayList.get(0), (argArrayList.size()>=2?s.substring(s.indexOf('=')+1):""));
			}
		}
		return iniFileSectionMapEntries;
	}
	
	public boolean isSectionPresent(String sectionName){
		INIFileSection tempSection = iniFileSectionMap.get(sectionName);
		if(tempSection != null)
			return true;
		else
			return false;
	}

	public INIFileSection getIniFileSection(String sectionName){
		return iniFileSectionMap.get(sectionName);
	}
	private void parseFile(boolean skipCommentCharacter) throws Exception
	{
		InputStream is = null;
		BufferedReader in = null;
		try {
			is = getClass().getResourceAsStream(iniFile.getAbsolutePath());
			if (is != null) {
				in = new BufferedReader(new InputStreamReader(is));
			} else {
				in = new BufferedReader(new FileReader(iniFile));
			}
		} catch (Exception e) {
			// Opening from disk failed, so the path exactly as given is retried as a classpath
			// resource, and the original error is rethrown if that also finds nothing.
			if (!StringUtil.isEmpty(this.iniFilePath)) {
				is = getClass().getResourceAsStream(this.iniFilePath);
				if (is != null)
					in = new BufferedReader(new InputStreamReader(is));
			}
			if (in == null)
				throw e;
		}
		 
		String sTemp = null;
		String iniFileSectionName;
		INIFileSection currentSection = null;
		int lineCount = 1;
		try {
			while ((sTemp = in.readLine()) != null) {
				sTemp = sTemp.trim();
				// A line starting with '[' must also end with ']'; the untrimmed text between them
				// becomes the section name and the section that later lines join.
				if (sTemp.startsWith(SQUARE_BRACKET_START)) {
					if (!sTemp.endsWith(SQUARE_BRACKET_END)) {
						throw new Exception("Invalid Ini File: "
								+ this.iniFile.getCanonicalPath() + "\nLine No: "
								+ lineCount);
					}
					iniFileSectionName = sTemp.substring(1, sTemp.length() - 1);

					INIFileSection iniFilesection = new INIFileSection(
							iniFileSectionName);
					iniFilesection.setEntries(new ArrayList<String>());
					this.iniFileSectionMap
							.put(iniFileSectionName, iniFilesection);
					currentSection = iniFilesection;

				} else {
					if(skipCommentCharacter) {
						if (sTemp == null || sTemp.trim().equals(""))
							continue;
						// An entry before any header has no section to join, so the file is
						// rejected.
						if (null == currentSection) {
							throw new Exception("Invalid Ini File: "
									+ this.iniFile.getCanonicalPath()
									+ "\nLine No: " + lineCount);
						}
						currentSection.getEntries().add(sTemp.trim());
					} else {
						if (sTemp.startsWith(INIFILE_COMMENT_CHAR) || sTemp.trim().equals(""))
							continue;
						if (null == currentSection) {
							throw new Exception("Invalid Ini File: "
									+ this.iniFile.getCanonicalPath()
									+ "\nLine No: " + lineCount);
						}
						currentSection.getEntries().add(sTemp.trim());
					}
					
				}
				lineCount++;
			}
		}
		finally {
			// Both the raw stream and its reader are closed; when the file came from disk the
			// stream is null and only the reader is closed.
			if (is != null) {
				is.close();
			}
			if (in != null) {
				in.close();
			}
		}
	}
}
