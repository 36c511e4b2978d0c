/*
 * Builds a test environment under a new temp directory: an oracleHome whose oracle_common links to
 * stubs/oracle_home/oracle_common in the project, a wallet file, four free ports, and domains
 * filled from the templates in the test resources. run starts bin/chghost.sh as a child process
 * and returns its exit code and merged output. read, write and snapshot let tests edit and compare
 * domain files between runs.
 */
package oracle.glcm.fmw.chghost;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

/**
 * Test helper: an Oracle home whose oracle_common is the WLST stand-in of stubs/, hand-made domains, a wallet,
 * and runs of bin/chghost.sh as users run it.
 */
public class ChghostFixture {

    /**
     * bin/, stubs/ and target/ are resolved against the working directory, so tests must start in
     * the project root.
     */
    public static final Path PROJECT = Paths.get(System.getProperty("user.dir"));

    public final Path root;
    public final Path oracleHome;
    public final Path wallet;
    /**
     * Filled at construction and passed in order as the format arguments of the config.xml
     * template.
     */
    public final int[] ports = new int[4];

    public static class Result {
        public final int exitCode;
        public final String output;

        Result(int exitCode, String output) {
            this.exitCode = exitCode;
            this.output = output;
        }

        @Override
        public String toString() {
            return "exit " + exitCode + "\n" + output;
        }
    }

    public ChghostFixture() throws IOException {
        root = Files.createTempDirectory("chghost_test");
        oracleHome = Files.createDirectories(root.resolve("oh"));
        Files.createDirectories(oracleHome.resolve("wlserver"));
        // Needs a file system with symbolic links. WLSTCommandUtil later looks for common/bin
        // under this link.
        Files.createSymbolicLink(oracleHome.resolve("oracle_common"), PROJECT.resolve("stubs/oracle_home/oracle_common"));
        wallet = Files.createDirectories(root.resolve("wallet"));
        // Holds the weblogic alias that AdminHostTest passes as the admin user.
        write(wallet.resolve("cwallet.sso"), "weblogic=welcome1\n");
        for (int i = 0; i < ports.length; i++) {
            // Each socket is closed at once, so the port is only known to be free at this moment
            // and chghost can bind it later.
            try (ServerSocket s = new ServerSocket(0)) {
                ports[i] = s.getLocalPort();
            }
        }
    }

    /** A WebLogic domain: admin server and ms1 (with SSL) on oldhost, ms2 on oldhost10, a cluster, a machine, ds1, LDAP. */
    public Path wlsDomain(String name) throws IOException {
        // The template's format arguments take ports[0] to ports[3] in order; ds1 gets a fixed
        // olddb URL.
        Path domain = domain(name, String.format(read("domain/config.xml"), ports[0], ports[1], ports[2], ports[3]));
        write(domain.resolve("config/jdbc/ds1-jdbc.xml"), String.format(read("domain/ds1-jdbc.xml"), "jdbc:h2:tcp://olddb:1/mem:chghost"));
        return domain;
    }

    public Path domain(String name, String configXml) throws IOException {
        Path domain = root.resolve(name);
        write(domain.resolve("config/config.xml"), configXml);
        write(domain.resolve("bin/setDomainEnv.sh"), "WL_HOME=\"" + oracleHome.resolve("wlserver") + "\"\nexport WL_HOME\n");
        write(domain.resolve("bin/startManagedWebLogic.sh"), "ADMIN_URL=\"t3://oldhost:" + ports[0] + "\"\n");
        return domain;
    }

    public Path inputFile(String content) throws IOException {
        // Each call creates a new uniquely named .ini under root, so one test can run chghost
        // several times with different mappings.
        Path ini = Files.createTempFile(root, "in", ".ini");
        write(ini, content);
        return ini;
    }

    /** The sample T2P plugin of the test classes, in a jar of product prod, registered with the given XML body. */
    public void t2pPlugin(String prod, String id, String registrationBody) throws IOException {
        // Copies the compiled SampleT2PPlugin class from target/test-classes into
        // <prod>/lib/sample.jar, so the test classes must be compiled first.
        Path jar = oracleHome.resolve(prod + "/lib/sample.jar");
        Files.createDirectories(jar.getParent());
        String cls = "oracle/glcm/fmw/chghost/sample/SampleT2PPlugin.class";
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
            out.putNextEntry(new JarEntry(cls));
            out.write(Files.readAllBytes(PROJECT.resolve("target/test-classes/" + cls)));
        }
        // jarLocation lib/sample.jar is relative to the product directory, and the one class
        // serves as both copy and paste operator.
        write(oracleHome.resolve(prod + "/plugins/t2p/" + id + "_t2p_registration.xml"),
                "<componentRegistrationPlan><movableComponentRegistration>" + registrationBody
                        + "<moveOperators><jarLocation>lib/sample.jar</jarLocation>"
                        + "<copyClass>oracle.glcm.fmw.chghost.sample.SampleT2PPlugin</copyClass>"
                        + "<pasteClass>oracle.glcm.fmw.chghost.sample.SampleT2PPlugin</pasteClass>"
                        + "</moveOperators></movableComponentRegistration></componentRegistrationPlan>\n");
    }

    public Result run(Map<String, String> env, String... args) throws Exception {
        List<String> command = new ArrayList<String>();
        command.add(PROJECT.resolve("bin/chghost.sh").toString());
        command.addAll(Arrays.asList(args));
        ProcessBuilder pb = new ProcessBuilder(command).redirectErrorStream(true);
        // Removing CLASSPATH keeps the test JVM's setting out of the child process.
        pb.environment().remove("CLASSPATH");
        if (env != null) {
            pb.environment().putAll(env);
        }
        // Prepends java.io.tmpdir to any caller-supplied JAVA_OPTIONS, so each run's TEMP_LOCATION
        // is created under tempDir(), where tests look for its files.
        pb.environment().put("JAVA_OPTIONS", "-Djava.io.tmpdir=" + tempDir() + " " + pb.environment().getOrDefault("JAVA_OPTIONS", ""));
        Process p = pb.start();
        // All output is read before waitFor, so the child cannot block on a full pipe; stderr is
        // already merged in by redirectErrorStream.
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new Result(p.waitFor(), output);
    }

    /** java.io.tmpdir of the runs: their temp locations are made under it */
    public Path tempDir() throws IOException {
        // createDirectories succeeds when the directory exists, so every call returns the same
        // path.
        return Files.createDirectories(root.resolve("tmp"));
    }

    public static String read(String resource) throws IOException {
        // The leading '/' makes the name absolute from the classpath root. A missing resource
        // gives null and then a NullPointerException.
        return new String(ChghostFixture.class.getResourceAsStream("/" + resource).readAllBytes(), StandardCharsets.UTF_8);
    }

    public static String read(Path file) throws IOException {
        return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
    }

    public static void write(Path file, String content) throws IOException {
        Files.createDirectories(file.getParent());
        Files.write(file, content.getBytes(StandardCharsets.UTF_8));
    }

    /** The files under dir with their contents, to compare a domain before and after a run. */
    public static Map<String, String> snapshot(Path dir) throws IOException {
        // TreeMap sorts the relative paths, so two snapshots are equal exactly when the same files
        // hold the same text.
        Map<String, String> files = new java.util.TreeMap<String, String>();
        try (java.util.stream.Stream<Path> walk = Files.walk(dir)) {
            for (Path f : (Iterable<Path>) walk.filter(Files::isRegularFile)::iterator) {
                files.put(dir.relativize(f).toString(), read(f));
            }
        }
        return files;
    }
}
