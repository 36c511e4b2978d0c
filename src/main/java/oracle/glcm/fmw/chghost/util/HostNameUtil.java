package oracle.glcm.fmw.chghost.util;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.logging.Logger;

import oracle.glcm.fmw.chghost.framework.resources.ChghostResources;

public class HostNameUtil {

	private static Logger logger = ChghostLog.getLogger(HostNameUtil.class.getName(), ChghostResources.class.getName());


	/**
	 * Verifies Whether the host name is valid.
	 *
	 * @param host HostName which needs to be validated.
	 *
	 * @return True if the host is a valid host else false. The local host name and IP addresses are accepted
	 * once they resolve; other names must resolve to an IPV4 or IPV6 address.
	 */
	public static boolean validateHostName(String host) {

		boolean isValid = true;

		try {
			// Accepts both names and literals. A failed lookup lands in the catch and marks the
			// host invalid.
			InetAddress inetAddress = InetAddress.getByName(host);

			logger.fine("Host Name: "+inetAddress.getHostName());
			logger.fine("IP Address: "+inetAddress.getHostAddress());

			String ipAddress = inetAddress.getHostAddress();
			String hostName = inetAddress.getHostName();

			// If Host name is not empty, not the LocalHost and not an IP address, perform additional checks

			if (!StringUtil.isEmpty(hostName) && !isLocalHostName(hostName) && !isIPV4Address(hostName)
					&& !isIPV6Address(hostName)) {

				// Validate the resolved IP Address

				if (!StringUtil.isEmpty(ipAddress)) {
					if (!isIPV4IPAddress(ipAddress) && !isIPV6IPAddress(ipAddress)) {
						isValid = false;
					}
				} else {
					// Ip Address is empty, so mark Host Name as invalid
					isValid = false;
				}
			}
		} catch (Exception e) {
			isValid = false;
			logger.fine("Exception occured with error : "+e.getMessage());
		}

		if (!isValid) {
			logger.severe(ChghostResources.getMessage("CHGHOST-20217-ERROR", host));
		} else {
			logger.info(ChghostResources.getMessage("CHGHOST-23042-INFO", host));
		}

		return isValid;
	}

	/**
	 * Gets the local HostName.
	 *
	 * @return Returns the canonical local hostName, or a non-loopback IP address when that is 'localhost'.
	 * If error, will return 'localhost'.
	 */
	public static String getLocalHostName() {

		// Returned unchanged when any lookup below throws.
		String hostName = "localhost";

		try {
			InetAddress addr = InetAddress.getLocalHost();

			hostName = addr.getCanonicalHostName();

			logger.fine("CanonicalHostName from InetAddress.getLocalHost is : " + hostName);

			// "localhost.localdomain" is replaced by the plain host name before the loopback check
			// below.
			if (hostName.equals("localhost.localdomain")) {
				hostName = InetAddress.getLocalHost().getHostName();
			}

			if (hostName.equals("localhost")) {
				InetAddress[] addresses = InetAddress.getAllByName(InetAddress.getLocalHost().getHostName());
				// The loop does not break, so when several non-loopback addresses exist the last
				// one is returned.
				for (int i = 0; i < addresses.length; i++) {
					if (addresses[i].isLoopbackAddress())
						continue;
					hostName = addresses[i].getHostAddress();
				}
			}
		} catch (Exception e) {
			hostName = "localhost";
		}

		logger.fine("Local hostname calculated is "+hostName);

		return hostName;
	}

	/**
	 * Verifies Whether the host name is a local host name by comparing it with the value returned by
	 * getLocalHostName().
	 *
	 * @param hostName Host name which needs to be validated.
	 *
	 * @return True if host name is a local hostname else false.
	 */
	public static boolean isLocalHostName(String hostName) {
		// The comparison is case-sensitive, getLocalHostName repeats its lookups on every call,
		// and a null name throws NullPointerException.
		return hostName.equals(getLocalHostName());
	}

