/*
 * Builds a clone archive of a domain and the move plan that describes it. The entry method opens a
 * jar at the archive location and connects to the domain's runtime MBean server. It seeds the
 * bean's move plan with a J2EEDomain component and fills it from generic introspection, from each
 * registered J2EE plugin and from the CAM plugins. It then writes the plan to disk, adds it to the
 * jar, and serializes the bean into the jar. Every step shares one JarOutputStream and one bean,
 * and the plan must be initialized before introspection and plugins, because they append to its
 * component.
 */
package oracle.glcm.fmw.chghost.framework.plugin.impl.t2p.helper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.jar.JarOutputStream;
import java.util.logging.Logger;

import javax.management.MBeanServerConnection;

import oracle.as.t2p.framework.cloner.config.j2ee.impl.GenericCopyConfigSteps;
import oracle.as.t2p.framework.util.StringUtil;
import oracle.as.t2p.optimization.util.MovePlanMUUtil;
import oracle.as.t2p.sdk.model.bean.CopyArgumentBean;
import oracle.as.t2p.sdk.model.bean.FMWT2PCopyBean;
import oracle.as.t2p.sdk.model.exception.FMWT2PCopyConfigException;
import oracle.as.t2p.sdk.model.interfaces.FMWT2PCopyConfig;
import oracle.as.t2p.sdk.model.jaxb.moveplan.ConfigGroup;
import oracle.as.t2p.sdk.model.jaxb.moveplan.ConfigProperty;
import oracle.as.t2p.sdk.model.jaxb.moveplan.DataType;
import oracle.as.t2p.sdk.model.jaxb.moveplan.MovableComponent;
import oracle.as.t2p.sdk.model.jaxb.moveplan.MoveDescriptor;
import oracle.as.t2p.sdk.model.jaxb.moveplan.MovePlan;
import oracle.as.t2p.sdk.model.jaxb.moveplan.ObjectFactory;
import oracle.as.t2p.sdk.util.J2EEUtil;
import oracle.as.t2p.sdk.util.JarUtil;
import oracle.as.t2p.sdk.util.T2PMovePlanUtil;
import oracle.as.t2p.sdk.util.WLSUtil;
import oracle.glcm.fmw.chghost.constants.ChghostConstants;
import oracle.glcm.fmw.chghost.framework.plugin.impl.t2p.builder.T2PPluginBuilder;
import oracle.glcm.fmw.chghost.framework.resources.ChghostResources;
import oracle.glcm.fmw.chghost.util.ChghostLog;

public class T2PCopyConfigHelper
{
  private Logger logger = ChghostLog.getLogger(T2PCopyConfigHelper.class.getName(), 
    ChghostResources.class.getName());







  /**
   * Returns false for a null bean or when no runtime connection is obtained, and true once every
   * step has finished; any step's exception propagates. The jar is closed in the finally block, so
   * a failure still leaves a closed, partially written archive file.
   */
  public boolean executeT2PPluginsForCopy(FMWT2PCopyBean fmwT2PBean)
    throws Exception
  {
    if (fmwT2PBean == null)
      return false;
    JarOutputStream jout = null;
    try {
      CopyArgumentBean copyArgs = fmwT2PBean.getCopyArgumentBean();
      // The archive is opened before the connection check, so a failed connection still creates or
      // truncates the file at the archive location.
      jout = getJarOutPutStream(fmwT2PBean
        .getCopyArgumentBean().getArchiveLocation());
      MBeanServerConnection connection = WLSUtil.getRunTimeMBeanServerConnection(copyArgs
        .getDomainHostname(), copyArgs.getDomainPort(), copyArgs
        .getDomainAdminUsername(), copyArgs.getDomainPassword());
      if (connection == null) {
        logger.info("ERROR: Unable to get domain runtime connection");
        return false;
      }



      // Must run before the next lines: it always installs a fresh movable component with a
      // descriptor, so getMovableComponent().getMoveDescriptor() is non-null here, even when the
      // bean already carried a plan.
      initializeMovePlanInT2PBean(fmwT2PBean);

      MovePlan movePlan = fmwT2PBean.getMovePlan();

      MoveDescriptor moveDesc = movePlan
        .getMovableComponent().getMoveDescriptor();










      logger.info("Introspecting domain configuration ...");
      // Generic introspection writes into the jar and appends its config groups to the top-level
      // descriptor before any plugin runs.
      captureDomainConfiguration(connection, fmwT2PBean, jout, moveDesc);

      logger.info("Executing T2P plugins ...");
      executeT2PPlugins(fmwT2PBean, movePlan, jout);

      // Runs before serialization so the "Server Start Arguments" entry is part of the bean
      // written at the end.
      captureServerArguments(fmwT2PBean, connection);


      logger.info("Executing persistMovePlan with argument " + fmwT2PBean
        .getCopyArgumentBean().getMoveplanLocation());
      // The plan file must be written first, because addMovePlantoArchive copies it into the jar
      // from this same location.
      new MovePlanMUUtil().persistMovePlan(movePlan, fmwT2PBean.getCopyArgumentBean()
        .getMoveplanLocation());



      logger.info("Persisting moveplan to archive ");
      addMovePlantoArchive(fmwT2PBean.getCopyArgumentBean().getMoveplanLocation(), jout);
      // Done last so the serialized bean carries all plugin results; serializing also blanks the
      // bean's password fields on the bean itself.
      persistBeanInArchive(fmwT2PBean, jout);
    } finally {
      if (jout != null) {
        jout.close();
      }
    }

    return true;
  }

