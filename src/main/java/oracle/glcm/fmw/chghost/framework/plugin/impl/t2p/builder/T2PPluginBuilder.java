/*
 * Builds a static list of plugin records from registration XML files, then serves that list
 * filtered by component type. buildPluginsByParsingRegistration passes each plugin info's product
 * directory and registration file to the per-file builder. That builder parses the file and drops
 * plugins rejected by the two system-property filters. For each accepted plugin it builds a
 * URLClassLoader from the implementation jar, the dependency jars and every jar reached through
 * manifest Class-Path entries. getT2PPlugins returns null until at least one plugin has been
 * built, so the build call must come first.
 */
package oracle.glcm.fmw.chghost.framework.plugin.impl.t2p.builder;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.logging.Logger;

import oracle.as.t2p.framework.exception.FMWCloningException;
import oracle.as.t2p.framework.util.CommonUtil;
import oracle.as.t2p.framework.util.ComponentRegistrationPlanUtil;
import oracle.as.t2p.framework.util.StringUtil;
import oracle.as.t2p.sdk.model.jaxb.componentplan.ComponentRegistrationPlan;
import oracle.as.t2p.sdk.model.jaxb.componentplan.MovableComponentRegistration;
import oracle.as.t2p.sdk.model.jaxb.componentplan.MoveFiles;
import oracle.as.t2p.sdk.model.jaxb.componentplan.MoveOperators;
import oracle.glcm.fmw.chghost.framework.plugin.info.PluginInfo;
import oracle.glcm.fmw.chghost.framework.plugin.info.T2PPluginInfo;
import oracle.glcm.fmw.chghost.framework.resources.ChghostResources;
import oracle.glcm.fmw.chghost.util.ChghostLog;

/*++
* Package name       : oracle.glcm.fmw.chghost.framework.plugin.impl.t2p.builder
* Purpose            : This java class is work horse for t2p plugin infra. 
* Methods            :                                                                                                                  
3.1 initializeClassLoader :
        Purpose : 
            Starting point of building t2p plugin. It iterates all the given plugin infos
        and, for each registration file, executes following steps
            1) build a URLClassLoader for the plugin jars.
            2) Add the plugin details to {@link #list_t2p_plugins}.
**--*/
public class T2PPluginBuilder {
	private static Logger logger = ChghostLog.getLogger(
			T2PPluginBuilder.class.getName(), ChghostResources.class.getName());

	/**
	 * Stays null until the first plugin is accepted, so if every registration was skipped, a later
	 * build call runs the whole process again instead of returning early.
	 */
	private static List<T2PPluginDetails> list_t2p_plugins = null;

	/**
	 * Holds a comma-separated list of name fragments; the static block replaces the initial value
	 * with the property value, which is null when the property is unset.
	 */
	private static String specific_plugin_execute = "";
	private static String specific_plugin_exclude = "";

	static {
		// Both properties are read once, when the class loads, so setting them afterwards changes
		// nothing.
		specific_plugin_execute = System
				.getProperty("oracle.t2p.execute.specific.plugin");
		specific_plugin_exclude = System
				.getProperty("oracle.t2p.exclude.specific.plugin");
	}

	/**
	 * Non-static inner class, so every instance needs an enclosing T2PPluginBuilder; that is why
	 * the builder writes new T2PPluginBuilder().new T2PPluginDetails(...).
	 */
	public class T2PPluginDetails {
		private String prodDir = null;
		private String copyImplClass = null;
		private String pasteImplClass = null;
		private MoveFiles moveFiles = null;
		/**
		 * As built by this class the value is always at least 1; it defaults to 1000 when the
		 * registration gives none or a value below 1.
		 */
		private Integer executionOrder = 0;
		/**
		 * Loader whose parent is the caller's parentClassLoader; it searches the plugin's jars in
		 * the order they were collected.
		 */
		private URLClassLoader urlClassLoader = null;
		private String pluginType = null;
		private String camComponentName = null;

		public String getProdDir() {
			return prodDir;
		}

		public String getCopyImplClass() {
			return copyImplClass;
		}

		public String getPasteImplClass() {
			return pasteImplClass;
		}

		public MoveFiles getMoveFiles() {
			return moveFiles;
		}

		public Integer getExecutionOrder() {
			return executionOrder;
		}

		public URLClassLoader getUrlClassLoader() {
			return urlClassLoader;
		}

