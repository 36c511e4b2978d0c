/*
 * Runs a change-host operation in a fixed order: enrich the config, validate, back up, update the
 * domain through a generated WLST Python script, run the plugins, and restore ports. In archive
 * mode it skips everything up to the plugins and runs only those. Validation of ports fills the
 * server list and clears the port-valid flag on the ChangeHostConfig singleton, and
 * assignManagedServersTemporaryPort later reads both from the config passed to execute. The two
 * must therefore be the same object, and port validation must come first. The static flag
 * isTemporaryPortAssigned carries state from the temporary-port step to
 * restoreManagedServersPorts. Each validator returns 0 on success, or 0 when a matching ignore
 * property is "true".
 */
package oracle.glcm.fmw.chghost.framework.execute;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.Random;
import java.util.jar.JarOutputStream;
import java.util.logging.Logger;

import oracle.as.t2p.sdk.util.JarUtil;
import oracle.glcm.fmw.chghost.constants.ChghostConstants;
import oracle.glcm.fmw.chghost.framework.configdata.ChangeHostConfig;
import oracle.glcm.fmw.chghost.framework.input.ChghostInputValidation;
import oracle.glcm.fmw.chghost.framework.plugin.impl.t2p.helper.T2PConfigHelper;
import oracle.glcm.fmw.chghost.framework.process.PluginExecution;
import oracle.glcm.fmw.chghost.framework.process.helper.PluginExecutionHelper;
import oracle.glcm.fmw.chghost.framework.resources.ChghostResources;
import oracle.glcm.fmw.chghost.framework.scriptgenerator.GeneratePyScript;
import oracle.glcm.fmw.chghost.util.ChghostLog;
import oracle.glcm.fmw.chghost.util.DomainConfigScriptGenerator;
import oracle.glcm.fmw.chghost.util.FileUtil;
import oracle.glcm.fmw.chghost.util.PropertyManager;
import oracle.glcm.fmw.chghost.util.StringUtil;
import oracle.glcm.fmw.chghost.util.WLSTCommandUtil;

/**
 * Class which will hold the logic which has the list of steps to be executed to perform change host.
 * 
 * 
 */
public class ChangeHostExecute
{

    private static Logger      logger                        = ChghostLog.getLogger(ChangeHostExecute.class.getName(),ChghostResources.class.getName());

