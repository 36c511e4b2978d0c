/*
 * Checks whether TCP ports are free and validates port numbers and ranges. getFreePortInRange
 * validates both ends and scans upward, calling isFreePort for localhost. isFreePort tests the
 * port on the wildcard address and then on the resolved host address. Each test binds a throwaway
 * ServerSocket and, if the bind works, also tries to connect, so a port counts as free only when
 * it can be bound and nothing answers on it. Range strings such as "7000-7100" are checked
 * separately by validateTemporaryPortRange, which throws rather than returning false.
 */
package oracle.glcm.fmw.chghost.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.Enumeration;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import oracle.glcm.fmw.chghost.framework.resources.ChghostResources;

public class PortUtil {

	private static Logger logger = ChghostLog.getLogger(PortUtil.class.getName(), ChghostResources.class.getName());
	
	public static final int PORT_MIN_VALUE = 1;

	public static final int PORT_MAX_VALUE = 65535;
	/**
	 * Returns true when the address is usable for a new listener. Sockets opened here are closed
	 * in finally blocks or right after use, so a check leaves no port held.
	 */
	private static boolean isBindableTcpPortAddress(InetSocketAddress inetSocketAddress, boolean isWindowsFamily) throws IOException {
	        boolean isBindable = true;
	        if (inetSocketAddress.getPort() < 1024 && !isWindowsFamily) {
	            // If port is < 1024, only check that nothing accepts a connection on it
	        	isBindable = false;
	        	Socket socket = new Socket();
	        	try{
	        		socket.connect(inetSocketAddress);
	        	}catch(IOException e){
	        		// remote is not connected
	        		isBindable=true;
	        		logger.fine(e.getMessage());
	                return isBindable;
	        	}finally{
	        		if (socket != null){
	        			socket.close();
	        		}
	        	}	        	
	        } else {
	        	isBindable=true;
	            // Verify that we can bind to the port (nothing else listening)
	            ServerSocket serverSocket = new ServerSocket(); // Don't use `new ServerSocket(port)`, see javadoc
	            try {
	                // Binding an unbound ServerSocket to the address fails with an IOException
	                // when another socket already holds it, which marks the port as taken.
	                serverSocket.bind(inetSocketAddress);
	            } catch (IOException e) {
	                // Remote is already connected
	                isBindable = false;
	            } finally {
	                if (serverSocket != null) {
	                    serverSocket.close();
	                }
	            }
	            // Verify that we can connect to the port (something actually listening)
	            if (isBindable) {
	                Socket socket = null;
	                try {
	                	// A successful connect means a listener answers on the address even though
	                	// the bind above worked, so the port is reported as taken.
	                	socket = new Socket(inetSocketAddress.getAddress(), inetSocketAddress.getPort());
	                } catch (IOException e) {
	                    // Nothing is listening
	                	// remote is not connected
	                	logger.fine(e.getMessage());
	                }
	                if (socket != null) {
	                    try {
	                        socket.close();
	                    } catch (IOException e) {
	                    	logger.fine(e.getMessage());
	                    }
	                    isBindable = false;
	                }
	            }
	        }
	        return isBindable;
	    }

	public static boolean isFreePort(final String host, final int port) throws IOException{
		InetAddress addr = InetAddress.getByName(host);
		// A socket address built from the port alone uses the wildcard address, so the port is
		// tested there before the host-specific address below.
		InetSocketAddress addrPort = new InetSocketAddress(port);
		boolean isBindable = isBindableTcpPortAddress(addrPort, true);
		
		if (!isBindable){
			logger.info("Port " + port + " is not available");
			return isBindable;
		}
		
		
		if (addr == null ){

			// check every address of every network interface
			Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();

			for (NetworkInterface netint : Collections.list(nets)){
				Enumeration<InetAddress> inetAddresses = netint.getInetAddresses();
			
				for (InetAddress inetAddress : Collections.list(inetAddresses)) {
					addrPort = new InetSocketAddress(inetAddress, port);
					isBindable = isBindableTcpPortAddress(addrPort, true);
					if (!isBindable){
						logger.info("Port " + port + " is not available, bound by  inetAddress: " + inetAddress);
						return isBindable;
					}
				}
			}
		}else{
			addrPort = new InetSocketAddress(addr, port);
			isBindable = isBindableTcpPortAddress(addrPort, true);
			if (!isBindable){
				logger.info("Port " + port + " is not available, bound by addr : " + addr);
				return isBindable;
			}	

		}


		return isBindable;
	}

	public static boolean isValidIntVal(String input) {

		if (StringUtil.isEmpty(input)) {
			return false;
		}

		// Only digits pass: "8080" is valid, while "-1" and " 80" are not; an empty string never
		// reaches the regex because of the check above.
		String regex = "[0-9]*";
		boolean isValidInt = Pattern.matches(regex, input);
		return isValidInt;
	}

	public static boolean validateTemporaryPortRange(String temp_port_range) throws Exception {

		if (StringUtil.isEmpty(temp_port_range)) {
			throw new Exception("Temporary port range is empty.");
		} else {
			String[] port_range = temp_port_range.split("-");

			// Example: "7000-7100" splits into two digit strings with 7000 >= 1, 7100 <= 65535 and
			// 7000 <= 7100, so the result is true; "7100-7000" or "7000" throws. A digit string
			// too long for an int makes Integer.parseInt throw NumberFormatException.
			if (port_range.length == 2 && isValidIntVal(port_range[0])
					&& isValidIntVal(port_range[1])
					&& Integer.parseInt(port_range[0]) >= PORT_MIN_VALUE
					&& Integer.parseInt(port_range[1]) <= PORT_MAX_VALUE
					&& Integer.parseInt(port_range[0]) <= Integer
							.parseInt(port_range[1])) {
				return true;
			} else {
				throw new Exception(
						"Temporary port range is invalid. It is either not in proper format like a-b or port range is not within range 1-65535 , or lower port is greater than higher port.");
			}
		}
	}

	public static int getFreePortInRange(int lowPort, int highPort,
			String msg) throws Exception {

		if (StringUtil.isEmpty(msg)) {
			msg = "Couldn't find free port in range";
		}
		
		validatePortValue(lowPort); 
		validatePortValue(highPort);


		if (lowPort > highPort) {
			throw new Exception("Invalid lower and higher port.");
		} else {
			// Ports are tried in ascending order and the first free one wins; -1 means every port
			// from lowPort to highPort, inclusive, was in use.
			for (int i = lowPort; i <= highPort; i++) {
				if (isFreePort("localhost", i)) {
					return i;
				}
			}
		}
		return -1;
	}

	private static void validatePortValue(int port) throws Exception {
		if (port < PORT_MIN_VALUE || port > PORT_MAX_VALUE) {
		    throw new IllegalArgumentException(oracle.as.t2p.framework.util.ResourceUtil.getMessage("CLONE-21372-INFO",new Object[]{port}));
		}
	}

}
