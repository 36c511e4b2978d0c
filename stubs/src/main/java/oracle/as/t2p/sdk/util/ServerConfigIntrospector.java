package oracle.as.t2p.sdk.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.management.MBeanServerConnection;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import oracle.as.t2p.sdk.model.bean.ServerBean;

/**
 * Stand-in for the T2P SDK's ServerConfigIntrospector. The running WebLogic server is not rebuilt here:
 * the managed servers and their network channels are read from the config.xml of the domain that
 * ServerStartUtility started.
 */
public class ServerConfigIntrospector {

    public ServerConfigIntrospector(boolean online, MBeanServerConnection connection) {
    }

    public List<ServerBean> getServerList() throws Exception {
        List<ServerBean> servers = new ArrayList<ServerBean>();
        Element domain = domainConfig();
        String adminServerName = text(domain, "admin-server-name");
        NodeList serverElements = domain.getElementsByTagNameNS("*", "server");
        for (int i = 0; i < serverElements.getLength(); i++) {
            Element server = (Element) serverElements.item(i);
            String name = text(server, "name");
            if (name.equals(adminServerName)) {
                continue;
            }
            ServerBean bean = new ServerBean(name);
            NodeList channels = server.getElementsByTagNameNS("*", "network-access-point");
            for (int j = 0; j < channels.getLength(); j++) {
                bean.getNetworkChannels().add(new ServerBean.NetworkChannels(text((Element) channels.item(j), "name")));
            }
            servers.add(bean);
        }
        return servers;
    }

    /** the root element of the config.xml of the domain that ServerStartUtility started */
    static Element domainConfig() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new File(ServerStartUtility.getDomainHome(), "config/config.xml")).getDocumentElement();
    }

    static String text(Element parent, String childName) {
        for (org.w3c.dom.Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && childName.equals(n.getLocalName())) {
                return n.getTextContent().trim();
            }
        }
        return "";
    }
}
