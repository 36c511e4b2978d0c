/*
 * Declares an empty class in the update package.
 */
package oracle.glcm.fmw.chghost.framework.update;

public class UpdateConfigFiles
{

}