  void persistBeanInArchive(FMWT2PCopyBean fmwT2PBean, JarOutputStream jout) throws Exception
  {
    // Fixed temporary file name under the temp location; it is removed only after it has been
    // added to the jar, so an exception before that leaves it behind.
    String fmwClonerBeanFilePath = ChghostConstants.TEMP_LOCATION + File.separator + "serializedFMWClonerBean.txt";
    writeFMWClonerBeanToFile(new FileOutputStream(fmwClonerBeanFilePath), fmwT2PBean);
    addFMWClonerBeanToJar(jout, fmwClonerBeanFilePath);
    new File(fmwClonerBeanFilePath).delete();
  }

  /**
   * Blanks the password and password file on the bean itself rather than on a copy, so the
   * caller's bean no longer holds these values afterwards.
   */
  private void writeFMWClonerBeanToFile(FileOutputStream fos, FMWT2PCopyBean fmwClonerBean) throws IOException
  {
    // Strip credentials before the bean is serialized into the archive
    fmwClonerBean.getCopyArgumentBean().setDomainPassword("");
    fmwClonerBean.getCopyArgumentBean().setDomainPasswordFile("");
    writeObjectToFile(fos, fmwClonerBean);
  }

  /**
   * Try-with-resources closes the ObjectOutputStream and with it the wrapped FileOutputStream; an
   * IOException is printed and then rethrown unchanged.
   */
  private void writeObjectToFile(FileOutputStream fos, Object obj) throws IOException {
    try (ObjectOutputStream oos = new ObjectOutputStream(fos)) {
      oos.writeObject(obj);
      oos.flush();
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    }
  }



  private boolean addFMWClonerBeanToJar(JarOutputStream jarOutputStream, String fileLoc)
    throws Exception
  {
    String actualSrcId = "CHGHOST_CLONE";
    // The entry name is joined with File.separator, so its separator depends on the platform; the
    // method always returns true.
    String archiveEntryPoint = actualSrcId + File.separator + "FMW_CLONER_BEAN";
    new JarUtil().addFileToJar(jarOutputStream, fileLoc, archiveEntryPoint);
    return true;
  }

  /**
   * Reuses the bean's plan or creates one, then replaces its movable component. The component name
   * is the last element of the source domain path, for example "/u01/domains/base_domain" gives
   * "base_domain", and it stays unset when that location is null.
   */
  void initializeMovePlanInT2PBean(FMWT2PCopyBean fmwT2PBean)
  {
    MovePlan movePlan = fmwT2PBean.getMovePlan();
    ObjectFactory jaxbFactory = new ObjectFactory();
    if (movePlan == null) {
      movePlan = jaxbFactory.createMovePlan();
      fmwT2PBean.setMovePlan(movePlan);
    }
    MovableComponent movableComponent = jaxbFactory.createMovableComponent();
    movableComponent.setComponentType("J2EEDomain");

    if (fmwT2PBean.getCopyArgumentBean()
      .getSourceDomainLocation() != null) {
      movableComponent.setComponentName(new File(fmwT2PBean.getCopyArgumentBean()
        .getSourceDomainLocation()).getName());
    }












    MoveDescriptor moveDesc = jaxbFactory.createMoveDescriptor();
    movePlan.setMovableComponent(movableComponent);
    // The descriptor starts with one writable "Startup Mode" property set to "PRODUCTION".
    ConfigProperty startupProperty = T2PMovePlanUtil.getWritableConfigProperty("Startup Mode", "PRODUCTION", DataType.STRING);

    moveDesc.getConfigProperty().add(startupProperty);

    movableComponent.setMoveDescriptor(moveDesc);
  }

