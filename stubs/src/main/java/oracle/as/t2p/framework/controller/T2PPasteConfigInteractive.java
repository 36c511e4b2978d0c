package oracle.as.t2p.framework.controller;

/**
 * Stand-in for the T2P framework's interactive paste: chghost runs silently, so nothing is asked;
 * when the named system property is true the step is only announced.
 */
public class T2PPasteConfigInteractive {

    public static boolean getConfirmation(String property, String step) {
        if (Boolean.getBoolean(property)) {
            System.out.println("Going on with " + step);
        }
        return true;
    }
}
