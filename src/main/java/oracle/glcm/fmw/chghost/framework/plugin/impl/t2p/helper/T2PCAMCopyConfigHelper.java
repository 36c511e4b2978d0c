/*
 * Runs the T2P copy plugins registered under "CAM" for the system components configured in the
 * source domain, and merges the movable components they return into a move plan. executeCAMPlugins
 * first checks the components home found from the domain config and stops if it is empty.
 * Otherwise checkAndSetCamComponentInfo reads the configured component types and names into the
 * FMWT2PCopyBean, and getMovableComponentsFromPluginImpl reads them back to choose which plugins
 * to run. Each chosen plugin runs validation, copy and post-copy under its own class loader and
 * writes to the shared jar stream. Its type is also appended to a comma-separated bean property,
 * which is logged at the end.
 */
package oracle.glcm.fmw.chghost.framework.plugin.impl.t2p.helper;

import java.io.File;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.jar.JarOutputStream;
import java.util.logging.Logger;

import oracle.as.t2p.framework.validation.weblogicQueries.GetSystemComponentsInfoFromDomainHome;
import oracle.as.t2p.sdk.model.bean.FMWT2PCopyBean;
import oracle.as.t2p.sdk.model.exception.FMWT2PCopyConfigException;
import oracle.as.t2p.sdk.model.interfaces.FMWT2PCopyConfig;
import oracle.as.t2p.sdk.model.jaxb.moveplan.MovableComponent;
import oracle.as.t2p.sdk.model.jaxb.moveplan.MovePlan;
import oracle.as.t2p.sdk.util.FileUtil;
import oracle.as.t2p.sdk.util.StringUtil;
import oracle.glcm.fmw.chghost.framework.plugin.impl.t2p.builder.T2PPluginBuilder;
import oracle.glcm.fmw.chghost.framework.resources.ChghostResources;
import oracle.glcm.fmw.chghost.util.ChghostLog;
import oracle.glcm.fmw.chghost.util.DomainUtil;

public class T2PCAMCopyConfigHelper {

  private Logger logger = ChghostLog.getLogger(T2PCAMCopyConfigHelper.class.getName(), ChghostResources.class.getName());
  
  public void executeCAMPlugins(FMWT2PCopyBean fmwT2PBean, MovePlan movePlan, JarOutputStream jarOutputStream) throws Exception {
    File componentsHome = DomainUtil.getCAMComponentsHomeFromDomainConfig(new File(fmwT2PBean.getCopyArgumentBean().getSourceDomainLocation())); 
    
    logger.info("Checking whether system components directory present or not .... ");
    // An empty components directory ends the run before any plugin lookup, so no component info is
    // stored in the bean and the plan is left unchanged.
    if (FileUtil.isDirEmpty(componentsHome, true)) {
      logger.info("No system components are configured in the domain.");
      return;
    }
    List<MovableComponent> mvCmpList_cam = getMovableCompsFromCAMPluginImpl(fmwT2PBean,jarOutputStream);
    
    // Components are added in plugin order, and within each plugin in the order its doCopyConfig
    // returned them.
    if (mvCmpList_cam != null && mvCmpList_cam.size() > 0) {
      for (MovableComponent mCmp_cam : mvCmpList_cam) {
        movePlan.getMovableComponent().getMovableComponent().add(mCmp_cam);
      }
    }
    // This property holds the types recorded by storeComponentTypeInT2PBeanAsExecuted, which
    // includes plugins whose failure was ignored.
    if(StringUtil.isNotEmpty( fmwT2PBean.getComponentProperties().get("SYSTEM_COMPS_TYPE_T2P_EXECUTED_AT_SRC") ) ) {           
      logger.info("List of system components T2P plugins executed are: " + fmwT2PBean.getComponentProperties().get("SYSTEM_COMPS_TYPE_T2P_EXECUTED_AT_SRC") );  
    } else {
      logger.info("No T2P plugin is present for configured system components." );  
    }       
  }
  