    /**
     * Written only when assignManagedServersTemporaryPort reaches its assignment branch. Otherwise
     * it keeps its earlier value for the lifetime of the class.
     */
    private static boolean  isTemporaryPortAssigned = false;
    /**
     * Main method
     * 
     * @param changeHostConfig : Captures all the information about the change host
     * @return 0 on success, -1 on failure
     * @throws Exception : Throwing a generic exception now.
     */
    public static int execute(ChangeHostConfig changeHostConfig) throws Exception
    {
        logger.info("Gathering more information from domain ...");
        // Runs before any flag or map below is read, so every later check sees the config as this
        // helper leaves it.
        PluginExecutionHelper.updateChangeHostConfig(changeHostConfig);


        // If not archive mode, then complete the domain update process
        if(!ChghostConstants.CREATE_ARCHIVE_FILE)
        {
            int returnStatus = 0;

            // Read from the "ARGUMENTS" section. If that section is absent, the map is null and
            // this line throws NullPointerException.
            String domainHome = changeHostConfig.getChangeHostArguments().get("-domainLoc");

            // 1. Server host validation            
            returnStatus = validateServerHost(changeHostConfig.getServerHostNameMap());

            // Any nonzero status aborts before any backup or domain change. An ignored failure has
            // already been turned into 0 inside the validator.
            if (returnStatus != 0)
            {
                logger.info("Server host validation falied");
                return -1;
            }

            // In managed mode, both port and data source validation are skipped. Only the host
            // check above applies.
            if(! changeHostConfig.isManagedMode())
            {
                // 2.Server port validation
                if (changeHostConfig.isWlsDomain())
                {
                    // The common home is ORACLE_HOME plus "oracle_common". For example, "/u01/oh"
                    // becomes "/u01/oh/oracle_common" on Unix. A missing key yields "null"
                    // followed by the suffix, through string concatenation.
                    returnStatus = validateServerPort(domainHome, changeHostConfig.getServerHostNameMap(), changeHostConfig.getChangeHostArguments().get("ORACLE_HOME")
                            + File.separator + "oracle_common");

                    if (returnStatus != 0)
                    {
                        logger.info("Server port validation falied");
                        return -1;
                    }

                }

                // 3.Data base validation
                returnStatus = validateDBConnection(domainHome, changeHostConfig.getDatabaseMap());

                if (returnStatus != 0)
                {
                    return -1;
                }

                // 4.LDAP validation
                // Skipping LDAP validation.
            }
            else
            {
                logger.info("ManagedMode  is true and hence skipping server port and data source validation  ");
            }
  
            
            // Snapshots the config directory before the temporary-port and WLST changes below
            // alter it.
            backupConfigDir(domainHome, "config_dir_backup_bf_any_update_");
            
            // Must follow port validation, which filled the server list and the port-valid flag
            // read here. Its status is not checked, so the WLST update runs whatever it returns.
            assignManagedServersTemporaryPort(changeHostConfig);
            T2PConfigHelper.backup_config_file(domainHome,"bf_chghost");

            // 5. Update domain using WLST
            returnStatus = updateHost(changeHostConfig);

            // Returning here skips the after-update backups, the plugins and
            // restoreManagedServersPorts.
            if (returnStatus != 0)
            {
                return -1;
            }
            logger.info("Update of domain with new host(s) information using standard wlst command "
                    + "is successful.");
            
            backupConfigDir(domainHome, "config_dir_backup_af_any_update_");
            T2PConfigHelper.backup_config_file(domainHome,"af_chghost");

            
            logger.info("Updating domain with new host(s) information using chghost and T2P plugins ...");
        }
        else
        {
            logger.fine(ChghostConstants.CREATE_ARCHIVE_FILE + " flag is set to true.");
            logger.info("Executing T2P plugins if any to gather source domain information and "
                    + "store in the archive file ...");
        }

        //Update WebLogic domain using  T2P plugin and chghost plugin
        boolean status = new PluginExecution().executeAllPlugins(changeHostConfig);
        
        // The non-short-circuit &= calls restoreManagedServersPorts even when the plugins failed.
        // The method returns 0 only if both steps succeed.
        status &= restoreManagedServersPorts(changeHostConfig);
        if (!status)
        {
            return -1;
        }
        logger.info("Chghost and T2P plugins are executed successfully.");

        return 0;

    }

    /**
     * A null host map counts as a pass without any check.
     */
    private static int validateServerHost(Map<String, String> map_server_host)
    {
        int returnStatus = 0;

        if (map_server_host != null)
        {
            logger.info("Performing server host validation ...");
            logger.info(ChghostResources.getMessage("CHGHOST-23043-INFO",  
                    new String[]{map_server_host.toString()}));

            // Nonzero means at least one host failed validation.
            returnStatus =ChghostInputValidation.isValidServerHosts(map_server_host);

            // willIgnoreValidation also returns true when the status is already 0, so this reset
            // then changes nothing.
            if (willIgnoreValidation(returnStatus, "chghost.ignore.validation.hostname", "CHGHOST-23039-INFO"))
            {
                returnStatus=0;
            }
          }
        return returnStatus;
    }
    /**
     * Returns the port validation status, ignore flags applied. As side effects, it records the
     * server beans and the port-valid flag on the ChangeHostConfig singleton.
     */
    private static int validateServerPort(String domainHome, Map<String, String> map_server_host, String common_Oracle_home)
    {
        int returnStatus = 0;

        logger.info("Performing server port validation ...");

        // Validation runs against the domain on disk, using the oracle_common home to run its
        // tooling.
        returnStatus =ChghostInputValidation.isValidServerPorts(domainHome, common_Oracle_home);

        if (null != ChghostInputValidation.getServerBeanList())
        {
            // Keep the server details for assigning temporary ports later.
            ChangeHostConfig.getInstance().getServerBeanList().addAll(ChghostInputValidation.getServerBeanList());
        }

        if (0 != returnStatus)
        {
            // Marking this information as that is checked before performing WLST 
            // update command. Even if validation fails and if ignore option is provided,
            // temporary ports are assigned before calling WLST command.
            ChangeHostConfig.getInstance().setServerPortValid(false);
        }

        if (willIgnoreValidation(returnStatus, "chghost.ignore.validation.port", "CHGHOST-23048-INFO"))
        {
            returnStatus = 0;
        }

        return returnStatus;
    }
    
