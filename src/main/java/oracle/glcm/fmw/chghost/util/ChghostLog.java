/*
 * Sets up java.util.logging for the process from chghost properties, points its file handlers at a
 * log directory (timestamped by default), and can send System.out and System.err into the
 * resulting log file. A thread calls getInstance, then initialize(dir, priority). The first
 * initialize on each thread id loads properties through PropertyManager, resolves the log
 * directory, writes a rewritten logging config to a temp file and reloads LogManager. All state is
 * static and shared by every thread: the directory, the priority, the resolved log file path and
 * the redirected print streams. Redirection reads logFilePath, so it only works after initialize
 * has found a FileHandler pattern.
 */
package oracle.glcm.fmw.chghost.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import oracle.glcm.fmw.chghost.constants.ChghostConstants;
import oracle.glcm.fmw.chghost.framework.resources.ChghostResources;

public class ChghostLog {

	/**
	 * Set on every initialize call; an empty argument becomes the system temp directory constant.
	 * It is handed to PropertyManager.
	 */
	private static String logDir = null;
	/**
	 * Resolved FileHandler.pattern path from printLogFilePaths, or null until then; it is the
	 * target file for stdout/stderr redirection.
	 */
	private static String logFilePath = null;
	private static final String LOG_DEFAULT_PRIORITY = "FINE";
	/**
	 * Parsed with Level.parse in setLevel, so an unparseable name falls back to FINE.
	 */
	private static String logPriority = LOG_DEFAULT_PRIORITY;
	private static String FS = File.separator;
	/**
	 * Thread ids of threads that finished initialize; Hashtable gives synchronized access from
	 * several threads.
	 */
	private static Map<Long, ChghostLog> initializerMap = new Hashtable<Long, ChghostLog>();

	private ChghostLog() {
		
	}

	/**
	 * A thread that has not initialized gets a fresh instance that is not yet registered; it is
	 * stored only by initialize.
	 */
	public static ChghostLog getInstance() {
		long threadId = Thread.currentThread().getId();
		if(initializerMap.containsKey(threadId)) {
			return initializerMap.get(threadId);
		} else {
			return new ChghostLog();
		}
	}
	
	public void initialize(String dir, String priority) {
		long threadId = Thread.currentThread().getId();
		// Assigned even when this thread has already initialized, so a repeat call still changes
		// the shared static value.
		logDir = dir;  
		if(!StringUtil.isEmpty(priority)) {
			logPriority = priority;
		}
		if(StringUtil.isEmpty(logDir)) {
			logDir = ChghostConstants.TEMPDIR_SYSTEM_JAVA;
			System.setProperty("java.io.tmpdir", logDir);
		}
		//adding into the map so that we remember which all threads have initialized
		if(!initializerMap.containsKey(threadId)) {
			// Properties must be loaded first because initializeLog reads the CHGHOST_* values
			// through PropertyManager.
			initializeProperties();
			initializeLog();
			// Registered only after both steps return, so later calls from this thread skip
			// reinitialization.
			initializerMap.put(threadId, ChghostLog.this);
		}
	}
	
	public static void setLogPriority(String priority) {
		logPriority = priority;
	}
	
	public static void setLevel(Logger logger) {
		try {
			// Level.parse accepts names such as "FINE" or integer values such as "500"; an unknown
			// value such as "VERBOSE" throws and the logger gets FINE.
			logger.setLevel(Level.parse(logPriority));
		} catch(Exception e) {
			logger.setLevel(Level.parse(LOG_DEFAULT_PRIORITY));
		}
	}
	
	public static Logger getLogger(String name, String resourceBundleName) {
		Logger logger = Logger.getLogger(name, resourceBundleName);
		setLevel(logger);
		return logger;
	}

	private void initializeProperties() {
		PropertyManager propertyManager = new PropertyManager();
		propertyManager.initialize(logDir, logPriority);
	}

