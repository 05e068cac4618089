/*
 * Runs an embedded SSH server with a password login and a virtual file system rooted at a
 * temporary directory. It points the gateway's bcg.sftp.* system properties at that server, binds
 * the gateway and seeds database rows before starting its services. The rows add a directory
 * target and an SFTP target, reroute connection 1 to a new SFTP gateway and make fresh media
 * current. stop() stops the gateway, then the server, clears the settings and reruns CLEANUP. Both
 * tests poll the server's out directory for up to 30 seconds until a file there holds the exact
 * expected text.
 */
package com.ibm.bcg.server;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.server.receiver.DirectoryReceiverImpl;
import com.ibm.bcg.server.receiver.SFTPReceiver;
import com.ibm.bcg.server.util.VUID;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * SFTP through the FTP adapter's stand-in, against an SFTP server on localhost: the seeded connection
 * from the partner (222222222) to the hub owner is pointed at an SFTP gateway, whose connection
 * factory the gateway's start binds from the bcg.sftp.* settings; a document dropped into a directory
 * target arrives in the gateway's output directory on the server, and one of the same name overwrites
 * it. A file put into the polled directory on the server is handed to the SFTP MDB of the target
 * named by bcg.sftp.inbound.activationSpec and routed to the same gateway.
 */
class SFTPGatewayTest {

    /**
     * Read together with the values array in start(): entry i of one is the value for entry i of
     * the other, so both must keep the same eight-entry order; bcg.sftp.port, for example, gets
     * the server's port.
     */
    private static final String[] SETTINGS = { "bcg.sftp.host", "bcg.sftp.port", "bcg.sftp.user", "bcg.sftp.password",
            "bcg.sftp.connectionFactoryJNDIName", "bcg.sftp.inbound.directory", "bcg.sftp.inbound.activationSpec",
            "bcg.sftp.inbound.pollInterval" };
    /**
     * Runs before seeding, to clear rows left by a failed run, and again after stop. The two
     * UPDATEs undo the media swap (flag 11 back to 1) and reroute channel 1 to gateway 1, but only
     * while it still points at 91301.
     */
    private static final String[] CLEANUP = { "DELETE FROM PR_RCVCONFIG WHERE RCVCONFIGID IN (91301, 91302)",
            "DELETE FROM CF_RCVHANDLER_XREF WHERE RCVCONFIGID IN (91301, 91302)",
            "DELETE FROM PR_TRANSPORT WHERE TRANSPORTID IN (91301, 91302)", "DELETE FROM PR_GATEWAY WHERE GATEWAYID = 91301",
            "DELETE FROM PR_GWYATTR WHERE GATEWAYID = 91301", "DELETE FROM LG_MEDIA WHERE MEDIAID IN (91301, 91302)",
            "UPDATE LG_MEDIA SET CURRENTFLG = 1 WHERE CURRENTFLG = 11",
            "UPDATE PR_ROUTINGCHANNEL SET TOGATEWAYID = 1, TOGATEWAYNAME = 'Hub owner files', TOURI = 'file:/tmp/bcg/hubowner/',"
                    + " TRANSPORTTYPE = 'File Directory' WHERE CHANNELID = 1 AND TOGATEWAYID = 91301" };

    private static SshServer sftpServer;
    private static Path sftpRoot;
    private static File docRoot;
    private static GatewayStart gateway;