    /**
     * A null data source map skips the check and returns 0.
     */
    private static int validateDBConnection(String domainHome, Map<String, String> map_db)
    {
        int returnStatus = 0;

        // 3.Data base validation
        if (map_db != null)
        {
            logger.info(ChghostResources.getMessage("CHGHOST-23044-INFO", new String[]{map_db.toString()}));

            returnStatus =ChghostInputValidation.isValidDataSources(domainHome, map_db);
        }

        if (willIgnoreValidation(returnStatus, "chghost.ignore.validation.datasource", "CHGHOST-23038-INFO"))
        {
            returnStatus=0;
        }
        return returnStatus;
    }
    
    /**
     * Decides whether a status may be treated as success. A status of 0 always gives true. A
     * nonzero status gives true only when "chghost.ignore.validation.all" or the step's own
     * property equals "true", ignoring case, and then the resource message is logged. For example,
     * status 1 with the port property set to "TRUE" gives true, but "yes" gives false.
     */
    private static boolean willIgnoreValidation(int returnStatus, String system_prop_flag_name, String resourceId)
    {
        if (0 != returnStatus)
        {
            if (                
                    ! (Boolean.TRUE.toString().equalsIgnoreCase(PropertyManager.getProperty("chghost.ignore.validation.all")))
                    &&
                    ! (Boolean.TRUE.toString().equalsIgnoreCase(PropertyManager.getProperty(system_prop_flag_name)))
                )
            {
                return false;
            }
            else
            {
                // One of the ignore flags is set, so the validation is to be ignored, hence no error.
                logger.info(ChghostResources.getMessage(resourceId));

                return true;
            }
        }
        return true;

    }
    
    /**
     * Builds a random-suffixed name in the temp location, such as
     * "config_dir_backup_bf_any_update_-42.jar". nextInt may be negative.
     */
    private static boolean backupConfigDir(String domainHome, String config_dir_backup_name_starts_with)
    {
        File config_dir_zip_file = new File(ChghostConstants.TEMP_LOCATION, config_dir_backup_name_starts_with + new Random().nextInt() + ".jar");
        return backupConfigDir(domainHome,config_dir_zip_file);
    }
    /**
     * Returns true on every path, including skips and failures. The callers in execute do not read
     * the result.
     */
    private static boolean backupConfigDir(String domainHome, File config_dir_zip_file )
    {
        // Archive mode never touches the domain, so no backup is taken.
        if (ChghostConstants.CREATE_ARCHIVE_FILE)
        {
            return true;
        }

        logger.fine("Entering ...");
        // create one jar of config directory
        File configDir = new File(domainHome,"config");
        if (!configDir.exists())
        {
            return true;
        }

        long config_dir_size = new FileUtil().getFileSize(configDir);
        // MB here is decimal. The limit is 200 × 1,000,000 = 200,000,000 bytes, and anything
        // larger is not archived.
        int int_mb = 1000 * 1000;
        if (  config_dir_size >  200 * int_mb)
        {
            logger.info(" Size of config directory is more than  200 MB. So not archiving it for backup purpose. ");
            return true;
        }

        // Integer division truncates. For example, 150,700,000 bytes is logged as 150 MB.
        logger.info("Taking backup of config directory " + configDir + " of size " + config_dir_size/int_mb
                    + " MB , at "+ config_dir_zip_file);

        // Try-with-resources closes the jar stream even when adding the directory throws.
        try (JarOutputStream jout = new JarOutputStream(new FileOutputStream( config_dir_zip_file)))
        {
            JarUtil jarUtil = new JarUtil();
            jarUtil.addDirToJar( jout, configDir.getCanonicalPath(), "config");
        }
        catch (Exception e)
        {
            // Errors are printed and swallowed, so a failed backup never stops the change-host
            // run.
            e.printStackTrace();
        }

        logger.fine("Exiting.");
        return true;
    }

