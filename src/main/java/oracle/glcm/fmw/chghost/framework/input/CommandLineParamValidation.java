package oracle.glcm.fmw.chghost.framework.input;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.glcm.fmw.chghost.framework.resources.ChghostResources;
import oracle.glcm.fmw.chghost.util.ChghostLog;
import oracle.glcm.fmw.chghost.util.DomainUtil;
import oracle.glcm.fmw.chghost.util.FileUtil;
import oracle.glcm.fmw.chghost.util.StringUtil;

/**
 * Checks the domain home and wallet options held in a CommandLineParam.
 */
public class CommandLineParamValidation {
	private Logger logger = ChghostLog.getLogger(CommandLineParamValidation.class.getName(),
			ChghostResources.class.getName());

	/** Validates the command line parameters for the changehost tool.
	 * @param commandLineParam
	 */
	public boolean validate(final CommandLineParam commandLineParam) throws Exception {
		String domainHome = commandLineParam.getDomainLoc();
		String walletDir = commandLineParam.getWalletDirLocation();
		
		// An invalid domain home returns false here without logging, and the parse status is left
		// unchanged.
		if(!DomainUtil.isDomainHomeValid(domainHome)){
			return false;
		}
		
		// A given wallet directory must be absolute, exist, be non-empty and hold at least one
		// .sso file. Failing any of these logs the path.
		if(StringUtil.isNotEmpty(walletDir)) {
			if(!FileUtil.isPathAbsolute(walletDir) || !FileUtil.isPathExist(walletDir) || FileUtil.isDirEmpty(new File(walletDir),true)
					|| !FileUtil.isFileWithExtensionExistUnderDir(walletDir,".sso")){
				logger.log(Level.SEVERE,ChghostResources.getMessage("CHGHOST-20212-ERROR",walletDir));
				return false;
			}
		} else{
			// Wallet directory is required for a WebLogic managed domain.
			// It is an error to not specify the Wallet directory in such cases.
			if(DomainUtil.isWebLogicManagedDomain(domainHome)){
				logger.log(Level.SEVERE,ChghostResources.getMessage("CHGHOST-20203-ERROR"));
				return false;
			}
		}
		
		// 0 -> success
		commandLineParam.setArgumentParseStatus(0);
		// Every false return leaves the parse status as it was, which is still -1 if it was never
		// set.
		return true;
	}
}
