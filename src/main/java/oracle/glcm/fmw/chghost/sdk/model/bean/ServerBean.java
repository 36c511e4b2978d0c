/*
 * Holds one server's name, listen address and listen, SSL and administration ports, each port
 * paired with a temporary counterpart, and prints a short summary.
 */
package oracle.glcm.fmw.chghost.sdk.model.bean;

public class ServerBean
{
	private String listenAddress;
	private String serverName;
	/**
	 * -1 marks a port as not set; toString treats any value that is not positive as absent.
	 */
	private int listenPort                = -1;
	private int sslPort                   = -1;
	private int administrationPort        = -1;
	/**
	 * The temporary counterparts start at -1 as well.
	 */
	private int listenPortTemp            = -1;
	private int sslPortTemp               = -1;
	private int administrationPortTemp    = -1;

	public void setListenAddress(String listenAddress)
	{
		this.listenAddress = listenAddress;
	}

	public String getListenAddress()
	{
		return listenAddress;
	}

	public void setServerName(String serverName)
	{
		this.serverName = serverName;
	}

	public String getServerName()
	{
		return serverName;
	}

	public void setListenPort(int listenPort)
	{
		this.listenPort = listenPort;
	}

	public int getListenPort()
	{
		return listenPort;
	}

	public void setSslPort(int sslPort)
	{
		this.sslPort = sslPort;
	}

	public int getSslPort()
	{
		return sslPort;
	}

	public void setAdministrationPort(int administrationPort)
	{
		this.administrationPort = administrationPort;
	}

	public int getAdministrationPort()
	{
		return administrationPort;
	}

	public void setListenPortTemp(int listenPortTemp)
	{
		this.listenPortTemp = listenPortTemp;
	}

	public int getListenPortTemp()
	{
		return listenPortTemp;
	}

	public void setSslPortTemp(int sslPortTemp)
	{
		this.sslPortTemp = sslPortTemp;
	}

	public int getSslPortTemp()
	{
		return sslPortTemp;
	}

	public void setAdministrationPortTemp(int administrationPortTemp)
	{
		this.administrationPortTemp = administrationPortTemp;
	}

	public int getAdministrationPortTemp()
	{
		return administrationPortTemp;
	}

	@Override
	public String toString()
	{
		// Output starts with a newline. For example, listenPort 7001 with sslPort -1 gives "...
		// listenPort :7001" and no SSL part. The administration port and the temporary SSL and
		// administration ports are not printed.
		return "\n serverName :" + serverName + " listenAddress :" + listenAddress
				+ (listenPort > 0 ? " listenPort :" + listenPort : "")
				+ (sslPort > 0 ? " sslPort :" + sslPort : "")
				+ (listenPortTemp > 0 ? " listenPortTemp :" + listenPortTemp : "");
	}
}
