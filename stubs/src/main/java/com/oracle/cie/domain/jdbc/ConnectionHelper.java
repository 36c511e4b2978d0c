package com.oracle.cie.domain.jdbc;

import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the WebLogic domain's datasource reader: the url, driver, user, other properties and password
 * of a datasource, read from the JDBC module file that config.xml names for it. The password is taken as
 * clear text: decrypting WebLogic's {AES} values is the server's job.
 */
public class ConnectionHelper {

    public static DBConnection getDBConnectionByDatasource(String domainHome, String datasourceName) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        NodeList resources = factory.newDocumentBuilder().parse(new File(domainHome, "config/config.xml"))
                .getElementsByTagNameNS("*", "jdbc-system-resource");
        for (int i = 0; i < resources.getLength(); i++) {
            Element resource = (Element) resources.item(i);
            if (!datasourceName.equals(text(resource, "name"))) {
                continue;
            }
            File module = new File(domainHome, "config/" + text(resource, "descriptor-file-name"));
            Element params = (Element) factory.newDocumentBuilder().parse(module).getElementsByTagNameNS("*", "jdbc-driver-params").item(0);
            String user = "";
            StringBuilder properties = new StringBuilder();
            NodeList props = params.getElementsByTagNameNS("*", "property");
            for (int j = 0; j < props.getLength(); j++) {
                Element prop = (Element) props.item(j);
                if ("user".equals(text(prop, "name"))) {
                    user = text(prop, "value");
                } else {
                    properties.append(text(prop, "name")).append('\n').append(text(prop, "value")).append('\n');
                }
            }
            return new DBConnection(text(params, "url"), text(params, "driver-name"), user, properties.toString(),
                    text(params, "password-encrypted").getBytes(StandardCharsets.UTF_8));
        }
        throw new Exception("No datasource " + datasourceName + " in the domain " + domainHome);
    }

    private static String text(Element parent, String childName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && childName.equals(n.getLocalName())) {
                return n.getTextContent().trim();
            }
        }
        return "";
    }
}