  private void captureDomainConfiguration(MBeanServerConnection connection, FMWT2PCopyBean fmwT2PBean, JarOutputStream jout, MoveDescriptor moveDesc) throws FMWT2PCopyConfigException
  {
    GenericCopyConfigSteps genericSteps = new GenericCopyConfigSteps();
    List<ConfigGroup> groups = genericSteps.introspectGenericJ2EEComps(connection, fmwT2PBean, jout, "CHGHOST_CLONE");
    // A null or empty result leaves the descriptor unchanged.
    if ((groups != null) && (groups.size() > 0)) {
      moveDesc.getConfigGroup().addAll(groups);
    }
  }

  private void executeT2PPlugins(FMWT2PCopyBean fmwT2PBean, MovePlan movePlan, JarOutputStream jout)
    throws Exception
  {
    // Runs in copy mode (false); each returned component is nested under the domain component, and
    // the CAM plugins then run against the same plan and jar.
    List<MovableComponent> mvCmpListJ2ee = executeAllJ2EET2PPlugins(fmwT2PBean, false, jout);
    if ((mvCmpListJ2ee != null) && (mvCmpListJ2ee.size() > 0)) {
      for (MovableComponent mCmpJ2ee : mvCmpListJ2ee) {
        movePlan.getMovableComponent().getMovableComponent().add(mCmpJ2ee);
      }
    }
    executeCAMPlugins(fmwT2PBean, movePlan, jout);
  }

  private void captureServerArguments(FMWT2PCopyBean fmwT2PBean, MBeanServerConnection connection) {
    // Looks up the admin server's start arguments over the open connection. The key is always
    // written, with an empty string when there are none, and getComponentProperties must return a
    // non-null map.
    String serverStartArgs = WLSUtil.getServerStartArgument(connection, J2EEUtil.getAdminServerName());
    Map<String, String> j2eeProperties = fmwT2PBean.getComponentProperties();
    if (StringUtil.isNotEmpty(serverStartArgs)) {
      this.logger.finest("Keeping AdminServer's start argument " + serverStartArgs + " in component properties of T2P Bean via key Server Start Arguments");

      j2eeProperties.put("Server Start Arguments", serverStartArgs);
    } else {
      j2eeProperties.put("Server Start Arguments", "");
    }
  }

  JarOutputStream getJarOutPutStream(String archiveLocation) throws Exception
  {
    // FileOutputStream creates the file or truncates an existing one.
    JarOutputStream jout = new JarOutputStream(new FileOutputStream(archiveLocation));
    return jout;
  }

  /**
   * Never returns null: the list starts empty and each plugin appends to it in builder order. With
   * isdoPostCopyConfigExec true, each plugin only runs doPostCopyConfigAfterAllPlugins and adds
   * nothing.
   */
  public List<MovableComponent> executeAllJ2EET2PPlugins(FMWT2PCopyBean fmwT2pBean, boolean isdoPostCopyConfigExec, JarOutputStream jout) throws Exception {
    this.logger.info(" - - - - - -  Execution of copy operation for all J2EE T2P plugin  started ... ");

    List<MovableComponent> mvCmpList = new ArrayList<>();


    List<T2PPluginBuilder.T2PPluginDetails> listPlugin = T2PPluginBuilder.getT2PPlugins("J2EEDomain");

    if (listPlugin != null) {
      for (T2PPluginBuilder.T2PPluginDetails obj : listPlugin) {
        executeEachPlugin(fmwT2pBean, obj, isdoPostCopyConfigExec, jout, mvCmpList);
      }
    }
    this.logger.info(" - - - - - -  Execution of copy operation for all J2EE T2P plugin  completed.");

    return mvCmpList;
  }

