/*
 * Rewrites host, database and LDAP values in the files that each registered chghost metadata file
 * names. For each plugin, it parses the registration file and resolves each file entry's location
 * into concrete files: the literal, existing prefix of the path is walked first, and the remaining
 * segments are matched as regexes. Each resolved file is then rewritten with search-replace
 * utilities built from the server-host, database and LDAP mappings. executePlugin must run before
 * the per-file methods because it creates the three SearchReplaceUtil fields they use. Statuses
 * are ANDed upward, so one failure makes the whole result false, but later files are still
 * processed.
 */
package oracle.glcm.fmw.chghost.framework.plugin.impl.chghost;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import oracle.glcm.fmw.chghost.framework.configdata.ChangeHostConfig;
import oracle.glcm.fmw.chghost.framework.plugin.PluginExecutor;
import oracle.glcm.fmw.chghost.framework.plugin.info.PluginInfo;
import oracle.glcm.fmw.chghost.framework.resources.ChghostResources;
import oracle.glcm.fmw.chghost.sdk.model.jaxb.componentplan.ChghostMetadata;
import oracle.glcm.fmw.chghost.sdk.model.jaxb.componentplan.FileEntry;
import oracle.glcm.fmw.chghost.sdk.model.jaxb.componentplan.FileList;
import oracle.glcm.fmw.chghost.sdk.model.jaxb.componentplan.ReplaceHostDataType;
import oracle.glcm.fmw.chghost.sdk.model.jaxb.componentplan.ReplacePattern;
import oracle.glcm.fmw.chghost.sdk.model.jaxb.componentplan.ReplacePatternList;
import oracle.glcm.fmw.chghost.sdk.model.jaxb.componentplan.ReplacePatternRef;
import oracle.glcm.fmw.chghost.util.ChghostLog;
import oracle.glcm.fmw.chghost.util.ChghostMetadataRegistrationFileParserUtil;
import oracle.glcm.fmw.chghost.util.FileUtil;
import oracle.glcm.fmw.chghost.util.ListUtil;
import oracle.glcm.fmw.chghost.util.SearchReplaceUtil;
import oracle.glcm.fmw.chghost.util.StringUtil;

public class ChghostMetadataPluginExecutorImpl implements PluginExecutor {

	private Logger logger = ChghostLog.getLogger(
			ChghostMetadataPluginExecutorImpl.class.getName(),
			ChghostResources.class.getName());

	private List<PluginInfo> list_chgHostPluginInfo = null;

	private Map<String, String> map_input = null;

	private ChangeHostConfig changeHostConfig = null;

	public ChghostMetadataPluginExecutorImpl(
			List<PluginInfo> list_chgHostPluginInfo,
			ChangeHostConfig changeHostConfig) {
		super();
		this.list_chgHostPluginInfo = list_chgHostPluginInfo;
		this.map_input = changeHostConfig.getChangeHostArguments();
		this.changeHostConfig = changeHostConfig;
	}

	@Override
	public boolean executePlugin() {
		logger.finest("Entering ... ");
		// Having no plugins to run counts as success.
		if (ListUtil.isZeroSize(list_chgHostPluginInfo)) {
			logger.info("Size of chghost plugin is zero.");
			return true;
		}

		boolean final_status = true;

		// The mappings come from the ChangeHostConfig singleton, not from the instance passed to
		// the constructor.
		Map<String, String> map_server = ChangeHostConfig.getInstance()
				.getServerHostNameMap();
		Map<String, String> map_db = ChangeHostConfig.getInstance()
				.getDatabaseMap();
		Map<String, String> map_ldap = ChangeHostConfig.getInstance()
				.getLDAPMap();

		// These are kept in fields so that the file-level replaceInFile can choose one per
		// replace-host data type. They must exist before any file is processed.
		sru_sv = new SearchReplaceUtil(map_server);
		sru_db = new SearchReplaceUtil(map_db);
		sru_ldap = new SearchReplaceUtil(map_ldap);

		logger.fine("\nsru_sv   : " + sru_sv + " \n " + "sru_db   : " + sru_db
				+ " \n " + "sru_ldap : " + sru_ldap + " \n ");

		for (PluginInfo obj : list_chgHostPluginInfo) {
			String reg_file = obj.getRegistrationFileLoc();
			logger.info("Invoking file fixing for chghost metadata registration file "
					+ reg_file);
			// The call is evaluated before the AND, so every registration file is processed even
			// after an earlier one has failed.
			boolean status = executeChghostPlugin(reg_file);
			logger.info("Status of Invoking file fixing forchghost metadata registration file "
					+ reg_file + " is " + status);
			final_status = final_status && status;
		}

		return final_status;
	}

	private boolean executeChghostPlugin(String reg_file) {
		ChghostMetadata chghostMetadata = new ChghostMetadataRegistrationFileParserUtil()
				.getComponentRegistrationPlan(reg_file);
		// A registration file that cannot be parsed marks this plugin as failed.
		if (chghostMetadata == null) {
			return false;
		}
		FileList fileList = chghostMetadata.getFileList();
		ReplacePatternList rpl = chghostMetadata.getReplacePatternList();

		boolean final_status = true;

		// The boolean &= does not short-circuit, so every entry is processed even after a failure.
		for (FileEntry fe : fileList.getFileEntry()) {
			final_status &= replaceInFile(fe, rpl,
					chghostMetadata.getComponentId());
		}

		return final_status;
	}