  private List<MovableComponent> getMovableCompsFromCAMPluginImpl(FMWT2PCopyBean fmwT2pBean, JarOutputStream jarOutputStream) throws Exception {
    // Must run first, because getMovableComponentsFromPluginImpl reads the type map that this call
    // stores in the bean.
    checkAndSetCamComponentInfo(fmwT2pBean); // throws exception if anything go wrong.
    return getMovableComponentsFromPluginImpl(fmwT2pBean, jarOutputStream);
  }
  
    
  /**
   * Reads the system components configured in the source domain and stores them in the T2P bean.
   * 
   * @param fmwT2pBean
   * @throws Exception
   */
  private void checkAndSetCamComponentInfo(FMWT2PCopyBean fmwT2pBean) throws Exception {
    logger.info("Checking whether system components is configured or not .... ");
    GetSystemComponentsInfoFromDomainHome obj = new GetSystemComponentsInfoFromDomainHome();
    Map<String, Vector<String>> allSysComponentsTypeAndNameFromDomain = obj.getAllSysCompsTypeAndNamesFromDomainHome(fmwT2pBean.getCopyArgumentBean().getSourceDomainLocation());
    
    // The machine-name map is stored only when at least one component type was found. When none is
    // found nothing is written to the bean, so any map set on it earlier stays in place.
    if (allSysComponentsTypeAndNameFromDomain != null && allSysComponentsTypeAndNameFromDomain.size() > 0) {
      logger.info("Following system components are configured in the domain: " + allSysComponentsTypeAndNameFromDomain );
      fmwT2pBean.setAllSysComponentTypesVsNames(allSysComponentsTypeAndNameFromDomain);
      if (obj.getAllSysComponentTypesVsNameVsMachineName() != null && obj.getAllSysComponentTypesVsNameVsMachineName().size() > 0) {
        fmwT2pBean.setAllSysComponentTypesVsNameVsMachineName(obj.getAllSysComponentTypesVsNameVsMachineName());
        logger.info("Following system components (COMPTYPE_COMPNAME Vs machineName) are configured in the domain :"+obj.getAllSysComponentTypesVsNameVsMachineName());
      }
    } else {
      logger.info("No system component is configured in the domain." );
    }    
  }
   
 /**
  * Gets the CAM T2P plugins and invokes the copy operation for each plugin whose component type is configured in the domain.
  * May throw an Exception that shall be caught by invoking method.
  * 
  * @param fmwT2pBean
  * @param jarOutputStream
  * @return the movable components returned by the executed plugins
  * @throws Exception
  */ 
  private List<MovableComponent> getMovableComponentsFromPluginImpl(FMWT2PCopyBean fmwT2pBean, JarOutputStream jarOutputStream) throws Exception {    
    List<MovableComponent> mvCmpList = new ArrayList<MovableComponent>();
    // First retrieve system components details
    Map<String, Vector<String>> allSysComponentsTypeAndName_from_domain = fmwT2pBean.getAllSysComponentTypesVsNames();
    
    if (allSysComponentsTypeAndName_from_domain == null || allSysComponentsTypeAndName_from_domain.isEmpty() ) {
      return mvCmpList;
    } 
        
    // Only the type keys matter for choosing plugins; the names in each Vector are not used here.
    // The fixed-size list from Arrays.asList serves only for the contains checks.
    String[] arr_allSysCompsTypes_from_domain = allSysComponentsTypeAndName_from_domain.keySet().toArray(new String[] {});
    List<String> list_allSysCompsTypes_from_domain = Arrays.asList(arr_allSysCompsTypes_from_domain);
    
    logger.info(" - - - - - -  Execution of copy operation for all CAM T2P plugin  started ... ");      
    
    List<T2PPluginBuilder.T2PPluginDetails> list_plugin = T2PPluginBuilder.getT2PPlugins("CAM");
    
    // A null plugin list runs nothing, and the method returns an empty list rather than null.
    if (list_plugin != null) {
      for (T2PPluginBuilder.T2PPluginDetails obj : list_plugin) {
        if (isPluginConfiguredInDomain(obj.getCamComponentName(),list_allSysCompsTypes_from_domain)) {                    
          executeEachPlugin(fmwT2pBean,obj,jarOutputStream,mvCmpList);
        }
      }  
    }    
    logger.info(" - - - - - -  Execution of copy operation for all CAM T2P plugin  completed.");
    
    return mvCmpList;
  }
  