    @BeforeAll
    static void start() throws Exception {
        // out is the gateway's output directory and in is the polled one; both are created before
        // the server starts serving them.
        sftpRoot = Files.createTempDirectory("sftpRoot");
        Files.createDirectories(sftpRoot.resolve("out"));
        Files.createDirectories(sftpRoot.resolve("in"));
        sftpServer = SshServer.setUpDefaultServer();
        sftpServer.setHost("localhost");
        // The generated host key file sits beside the root, not under it, so it is outside what
        // the SFTP file system exposes.
        sftpServer.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(sftpRoot.resolveSibling(sftpRoot.getFileName() + ".key")));
        // Only this user and password can log in; they match the values set for bcg.sftp.user and
        // bcg.sftp.password.
        sftpServer.setPasswordAuthenticator((user, password, session) -> "bcgsftp".equals(user) && "secret".equals(password));
        sftpServer.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
        // With the virtual root at sftpRoot, the paths /in and /out used in the settings and
        // gateway attributes resolve to its in and out subdirectories.
        sftpServer.setFileSystemFactory(new VirtualFileSystemFactory(sftpRoot));
        sftpServer.start();

        // getPort() is read only after start(), once the server is listening.
        String[] values = { "localhost", String.valueOf(sftpServer.getPort()), "bcgsftp", "secret", "eis/SFTPTest", "/in",
                "sftpGatewayTarget", "200" };
        for (int i = 0; i < SETTINGS.length; i++)
            System.setProperty(SETTINGS[i], values[i]);
        System.setProperty("bcg.receiver.sync.responseURL.port", "0");
        gateway = GatewayHost.bind();
        docRoot = Files.createTempDirectory("sftpDirTarget").toFile();
        // Clearing first lets the fixed ids 91301 and 91302 be inserted again without key clashes.
        for (String sql : CLEANUP)
            EngineTestHost.update(sql);
        // Inserted only when no FileDirectory transport exists. The config below takes
        // MIN(TRANSPORTID) of that type, so if one with id 5 is already there, 91301 is not added
        // and the config uses 5.
        EngineTestHost.update("INSERT INTO PR_TRANSPORT (TRANSPORTID, TRANSPORTTYPE, RCVCLASSNAME) SELECT 91301, 'FileDirectory', ?"
                + " FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PR_TRANSPORT WHERE TRANSPORTTYPE = 'FileDirectory')",
                DirectoryReceiverImpl.class.getName());
        EngineTestHost.update("INSERT INTO PR_TRANSPORT (TRANSPORTID, TRANSPORTTYPE, RCVCLASSNAME) SELECT 91302, 'SFTPReceiver', ?"
                + " FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM PR_TRANSPORT WHERE TRANSPORTTYPE = 'SFTPReceiver')",
                SFTPReceiver.class.getName());
        EngineTestHost.update("INSERT INTO PR_RCVCONFIG (RCVCONFIGID, TRANSPORTID, RCVCONFIGNAME, DESTTYPEID, URI, THREADNBR,"
                + " POLLINTERVAL, FILEUNCHNGINTERVAL) SELECT 91301, MIN(TRANSPORTID), 'sftpGatewayDirTarget', 1, ?, 1, 200, 0"
                + " FROM PR_TRANSPORT WHERE TRANSPORTTYPE = 'FileDirectory'", "file://" + docRoot.getPath());
        // Its name, sftpGatewayTarget, is the target that bcg.sftp.inbound.activationSpec names.
        EngineTestHost.update("INSERT INTO PR_RCVCONFIG (RCVCONFIGID, TRANSPORTID, RCVCONFIGNAME, DESTTYPEID, THREADNBR)"
                + " SELECT 91302, MIN(TRANSPORTID), 'sftpGatewayTarget', 1, 1 FROM PR_TRANSPORT WHERE TRANSPORTTYPE = 'SFTPReceiver'");
        // the partners' business ids come from the file name (FileNamePartnerId)
        EngineTestHost.update("INSERT INTO CF_RCVHANDLER_XREF (RCVCONFIGID, CFGPOINTID, HANDLERID, SEQNBR) VALUES"
                + " (91301, 'RECEIVER.PREPROCESS', 161, 1), (91302, 'RECEIVER.PREPROCESS', 161, 1)");
        // the hub owner's SFTP gateway, at the end of the seeded connection
        EngineTestHost.update("INSERT INTO PR_GATEWAY (GATEWAYID, GATEWAYNAME, PARTNERID, TRANSPORTID, URI)"
                + " VALUES (91301, 'Hub owner SFTP', 1, 7, 'sftp://localhost/out')");
        // The factory name is the one set as bcg.sftp.connectionFactoryJNDIName, and /out is the
        // server directory the tests watch.
        EngineTestHost.update("INSERT INTO PR_GWYATTR (GATEWAYID, ATTRNAME, ATTRVALUE) VALUES"
                + " (91301, 'bcg.destination.connectionFactoryJNDIName', 'eis/SFTPTest'), (91301, 'bcg.destination.OutputDirectory', '/out')");
        EngineTestHost.update("UPDATE PR_ROUTINGCHANNEL SET TOGATEWAYID = 91301, TOGATEWAYNAME = 'Hub owner SFTP',"
                + " TOURI = 'sftp://localhost/out', TRANSPORTTYPE = 'SFTP' WHERE CHANNELID = 1");
        File media = Files.createTempDirectory("media").toFile();
        new File(media, "non_rep").mkdir();
        new File(media, "msg_store").mkdir();
        // The current media rows are parked with flag 11 so that the two new rows, type 1 under
        // non_rep and type 2 under msg_store, are the current ones; CLEANUP restores the flag.
        EngineTestHost.update("UPDATE LG_MEDIA SET CURRENTFLG = 11 WHERE CURRENTFLG = 1");
        EngineTestHost.update("INSERT INTO LG_MEDIA (MEDIAID, URI, TYPEFLG, CURRENTFLG) VALUES (91301, ?, 1, 1), (91302, ?, 2, 1)",
                "file://" + media.getPath() + "/non_rep", "file://" + media.getPath() + "/msg_store");
        gateway.startServices();
    }

    @AfterAll
    static void stop() throws Exception {
        gateway.stop();
        sftpServer.stop();
        for (String setting : SETTINGS)
            System.clearProperty(setting);
        for (String sql : CLEANUP)
            EngineTestHost.update(sql);
    }

    /**
     * Both existence and exact content are required, so a file that is still being written fails
     * the check and await tries again.
     */
    private static boolean arrived(Path file, String content) throws Exception {
        return Files.exists(file) && content.equals(Files.readString(file));
    }

    @Test
    void routedDocumentIsWrittenOnTheSftpServerAndOneOfTheSameNameOverwritesIt() throws Exception {
        // The name carries the receiver and sender business ids between the bcgrcv, bcgsdr and
        // bcgend markers for handler 161, and the message id keeps each run's file distinct.
        String name = "bcgrcv111111111bcgsdr222222222bcgend" + new VUID().getMessageID() + ".dat";
        File dest = new File(docRoot, "Documents/Production");
        dest.mkdirs();
        Files.writeString(dest.toPath().resolve(name), "first order");
        Path delivered = sftpRoot.resolve("out").resolve(name);
        assertTrue(EngineTestHost.await(() -> arrived(delivered, "first order"), 30000), "not on the SFTP server");
        // The same name is written again, so the test passes only if the second delivery replaces
        // the first file's content.
        Files.writeString(dest.toPath().resolve(name), "second order");
        assertTrue(EngineTestHost.await(() -> arrived(delivered, "second order"), 30000), "not overwritten");
    }

    @Test
    void fileInThePolledDirectoryIsReceivedAndRouted() throws Exception {
        String name = "bcgrcv111111111bcgsdr222222222bcgend" + new VUID().getMessageID() + ".dat";
        Path polled = Files.writeString(sftpRoot.resolve("in").resolve(name), "polled order");
        Path delivered = sftpRoot.resolve("out").resolve(name);
        assertTrue(EngineTestHost.await(() -> arrived(delivered, "polled order"), 30000), "not routed to the SFTP gateway");
        // Once its copy has arrived in out, the polled file must be gone from in.
        assertFalse(Files.exists(polled), "the polled file stays on the server");
    }
}