	private boolean replaceInFile(FileEntry fe, ReplacePatternList rpl,
			String compId) {

		boolean isUpdateInMM = false;

		// The flag is a Boolean that may be absent, and null is treated as false.
		if (fe.isUpdateInManagedMode() != null) {
			isUpdateInMM = fe.isUpdateInManagedMode();
		}

		logger.fine(compId
				+ " , from chghost metadata file,  FileEntry is : "
				+ fe.getLocation() + " isUpdateInManagedMode :" + isUpdateInMM);

		// In managed mode, entries not marked for managed-mode update are skipped and reported as
		// successful.
		if (changeHostConfig.isManagedMode() && !isUpdateInMM) {
			logger.fine("Chghost is executed in managed mode. As isUpdateInManagedMode is set to  "
					+ isUpdateInMM
					+ " , "
					+ " no host update will be performed for this  file entry "
					+ fe.getLocation() + "");
			return true;
		}

		// For example, "%DOMAIN_HOME%/config/.*\.xml" with DOMAIN_HOME "/u01/dom" becomes
		// "/u01/dom/config/.*\.xml".
		String path_pattern = fe.getLocation().replace("%DOMAIN_HOME%",
				changeHostConfig.getChangeHostArguments().get("DOMAIN_HOME"));

		List<File> list_files = getFiles(path_pattern);

		// Null is returned when every segment named an existing path but the result was not a
		// non-empty file; like an empty list, this means there is nothing to do.
		if (list_files == null || list_files.isEmpty()) {
			logger.fine(compId + " No file is there for FileEntry "
					+ fe.getLocation() + " . So nothing to replace");
			return true;
		}

		logger.fine("For component " + compId + " , " + "for FileEntry "
				+ fe.getLocation() + " , " + "list of files are : "
				+ getFilePaths(list_files));

		// The regexes are resolved once per entry and shared by all of its files.
		List<String> list_regx = getRegXList(fe, rpl);

		boolean final_status = true;

		List<ReplaceHostDataType> list_rhDataType = fe.getReplaceHostType();

		for (File f : list_files) {
			boolean status = replaceInFile(f, list_regx, list_rhDataType);
			final_status = final_status && status;
		}

		return final_status;
	}

	private String getFilePaths(List<File> list_files) {

		StringBuilder sb = new StringBuilder();
		for (File f : list_files) {
			sb.append("\n" + f.getPath());
		}

		return sb.toString();
	}

	/**
	 * A file that is not a non-empty regular file is left untouched and counts as success. Any
	 * exception during replacement is printed and turns the result false.
	 */
	private boolean replaceInFile(File f, List<String> list_regx,
			List<ReplaceHostDataType> list_rhDataType) {

		String filePath = f.getAbsolutePath();

		boolean final_status = true;

		try {

			if (FileUtil.isAFileAndNonZeroSize(filePath)) {

				// Only the listed data types are applied, in list order, and unrecognised types
				// are ignored. With no list, all three mappings run in the order server, database,
				// LDAP.
				if (list_rhDataType != null && !list_rhDataType.isEmpty()) {

					for (ReplaceHostDataType rhDataType : list_rhDataType) {
						if (rhDataType
								.equals(ReplaceHostDataType.SERVER_HOST_MAPPING)) {
							final_status &= replaceInFile(filePath, list_regx,
									sru_sv, "SERVER_HOST_MAPPING");
						} else if (rhDataType
								.equals(ReplaceHostDataType.DATABASE_MAPPING)) {
							final_status &= replaceInFile(filePath, list_regx,
									sru_db, "DATABASE_MAPPING");
						} else if (rhDataType
								.equals(ReplaceHostDataType.LDAP_MAPPING)) {
							final_status &= replaceInFile(filePath, list_regx,
									sru_ldap, "LDAP_MAPPING");
						}

					}

				} else {
					// no host data type given: apply all mappings
					final_status &= replaceInFile(filePath, list_regx, sru_sv,
							"SERVER_HOST_MAPPING");

					final_status &= replaceInFile(filePath, list_regx, sru_db,
							"DATABASE_MAPPING");

					final_status &= replaceInFile(filePath, list_regx, sru_ldap,
							"LDAP_MAPPING");

				}

			}

		} catch (Exception e) {
			e.printStackTrace();
			final_status = false;
		}

		return final_status;
	}

	private boolean replaceInFile(String srcFile,
			List<String> lineMatchingRegx, SearchReplaceUtil sru,
			String replaceForWhom) throws IOException {

		// A missing utility, or one without an old-to-new mapping, has nothing to replace and
		// returns true without touching the file.
		if (sru != null && sru.isOldNewValueMappingSet()) {
			logger.fine("Updating file " + srcFile + " using  "
					+ replaceForWhom);
			// The entry's regex list is passed along with the chosen mapping.
			boolean status = new FileUtil().searchAndReplaceInAFile(srcFile,
					lineMatchingRegx, sru);
			logger.fine("Status of updating file " + srcFile + " using  "
					+ replaceForWhom + " is : " + status);
			return status;
		}

		return true;
	}

