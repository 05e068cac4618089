/*
 * One management server runs for the whole class as a daemon thread. A temporary init file points
 * it at files in the temp directory, and FTP settings written to the database beforehand give the
 * FTP server it starts a free port and the temp directory as root. Tests talk to it through the
 * client's private invokeCommand and to the FTP server through commons-net FTPClient. They check
 * files, logons and the replies to STATS, CONNS, DISCON, USERREFRESH, STOP and START. After all
 * tests the rows the class added are deleted and the former settings written back.
 */
package com.ibm.bcg.ftpserver.mgmt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.ftpserver.common.db.TripleDES;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.apache.commons.net.ftp.FTPClient;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The management server started as its main() does, driven by FTPManagementServerClient, with
 * the FTP server's users and settings from MariaDB (ftpserver.sql loaded).
 */
class FTPManagementServerTest {

    @TempDir
    static Path dir;

    static int ftpPort;

    static FTPManagementServerClient client;

    /**
     * Setting names, matched by index with saved and with the values passed to setSettings.
     */
    static String[] settings = { "config.listeners.default.port", "bcg.ftp.config.rootdirectory" };

    static String[] saved = new String[settings.length];

    @BeforeAll
    static void start() throws Exception {
        int mgmtPort = freePort();
        ftpPort = freePort();
        Properties init = new Properties();
        // Starts from the test class path's settings and overrides only the management port and
        // the three file locations.
        init.load(FTPManagementServerTest.class.getResourceAsStream("/ftpmanagement.properties"));
        init.setProperty("bcg.config.ftpmanagement.port", String.valueOf(mgmtPort));
        init.setProperty("bcg.config.ftpmanagement.ftpd.properties", dir.resolve("ftpd.properties").toString());
        init.setProperty("bcg.config.ftpmanagement.iprestrictor.file", dir.resolve("ip.txt").toString());
        init.setProperty("bcg.config.ftpmanagement.ftpuser.properties", dir.resolve("users.xml").toString());
        try (FileOutputStream out = new FileOutputStream(dir.resolve("init.properties").toFile())) {
            init.store(out, null);
        }
        // Read on the first getInstance of FTPManagementServerInitProperties, so it must be set
        // before the server is created.
        System.setProperty("ftpmanagement.properties", dir.resolve("init.properties").toString());

        // Values in the order of settings: FTP port first, root directory second.
        saved = setSettings(String.valueOf(ftpPort), dir.toString());
        sql("DELETE FROM CF_FTP_IP_RESTRICTORS WHERE IPPATTERN = ?", "127.0.0.1");
        addUser("ftptest1", "secret1");
        // ftptest2 must be absent at start, because a later test adds it and then expects
        // USERREFRESH to bring it in.
        sql("DELETE FROM CF_FTP_USERS WHERE USERNAME = ?", "ftptest2");

        FTPManagementServer server = new FTPManagementServer();
        server.setDaemon(true);
        server.start();
        client = new FTPManagementServerClient();
        // Polls STATS up to 100 times, 100 ms apart (about 10 seconds), until the server answers;
        // each failed attempt throws and is retried, and after 100 the loop just ends.
        for (int i = 0; i < 100; i++) {
            try {
                send("STATS");
                break;
            } catch (Exception notYetListening) {
                Thread.sleep(100);
            }
        }
    }

    @AfterAll
    static void stop() throws Exception {
        // STOPMGMTSERVER, like the other commands, answers "0" on success.
        assertEquals("0", send("STOPMGMTSERVER"));
        setSettings(saved);
        sql("DELETE FROM CF_FTP_USERS WHERE USERNAME = ?", "ftptest1");
        sql("DELETE FROM CF_FTP_USERS WHERE USERNAME = ?", "ftptest2");
    }

    /** Waits until the connections of the test are closed on the server's side too. */
    @AfterEach
    void noConnectionLeft() throws Exception {
        // CONNS answers null once no connection is left; up to 50 polls, about 5 seconds, keep one
        // test's disconnect from showing in the next test's CONNS.
        for (int i = 0; i < 50 && send("CONNS") != null; i++) {
            Thread.sleep(100);
        }
    }

    @Test
    void seededUserStoresAFile() throws Exception {
        FTPClient ftp = logOn("ftptest1", "secret1");
        try {
            assertTrue(ftp.storeFile("a.txt", new ByteArrayInputStream("hello".getBytes())));
        } finally {
            ftp.disconnect();
        }
        // The file lands in the user's home, the directory named after the user that addUser
        // creates under the root.
        assertEquals("hello", Files.readString(dir.resolve("ftptest1").resolve("a.txt")));
    }