	private void initializeLog() {
		String propsFile = PropertyManager.getSystemProperty("java.util.logging.config.file");

		if (propsFile == null || propsFile.length() == 0) {
			// Sets the system property when no JVM logging config was given, so the later
			// readConfiguration uses the chghost default file.
			propsFile = PropertyManager.getChghostProperty("CHGHOST_DEFAULT_LOGGING_CONFIG_FILE");
			System.setProperty("java.util.logging.config.file", propsFile);
		}

		boolean needLogConfigFileUpdate = false;

		// This local shadows the static logDir and comes from the loaded properties, not from the
		// initialize argument.
		String logDir = PropertyManager.getProperty("CHGHOST_LOG_DIR");

		if (logDir != null && logDir.length() > 0) {
			if(isTimeStampLogDir()) {
				// With base B this gives B/CHGHOST<yyyy-MM-dd_HH-mm>_<random>; the property
				// records that run directory, and the log files go one level lower in B/.../logs.
				logDir += FS + getTimeStampedLogDir();
				System.setProperty("CHGHOST_TIMESTAMPED_LOG_DIR", logDir);
				logDir += FS + "logs";
			} else {
				System.setProperty("CHGHOST_TIMESTAMPED_LOG_DIR", logDir);
			}
			boolean logDirCreated = checkAndCreateLogDir(logDir);
			// The config is rewritten only if the directory is usable; otherwise the handlers keep
			// their original patterns.
			if(logDirCreated) {
				needLogConfigFileUpdate = true;
				System.setProperty("CHGHOST_LOG_DIR", logDir);
			}
		}

		if (needLogConfigFileUpdate) {
			try {
				File tmpLogProp = getUpdatedLogPropsFile(propsFile);
				
				// A temp copy of the config whose FileHandler patterns point into the log
				// directory replaces the original for LogManager.
				System.setProperty("java.util.logging.config.file", tmpLogProp.getAbsolutePath());

			} catch (IOException e) {
				// On failure the config property still names the unmodified file.
				System.err.println(ChghostResources.getMessage("LOG_INITIALIZE_ERROR", e.getMessage()));
			}
		}

		try {
			// readConfiguration resets LogManager and rereads whichever file the property now
			// names, then the resulting log path is printed.
			LogManager.getLogManager().readConfiguration();
			printLogFilePaths();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private String getTimeStampedLogDir() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm");
		String dateFormat = sdf.format(new Date().getTime());
		// The random suffix lies in [0, Integer.MAX_VALUE), so two runs started in the same minute
		// get separate directories.
		return "CHGHOST" + dateFormat + "_" + getRandomNumber();
	}

	private static int getRandomNumber() {
		Random rndNumGen = new Random();
		return rndNumGen.nextInt(Integer.MAX_VALUE);
	}
	
	private boolean isTimeStampLogDir() {
		String timeStampLogDirStr = PropertyManager.getProperty("CHGHOST_TIMESTAMP_LOG_DIR");
		// Defaults to true when the property is absent or empty; any value other than "true"
		// (ignoring case) turns timestamping off.
		boolean timeStampLogDir = true;
		if (StringUtil.isNotEmpty(timeStampLogDirStr)) {
			timeStampLogDir = Boolean.valueOf(timeStampLogDirStr);
		}
		return timeStampLogDir;
	}

	/**
	 * For every key containing FileHandler.pattern, %t and %h are expanded and the path printed;
	 * with several matches logFilePath keeps the last one visited. Other tokens such as %u or %g
	 * stay as written.
	 */
	private void printLogFilePaths() {
		FileInputStream stream = null;
		try {
			String propsFile = System.getProperty("java.util.logging.config.file");
			if (propsFile != null && propsFile.length() > 0) {
				Properties prop = new Properties();
				stream = new FileInputStream(propsFile);
				prop.load(stream);
				stream.close();
				Set<Object> keys = prop.keySet();
				for (Object key : keys) {
					if (key instanceof String && key.toString().contains("FileHandler.pattern")) {
						Object value = prop.get(key);
						if (value != null && value instanceof String) {
							logFilePath = value.toString();
							if(logFilePath.contains("%t")) {
								String replacePath = PropertyManager.getProperty("java.io.tmpdir");
								if (replacePath != null) {
									// Example: "%t/chghost.log" with a tmpdir of /tmp becomes
									// "/tmp/chghost.log".
									logFilePath = logFilePath.replace("%t", replacePath);
								}
							}
							if(logFilePath.contains("%h")) {
								String replacePath = PropertyManager.getProperty("user.home");
								if (replacePath != null) {
									logFilePath = logFilePath.replace("%h", replacePath);
								}
							}
							System.out.println("\n Chghost Log File: " + logFilePath + "\n");
						}
					}
				}

			}
		} catch (Exception e) {
			// Failures are only reported, so logFilePath may stay null or hold an earlier value.
			System.err.println(ChghostResources.getMessage("UNABLE_PRINT_LOG_FILE_PATHS", e.getMessage()));
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Returns true for an existing writable directory or one that mkdirs created along with its
	 * parents; an existing read-only directory gives false.
	 */
	private boolean checkAndCreateLogDir(String directory) {

		if (new File(directory).exists()) {
			if (new File(directory).canWrite()) {
				return true;
			} else {
				System.err.println(ChghostResources.getMessage("UNABLE_CREATE_LOG_DIR", directory));
				return false;
			}
		} else {
			boolean created = new File(directory).mkdirs();
			if (!created) {
				System.err.println(ChghostResources.getMessage("UNABLE_CREATE_LOG_DIR", directory));
			}
			return created;
		}
	}

	private File getUpdatedLogPropsFile(String propsFile) throws IOException {
		Properties prop = new Properties();

		try {
			// The name is tried first as a path on disk; any failure moves on to the classpath
			// lookup below.
			FileInputStream stream = new FileInputStream(new File(propsFile));
			prop.load(stream);
			stream.close();
		} catch (Exception e) {
			// not a file on disk: fall back to a classpath resource
			if (!StringUtil.isEmpty(propsFile)) {
				InputStream is = this.getClass().getResourceAsStream(propsFile);
				prop.load(is);
				is.close();
			}
		}

		String logDir = PropertyManager.getProperty("CHGHOST_LOG_DIR");

		if (logDir != null && logDir.length() > 0) {
			Set<Object> keys = prop.keySet();
			for (Object key : keys) {
				if (key instanceof String && key.toString().contains("FileHandler.pattern")) {
					Object value = prop.get(key);
					if (value != null && value instanceof String) {
						String logFilePath = value.toString();
						// Splits only on "/" and keeps the last segment: "%t/chghost%u.log"
						// becomes logDir + separator + "chghost%u.log". A pattern without "/" is
						// kept whole as the name.
						String strTmps[] = logFilePath.split("/");
						if (strTmps != null && strTmps.length > 0) {
							String logName = strTmps[strTmps.length - 1];
							String newLogFilePath = logDir + FS + logName;
							// Replacing the value of an existing key does not change the key set,
							// so the iteration continues.
							prop.setProperty(key.toString(), newLogFilePath);
						}
					}
				}
			}
		}

		File file;
		if (logDir != null && logDir.length() > 0) {
			// Creates logger<random>.properties inside the log directory, or in the default temp
			// directory when none is set.
			file = File.createTempFile("logger", ".properties", new File(logDir));
		} else {
			file = File.createTempFile("logger", ".properties");
		}
		try (FileWriter fw = new FileWriter(file)) {
			// store escapes backslashes, so Windows paths survive the reload by LogManager.
			prop.store(fw, null);
		}

		return file;
	}
	
	//---------- For System.out.* and System.err.*
    private PrintStream ChghostLogger_outPrintStream = null;
    /**
     * Static streams from setSystemOutErrToChghostLogger; both non-null means redirection is
     * active.
     */
    private static PrintStream ChghostLogger_out_PrintStream = null;
    private static PrintStream ChghostLogger_err_PrintStream = null;
    
    /**
     * Captured when the class loads, so restoring returns to the streams in place at that time.
     */
    private static final PrintStream system_out_ori = System.out; //-- to restore 
    private static final PrintStream system_err_ori = System.err; //-- to restore
    
    private static int cnt_set = 1;
    private static int cnt_reset = 1;
	//---------------------------------------------------------------
	
	public static PrintStream getOutPrintStreamFromChghostLogger() throws IOException {
		// logFilePath is null until printLogFilePaths finds a pattern, so this must follow
		// initialize.
		FileUtil fileUtils = new FileUtil();
		return fileUtils.getPrintStreamForFile(logFilePath);
	}
	
	public static boolean setSystemOutErrToChghostLogger() throws IOException {
		//-- this check ensures, it does not re-assign the static copies of the PrintStream objects (but use existing ones)
		if((ChghostLogger_out_PrintStream != null) &&  (ChghostLogger_err_PrintStream != null)) {
    		// Already redirected: the existing streams are kept and false reports that nothing new
    		// was set.
    		return false;
    	}
		
		// Two separate streams are opened on the same log file, one for out and one for err.
		ChghostLogger_out_PrintStream = getOutPrintStreamFromChghostLogger();
		ChghostLogger_err_PrintStream = getOutPrintStreamFromChghostLogger();
    	
    	if((ChghostLogger_out_PrintStream != null) &&  (ChghostLogger_err_PrintStream != null)) {
    		System.setOut(ChghostLogger_out_PrintStream); 
        	System.setErr(ChghostLogger_err_PrintStream); 
        	return true;
    	} else {
    		// If either stream is missing, the partial setup is undone: whichever was opened is
    		// closed and its original stream restored.
    		unSetSystemOutErrToChghostLogger();
    		return false;
    	}
	}
	
	/**
	 * Counts only the static redirection; the per-instance stream set by
	 * setSystemOutErrToCloneLogFileOnly is ignored.
	 */
	public static boolean isSystemOutErrAreSetToChghostLogger() {
		if((ChghostLogger_out_PrintStream != null) &&  (ChghostLogger_err_PrintStream != null)) {
    		return true;
    	} else {
    		return false;
    	}
	}
	
    public void setSystemOutErrToCloneLogFileOnly() throws IOException {
    	// A single instance-held stream serves both out and err; it is not in the static fields,
    	// so unSetSystemOutErrToChghostLogger neither restores nor closes it.
    	ChghostLogger_outPrintStream = getOutPrintStreamFromChghostLogger();
    	if(ChghostLogger_outPrintStream != null) {
    		System.setOut(ChghostLogger_outPrintStream); //-- for both System.err.* and System.out.*
        	System.setErr(ChghostLogger_outPrintStream); //-- for both System.err.* and System.out.*
    	}
    }
    
    /**
     * Each stream is restored independently; the result is true if at least one was active.
     */
    public static boolean unSetSystemOutErrToChghostLogger() {
    	boolean isUnset = false;
    	
    	if(ChghostLogger_out_PrintStream != null) {
    		// The original stream is restored before closing, so System.out never points at a
    		// closed stream.
    		System.setOut(system_out_ori); //-- for System.out.*
    		ChghostLogger_out_PrintStream.close();
    		ChghostLogger_out_PrintStream = null; //-- nullify static
    		isUnset = true;
    	}
    	if(ChghostLogger_err_PrintStream != null) {
    		System.setErr(system_err_ori); //-- for System.err.*
    		ChghostLogger_err_PrintStream.close();
    		ChghostLogger_err_PrintStream = null; //-- nullify static
    		isUnset = true;
    	}
    	
    	return isUnset;
    }

	public static String getLogPriority() {
		return logPriority;
	}
}
