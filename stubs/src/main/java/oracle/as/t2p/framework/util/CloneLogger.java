package oracle.as.t2p.framework.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Stand-in for the T2P framework's logger: trace messages go to a log file in the log directory.
 */
public class CloneLogger {

    private static String logDir = null;
    private static File logFile = null;

    public static void setLogDir(String dir) {
        logDir = dir;
    }

    public static void initializeLogger() throws IOException {
        File dir = new File(logDir == null ? System.getProperty("java.io.tmpdir") : logDir);
        dir.mkdirs();
        logFile = new File(dir, "t2p_clone_" + System.currentTimeMillis() + ".log");
        logFile.createNewFile();
        System.out.println("T2P log file: " + logFile);
    }

    public static void logTraceMessage(String message) {
        if (logFile == null) {
            return;
        }
        try (PrintWriter out = new PrintWriter(new FileWriter(logFile, true))) {
            out.println(new Date() + " " + message);
        } catch (IOException e) {
            // tracing is best effort
        }
    }
}
