/*
 * Builds a T2P CommandLineParam from the chghost input map. The source and target Oracle home both
 * come from ORACLE_HOME, and the source and target domain both come from DOMAIN_HOME. The archive
 * location and target Oracle home go through static methods on CommandLineParam rather than
 * instance setters. MDS and OPSS data export are both turned off.
 */
package oracle.glcm.fmw.chghost.framework.plugin.impl.t2p.builder;

import java.io.File;
import java.util.Map;
import java.util.logging.Logger;

import oracle.as.t2p.framework.client.CommandLineParam;
import oracle.as.t2p.framework.constants.CloningConstants;
import oracle.glcm.fmw.chghost.constants.ChghostConstants;
import oracle.glcm.fmw.chghost.framework.resources.ChghostResources;
import oracle.glcm.fmw.chghost.util.ChghostLog;

public class CommandLineParamBuilder {

	private Logger logger = ChghostLog.getLogger(
			CommandLineParamBuilder.class.getName(),
			ChghostResources.class.getName());

	/**
	 * Returns the CommandLineParam object with T2P specific commandline
	 * arguments set from the chghost input arguments.
	 * 
	 * @param input
	 *            chghost input arguments
	 * @return CommandLineParam object containing the commandline arguments
	 */
	public CommandLineParam getCommandLineParam(Map<String, String> input) {
		// A new CommandLineParam is built on every call.
		return build(input);
	}

	/*
	 * Builds the CommandLineParam object from the chghost input arguments and
	 * returns it.
	 */
	private CommandLineParam build(Map<String, String> map_input) {

		CommandLineParam commandLineParam = new CommandLineParam();

		// Keys absent from the map yield null for the corresponding setting.
		commandLineParam.setSourceOracleHomeLoc(map_input.get("ORACLE_HOME"));

		commandLineParam.setSourceDomainLoc(map_input.get("DOMAIN_HOME"));

		commandLineParam.setDomainHost(map_input.get("DOMAIN_HOST"));

		commandLineParam.setDomainPort(map_input.get("DOMAIN_PORT"));

		commandLineParam
				.setDomainAdminUserName(map_input.get("DOMAIN_ADMIN_USER"));

		// The value passed is whatever the DOMAIN_ADMIN_PASSWORD_FILE key holds.
		commandLineParam.setDomainAdminPassword(map_input
				.get("DOMAIN_ADMIN_PASSWORD_FILE"));

		// The archive defaults to t2p.jar under the T2P temp location and is replaced by
		// ChghostConstants.ARCHIVE_FILE when that is non-null.
		CommandLineParam.setArchiveLocation(CloningConstants.TEMP_LOCATION
				+ File.separator + "t2p.jar");

		if (ChghostConstants.ARCHIVE_FILE != null) {
			CommandLineParam.setArchiveLocation(ChghostConstants.ARCHIVE_FILE);
		}

		// mds export is disabled for chghost
		commandLineParam.setMdsDataExport(false);

		// opss export is disabled for chghost
		commandLineParam.setOpssDataExport(false);

		// This is the same ORACLE_HOME value used for the source Oracle home.
		CommandLineParam.setTargetOracleHomeLoc(map_input.get("ORACLE_HOME"));
		commandLineParam.setTargetDomainLoc(map_input.get("DOMAIN_HOME"));

		// The logged summary leaves out the admin password value.
		printCommandLineParam(commandLineParam);

		return commandLineParam;
	}

	private void printCommandLineParam(CommandLineParam commandLineParam) {

		logger.fine("\n Command line argument "
				+ "object :  SourceDomainLoc :"
				+ commandLineParam.getSourceDomainLoc() + " , "
				+ " SourceOracleHomeLoc: "
				+ commandLineParam.getSourceOracleHomeLoc() + " , "
				+ " DomainHost: " + commandLineParam.getDomainHost()
				+ "  ,  " + " DomainPort: " + commandLineParam.getDomainPort()
				+ "  ,  " + " DomainAdminUserName: "
				+ commandLineParam.getDomainAdminUserName() + " ,  "
				+ " ArchiveLocation: "
				+ CommandLineParam.getArchiveLocation() + " , "
				+ " isMdsDataExport: " + commandLineParam.isMdsDataExport()
				+ " , " + " isOpssDataExport: "
				+ commandLineParam.isOpssDataExport() + " , "
				+ " targetOracleHomeLoc: "
				+ CommandLineParam.getTargetOracleHomeLoc() + " , "
				+ " targetDomainLoc: " + commandLineParam.getTargetDomainLoc()
				+ "\n");
	}

}
