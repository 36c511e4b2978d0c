package oracle.as.t2p.framework.validation.weblogicQueries;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the T2P query of a domain's system components: read from the system-component
 * elements of config.xml (name, component-type, machine).
 */
public class GetSystemComponentsInfoFromDomainHome {

    private final Map<String, String> typeNameVsMachineName = new HashMap<String, String>();

    public Map<String, Vector<String>> getAllSysCompsTypeAndNamesFromDomainHome(String domainHome) throws Exception {
        Map<String, Vector<String>> typeVsNames = new HashMap<String, Vector<String>>();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        NodeList components = factory.newDocumentBuilder().parse(new File(domainHome, "config/config.xml"))
                .getElementsByTagNameNS("*", "system-component");
        for (int i = 0; i < components.getLength(); i++) {
            Element component = (Element) components.item(i);
            String name = text(component, "name");
            String type = text(component, "component-type");
            typeVsNames.computeIfAbsent(type, t -> new Vector<String>()).add(name);
            typeNameVsMachineName.put(type + "_" + name, text(component, "machine"));
        }
        return typeVsNames;
    }

    public Map<String, String> getAllSysComponentTypesVsNameVsMachineName() {
        return typeNameVsMachineName;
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