		/**
		 * Parameter order differs from field order: pluginType and camComponentName come before
		 * the class loader.
		 */
		T2PPluginDetails(String prodDir, String copyimplClass, String pasteImplClass,
				MoveFiles moveFiles, Integer executionOrder, String pluginType,
				String camComponentName, URLClassLoader urlClassLoader) {
			this.prodDir = prodDir;
			this.copyImplClass = copyimplClass;
			this.pasteImplClass = pasteImplClass;
			this.moveFiles = moveFiles;
			this.executionOrder = executionOrder;
			this.pluginType = pluginType;
			this.camComponentName = camComponentName;
			this.urlClassLoader = urlClassLoader;
		}

		public String getPluginType() {
			return pluginType;
		}

		public String getCamComponentName() {
			return camComponentName;
		}

		/**
		 * Omits moveFiles and the class loader.
		 */
		public String toString() {
			return "prodDir : " + prodDir + " copyImplClass : " + copyImplClass
					+ "  pasteImplClass : " + pasteImplClass + "  executionOrder : "
					+ executionOrder + "  pluginType : " + pluginType
					+ "  camComponentName : " + camComponentName;
		}
	}

	/**
	 * Purpose :<br>
	 * This is starting point of t2p plugin infrastructure. It iterates all plugin
	 * infos (registrations wrt t2p) to initialize class loaders
	 * 
	 * @param list_PluginInfo
	 * @param parentClassLoader
	 * @throws FMWCloningException
	 */

	public static void buildPluginsByParsingRegistration(
			List<PluginInfo> list_PluginInfo, ClassLoader parentClassLoader)
			throws FMWCloningException {
		// / if list_t2p_plugins is already initialized then return
		if (list_t2p_plugins != null) {
			logger.info("Already initialized . So returning.");
			return;
		}

		logger.info("Preparing class loaders for all T2P plugins ... ");
		// Any exception from parsing or loader building is printed and rethrown wrapped in
		// FMWCloningException.
		try {
			initializeClassLoader(list_PluginInfo, parentClassLoader);
		} catch (Exception e) {
			e.printStackTrace();
			throw new FMWCloningException(e);
		}
	}

	/**
	 * Purpose :<br>
	 * This is link between
	 * {@link #buildPluginsByParsingRegistration(List, ClassLoader)} and
	 * {@link #initializeClassLoaderForT2PPlugin(PluginInfo, ClassLoader)}. It
	 * iterates all plugin infos to initialize class loader
	 * 
	 * @param list_PluginInfo
	 * @param parentClassLoader
	 * @throws FMWCloningException
	 * @throws MalformedURLException
	 */
	private static void initializeClassLoader(List<PluginInfo> list_PluginInfo,
			ClassLoader parentClassLoader)
			throws MalformedURLException, FMWCloningException, IOException {
		// A null parent loader is rejected before any plugin is processed, so nothing is added to
		// the list.
		if (parentClassLoader == null) {
			throw new FMWCloningException(
					"Either oracleHome or  parentClassLoader is empty.");
		}

		// Plugins are processed in list order; an exception from one stops the loop, and plugins
		// added before it stay in the static list.
		for (PluginInfo pluginInfo : list_PluginInfo) {
			initializeClassLoaderForT2PPlugin(pluginInfo, parentClassLoader);
		}
	}

	private static void initializeClassLoaderForT2PPlugin(PluginInfo pluginInfo,
			ClassLoader parentClassLoader)
			throws MalformedURLException, FMWCloningException, IOException {
		if (pluginInfo == null) {
			throw new FMWCloningException("  pluginInfo   is empty.");
		}

		if (!(pluginInfo instanceof T2PPluginInfo)) {
			throw new FMWCloningException(
					"  pluginInfo   is not instance of  T2PPluginInfo empty.");
		}
		logger.info("Initializing class loader for plugin " + pluginInfo + " ...");
		// The product directory becomes the base against which the registration's relative jar
		// paths are resolved.
		initializeClassLoaderPerRegistrationFile(new File(pluginInfo.getProductDir()),
				new File(pluginInfo.getRegistrationFileLoc()), parentClassLoader);
	}

