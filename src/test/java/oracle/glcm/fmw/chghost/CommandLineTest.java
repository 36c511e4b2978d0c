/*
 * Runs bin/chghost.sh through ChghostFixture with different argument sets and checks the printed
 * text and the exit code of each run. Each test first builds its inputs with the fixture (domains,
 * input files, the wallet, folders under its root), then reads Result.output and Result.exitCode.
 * Errors are recognised by their CHGHOST codes, and argument errors also by the short-help line.
 * JUnit 4 makes a new instance for each test method, so every test gets its own fixture.
 */
package oracle.glcm.fmw.chghost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

import oracle.glcm.fmw.chghost.ChghostFixture.Result;

/**
 * Help, argument errors and the log, through bin/chghost.sh.
 */
public class CommandLineTest {

    /**
     * Argument errors must print this pointer to -help together with their error code, instead of
     * the full usage.
     */
    private static final String SHORT_HELP = "Run chghost with -help for its usage.";

    private final ChghostFixture fixture;

    public CommandLineTest() throws Exception {
        fixture = new ChghostFixture();
    }

    @Test
    public void helpPrintsTheFullUsageResolved() throws Exception {
        // All three calls must print the full usage: an explicit -help, no arguments at all, and
        // -help after a -javaHome that names the running JVM's own home.
        for (Result r : new Result[] { fixture.run(null, "-help"), fixture.run(null), fixture.run(null, "-javaHome", System.getProperty("java.home"), "-help") }) {
            assertTrue(r.output, r.output.contains("Usage: chghost.sh"));
            assertTrue(r.output, r.output.contains("-ignoreValidationErrors <all|hostname|port|datasource>"));
            // A key missing from the resource bundle shows up either as a raw "$CHGHOST-"
            // placeholder or as the "not available" text, so neither may appear in resolved usage.
            assertFalse(r.output, r.output.contains("$CHGHOST-"));
            assertFalse(r.output, r.output.contains("not available in the resource bundle"));
        }
        // A -javaHome that names the fixture root, which is not a Java home, must stop the script
        // before any usage is printed and must give a nonzero exit.
        Result r = fixture.run(null, "-javaHome", fixture.root.toString(), "-help");
        assertFalse(r.output, r.output.contains("Usage: chghost.sh"));
        assertNotEquals(0, r.exitCode);
    }

    @Test
    public void badOptionsAreRefusedWithTheShortHelp() throws Exception {
        Result r = fixture.run(null, "-bogus");
        assertTrue(r.output, r.output.contains("CHGHOST-20200") && r.output.contains(SHORT_HELP));
        assertNotEquals(0, r.exitCode);

        // -domainLoc with no value gives CHGHOST-20201. The next call gives the same code when
        // -domainLoc is followed directly by another option, so "-walletDir" is not taken as its
        // value.
        r = fixture.run(null, "-domainLoc");
        assertTrue(r.output, r.output.contains("CHGHOST-20201"));
        r = fixture.run(null, "-domainLoc", "-walletDir", "/tmp");
        assertTrue(r.output, r.output.contains("CHGHOST-20201"));
    }

    @Test
    public void inputFileMustExistAndHoldAMapping() throws Exception {
        Path domain = fixture.wlsDomain("d");
        // An input file that does not exist is refused with CHGHOST-20206, even though a valid
        // -domainLoc is also given.
        Result r = fixture.run(null, "-chgHostInputFile", fixture.root.resolve("missing.ini").toString(), "-domainLoc", domain.toString());
        assertTrue(r.output, r.output.contains("CHGHOST-20206") && r.output.contains(SHORT_HELP));

        // Here every argument comes from the file's [ARGUMENTS] section, and there is no mapping
        // section, which gives CHGHOST-20207.
        Path ini = fixture.inputFile("[ARGUMENTS]\n-domainLoc=" + domain + "\n");
        r = fixture.run(null, "-chgHostInputFile", ini.toString());
        assertTrue(r.output, r.output.contains("CHGHOST-20207") && r.output.contains(SHORT_HELP));
        assertNotEquals(0, r.exitCode);

        // The domain folder "x=y" puts an '=' inside the -domainLoc value. The successful run
        // below shows that such a value is read whole from the ini line.
        String args = "[ARGUMENTS]\n-domainLoc=" + fixture.wlsDomain("x=y") + "\n-domainAdminUserName=weblogic\n-walletDir=" + fixture.wallet + "\n";
        // The unclosed section header "[LDAP_MAPPING" makes the whole file "Invalid Ini File",
        // even though a valid mapping comes before it.
        r = fixture.run(null, "-chgHostInputFile", fixture.inputFile(args + "[SERVER_HOST_MAPPING]\noldhost=localhost\n[LDAP_MAPPING\n").toString());
        assertTrue(r.output, r.output.contains("Invalid Ini File"));
        assertNotEquals(0, r.exitCode);
        // The same arguments without the broken header exit with 0, so the failure above came from
        // that header alone.
        r = fixture.run(null, "-chgHostInputFile", fixture.inputFile(args + "[SERVER_HOST_MAPPING]\noldhost=localhost\n").toString());
        assertEquals(r.toString(), 0, r.exitCode);
    }

    @Test
    public void domainAndWalletAreValidated() throws Exception {
        Path ini = fixture.inputFile("[SERVER_HOST_MAPPING]\noldhost=localhost\n");
        // The fixture root is not a domain, so -domainLoc is refused with CHGHOST-20202.
        Result r = fixture.run(null, "-chgHostInputFile", ini.toString(), "-domainLoc", fixture.root.toString());
        assertTrue(r.output, r.output.contains("CHGHOST-20202"));
        assertNotEquals(0, r.exitCode);

        Path domain = fixture.wlsDomain("d");
        // A user name given without -walletDir gives CHGHOST-20203.
        r = fixture.run(null, "-chgHostInputFile", ini.toString(), "-domainLoc", domain.toString(), "-domainAdminUserName", "weblogic");
        assertTrue(r.output, r.output.contains("CHGHOST-20203"));

        // A wallet folder that exists but is empty gives a different code, CHGHOST-20212.
        Path emptyWallet = Files.createDirectories(fixture.root.resolve("nowallet"));
        r = fixture.run(null, "-chgHostInputFile", ini.toString(), "-domainLoc", domain.toString(), "-walletDir", emptyWallet.toString());
        assertTrue(r.output, r.output.contains("CHGHOST-20212"));
    }

    @Test
    public void theLogGoesToATimestampedFolderOfLogDir() throws Exception {
        Path logDir = fixture.root.resolve("logs");
        // The input file is missing, so the run fails, yet the log folder and the log file must
        // still be created under -logDir.
        Result r = fixture.run(null, "-chgHostInputFile", "missing.ini", "-logDir", logDir.toString());
        try (java.util.stream.Stream<Path> dirs = Files.list(logDir)) {
            // The run's own folder under logDir starts with "CHGHOST"; the log lies at
            // logs/chghost.log inside it, and its full path is printed after "Chghost Log File: ".
            Path log = dirs.filter(d -> d.getFileName().toString().startsWith("CHGHOST")).findFirst().get().resolve("logs/chghost.log");
            assertTrue(r.output, r.output.contains("Chghost Log File: " + log));
            assertTrue(Files.isRegularFile(log));
        }
        // This failure path must exit with exactly 255, not just with some nonzero code.
        assertEquals(255, r.exitCode);
    }
}
