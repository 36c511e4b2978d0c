/*
 * Values of replace-host-type, whose XML text is the constant name itself; fromValue throws
 * IllegalArgumentException for any other string.
 */
package oracle.glcm.fmw.chghost.sdk.model.jaxb.componentplan;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "replace-host-data-type")
@XmlEnum
public enum ReplaceHostDataType {

    SERVER_HOST_MAPPING,
    DATABASE_MAPPING,
    LDAP_MAPPING;

    public String value() {
        return name();
    }

    public static ReplaceHostDataType fromValue(String v) {
        return valueOf(v);
    }

}