	/**
	 * Purpose :<br>
	 * This is main work horse of t2p plugin thingy. <br>
	 * 
	 * @param prodHome
	 * @param registrationFile
	 * @param parentClassLoader
	 * @throws FMWCloningException
	 * @throws MalformedURLException
	 */
	private static void initializeClassLoaderPerRegistrationFile(File prodHome,
			File registrationFile, ClassLoader parentClassLoader)
			throws MalformedURLException, FMWCloningException, IOException {
		// Returns without adding anything instead of throwing.
		if (prodHome == null || registrationFile == null
				|| parentClassLoader == null) {
			logger.info(
					"Either productHome or registration file or   parentClassLoader is empty.");
			return;
		}

		logger.info("Initializing class loader for registration file ="
				+ registrationFile + " with ProductHome=" + prodHome);

		MovableComponentRegistration doc = getComponentRegistration(
				registrationFile.getPath()).getMovableComponentRegistration();

		// / Add this to main plugin structure
		if (doc != null) {
			String pluginType = doc.getComponentType();

			Integer executionOrder = doc.getExecutionOrder();

			// Example: a missing order, 0 or -5 all become 1000, while 3 stays 3.
			if (executionOrder == null || executionOrder.intValue() < 1) {
				executionOrder = 1000;
			}

			String camComponentName = null;

			// An empty sub component type leaves camComponentName null.
			if (StringUtil.isNotEmpty(doc.getSubComponentType())) {
				camComponentName = doc.getSubComponentType();
			}

			List<URL> urls = new ArrayList<URL>();
			MoveOperators mOps = doc.getMoveOperators();
			String jarLocation = mOps.getJarLocation();
			String copy_impl_class_name = mOps.getCopyClass();
			String paste_impl_class_name = mOps.getPasteClass();

			// The copy class and the paste class must each pass the filters. Example: with the
			// execute property "jdbc", copy class a.JdbcCopy passes but paste class a.Paste fails,
			// so the plugin is skipped and nothing is added.
			if (!willExecutePlugin(copy_impl_class_name)) {
				logger.info("This plugin " + copy_impl_class_name
						+ " is either in exclude list or not in execution list. So Excluding this plugin.");
				return;
			}

			if (!willExecutePlugin(paste_impl_class_name)) {
				logger.info("This plugin " + paste_impl_class_name
						+ " is either in exclude list or not in execution list. So Excluding this plugin.");
				return;
			}

			// / In some case copy and paste impl may be same. This is possible
			// if single
			// class implements copy and paste operations both.

			// / 1 ) Add classpath for implementation jar
			{
				// Unlike the dependency jars below, the main jar is added without checking that it
				// exists.
				File jarFile = new File(prodHome, jarLocation);
				logger.fine("Adding implementation jar file  " + jarFile
						+ " to the url class loader ...");

				// / Add this jar
				URL jarURL = jarFile.toURI().toURL();
				// Insertion order is the loader's search order: main jar, its manifest jars, then
				// each dependency followed by its own manifest jars.
				urls.add(jarURL);

				// / dynamic sub jar : This is according to jar
				// manifest entry
				logger.fine("Adding jar files specified in manifest of " + jarURL
						+ " to the url class loader ...");
				getManifestClassPathAndAdd(jarURL, urls);
			}

			// / 2 ) Add classpath for all dependent jar file
			{
				logger.fine("Adding dependent jar files to the url class loader ...");
				List<String> depJars = mOps.getJarDependency();
				for (int i = 0; i < depJars.size(); i++) {
					String jarDependency = depJars.get(i);
					File jarDependencyFile = new File(prodHome, jarDependency);
					if (jarDependencyFile != null && jarDependencyFile.exists()) {
						URL jarDependencyURL = jarDependencyFile.toURI().toURL();
						urls.add(jarDependencyURL);
						logger.fine("Added dependent jar file  " + jarDependencyURL
								+ " to the class loader .");
						// / dynamic sub jar : This is
						// according to jar
						// manifest entry
						logger.fine(
								"Adding jar files specified in manifest of dependent jar file "
										+ jarDependencyURL
										+ " to the url class loader ...");
						getManifestClassPathAndAdd(jarDependencyURL, urls);
					} else {
						// A missing dependency jar is only logged; the plugin is still built
						// without it.
						logger.fine("Dependent jar file " + jarDependency
								+ " mentioned in the registration file " + registrationFile
								+ " does not exist wrt product home " + prodHome);
					}
				}
			}

			// / add this plugin details to the main plugin structure.

			T2PPluginDetails tpd = new T2PPluginBuilder().new T2PPluginDetails(prodHome.getPath(),
					copy_impl_class_name, paste_impl_class_name, doc.getMoveFiles(),
					executionOrder, pluginType, camComponentName,
					new URLClassLoader(urls.toArray(new URL[0]), parentClassLoader));
			// The list is created lazily on the first accepted plugin, which makes the
			// early-return guard in buildPluginsByParsingRegistration take effect.
			if (list_t2p_plugins == null) {
				list_t2p_plugins = new ArrayList<T2PPluginDetails>();
			}
			list_t2p_plugins.add(tpd);

			logger.fine("Initialization of class loader for registration file ="
					+ registrationFile + " with ProductHome=" + prodHome + " completed.");
		} else {
			// Raised when the parsed plan has no movable component registration.
			throw new FMWCloningException(
					"Unable to parse the t2p specific registration file " + registrationFile);
		}
	}

