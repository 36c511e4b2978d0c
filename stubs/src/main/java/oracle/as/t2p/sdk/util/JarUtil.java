package oracle.as.t2p.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.jar.JarOutputStream;

/**
 * Stand-in for the T2P SDK's JarUtil: adds files and directories to an archive and extracts them by source id.
 */
public class JarUtil {

    public void addDirToJar(JarOutputStream jout, String dir, String entryPrefix) throws IOException {
        File[] children = new File(dir).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                addDirToJar(jout, child.getPath(), entryPrefix + "/" + child.getName());
            } else {
                addFileToJar(jout, child.getPath(), entryPrefix);
            }
        }
    }

    public void addFileToJar(JarOutputStream jout, String fileLoc, String entryPoint) throws IOException {
        File file = new File(fileLoc);
        jout.putNextEntry(new JarEntry(entryPoint.replace('\\', '/') + "/" + file.getName()));
        try (InputStream in = new FileInputStream(file)) {
            in.transferTo(jout);
        }
        jout.closeEntry();
    }

    /**
     * Extracts the entries under srcId/searchString/ of the archive into targetDir.
     * @return true when an entry was extracted
     */
    public boolean extractJar_srcid_searchString(String archive, String srcId, String searchString, String targetDir) throws IOException {
        String prefix = srcId + "/" + searchString + "/";
        File target = new File(targetDir).getCanonicalFile();
        boolean extracted = false;
        try (JarInputStream jin = new JarInputStream(new FileInputStream(archive))) {
            JarEntry entry;
            while ((entry = jin.getNextJarEntry()) != null) {
                if (entry.isDirectory() || !entry.getName().startsWith(prefix)) {
                    continue;
                }
                File out = new File(target, entry.getName().substring(prefix.length()));
                if (!out.getCanonicalPath().startsWith(target.getPath() + File.separator)) {
                    throw new IOException("Archive entry " + entry.getName() + " is outside of " + targetDir);
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    jin.transferTo(os);
                }
                extracted = true;
            }
        }
        return extracted;
    }
}