    /**
     * update host
     * <ul>
     * <li>if domain is in managed mode, update using updateHostInManagedHost (online).
     * <li>otherwise update using updateHostInAdminHost (offline).
     * </ul>
     * 
     * @param changeHostConfig
     * @throws Exception
     */
    private static int updateHost(ChangeHostConfig changeHostConfig) throws Exception
    {

        int returnStatus;

        if (changeHostConfig.isManagedMode())
        {
            logger.info("Updating domain present in managed server host with new host(s) information using "
                    + "standard wlst command in online mode ...");
            returnStatus = updateHostInManagedHost(changeHostConfig);
        }
        else
        {
            logger.info("Updating domain present in admin server host with new host(s) information using "
                    + "standard wlst command in offline mode ...");
            returnStatus = updateHostInAdminHost(changeHostConfig);
        }

        return returnStatus;

    }

    private static int updateHostInAdminHost(ChangeHostConfig changeHostConfig) throws Exception
    {
        // In admin mode, the domain is updated offline. The script prefix names the temporary
        // Python file.
        StringBuffer script = new GeneratePyScript(changeHostConfig).generatePyScript();
        return executePyScript(changeHostConfig, script, "chghost_admin_offline_");
    }


    /**
     * Execute given script and return the status
     * 
     * @param changeHostConfig
     * @param script
     * @param scriptName
     * @return status
     * @throws Exception
     */
    private static int executePyScript(ChangeHostConfig changeHostConfig, StringBuffer script, String scriptName)
            throws Exception
    {

        // Built from ORACLE_HOME in the same way as in execute, so WLST runs from the
        // oracle_common home.
        String common_Oracle_home = changeHostConfig.getChangeHostArguments().get("ORACLE_HOME")
                + File.separator + "oracle_common";
        // Writes the script text to a file, because WLST executes a file path rather than the
        // buffer.
        File pythonScript = DomainConfigScriptGenerator.createPyScript(script, scriptName);
        logger.fine("Python script file to update host is : " + pythonScript  + " and its content is : \n "
                    + script + "\n\n");

        // The WLST status is returned unchanged. The caller treats any nonzero value as failure.
        int status = new WLSTCommandUtil().executePyScript(common_Oracle_home, pythonScript);
        return status;
    }

    private static int updateHostInManagedHost(ChangeHostConfig changeHostConfig) throws Exception
    {
        // Managed mode uses the pack/unpack online script instead of the offline one.
        StringBuffer script = new GeneratePyScript(changeHostConfig).generatePackUnpackOnLineScript();
        return executePyScript(changeHostConfig, script, "chghost_managed_online_");
    }
    