  private void executeEachPlugin(FMWT2PCopyBean fmwT2pBean, T2PPluginBuilder.T2PPluginDetails obj,JarOutputStream jout,List<MovableComponent> mvCmpList) throws Exception{
    logger.info("Executing " + obj.getCopyImplClass() + " ... ");
    ClassLoader prevCl = Thread.currentThread().getContextClassLoader();
    String className = obj.getCopyImplClass();
    String prodDir = obj.getProdDir();    
    
    // store in the T2P Bean the executed types
    storeComponentTypeInT2PBeanAsExecuted(fmwT2pBean,obj.getCamComponentName());
        
    logger.info("CopyConfig implementation Class name = " + className + " and its product home =" + prodDir);
    // Update ProductHome if specified.
    logger.info("Setting product home in the T2P bin to =" + prodDir);
    // A null product directory leaves whatever the bean already held, which may be the value set
    // by an earlier plugin in the same loop.
    if (prodDir != null)
      fmwT2pBean.setProductDirectory(prodDir);
    logger.info("Setting current thread context classloader to custom class loader...");
    URLClassLoader urlLoader = obj.getUrlClassLoader();
    Thread.currentThread().setContextClassLoader(urlLoader); // need to be reset in the 'finally' section
    // The context class loader is switched before the instance is created, so the plugin's classes
    // resolve through its own URL class loader.
    FMWT2PCopyConfig copyConfigImpl = T2PConfigHelper.newPluginInstance(urlLoader, className, FMWT2PCopyConfig.class, prevCl);
    // Every plugin gets the same fixed source id and the same jar stream, so all of them write
    // into one archive.
    copyConfigImpl.setActualSrcId("CHGHOST_CLONE");
    
    copyConfigImpl.setJarOutputStream(jout);
    List<MovableComponent> tmpCmp = null;
    
    try { // Plugin failures are rethrown unless they are to be ignored
      logger.info("invoking doCopyConfigValidation of " + copyConfigImpl.getClass().getName());      
      copyConfigImpl.doCopyConfigValidation(fmwT2pBean);
      
      logger.info("invoking doCopyConfig of " + copyConfigImpl.getClass().getName());
      tmpCmp = copyConfigImpl.doCopyConfig(fmwT2pBean);    
      // Components are collected after doCopyConfig returns and before doPostCopyConfig runs. If
      // post-copy throws and the error is ignored, the components already added stay in the list.
      if (tmpCmp != null && tmpCmp.size() > 0) {
        for (MovableComponent mCmp : tmpCmp) {
          mvCmpList.add(mCmp);
        }
      }
      logger.info("Invoking doPostCopyConfig of " + copyConfigImpl.getClass().getName());
      copyConfigImpl.doPostCopyConfig(fmwT2pBean);                
      
    } catch (FMWT2PCopyConfigException pluginEx) {
      // All three catch branches, including the one for Error, follow one rule.
      // ignoreErrorAndPrintMessage decides by plugin class name whether to swallow the failure and
      // go on to the next plugin, or to rethrow it and end the whole run.
      if (!T2PConfigHelper.ignoreErrorAndPrintMessage(copyConfigImpl.getClass().getName())) {
        throw pluginEx;
      }   
    } catch (Exception genEx) {
      if (!T2PConfigHelper.ignoreErrorAndPrintMessage(copyConfigImpl.getClass().getName())) {
        throw genEx;
      }       
    } catch (Error  error) {
      if (!T2PConfigHelper.ignoreErrorAndPrintMessage(copyConfigImpl.getClass().getName())) {
        throw error;
      }       
    } finally{
      logger.info("Resetting current thread context classloader ");
      // Restored both on success and on every rethrow, so a plugin that fails inside the try does
      // not leave its class loader on the caller's thread.
      Thread.currentThread().setContextClassLoader(prevCl);
    }
    logger.info("Execution of " + obj.getCopyImplClass() + " done . ");    
  }
  
  private boolean isPluginConfiguredInDomain(String subCompType_from_plugin, List<String> list_allSysCompsTypes_from_domain) {    
    // Matching is exact and case-sensitive through List.contains, so a plugin's component name
    // must equal a domain type key character for character.
    if (list_allSysCompsTypes_from_domain != null && list_allSysCompsTypes_from_domain.contains(subCompType_from_plugin)) {
      logger.info("System component of type " + subCompType_from_plugin + " is configured in the domain. This plugin will be executed.");
      return true;
    } else {
      logger.info("No system component of type " + subCompType_from_plugin + " is configured in the domain. This plugin will not be executed." );
      return false;
    }
  }
 
  private void storeComponentTypeInT2PBeanAsExecuted(FMWT2PCopyBean fmwT2PBean, String subCompType_from_plugin) {
    // Builds a comma-separated list: with no prior value, type A gives "A", and a later type B
    // gives "A,B". A type whose plugin runs twice appears twice.
    String sys_comp_types_executed = fmwT2PBean.getComponentProperties().get("SYSTEM_COMPS_TYPE_T2P_EXECUTED_AT_SRC");
    if (StringUtil.isNotEmpty(sys_comp_types_executed)) {
      sys_comp_types_executed = sys_comp_types_executed + "," + subCompType_from_plugin;      
    } else {
      sys_comp_types_executed = subCompType_from_plugin;
    }    
    fmwT2PBean.getComponentProperties().put("SYSTEM_COMPS_TYPE_T2P_EXECUTED_AT_SRC", sys_comp_types_executed);
  }
}
