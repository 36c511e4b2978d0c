package oracle.as.t2p.framework.util;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the T2P framework's class loader helper: makes the given jars loadable through the
 * thread's context class loader (the system class loader cannot be widened on Java 9 and later).
 */
public class CloningSystemClassLoader {

    public static boolean addJarsToSystemClassLoader(List<String> jars) {
        List<URL> urls = new ArrayList<URL>();
        for (String jar : jars) {
            File f = new File(jar);
            if (!f.isFile()) {
                return false;
            }
            try {
                urls.add(f.toURI().toURL());
            } catch (Exception e) {
                return false;
            }
        }
        Thread.currentThread().setContextClassLoader(
                new URLClassLoader(urls.toArray(new URL[0]), Thread.currentThread().getContextClassLoader()));
        return true;
    }
}
