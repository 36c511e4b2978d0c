/*
 * Runs the paste-phase CAM T2P plugins, limited to those whose CAM component name appears in the
 * comma-separated "SYSTEM_COMPS_TYPE_T2P_EXECUTED_AT_SRC" component property recorded by
 * copyConfig. applyAllCAMPluginImpl reads that property, fetches the "CAM" plugin details from
 * T2PPluginBuilder and sorts them by execution order through T2PConfigHelper. applyAllPluginImpl
 * then drops plugins not named in the property. applyEachPlugin loads each remaining plugin and
 * calls its four paste steps in order. All plugins share one paste bean, and each one runs with
 * the thread context class loader set to its own loader, restored afterwards.
 */
package oracle.glcm.fmw.chghost.framework.plugin.impl.t2p.helper;

import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

import oracle.as.t2p.framework.util.CloneLogger;
import oracle.as.t2p.sdk.model.bean.FMWT2PPasteBean;
import oracle.as.t2p.sdk.model.exception.FMWT2PPasteConfigException;
import oracle.as.t2p.sdk.model.interfaces.FMWT2PPasteConfig;
import oracle.as.t2p.sdk.util.StringUtil;
import oracle.glcm.fmw.chghost.framework.plugin.impl.t2p.builder.T2PPluginBuilder;
import oracle.glcm.fmw.chghost.framework.plugin.impl.t2p.builder.T2PPluginBuilder.T2PPluginDetails;
import oracle.glcm.fmw.chghost.framework.resources.ChghostResources;
import oracle.glcm.fmw.chghost.util.ChghostLog;

public class T2PCAMPasteConfigHelper {

  /**
   * Static, so all instances share it; message keys resolve through the ChghostResources bundle.
   */
  private static Logger logger =
      ChghostLog.getLogger(T2PCAMPasteConfigHelper.class.getName(),
          ChghostResources.class.getName());

  public void applyAllCAMPluginImpl(FMWT2PPasteBean fmwT2pBean) throws Exception {
    String value = fmwT2pBean.getComponentProperties()
        .get("SYSTEM_COMPS_TYPE_T2P_EXECUTED_AT_SRC");
    if (StringUtil.isNotEmpty(value)) {
      logger.info("CopyConfig was executed for following system components type : " + value);
      logger.info("Executing system component specific T2P for following component types : "
          + value);
      List<T2PPluginDetails> list_plugin = T2PPluginBuilder.getT2PPlugins("CAM");
      // A null or empty plugin list ends the call quietly, with no exception, so paste continues
      // without CAM plugins.
      if (list_plugin == null || list_plugin.isEmpty()) {
        logger.info("Could not find any valid CAM T2P plug-ins");
        return;
      }
      // Sorts the list in place, so the builder must return a list that supports set().
      T2PConfigHelper.reArrangePluginImpl(list_plugin);
      applyAllPluginImpl(fmwT2pBean, list_plugin);
    } else {
      logger.info(
          "CopyConfig was not executed for any CAM T2P plugin. No CAM T2P plugin will be executed during pasteConfig.");
    }
  }

  private void applyAllPluginImpl(FMWT2PPasteBean fmwT2pBean, List<T2PPluginDetails> list_plugin)
      throws Exception {

    logger.info(" - - - - - -  Execution of paste operation for all CAM T2P plugin  started ... ");
    /*
     * Iterate over each plugin one by one
     */
    if (list_plugin == null) {
      logger.info("Could not find any valid T2P plug-ins");
      return;
    }

    // Parsed once per run rather than per plugin; on this path the property is non-empty, so the
    // result is not null.
    List<String> list_sys_comp_types_configured = getListOfConfiguredSysCompTypes(fmwT2pBean);
    for (T2PPluginDetails obj : list_plugin) {
      // The match is exact and case-sensitive against the split tokens, and tokens are not
      // trimmed, so a property of "A, B" yields " B", which does not match a plugin named "B".
      boolean wasPluginExecutedDuringCopyConfig = wasT2PExecutedAtSourceForThisSysComp(obj
          .getCamComponentName(), list_sys_comp_types_configured);
      if (!wasPluginExecutedDuringCopyConfig) {
        continue;
      }
      // Plugins run one after another in sorted order; a failure that is not ignored propagates
      // and stops the remaining plugins.
      applyEachPlugin(fmwT2pBean, obj);
    }
    logger.info(" - - - - - -  Execution of paste operation for all CAM T2P plugin  completed. ");
  }

