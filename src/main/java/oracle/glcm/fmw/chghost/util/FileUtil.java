/*
 * Static and instance helpers for checking paths, measuring sizes, and copying, moving or
 * rewriting files. The existence checks build on each other: the directory tests call the path
 * test, and the file tests call it before asking File about type, size or readability.
 * searchAndReplaceInAFile copies the source to a uniquely named backup under the temp location. It
 * then writes every line, transformed by the SearchReplaceUtil when a regex matches, into a second
 * temp file, and copies that file back over the source only when some line changed and no line
 * failed. move tries File.renameTo and falls back to copy then delete, while moveFile retries only
 * the rename, with pauses between attempts.
 */
package oracle.glcm.fmw.chghost.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import oracle.glcm.fmw.chghost.constants.ChghostConstants;
import oracle.glcm.fmw.chghost.framework.resources.ChghostResources;

public class FileUtil {

	private static Logger logger = ChghostLog.getLogger(FileUtil.class.getName(), ChghostResources.class.getName());

	/**
	 * Joins ChghostConstants.TEMP_LOCATION to the generated temp file names.
	 */
	private static final String fs = File.separator;

	/**
	 * Option compared case-insensitively in the private moveFile; only this value makes it attempt
	 * a rename.
	 */
	private static final String MOVE_BY_RENAME = "MoveByRename";

	/**
	 * An empty path gives false instead of being resolved against the working directory.
	 */
	public static boolean isPathAbsolute(String path) {
		if (StringUtil.isEmpty(path)) {
			return false;
		}
		return isPathAbsolute(new File(path));
	}

	public static boolean isPathAbsolute(File file) {
		if (file == null) {
			return false;
		} else {
			return file.isAbsolute();
		}
	}

	public static boolean isPathExist(String path) {
		return isPathExist(path, true);
	}

	/**
	 * willPrintMsg is not consulted here; the result comes from isExist alone.
	 */
	public static boolean isPathExist(String path, boolean willPrintMsg) {
		return isExist(path);
	}

	private static boolean isExist(String path) {
		if (StringUtil.isEmpty(path)) {
			return false;
		}
		File file = new File(path);
		if (file != null && file.exists()) {
			return true;
		}

		return false;
	}

	public static boolean isDirExist(String dirPath) {
		return isDirExist(dirPath, true);
	}

	/**
	 * Existence is checked first, so the fine log only reports paths that exist but are not
	 * directories.
	 */
	public static boolean isDirExist(String dirPath, boolean willPrintMsg) {
		boolean status = isPathExist(dirPath, willPrintMsg);

		if (status) {
			status = new File(dirPath).isDirectory();
			if (!status && willPrintMsg) {
				logger.fine(" dirPath = " + dirPath + " is not a directory.");
			}
		}
		return status;
	}

	/**
	 * A null listing from File.list() counts as empty, and a missing path also gives false, so
	 * isDirEmpty on a nonexistent path returns true.
	 */
	public static boolean isDirNotEmpty(String dirPath, boolean willPrintMsg) {
		boolean status = isDirExist(dirPath, willPrintMsg);

		if (status) {
			File file = new File(dirPath);
			String[] contents = file.list();

			if (null == contents || contents.length < 1) {
				status = false;
			}
		}
		return status;
	}

	public static boolean isDirEmpty(String dirPath, boolean willPrintMsg) {
		return !isDirNotEmpty(dirPath, willPrintMsg);
	}

	public static boolean isDirEmpty(File dir, boolean willPrintMsg) {
		return !isDirNotEmpty(dir, willPrintMsg);
	}

	/**
	 * Unlike the String overload, this one also logs when the directory is empty.
	 */
	public static boolean isDirNotEmpty(File dir, boolean willPrintMsg) {
		boolean status = false;
		if (dir != null && dir.exists()) {
			status = true;
		}
		if (status) {
			status = dir.isDirectory();
			if (!status && willPrintMsg) {
				logger.fine(" dirPath = " + dir + " is not a directory.");
			}
		}
		if (status) {
			String[] contents = dir.list();
			if (null == contents || contents.length < 1) {
				status = false;
				if (willPrintMsg) {
					logger.fine(" Directory " + dir.getAbsolutePath() + " is empty.");
				}
			}
		}
		return status;
	}