	/**
	 * Verifies Whether the host name is a IPV6 address.
	 *
	 * @param hostname Host name which needs to be checked.
	 *
	 * @return True if host name is a IPV6 Address else false.
	 */
	public static boolean isIPV6Address(String hostname) {

		boolean isIPV6 = false;

		try {
			isIPV6 = (InetAddress.getByName(hostname) instanceof Inet6Address) ? isIPV6IPAddress(hostname) : false;
		} catch (UnknownHostException e) {
			logger.fine("IPV6 Address check failed : "+e.getMessage());
		}

		return isIPV6;
	}

	/**
	 * Verifies Whether the host name is a IPV4 address.
	 *
	 * @param hostname Host name which needs to be checked.
	 *
	 * @return True if host name is a IPV4 Address else false.
	 */
	public static boolean isIPV4Address(String hostname) {

		boolean isIPV4 = false;

		try {
			isIPV4 = (InetAddress.getByName(hostname) instanceof Inet4Address) ? isIPV4IPAddress(hostname) : false;
		} catch (UnknownHostException e) {
			logger.fine("IPV4 Address check failed : "+e.getMessage());
		}

		return isIPV4;
	}

	/**
	 * Verifies Whether the IP address is a IPV6 address.
	 *
	 * @param ipAddress IP address which needs to be checked.
	 *
	 * @return True if IP address is a IPV6 Address else false.
	 */
	public static boolean isIPV6IPAddress(String ipAddress) {

		boolean isIPV6 = false;

		try {

			InetAddress inetAddress = InetAddress.getByName(ipAddress);

			if (inetAddress instanceof Inet6Address) {
				String actualAddress = inetAddress.getHostAddress();
				// getHostAddress gives the full eight-group form, so "0:0:0:0:0:0:0:1" passes
				// while "::1" does not. Since contains is used, extra text around that form is
				// accepted.
				if (ipAddress.contains(actualAddress)) {
					isIPV6 = true;
				}
			}
		} catch (UnknownHostException e) {
			logger.fine("IPV6 Address check failed : "+e.getMessage());
		}
		return isIPV6;
	}

	/**
	 * Verifies Whether the IP address is a IPV4 address.
	 *
	 * @param ipAddress IP address which needs to be checked.
	 *
	 * @return True if IP address is a IPV4 Address else false.
	 */
	public static boolean isIPV4IPAddress(String ipAddress) {

		boolean isIPV4 = false;

		try {

			InetAddress inetAddress = InetAddress.getByName(ipAddress);

			if (inetAddress instanceof Inet4Address) {
				String actualAddress = inetAddress.getHostAddress();
				// Compares the given text with the resolved dotted form, so a host name that
				// merely resolves to an IPv4 address is rejected.
				if (actualAddress.equalsIgnoreCase(ipAddress)) {
					isIPV4 = true;
				}
			}
		} catch (UnknownHostException e) {
			logger.fine("IPV4 Address check failed : "+e.getMessage());
		}
		return isIPV4;
	}

	// Prints the results of the host name checks for localhost
	public static void main(String[] args) {
		String hostname = "localhost";

		try {
			InetAddress inetAddress = InetAddress.getByName(hostname);

			System.out.println("Host Name: " + inetAddress.getHostName());
			System.out.println("IP Address: " + inetAddress.getHostAddress());

			String ipAddress = inetAddress.getHostAddress();
			String name = inetAddress.getHostName();

			System.out.println("getLocalHostName = " + getLocalHostName());
			System.out.println("isLocalHostName = " + isLocalHostName(name));
			System.out.println("isIPV4Address = " + isIPV4Address(name));
			System.out.println("isIPV4IPAddress = " + isIPV4IPAddress(ipAddress));
			System.out.println("isIPV6Address = " + isIPV6Address(name));
			System.out.println("isIPV6IPAddress = " + isIPV6IPAddress(ipAddress));
			System.out.println("validateHostName = " + validateHostName(name));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