    /**
     * Temporary ports are assigned only when all four hold: a WLS domain, not managed mode, ports
     * marked invalid by validateServerPort, and not archive mode. For example, an admin-host WLS
     * domain with a port conflict and ignore-port set reaches the assignment. The same domain with
     * valid ports returns 0 here.
     */
    private static int assignManagedServersTemporaryPort(ChangeHostConfig changeHostConfig) throws Exception
    {
        if ( ! ( changeHostConfig.isWlsDomain() && ! changeHostConfig.isManagedMode() && ! changeHostConfig.isServerPortValid() && !ChghostConstants.CREATE_ARCHIVE_FILE))
        {
            //either conventional domain, or managed server domain, or server port is valid, no need to assign temporary ports.
            logger.fine("Either not wls domain or managed mode true or servers port is valid or only create archive mode.");
            return 0;
        }
        
       if (changeHostConfig.getServerBeanList() != null && ! changeHostConfig.getServerBeanList().isEmpty())
        {
            String temp_port_range = PropertyManager.getProperty("chghost.temporary.port.range");
            // With no range configured, it returns 0 and the WLST update proceeds on the existing
            // ports.
            if (StringUtil.isEmpty(temp_port_range))
            {
                logger.info("Looks like there is some port conflict. But no temporary port range is provided.");
                return 0;
            }

            logger.fine("Temporary port range : " + temp_port_range);

            logger.fine("Servers details before assigning temporay port :" + changeHostConfig.getServerBeanList());
            
            // The range string and admin server name are passed through unchanged. The result
            // decides whether restoreManagedServersPorts will later do any work.
            isTemporaryPortAssigned = T2PConfigHelper.assignTemporaryPort(changeHostConfig.getServerBeanList(), changeHostConfig.getChangeHostArguments().get("ADMIN_SERVER_NAME")
                    , temp_port_range);
            
            logger.fine("Servers details after  assigning temporay port :" + changeHostConfig.getServerBeanList());
            
            String oracleCommonHome = changeHostConfig.getChangeHostArguments().get("ORACLE_HOME")
                    + File.separator + "oracle_common";
            
            if (isTemporaryPortAssigned)
            {
                T2PConfigHelper.backup_config_file(changeHostConfig.getChangeHostArguments().get("-domainLoc"),"bf_temp_port_assign");
                
                logger.info("Updating managed servers with temporary ports ...");
                
                // Passing true writes the temporary ports. restoreManagedServersPorts passes false
                // to write the actual ports back.
                int status = T2PConfigHelper.updateServerPort(changeHostConfig.getChangeHostArguments().get("-domainLoc"), oracleCommonHome,changeHostConfig.getServerBeanList(), true); 
                
                if (0 == status)
                {
                    logger.info("Update of managed servers with temporary ports is successful.");
                }
                else
                {
                    logger.info("Update of managed servers with temporary ports is unsuccessful.");
                }
                T2PConfigHelper.backup_config_file(changeHostConfig.getChangeHostArguments().get("-domainLoc"),"af_temp_port_assign");

                // A nonzero status is logged and returned, but execute does not act on it.
                return status;
            }
            
            
        }
        else
        {
            logger.fine("No servers.");
        }
            
        // Also reached when assignTemporaryPort reported that no port was assigned.
        return 0;
     
    }
     
    
    /**
     * Reverses assignManagedServersTemporaryPort. It returns true with no work when no temporary
     * port was assigned, and otherwise true only if the port update returns 0.
     */
    private static boolean restoreManagedServersPorts(ChangeHostConfig changeHostConfig) throws Exception
    {
        int status = 0;
        if ( !isTemporaryPortAssigned)
        {
            return true;
        }
        
        T2PConfigHelper.backup_config_file(changeHostConfig.getChangeHostArguments().get("-domainLoc"),"bf_actual_port_restore");
            String oracleCommonHome = changeHostConfig.getChangeHostArguments().get("ORACLE_HOME")
                    + File.separator + "oracle_common";
        
        logger.info("Restoring managed servers ports to its actual value ...");

        // Uses the same domain, oracle_common home and server list as the temporary update, so the
        // beans must still hold their actual ports.
        status = T2PConfigHelper.updateServerPort(changeHostConfig.getChangeHostArguments().get("-domainLoc"), oracleCommonHome, changeHostConfig.getServerBeanList(), false);

        if (0 == status)
        {
            logger.info("Update of managed servers with actual ports is successful.");
        }
        else
        {
            logger.info("Update of managed servers with actual ports is unsuccessful.");
        }

        // The after-restore backup is taken even when the restore failed.
        T2PConfigHelper.backup_config_file(changeHostConfig.getChangeHostArguments().get("-domainLoc"),"af_actual_port_restore");

       return 0 == status;
    }
}