  private void applyEachPlugin(FMWT2PPasteBean fmwT2pBean, T2PPluginDetails obj) throws Exception {
    String className = obj.getPasteImplClass();
    String prodDir = obj.getProdDir();
    logger.info("Executing pasteConfig for " + className + " ... ");
    // The shared bean's product directory is replaced only when this plugin supplies one, so a
    // plugin without one sees the value left by the previous plugin.
    if (prodDir != null) {
      fmwT2pBean.setProductDirectory(prodDir);
    }
    // Captured before the swap so that both the finally block and newPluginInstance can restore
    // it.
    ClassLoader prevCl = Thread.currentThread().getContextClassLoader();

    // Execute plugin
    URLClassLoader urlLoader = obj.getUrlClassLoader();
    // Set before instantiation so class initialisation sees the plugin loader; if instantiation
    // fails, newPluginInstance restores prevCl itself, because the try/finally below has not
    // started yet.
    Thread.currentThread().setContextClassLoader(urlLoader);
    FMWT2PPasteConfig pasteConfigImpl = T2PConfigHelper.newPluginInstance(urlLoader, className, FMWT2PPasteConfig.class, prevCl);
    pasteConfigImpl.setActualSrcId("CHGHOST_CLONE");
    try {
      // Call individual steps
      logger.info("invoking doPasteConfigValidation of " + className);
      // The steps run in a fixed order: validation, pre-paste, paste, post-paste. Each receives
      // the same bean, so changes made by one step are visible to the next.
      pasteConfigImpl.doPasteConfigValidation(fmwT2pBean);
      logger.info("invoking doPrePasteConfigValidation of " + className);
      pasteConfigImpl.doPrePasteConfig(fmwT2pBean);
      logger.info("invoking doPasteConfig of " + className);
      pasteConfigImpl.doPasteConfig(fmwT2pBean);
      logger.info("Invoking doPostPasteConfig of " + className);
      pasteConfigImpl.doPostPasteConfig(fmwT2pBean);
      logger.info("Execution of pasteConfig for " + className + "  completed. ");
    } catch (FMWT2PPasteConfigException pluginEx) {
      // If the chghost.ignore.t2p.errors system property is true, the failure is swallowed and
      // this method returns normally, so the next plugin still runs; otherwise the same exception
      // is rethrown unchanged.
      if (T2PConfigHelper.ignoreErrorAndPrintMessage(pasteConfigImpl.getClass().getName())) {
        return;
      } else {
        throw pluginEx;
      }
    } catch (Exception genEx) {
      if (T2PConfigHelper.ignoreErrorAndPrintMessage(pasteConfigImpl.getClass().getName())) {
        return;
      } else {
        throw genEx;
      }
    } catch (Error error) {
      // Errors such as NoClassDefFoundError from plugin code follow the same ignore-or-rethrow
      // rule as exceptions.
      if (T2PConfigHelper.ignoreErrorAndPrintMessage(pasteConfigImpl.getClass().getName())) {
        return;
      } else {
        throw error;
      }
    } finally {
      // Runs on every exit path, including the ignored-error returns, so later plugins and the
      // caller get back the original loader.
      Thread.currentThread().setContextClassLoader(prevCl);
    }


  }

  /**
   * Returns true only when the name is non-empty, the list is non-null and the list contains the
   * name exactly.
   */
  private boolean wasT2PExecutedAtSourceForThisSysComp(String subComponentType,
      List<String> list_sys_comps_types_configured) {
    if (StringUtil.isEmpty(subComponentType)) {
      CloneLogger.logTraceMessage("System component type is empty.");
      return false;
    }

    logger.info("Checking whether T2P will be executed for " + subComponentType
        + " system component  or not ...");
    if (list_sys_comps_types_configured == null) {
      logger.info("T2P will not be executed for " + subComponentType
          + " because during copyConfig, T2P was not executed for any system component.");
      return false;
    }
    if (!list_sys_comps_types_configured.contains(subComponentType)) {
      logger
          .info("T2P will not be executed for "
              + subComponentType
              + " because during copyConfig, T2P was executed for following other system components : "
              + list_sys_comps_types_configured);
      return false;
    }
    return true;
  }

  /**
   * This method constructs a list where each element of this list is a system component type for
   * which CopyConfig executed CAM T2P PlugIns. The construction is based on the value of
   * 'SYSTEM_COMPS_TYPE_T2P_EXECUTED_AT_SRC' present in FMWT2PPasteBean.
   */
  private static List<String> getListOfConfiguredSysCompTypes(FMWT2PPasteBean fmwT2pBean) {
    String value = fmwT2pBean.getComponentProperties()
        .get("SYSTEM_COMPS_TYPE_T2P_EXECUTED_AT_SRC");
    if (StringUtil.isEmpty(value)) {
      return null;
    }
    // split drops trailing empty strings, so a value made only of commas, such as ",,", gives an
    // empty list. That list is returned without being logged and then matches no plugin.
    List<String> list_sys_comps_types_configured = Arrays.asList(value.split(","));
    if (list_sys_comps_types_configured != null && list_sys_comps_types_configured.size() > 0) {
      logger
          .info("During copyConfig, T2P was executed for following other system components : "
              + list_sys_comps_types_configured);
    }
    return list_sys_comps_types_configured;
  }



}
