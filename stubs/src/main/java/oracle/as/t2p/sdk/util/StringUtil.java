package oracle.as.t2p.sdk.util;

/**
 * Stand-in for the T2P SDK's StringUtil: the same members as the framework's.
 */
public class StringUtil extends oracle.as.t2p.framework.util.StringUtil {
}