    @Test
    void statsAndConnsReportALoggedOnUser() throws Exception {
        FTPClient ftp = logOn("ftptest1", "secret1");
        try {
            String stats = send("STATS");
            // With this single connection, the first comma-separated field of STATS is 1.
            assertTrue(stats.startsWith("1,"), stats);
            // A CONNS line has five '|'-separated fields: the first is the connection id DISCON
            // takes, the second the user name.
            String[] conn = send("CONNS").split("\\|");
            assertEquals(5, conn.length);
            assertEquals("ftptest1", conn[1]);
        } finally {
            ftp.disconnect();
        }
    }

    @Test
    void connsWithNoConnectionIsAnswered() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            // Runs the client's main with no connection open; System.err is captured and must hold
            // no exception text.
            FTPManagementServerClient.main(new String[] { "CONNS" });
        } finally {
            System.setErr(err);
        }
        assertFalse(out.toString().contains("Exception"), out.toString());
    }

    @Test
    void connsShowsAConnectionNotLoggedOnWithoutUser() throws Exception {
        FTPClient ftp = new FTPClient();
        ftp.connect("127.0.0.1", ftpPort);
        try {
            // A connection that hasn't logged on shows "-" as its user.
            assertEquals("-", send("CONNS").split("\\|")[1]);
        } finally {
            ftp.disconnect();
        }
    }

    @Test
    void disconDropsTheConnection() throws Exception {
        FTPClient ftp = logOn("ftptest1", "secret1");
        try {
            String id = send("CONNS").split("\\|")[0];
            // DISCON answers 0 for a known id; once that connection is gone, CONNS gives null and
            // the same id gets -1.
            assertEquals("0", send("DISCON Id=" + id));
            assertNull(send("CONNS"));
            assertEquals("-1", send("DISCON Id=" + id));
        } finally {
            ftp.disconnect();
        }
    }

    @Test
    void userRefreshPicksUpAUserAddedToTheDatabase() throws Exception {
        addUser("ftptest2", "secret2");
        // After USERREFRESH the new database row must appear in users.xml, and its password must
        // work for a logon.
        assertEquals("0", send("USERREFRESH"));
        assertTrue(Files.readString(dir.resolve("users.xml")).contains("ftptest2"));
        logOn("ftptest2", "secret2").disconnect();
    }

    @Test
    void wrongPasswordIsRefused() throws Exception {
        FTPClient ftp = new FTPClient();
        ftp.connect("127.0.0.1", ftpPort);
        try {
            assertFalse(ftp.login("ftptest1", "wrong"));
        } finally {
            ftp.disconnect();
        }
    }

    @Test
    void addressOutsideTheRestrictionsIsRefused() throws Exception {
        sql("INSERT INTO CF_FTP_IP_RESTRICTORS (IPPATTERN, IPPERMISSION, IPORDER) VALUES (?, 0, -1)", "127.0.0.1");
        try {
            assertEquals("0", send("STOP"));
            // A second STOP on a server that is already stopped answers 1 instead of 0.
            assertEquals("1", send("STOP"));
            assertEquals("0", send("START"));
            FTPClient ftp = new FTPClient();
            boolean loggedOn;
            try {
                // The refused address may fail at connect with an IOException or at login; both
                // count as not logged on.
                ftp.connect("127.0.0.1", ftpPort);
                loggedOn = ftp.login("ftptest1", "secret1");
            } catch (IOException refused) {
                loggedOn = false;
            } finally {
                ftp.disconnect();
            }
            assertFalse(loggedOn);
        } finally {
            // Removes the row and restarts the server even when an assertion failed, then checks
            // that a logon works again.
            sql("DELETE FROM CF_FTP_IP_RESTRICTORS WHERE IPPATTERN = ?", "127.0.0.1");
            send("STOP");
            send("START");
        }
        logOn("ftptest1", "secret1").disconnect();
    }

    @Test
    void startFailsWhenNeitherTheDatabaseNorTheFileGiveTheRestrictions() throws Exception {
        Path ip = dir.resolve("ip.txt");
        // The renamed table makes the database read fail and a directory in place of ip.txt makes
        // the file read fail. START then has no source for the restrictions and must answer -1.
        sql("RENAME TABLE CF_FTP_IP_RESTRICTORS TO CF_FTP_IP_RESTRICTORS_OFF");
        Files.deleteIfExists(ip);
        Files.createDirectory(ip);
        try {
            assertEquals("0", send("STOP"));
            assertEquals("-1", send("START"));
        } finally {
            sql("RENAME TABLE CF_FTP_IP_RESTRICTORS_OFF TO CF_FTP_IP_RESTRICTORS");
            Files.delete(ip);
            send("STOP");
            send("START");
        }
        logOn("ftptest1", "secret1").disconnect();
    }

    @Test
    void stopArgumentStopsTheServiceRunningInAnotherProcess() throws Exception {
        Properties init = new Properties();
        try (java.io.InputStream in = Files.newInputStream(dir.resolve("init.properties"))) {
            init.load(in);
        }
        // The second process gets a management port of its own; STOP first frees the FTP port that
        // both servers use.
        init.setProperty("bcg.config.ftpmanagement.port", String.valueOf(freePort()));
        try (FileOutputStream out = new FileOutputStream(dir.resolve("service.properties").toFile())) {
            init.store(out, null);
        }
        assertEquals("0", send("STOP"));
        Process service = service("start");
        try {
            // Waits up to about 10 seconds for the service's output to show it is accepting before
            // running stop.
            for (int i = 0; i < 100 && !Files.readString(dir.resolve("start.out")).contains("Accepting connections"); i++) {
                Thread.sleep(100);
            }
            // The stop process must exit with 0, and the started service must end within 10
            // seconds.
            assertEquals(0, service("stop").waitFor());
            assertTrue(service.waitFor(10, TimeUnit.SECONDS));
        } finally {
            // Runs even on failure, so the in-JVM FTP server is serving again for later tests.
            service.destroy();
            service.waitFor();
            send("START");
        }
    }

    /** Runs FTPManagementServerService with the argument and service.properties in a process of its own. */
    private static Process service(String argument) throws IOException {
        // Uses the running JDK's java and the same class path; standard output and error both go
        // to the argument's .out file in the temp directory.
        return new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "-Dftpmanagement.properties=" + dir.resolve("service.properties"), FTPManagementServerService.class.getName(), argument)
                .redirectErrorStream(true).redirectOutput(dir.resolve(argument + ".out").toFile()).start();
    }

    private static FTPClient logOn(String user, String password) throws IOException {
        FTPClient ftp = new FTPClient();
        ftp.connect("127.0.0.1", ftpPort);
        assertTrue(ftp.login(user, password), "log on of " + user);
        // Passive mode for data transfers, so storeFile's data connection is opened from the
        // client's side.
        ftp.enterLocalPassiveMode();
        return ftp;
    }

    private static String send(String command) throws Exception {
        // invokeCommand is private, so it is reached by reflection; its reply string, or null, is
        // returned as is.
        Method invoke = FTPManagementServerClient.class.getDeclaredMethod("invokeCommand", String.class);
        invoke.setAccessible(true);
        return (String) invoke.invoke(client, command);
    }

    private static void addUser(String user, String password) throws Exception {
        Files.createDirectories(dir.resolve(user));
        StringBuilder hex = new StringBuilder();
        // The password is stored as the lowercase hex of its Triple DES cipher text, two digits
        // per byte, which the server compares with the encryption of the password a user enters.
        for (byte b : TripleDES.encrypt(password)) {
            hex.append(String.format("%02x", b));
        }
        sql("DELETE FROM CF_FTP_USERS WHERE USERNAME = ?", user);
        // The user name is bound twice, as the user and as the home directory, which matches the
        // directory created above.
        sql("INSERT INTO CF_FTP_USERS (USERNAME, PASSWORD, HOMEDIRECTORY) VALUES (?, '" + hex + "', ?)", user, user);
    }

    /** Sets the FTP server's settings in the database and returns their former values. */
    private static String[] setSettings(String... values) throws SQLException {
        String[] former = new String[settings.length];
        // Each row is read before it is written: a missing row gives null, and REPLACE inserts or
        // overwrites the component 5 row.
        try (Connection con = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/bcg", "bcg", "bcg");
                PreparedStatement get = con.prepareStatement(
                        "SELECT PROPVALUE FROM DB_SYSPROPERTIES WHERE COMPONENTID = 5 AND PROPNAME = ?");
                PreparedStatement set = con.prepareStatement(
                        "REPLACE INTO DB_SYSPROPERTIES (COMPONENTID, PROPNAME, PROPVALUE) VALUES (5, ?, ?)")) {
            for (int i = 0; i < settings.length; i++) {
                get.setString(1, settings[i]);
                try (ResultSet rs = get.executeQuery()) {
                    former[i] = rs.next() ? rs.getString(1) : null;
                }
                set.setString(1, settings[i]);
                set.setString(2, values[i]);
                set.executeUpdate();
            }
        }
        return former;
    }

    private static void sql(String statement, String... values) throws SQLException {
        try (Connection con = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/bcg", "bcg", "bcg");
                PreparedStatement st = con.prepareStatement(statement)) {
            for (int i = 0; i < values.length; i++) {
                // Values are bound as strings in order, starting at parameter 1.
                st.setString(i + 1, values[i]);
            }
            st.executeUpdate();
        }
    }

    private static int freePort() throws IOException {
        // The socket closes on return, so the port is free again for the server that will bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