	// delete the provided dir, once current java process finishes.
	public static void deleteDirOnExit(File dir) {
		// The directory is registered before its children; deleteOnExit deletes in reverse order
		// of registration, so the children go first and the directory is empty by its turn.
		try {
			if (dir == null)
				return;

			dir.deleteOnExit();

			if (dir.isDirectory()) {
				String[] children = dir.list();
				// If list() returns null, the loop throws and the outer catch silently stops
				// registering the remaining entries.
				for (String strChild : children) {
					deleteDirOnExit(new File(dir, strChild));
				}
			}
		} catch (Exception e) {
			// best effort
		}
	}// end of deleteDirOnExit

	public static boolean isAFile(String filePath) {
		return isAFile(filePath, true);
	}

	/**
	 * willPrintMsg is unused; the result is true for an existing regular file, false for
	 * directories and missing paths.
	 */
	public static boolean isAFile(String filePath, boolean willPrintMsg) {
		if (isPathExist(filePath)) {
			File file = new File(filePath);
			if (file.isFile()) {
				return true;
			}
		}

		return false;
	}

	public static boolean isAFileAndNonZeroSize(String filePath) {
		return isAFileAndNonZeroSize(filePath, true);
	}

	/**
	 * Returns true only for an existing regular file that is longer than zero bytes and readable;
	 * zero size is logged at info when willPrintMsg is set.
	 */
	public static boolean isAFileAndNonZeroSize(String filePath, boolean willPrintMsg) {
		if (isAFile(filePath, willPrintMsg)) {
			boolean status = false;
			if (new File(filePath).length() > 0l) {
				status = true;
			} else {
				if (willPrintMsg) {
					logger.info(" File   " + filePath + " is of zero size.");
				}
			}
			if (!status) {
				return status;
			}
			if (new File(filePath).canRead()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns null for a missing file, an empty key or an absent key alike; IOException from
	 * Properties.load propagates.
	 */
	public String getValueFromPropertyFile(String filePath, String propKey) throws IOException {
		if (!isAFile(filePath) || StringUtil.isEmpty(propKey)) {
			return null;
		}
		Properties props = new Properties();
		try (FileInputStream fis = new FileInputStream(new File(filePath))) {
			props.load(fis);
		}

		if (props.containsKey(propKey)) {
			return props.getProperty(propKey);
		}
		return null;
	}

	public long getFileSize(List<File> files) {
		long size = 0l;
		for (File file : files) {
			size += getFileSize(file);
		}
		return size;
	}

	public long getFileSize(String fileOrFolderPath) {
		if (!isPathExist(fileOrFolderPath)) {
			return 0l;
		}
		return getFileSize(new File(fileOrFolderPath));
	}

	/**
	 * Readable files add their length and directories recurse, while unreadable files and
	 * unlistable directories add 0. Example: a 100-byte file plus a subfolder holding a 50-byte
	 * file gives 150.
	 */
	public long getFileSize(File fileOrFolder) {
		if (fileOrFolder != null && fileOrFolder.exists()) {
			if (fileOrFolder.isFile()) {
				if (fileOrFolder.canRead()) {
					return fileOrFolder.length();
				} else {
					return 0l;
				}
			} else {
				long foldersize = 0l;
				File[] filelist = fileOrFolder.listFiles();
				if (filelist != null) {
					for (int i = 0; i < filelist.length; i++) {
						if (filelist[i].isDirectory()) {
							foldersize += getFileSize(filelist[i]);
						} else {
							if (filelist[i].canRead()) {
								foldersize += filelist[i].length();
							}
						}
					}
				}
				return foldersize;
			}
		}
		return 0l;
	}

	public boolean copySingleFile(File srcFilePath, File targetFilePath, boolean overWrite)
			throws FileNotFoundException, IOException {
		if (srcFilePath == null || targetFilePath == null) {
			return false;
		}
		// An empty or non-regular source returns false before any stream opens, so no target is
		// created.
		if ((!srcFilePath.isFile()) || (srcFilePath.length() <= 0)) {
			return false;
		}

		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {

			fis = new FileInputStream(srcFilePath);

			// With an existing target and overWrite false, the bytes are appended. Example: a
			// 10-byte target and a 4-byte source give 14 bytes.
			if (targetFilePath.exists() && !overWrite) {
				fos = new FileOutputStream(targetFilePath, true);
			} else {
				// Missing parent directories are created so the FileOutputStream can open.
				targetFilePath.getParentFile().mkdirs();
				fos = new FileOutputStream(targetFilePath);
			}
			byte buff[] = new byte[1024];
			int len;
			while ((len = fis.read(buff)) > 0) {
				fos.write(buff, 0, len);
			}
			buff = null;
		} finally {
			if (fis != null) {
				fis.close();
			}
			if (fos != null) {
				fos.close();
			}
		}

		return true;
	}

	public boolean searchAndReplaceInAFile(final String srcFile, final List<String> lineMatchingRegx,
			SearchReplaceUtil sru) throws IOException {

		// Returns false without touching anything unless the source is a non-empty readable file
		// and sru has its old-to-new mapping set.
		if (StringUtil.isEmpty(srcFile) || sru == null || !sru.isOldNewValueMappingSet() || !isAFileAndNonZeroSize(srcFile)) {
			return false;
		}

		// Both names are computed before the backup exists, so they share the same counter and
		// differ by description and random suffix.
		String tempFile_bak = ChghostConstants.TEMP_LOCATION + fs
				+ this.getNewName(new File(srcFile), ChghostConstants.TEMP_LOCATION, "backup");
		String newTempFile = ChghostConstants.TEMP_LOCATION + fs
				+ this.getNewName(new File(srcFile), ChghostConstants.TEMP_LOCATION, "updated");

		logger.fine("Taking backup of original file " + srcFile + " before any update at temporary location : "
				+ tempFile_bak);

		this.copySingleFile(new File(srcFile), new File(tempFile_bak), true);

		logger.fine(
				"Updating file " + srcFile + " for host and persisting at temp location " + newTempFile);

		boolean status = true;
		boolean isAnyUpdateHappened = false;
		// FileReader and FileWriter use the platform default charset; all three are closed by
		// try-with-resources.
		try (FileReader fr = new FileReader(srcFile); BufferedReader br = new BufferedReader(fr);
				FileWriter fw = new FileWriter(newTempFile);) {

			String line = null;

			while (((line = br.readLine()) != null)) {

				String originalLine = line;

				try {
					// A null regex list, like an empty one in isLineMatchingWithPattern, sends
					// every line through sru.
					if (lineMatchingRegx == null || isLineMatchingWithPattern(line, lineMatchingRegx)) {
						line = sru.getUpdatedValue(line);
					}
				}

				catch (Exception lineException) {
					lineException.printStackTrace();
					status = false;
				}

				if (!originalLine.equals(line)) {
					isAnyUpdateHappened = true;
					logger.finest("\norginal line : " + originalLine + "\n" + "updated line : " + line);
				}

				// Every line is written with "\n", whatever its original terminator, including a
				// final line that had none.
				fw.write(line);
				fw.write("\n");
			}
			fw.flush();
		}

		if (!status) {
			logger.info("Creation of updated  temporary  file  " + newTempFile + " is not successful.");
		}

		// The source is left as is when nothing changed or any line failed; status is returned in
		// both cases.
		if (!isAnyUpdateHappened) {
			logger.fine("No update happened for original file " + srcFile
					+ " . So updated temporary file " + newTempFile + " will not be copied to original location "
					+ srcFile);
		} else {
			if (status) {
					// The result of copying the updated temp file back becomes the method's
					// result.
					logger.fine("Copying updated  temporary file from " + newTempFile + " to original location " +
					srcFile); return this.copySingleFile(new File(newTempFile), new File(srcFile), true);
			}
		}

		return status;
	}

	/**
	 * Pattern.matches needs the whole line to match. Example: "host" does not match "myhost=1",
	 * but ".*host.*" does.
	 */
	private boolean isLineMatchingWithPattern(String line, List<String> lineMatchingRegx) {

		if (lineMatchingRegx != null && !lineMatchingRegx.isEmpty()) {
			for (String lineMatchingRegx_each : lineMatchingRegx) {
				if (Pattern.matches(lineMatchingRegx_each, line)) {
					return true;
				}
			}
		} else {
			return true;
		}

		return false;

	}

	/**
	 * Splits at the last dot: "config.xml" gives "config" and ".xml", "README" gives "README" and
	 * "", and ".profile" gives "" and ".profile".
	 */
	private String getNewName(File f, String targetDir, String description_to_file_name) {
		String fileName = "";
		String fileExt = "";
		int idx_lastdot = f.getName().lastIndexOf(".");

		if (idx_lastdot < 0) {

			fileName = f.getName();

		} else {
			fileName = f.getName().substring(0, idx_lastdot);

			if (f.getName().length() > idx_lastdot) {
				fileExt = f.getName().substring(idx_lastdot);
			}
		}

		return getNewName(targetDir, fileName, fileExt, description_to_file_name);

	}

	/**
	 * Finds the smallest counter n for which no entry in targetDir starts with name_n_. Example:
	 * if config_1_... exists, the result is config_2_backup<random>.xml. nextInt may be negative
	 * and add a minus sign.
	 */
	private static String getNewName(String targetDir, String fileNameWithoutExt, String ext,
			String description_to_file_name) {
		int counter = 0;
		while (true) {
			counter++;
			String file_name_pattern = Pattern.quote(fileNameWithoutExt + "_" + counter + "_") + ".*";
			Pattern pattern = Pattern.compile(file_name_pattern);
			FilenameFilter filter = (File dir, String name) -> pattern.matcher(name).matches();

			// listFiles returns null for a missing targetDir, which ends the search at counter 1.
			File[] files = new File(targetDir).listFiles(filter);

			if (files == null || files.length < 1) {
				break;
			}
		}
		return fileNameWithoutExt + "_" + counter + "_" + description_to_file_name + new Random().nextInt() + ext;
	}

	/**
	 * Appends to an existing file and creates missing parent directories. Returns null for an
	 * empty path or failed mkdirs; the caller owns the stream and must close it.
	 */
	public PrintStream getPrintStreamForFile(String filePath) throws IOException {
		if (StringUtil.isEmpty(filePath)) {
			return null;
		}
		File parentFile = new File(filePath).getParentFile();
		if (parentFile != null && !parentFile.exists()) {
			boolean parentFileCreated = parentFile.mkdirs();
			if (!parentFileCreated) {
				return null;
			}
		}

		FileOutputStream fos = null;
		PrintStream ps = null;

		if (new File(filePath).exists()) {
			fos = new FileOutputStream(filePath, true);
		} else {
			fos = new FileOutputStream(filePath);
		}

		ps = new PrintStream(fos);

		return ps;
	}

	/**
	 * A null parent gives null; null or blank children are skipped. Example: /a with "b", " ",
	 * null, "c" gives /a/b/c.
	 */
	public static File concatNames(File parent, String... children) {

		if (parent == null) {
			return parent;
		}

		File newFile = parent;

		for (String child : children) {
			if (child != null && !child.trim().equalsIgnoreCase("")) {
				newFile = new File(newFile, child);
			}
		}

		return newFile;
	}

	/**
	 * Overwrites the target. An IOException, including a missing source, returns false; otherwise
	 * the result depends on the length comparison after the streams close.
	 */
	public static final boolean copy(File fromFile, File toFile) {
		if (fromFile == null || toFile == null) {
			return false;
		}
		FileInputStream in = null;
		FileOutputStream out = null;
		BufferedInputStream inBuffer = null;
		BufferedOutputStream outBuffer = null;
		byte[] buff = null;
		try {
			in = new FileInputStream(fromFile);
			out = new FileOutputStream(toFile);
			inBuffer = new BufferedInputStream(in);
			outBuffer = new BufferedOutputStream(out);

			buff = new byte[1024];
			int len;
			// read returns -1 at end of stream; a zero-length read writes nothing.
			while ((len = inBuffer.read(buff)) > -1) {
				outBuffer.write(buff, 0, len);
			}
			outBuffer.flush();

		} catch (IOException e) {
			return false;
		} finally {
			try {
				if (outBuffer != null) {
					outBuffer.close();
				}
				if (inBuffer != null) {
					inBuffer.close();
				}

				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}

				buff = null;

			} catch (Exception e) {
			}
		}
		// Reached only after a copy without exceptions; a length mismatch deletes the partial
		// target.
		if (fromFile.length() != toFile.length()) {
			toFile.delete();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * renameTo is tried first. If the fallback copy succeeds but the source cannot be deleted, the
	 * result is false even though the target exists.
	 */
	public static final boolean move(File fromFile, File toFile) {
		if (fromFile == null || toFile == null) {
			return false;
		}
		boolean status;

		status = fromFile.renameTo(toFile);
		if (status) {
			return true;
		}

		status = copy(fromFile, toFile);
		if (status) {
			status = fromFile.delete();
			return status;
		} else {
			return false;
		}
	}

	public boolean moveFile(File src, File tar) {

		int numberOfTry = 5;
		// Allows five rename attempts.
		boolean status = moveFile(src, tar, numberOfTry, MOVE_BY_RENAME);

		if (status) {
			return true;
		}

		// when move failed.

		return status;
	}

	/**
	 * A missing source or an existing target returns false at once, without sleeping. Each failed
	 * attempt sleeps 10 seconds and recurses with one fewer try, so five failures take about 50
	 * seconds.
	 */
	private boolean moveFile(File src, File tar, int numberOfTry, String option) {
		if (numberOfTry < 1) {
			return false;
		}

		if (!src.exists()) {
			return false;
		}

		if (tar.exists()) {
			return false;
		}

		boolean status = true;

		try {
			if (MOVE_BY_RENAME.equalsIgnoreCase(option)) {
				status = src.renameTo(tar);
			}
		} catch (Exception e) {
			status = false;
		}

		if (status) {
			// Success also requires the source to be gone and the target to be present, not just
			// renameTo returning true.
			if (!src.exists() && tar.exists()) {
				return status;
			} else {
				return false;
			}
		}

		// when not able to move

		// Sleep for 10 secs.
		try {
			// An interrupt ends the wait early and is swallowed; the retries continue.
			Thread.sleep(10000);
		} catch (InterruptedException e) {

		}

		numberOfTry--;

		status = moveFile(src, tar, numberOfTry, option);

		return status;
	}

	/**
	 * endsWith is case-sensitive and also matches directories; a missing directory makes listFiles
	 * return null, which gives false.
	 */
	public static boolean isFileWithExtensionExistUnderDir(String dirPath, String extension) {
		File[] fileList = getFilesWithExtension(dirPath, extension);
		if (fileList != null && fileList.length > 0) {
			return true;
		}
		return false;
	}

	private static File[] getFilesWithExtension(String dirPath, String extension) {
		if (dirPath == null || extension == null) {
			return null;
		}
		File d = new File(dirPath);

		return d.listFiles((dir, name) -> name.endsWith(extension));

	}

	/**
	 * Each line is split at the first separator. Lines without it, or starting with it, are
	 * skipped, and later duplicate keys overwrite earlier ones. Example: "a=b=c" with "=" gives
	 * key "a", value "b=c".
	 */
	public static Map<String, String> getContentASKeyValue(File f, String separator) {
		Map<String, String> map = new HashMap<>();

		if (f == null) {
			return map;
		}
		int i = -1;
		try {
			try (FileReader fr = new FileReader(f); BufferedReader r = new BufferedReader(fr);) {
				String str = null;

				while ((str = r.readLine()) != null) {
					i = str.indexOf(separator);
					if (i > 0) {
						map.put(str.substring(0, i), ((str.length() > i) ? str.substring(i + 1) : ""));
					}
				}
			}
		} catch (Exception e) {
			// Read errors are printed, and whatever was parsed so far is returned.
			e.printStackTrace();
		}
		return map;
	}
}
