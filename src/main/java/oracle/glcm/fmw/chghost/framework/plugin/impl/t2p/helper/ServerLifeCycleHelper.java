/*
 * Wraps server lifecycle and network channel tasks for a domain. Starting and stopping the admin
 * server delegate to ServerStartUtility. Managed servers are started or stopped one at a time from
 * a ServerBean list, such as the one getAllServers reads over an MBean connection. Network
 * channels are switched in four steps: a server-name-to-channel-names map is built from the beans,
 * DomainConfigScriptGenerator turns it into a WLST script (offline or online), the script is
 * written to a Python file, and WLSTCommandUtil runs it. A null or empty script means nothing to
 * switch, and the method returns 0.
 */
package oracle.glcm.fmw.chghost.framework.plugin.impl.t2p.helper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.management.MBeanServerConnection;

import oracle.as.t2p.framework.util.StringUtil;
import oracle.as.t2p.sdk.model.bean.ServerBean;
import oracle.as.t2p.sdk.util.ServerConfigIntrospector;
import oracle.as.t2p.sdk.util.ServerStartUtility;
import oracle.glcm.fmw.chghost.framework.resources.ChghostResources;
import oracle.glcm.fmw.chghost.util.ChghostLog;
import oracle.glcm.fmw.chghost.util.DomainConfigScriptGenerator;
import oracle.glcm.fmw.chghost.util.WLSTCommandUtil;

public class ServerLifeCycleHelper {
  
  private Logger logger = ChghostLog.getLogger(ServerLifeCycleHelper.class.getName(), ChghostResources.class.getName());  
  
  public ServerLifeCycleHelper() {
    
  }
  
  public boolean startAdminServer(String domainHome, 
                                  String userName, 
                                  String password, 
                                  String hostName, 
                                  int listenPort, 
                                  String mwh, 
                                  boolean usePreferIPV) throws Exception {
    return ServerStartUtility.startAdminServer(domainHome, 
                                                                   userName, 
                                                                   password, 
                                                                   hostName, 
                                                                   listenPort, 
                                                                   mwh, 
                                                                   usePreferIPV);
  }  

    
  /**
   * Stops through ServerStartUtility.stopDomain with the admin connection details rather than
   * through a per-server stop call, and returns that call's boolean.
   */
  public boolean stopAdminServer(String domainHome, 
                                  String userName, 
                                  String password, 
                                  String hostName, 
                                  int listenPort) throws Exception {
    return ServerStartUtility.stopDomain(domainHome, 
                                                            userName, 
                                                            password, 
                                                            hostName, 
                                                            listenPort);
  }  
   
  
  public List<ServerBean> getAllServers(MBeanServerConnection connection) throws Exception {           
    // The introspector is built on the caller's open connection, and this method does not close
    // it.
    ServerConfigIntrospector serverIntrospector = new ServerConfigIntrospector(true, connection);    
    List<ServerBean> serverBean = serverIntrospector.getServerList();
    return serverBean;
  }
  
  /**
   * Returns true for a null or empty list and false if any start reports failure. An exception
   * from a start propagates at once, so the servers after it are not tried.
   */
  public boolean startAllManagedServers(List<ServerBean> list_ms) throws Exception {
    boolean success = true;
    if (list_ms == null) {
      return success;
    } 
    for (ServerBean server : list_ms) {
      if (!startEachManagedServer(server))
        success = false;
    }
    return success;
  }
  
  private boolean startEachManagedServer(ServerBean server) throws Exception {
    logger.info("Starting managed server " + server.getServerName());
    return ServerStartUtility.startManagedServer(server.getServerName());
  }

  /**
   * Unlike startAllManagedServers, an exception from one stop is printed and counted as a failure,
   * so the loop still reaches the remaining servers. A null or empty list returns true.
   */
  public boolean stopAllManagedServers(List<ServerBean> list_ms) throws Exception {
    boolean success = true;
    if (list_ms == null) {
      return success;
    } 
    for (ServerBean server : list_ms) {
      try {
        if (!stopEachManagedServer(server))
          success = false;
      } catch (Exception e) {
        e.printStackTrace();
        success = false;
      }      
    }    
    return success;
    
  }
  
  private boolean stopEachManagedServer(ServerBean server) throws Exception {
    logger.info("Stopping managed server " + server.getServerName());
    return ServerStartUtility.stopManagedServer(server.getServerName());
  }
  
