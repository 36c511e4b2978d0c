package oracle.as.t2p.sdk.model.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the T2P SDK's server bean: a server's name and its network channels.
 */
public class ServerBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public static class NetworkChannels implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String napName;

        public NetworkChannels(String napName) {
            this.napName = napName;
        }

        public String getNapName() {
            return napName;
        }
    }

    private final String serverName;
    private final List<NetworkChannels> networkChannels = new ArrayList<NetworkChannels>();

    public ServerBean(String serverName) {
        this.serverName = serverName;
    }

    public String getServerName() {
        return serverName;
    }

    public List<NetworkChannels> getNetworkChannels() {
        return networkChannels;
    }

    @Override
    public String toString() {
        return serverName;
    }
}