  public void executeEachPlugin(FMWT2PCopyBean fmwT2pBean, T2PPluginBuilder.T2PPluginDetails obj, boolean isdoPostCopyConfigExec, JarOutputStream jout, List<MovableComponent> mvCmpList)
    throws Exception
  {
    this.logger.info("Executing " + obj.getCopyImplClass() + " ... ");



    // Saved so the finally block can restore it after the plugin runs.
    ClassLoader prevCl = Thread.currentThread().getContextClassLoader();


    String className = obj.getCopyImplClass();
    String prodDir = obj.getProdDir();
    this.logger.info("CopyConfig implementation Class name = " + className + " and its product home =" + prodDir);

    this.logger.info("Setting product home in the T2P bin to =" + prodDir);
    // The product directory is set on the shared bean, so a plugin without one keeps the value
    // left by the previous plugin.
    if (prodDir != null) {
      fmwT2pBean.setProductDirectory(prodDir);
    }


    this.logger.info("Setting current thread context classloader to custom class loader...");
    URLClassLoader urlLoader = obj.getUrlClassLoader();



    // The plugin's loader becomes the context loader before instantiation, so classes the plugin
    // resolves through the context loader come from its own class path.
    Thread.currentThread().setContextClassLoader(urlLoader);
    FMWT2PCopyConfig copyConfigImpl = T2PConfigHelper.newPluginInstance(urlLoader, className, FMWT2PCopyConfig.class, prevCl);

    copyConfigImpl.setActualSrcId("CHGHOST_CLONE");
    copyConfigImpl.setJarOutputStream(jout);

    try
    {
      if (isdoPostCopyConfigExec) {
        this.logger.info("invoking doPostCopyConfigAfterAllPlugins of " + copyConfigImpl.getClass().getName());
        copyConfigImpl.doPostCopyConfigAfterAllPlugins(fmwT2pBean);
      } else {
        // Cached connections and extra connection settings are cleared, and a new runtime
        // connection is opened from the bean's credentials before each plugin; the returned
        // connection is discarded.
        WLSUtil.clearRuntimeConnections();
        WLSUtil.clearExtraEnvForConn();
        WLSUtil.getRunTimeMBeanServerConnection(fmwT2pBean
          .getCopyArgumentBean().getDomainHostname(), fmwT2pBean
          .getCopyArgumentBean().getDomainPort(), fmwT2pBean
          .getCopyArgumentBean().getDomainAdminUsername(), fmwT2pBean
          .getCopyArgumentBean().getDomainPassword());


        this.logger.info("invoking doCopyConfigValidation of " + copyConfigImpl.getClass().getName());
        // Per plugin the order is validation, copy, then post-copy; a validation exception skips
        // the other two.
        copyConfigImpl.doCopyConfigValidation(fmwT2pBean);

        this.logger.info("invoking doCopyConfig of " + copyConfigImpl.getClass().getName());
        List<MovableComponent> tmpCmp = copyConfigImpl.doCopyConfig(fmwT2pBean);
        if ((tmpCmp != null) && (tmpCmp.size() > 0)) {
          for (MovableComponent mCmp : tmpCmp) {
            mvCmpList.add(mCmp);
          }
        }
        this.logger.info("Invoking doPostCopyConfig of " + copyConfigImpl.getClass().getName());
        copyConfigImpl.doPostCopyConfig(fmwT2pBean);
      }
    } catch (FMWT2PCopyConfigException pluginEx) {
      if (!T2PConfigHelper.ignoreErrorAndPrintMessage(copyConfigImpl.getClass().getName()))
        throw pluginEx;
    } catch (Exception genEx) {
      if (!T2PConfigHelper.ignoreErrorAndPrintMessage(copyConfigImpl.getClass().getName()))
        throw genEx;
    } catch (Error error) {
      if (!T2PConfigHelper.ignoreErrorAndPrintMessage(copyConfigImpl.getClass().getName()))
        throw error;
    } finally {
      // Connections are cleared only in copy mode, matching the clearing done before the copy
      // calls.
      if (!isdoPostCopyConfigExec) {
        WLSUtil.clearRuntimeConnections();
        WLSUtil.clearExtraEnvForConn();
      }
      this.logger.info("Resetting current thread context classloader ");
      Thread.currentThread().setContextClassLoader(prevCl);
    }
    this.logger.info("Execution of " + obj.getCopyImplClass() + " done . ");
  }

  boolean addMovePlantoArchive(String fileLoc, JarOutputStream jarOutputStream) throws Exception {
    // Places the plan under CHGHOST_CLONE/REPOSITORY/configplans, joined with the platform
    // separator; always returns true.
    String archiveEntryPoint = "CHGHOST_CLONE" + File.separator + "REPOSITORY" + File.separator + "configplans";

    new JarUtil().addFileToJar(jarOutputStream, fileLoc, archiveEntryPoint);
    return true;
  }

  private void executeCAMPlugins(FMWT2PCopyBean fmwT2PBean, MovePlan movePlan, JarOutputStream jout) throws Exception {
    // A new CAM helper is created on each call and given the same bean, plan and jar.
    new T2PCAMCopyConfigHelper().executeCAMPlugins(fmwT2PBean, movePlan, jout);
  }
}