  public int enableNetworkChannelForServers(String domainPath, 
                                            String common_Oracle_home, 
                                            List<ServerBean> list_serverBean) throws Exception {
    // A null list yields an empty map here; what the generator builds from that empty map decides
    // whether any script runs.
    Map<String, List<String>> map_serverNameVsListOfNetworkChannelNames = getServerNameVsListOfNetworkChannelNames(list_serverBean);
         
    // The last argument true selects enabling; this offline variant has no disable path.
    StringBuffer script = DomainConfigScriptGenerator.generateEnableOrDisableNetworkChannelForServersOffLine(domainPath, map_serverNameVsListOfNetworkChannelNames, true);

    if (script == null ||script.length() < 1) {
      logger.info(" NetworkChannel is not configured. So nothing to enable.");
      return 0;
    }
    
    File pythonScript = DomainConfigScriptGenerator.createPyScript(script, "enable_network_channel");
    
    logger.info("Python script file to enable network channel is : "+ pythonScript +" and its content is "+ script);
    
    // Returns the script run's result from WLSTCommandUtil unchanged.
    int returnValue=new WLSTCommandUtil().executePyScript(common_Oracle_home, pythonScript);

    return returnValue;
  }
  
public int enableOrDisableNetworkChannelForServersViaOnline(String oracleCommonHome,
                                                            String domainHostName,int domainPortNum,String domainUserName,String domainPasswordFile,
                                                            List<ServerBean> list_serverBean,boolean enable) throws Exception
  {
    // Returns 0 before any script is generated when there are no servers, so nothing is executed
    // for an empty list.
    if((list_serverBean==null)||(list_serverBean.isEmpty()))
      return 0;
    Map<String, List<String>> map_serverNameVsListOfNetworkChannelNames = getServerNameVsListOfNetworkChannelNames(list_serverBean);
    StringBuffer script = 
      DomainConfigScriptGenerator.generateEnableOrDisableNetworkChannelForServersOnLine(oracleCommonHome,domainHostName,domainPortNum,domainUserName,domainPasswordFile, map_serverNameVsListOfNetworkChannelNames,
                                                             enable);
    // The description drives both the log text and the script file name; for example, enable=false
    // gives the base name disable_network_channel.
    String description = "enable";
    if(!enable)
      description="disable";

    if (script == null ||script.length() < 1) {
      logger.info(" NetworkChannel is not configured. So nothing to "+description);
      return 0;
    }

    File pythonScript = DomainConfigScriptGenerator.createPyScript(script, description+"_network_channel");

    logger.info("Python script file to "+description+" network channel is : "+ pythonScript +" and its content is "+ script);

    int returnValue=new WLSTCommandUtil().executePyScript(oracleCommonHome, pythonScript);

    return returnValue;
  }
  
  /**
   * Servers without any named channel are left out of the map. A server with channels "c1" and ""
   * maps to [c1], and one with no channels gets no entry. If a server name repeats, the last
   * bean's list wins.
   */
  private Map<String, List<String>> getServerNameVsListOfNetworkChannelNames(List<ServerBean> list_serverBean) {
    Map<String, List<String>> map_serverNameVsListOfNetworkChannelNames = new HashMap<String, List<String>>();
    if ((list_serverBean == null) || (list_serverBean.isEmpty())) {
      return map_serverNameVsListOfNetworkChannelNames;
    }

    for (ServerBean serverBean : list_serverBean) {
      List<String> list_nw_channel_name = getListOfNetworkChannelNames(serverBean);
      if ((list_nw_channel_name != null) && (!list_nw_channel_name.isEmpty())) {
        map_serverNameVsListOfNetworkChannelNames.put(serverBean.getServerName(), list_nw_channel_name);
      }
    }
    return map_serverNameVsListOfNetworkChannelNames;
  }
  
  /**
   * Blank channel names are skipped. A server with no channels yields an empty list rather than
   * null, so callers can test isEmpty directly.
   */
  public List<String> getListOfNetworkChannelNames (ServerBean serverBean) {
    List<String> list_nw_channel_name = new ArrayList<String>();    
    List<ServerBean.NetworkChannels> nwChannels_list = serverBean.getNetworkChannels();
    if (nwChannels_list == null || nwChannels_list.size() < 1) 
      return list_nw_channel_name;
    
    for (ServerBean.NetworkChannels nwChannel : nwChannels_list) {
      String channel_name = nwChannel.getNapName();
      
      if (StringUtil.isNotEmpty(channel_name)) {
        list_nw_channel_name.add(channel_name);
      }      
    }
    
    return list_nw_channel_name;
             
  }
}