	/**
	 * For each reference, in the entry's order, adds the regex of every pattern whose id equals
	 * it. Unmatched references add nothing, and duplicate ids add several regexes. A null pattern
	 * list gives an empty list.
	 */
	private List<String> getRegXList(FileEntry fe, ReplacePatternList rpl) {

		List<String> list_regx = new ArrayList<String>();

		if (rpl == null) {
			return list_regx;
		}

		List<ReplacePatternRef> list_rp_ref = fe.getReplacePatternRef();

		List<ReplacePattern> list_rp = rpl.getReplacePattern();

		for (ReplacePatternRef rp_ref : list_rp_ref) {
			String ref = rp_ref.getRef();
			for (ReplacePattern rp : list_rp) {
				if (rp.getId().equals(ref)) {
					list_regx.add(rp.getRegex());
				}
			}
		}
		return list_regx;
	}

	/**
	 * For example, "/u01/dom/config/.*\.xml" splits into ["", "u01", "dom", "config", ".*\.xml"].
	 * The walk appends "/u01", "/u01/dom" and "/u01/dom/config" while each exists, then stops at
	 * index 4. The recursive matcher then applies ".*\.xml" to the children of "/u01/dom/config".
	 */
	private List<File> getFiles(String path_pattern) {

		logger.fine("path_pattern : " + path_pattern);

		List<File> list_files = new ArrayList<File>();

		// A location that already names a non-empty file is used directly, without any pattern
		// matching.
		if (FileUtil.isAFileAndNonZeroSize(path_pattern, false)) {

			list_files.add(new File(path_pattern));
			return list_files;

		}

		// Only "/" is treated as a separator.
		String[] arr_pattern = path_pattern.split("/");

		StringBuilder sb = new StringBuilder();

		// For an absolute path the first segment is empty, so sb starts empty. A relative first
		// segment is kept without an existence check.
		if (StringUtil.isNotEmpty(arr_pattern[0])) {
			sb.append(arr_pattern[0]);
		}

		// walk down the literal, existing part of the path; the rest is
		// matched as patterns
		int idx = 0;
		for (idx = 1; idx < arr_pattern.length; idx++) {

			String each_pattern = arr_pattern[idx];

			// When sb is empty, the parent "/" makes this check start at the root. The walk stops
			// at the first segment that does not exist literally.
			if (!new File(sb.toString() + "/", each_pattern).exists()) {
				break;
			}
			sb.append("/" + each_pattern);

		}

		// idx now points at the first segment still to be matched, or equals the length when the
		// whole path exists.
		File[] arr_file = { new File(sb.toString()) };

		logger.fine("Find files under " + sb.toString()
				+ " with pattern split list  "
				+ Arrays.asList(arr_pattern).subList(idx, arr_pattern.length));

		list_files = getFiles(arr_file, arr_pattern, idx);

		return list_files;
	}

	/*
	 * Recursively matches the children of the given files against the path
	 * pattern segment at idx; returns null when nothing is left to match.
	 */
	private static List<File> getFiles(File[] arr_files, String[] arr_pattern,
			int idx) {

		// Null means no candidate directories remain or every segment has been consumed. Callers
		// treat null like an empty result.
		if (arr_files == null || arr_files.length < 1
				|| idx >= arr_pattern.length) {
			return null;
		}

		List<File> list_files = new ArrayList<File>();

		String each_pattern = arr_pattern[idx];

		// A leading "*" is prefixed with ".", so "*.xml" compiles as ".*.xml". All other segments
		// are used as regexes unchanged, and each must match the whole name.
		if (each_pattern.startsWith("*")) {
			each_pattern = "." + each_pattern;
		}

		Pattern pattern = Pattern.compile(each_pattern);

		FilenameFilter filter = (File dir, String name) -> pattern.matcher(
				name).matches();

		for (File f : arr_files) {
			File[] arr_child = f.listFiles(filter);

			// At the last segment, the matched children (files or directories) are the result.
			// Otherwise the search recurses into them with the next segment. listFiles gives null
			// for non-directories, and the recursive call then returns null.
			if (idx == arr_pattern.length - 1 && arr_child != null) {
				list_files.addAll(Arrays.asList(arr_child));
			} else {
				List<File> list_files_children = getFiles(arr_child,
						arr_pattern, idx + 1);

				if (list_files_children != null
						&& list_files_children.size() > 0) {
					list_files.addAll(list_files_children);
				}

			}
		}

		return list_files;
	}

	/**
	 * Assigned in executePlugin and read by the file-level replaceInFile.
	 */
	private SearchReplaceUtil sru_sv = null;

	private SearchReplaceUtil sru_db = null;

	private SearchReplaceUtil sru_ldap = null;

}