	/**
	 * Adds the jars listed in the manifest class-path of the given jar (and,
	 * recursively, of those jars) to the result list.
	 * 
	 * @param baseJarURL
	 * @param result
	 */
	public static void getManifestClassPathAndAdd(URL baseJarURL, List<URL> result) {
		// The chain string starts with the base jar's path and is used only in log messages.
		String hierarchy_parent = "";
		if (baseJarURL != null) {
			hierarchy_parent = baseJarURL.getPath();
		}
		getManifestClassPathAndAdd(baseJarURL, result, hierarchy_parent);
	}

	private static void getManifestClassPathAndAdd(URL baseJarURL, List<URL> result,
			String hierarchy_parent) {
		JarFile jarfile = null;
		try {
			// Wrapping the URL as jar:<url>!/ makes openConnection return a JarURLConnection,
			// which gives access to the JarFile and its manifest.
			URL baseURL = new URL(baseJarURL,
					"jar:" + baseJarURL.toExternalForm() + "!/");

			jarfile = ((JarURLConnection) baseURL.openConnection()).getJarFile();
			Manifest manifest;
			Attributes attributes;
			String classPathString;
			// The manifest, its main attributes and the Class-Path value must all be non-null;
			// otherwise this jar contributes nothing.
			if (((manifest = jarfile.getManifest()) != null)
					&& ((attributes = manifest.getMainAttributes()) != null)
					&& ((classPathString = attributes
							.getValue(Attributes.Name.CLASS_PATH)) != null)) {

				// The split is used only for the count and the log; doubled spaces yield empty
				// entries here, but the StringTokenizer below skips them.
				String[] arr_jars_class_path = classPathString.split(" ");

				logger.finest(
						"Number of jars specified via class-path in MANIFEST of jar file "
								+ baseJarURL.getPath() + " is :"
								+ arr_jars_class_path.length);

				logManifestClasspathMsg(
						"List of jars specified via class-path in MANIFEST of jar file "
								+ baseJarURL.getPath() + " is \n"
								+ CommonUtil.getAllElementFromList(
										Arrays.asList(arr_jars_class_path), "\n"));

				StringTokenizer st = new StringTokenizer(classPathString, " ");

				while (st.hasMoreElements()) {
					String e = st.nextToken();
					try {
						// Entries resolve relative to the jar that lists them. Example: base
						// file:/p/lib/a.jar with entry b.jar gives file:/p/lib/b.jar.
						URL url = new URL(baseJarURL, e);

						// Checking for a URL already in the list before recursing keeps cycles,
						// such as a.jar listing b.jar and b.jar listing a.jar, from recursing
						// forever.
						if (!(checkIfClassPathContains(result, url))) {

							// A jar that does not exist is still added to the result; recursing
							// into it then fails in openConnection, and the IOException handler
							// below ignores that failure.
							if (!new File(url.getPath()).exists()) {
								logger.finest("jar file " + url.getPath()
										+ " specified via class-path in MANIFEST of jar file "
										+ baseJarURL.getPath()
										+ " does not exist. This can be ignored. "
										+ " . Its sequence of invoke is : "
										+ hierarchy_parent);
							}

							logManifestClasspathMsg(
									"Added Manifest class-path jar " + url + " to url classloader.");

							result.add(url);

							logManifestClasspathMsg(
									"Checking Manifest class-path of jar " + url + " ... ");

							// Example chain: /p/a.jar -> /p/b.jar, showing how the jar was
							// reached.
							String hierarchy_parent_current = hierarchy_parent + " -> "
									+ url.getPath();

							// Depth first: a jar's own Class-Path entries are added right after
							// it, before the next sibling entry.
							getManifestClassPathAndAdd(url, result, hierarchy_parent_current);
						} else {
							logManifestClasspathMsg("Manifest class-path jar " + url
									+ " already present in classpath.");
						}

					} catch (MalformedURLException e1) {
					}
				}
			}
		} catch (IOException ioe) {
			// An IOException ends processing for this jar only; the caller goes on with its
			// remaining entries.
			logManifestClasspathMsg(
					"Exception while checking class-path in MANIFEST of jar file "
							+ baseJarURL + " and error message " + ioe.getMessage()
							+ " , which can be ignored.");
		} finally {
			// The jar file is closed whether or not reading succeeded; a failure to close is
			// ignored.
			if (jarfile != null) {
				try {
					jarfile.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static void logManifestClasspathMsg(String msg) {
		// The property is read on every call; messages are logged only when it equals "true",
		// ignoring case.
		if (System.getProperty("t2p.log.manifest.classpath") != null
				&& "true".equalsIgnoreCase(
						System.getProperty("t2p.log.manifest.classpath"))) {
			logger.finest(msg);
		}
	}

	/**
	 * Linear scan comparing exact external forms, so two spellings of the same location count as
	 * different entries.
	 */
	private static boolean checkIfClassPathContains(List<URL> classPath, URL url) {
		if (classPath == null || url == null) {
			return false;
		}

		for (Iterator<URL> iterator = classPath.iterator(); iterator.hasNext();) {
			URL tempURL = iterator.next();
			if (tempURL.toExternalForm().equals(url.toExternalForm())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Purpose :<br>
	 * Converts xml file to pojo
	 * 
	 * @param filelistXMLLoc :
	 *            registration xml file
	 * @return ComponentRegistrationPlan
	 */
	private static ComponentRegistrationPlan getComponentRegistration(
			String filelistXMLLoc) {
		return new ComponentRegistrationPlanUtil()
				.getComponentRegistrationPlan(filelistXMLLoc);
	}

	/**
	 * Example: execute "jdbc,jms" and exclude "jmsadmin" accept a.JdbcCopy but reject
	 * a.JmsAdminCopy, because exclusion wins.
	 */
	private static boolean willExecutePlugin(String className) {

		boolean execute = willExecuteSpecificPlugin(className);

		boolean exclude = willExcludeSpecificPlugin(className);

		return (execute && !exclude);
	}

	private static boolean willExecuteSpecificPlugin(String className) {
		/**
		 * If system property is empty , all plugins are executed.
		 */
		if (StringUtil.isEmpty(specific_plugin_execute)) {
			return true;
		}
		
/**
 * System property holds a comma separated list of plugin names
 */
		String[] specific_plugin_arr = specific_plugin_execute.split(",");

		for (String str : specific_plugin_arr) {
			// The match is a case-insensitive substring test. Tokens are not trimmed, so in "jdbc,
			// jms" the second token " jms" keeps its leading space.
			if (className.toLowerCase().contains(str.toLowerCase())) {
				return true;
			}
		}

		return false;
	}

	private static boolean willExcludeSpecificPlugin(String className) {
		/**
		 * If system property is empty , no plugin is excluded.
		 */
		if (StringUtil.isEmpty(specific_plugin_exclude)) {
			return false;
		}
		
/**
 * System property holds a comma separated list of plugin names
 */
		String[] specific_plugin_exclude_arr = specific_plugin_exclude.split(",");

		// Uses the same substring and untrimmed-token rules as the execute list.
		for (String str : specific_plugin_exclude_arr) {
			if (className.toLowerCase().contains(str.toLowerCase())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns null for an empty type or when nothing has been built. Otherwise it returns a new,
	 * possibly empty list of plugins whose type matches ignoring case, in build order and not
	 * sorted by executionOrder.
	 */
	public static List<T2PPluginDetails> getT2PPlugins(String componentType) {
		if (StringUtil.isEmpty(componentType)) {
			return null;
		}

		if (list_t2p_plugins == null || list_t2p_plugins.isEmpty()) {
			return null;
		}

		List<T2PPluginDetails> list_plugins = new ArrayList<T2PPluginDetails>();

		for (T2PPluginDetails obj : list_t2p_plugins) {
			if (obj.getPluginType().equalsIgnoreCase(componentType)) {
				list_plugins.add(obj);
			}
		}

		return list_plugins;
	}
}
