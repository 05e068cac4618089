/*
 * Drives the FTP user management interface against the database, with a local thread standing in
 * for the FTP server's management port. Before all tests a server socket is opened on a free port
 * and server row 1 is pointed at it; after all tests the socket is closed and the row is reset.
 * The fake server records the first line of each connection in commands and answers it with "0",
 * so tests can assert which commands the bean sent and in what order. Test users carry the
 * mgmttest prefix and are deleted after every test.
 */
package com.ibm.bcg.consoleEJB.ftpuser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.consoleEJB.ConsoleTestHost;
import com.ibm.bcg.consoleEJB.ftpuser.ftpuserMgmtEJB.FTPUserMgmt;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.MgmtFactory;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.db.VCDatabaseProcException;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;
import com.ibm.bcg.shared.paging.SearchColInfo;
import com.ibm.bcg.shared.paging.SortColInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The FTP user screens' back end as the console reaches it: MgmtFactory -> FTPUserMgmtBean ->
 * FTPUserMgmtService -> FTPUserDB -> MariaDB, with the FTP server's management port played by a
 * socket in the test that answers 0 to every command and records it.
 */
public class FTPUserMgmtTest {

    /**
     * Bound to port 0 so the system picks a free port; getLocalPort supplies it wherever the
     * database row must name it.
     */
    private static ServerSocket mgmtServer;
    /**
     * Copy-on-write because the accept thread appends while the test thread reads and clears it.
     */
    private static final List<String> commands = new CopyOnWriteArrayList<>();
    private static final ClientInfo ci = new ClientInfo();

    @BeforeAll
    static void startHost() throws Exception {
        ConsoleTestHost.bindDataSource();

        mgmtServer = new ServerSocket(0);
        Thread t = new Thread(() -> {
            // Once stopHost closes the socket, accept throws, the catch swallows it and this
            // condition ends the loop.
            while (!mgmtServer.isClosed()) {
                try (Socket s = mgmtServer.accept()) {
                    // Only the first line of each connection is recorded, one command per
                    // connection.
                    commands.add(new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
                    PrintWriter w = new PrintWriter(s.getOutputStream(), true);
                    // The writer flushes on println, so the reply goes out before
                    // try-with-resources closes the socket.
                    w.println("0");
                } catch (Exception e) {
                    // closed at the end of the tests
                }
            }
        });
        // Daemon so that a thread still blocked in accept cannot keep the JVM running.
        t.setDaemon(true);
        t.start();
        // the shipped row (localhost:2048) pointed at the test's management server
        sql("UPDATE CF_FTP_SERVERS SET HOSTNAME = ?, PORTNUMBER = ? WHERE FTPSERVERID = 1", "127.0.0.1", mgmtServer.getLocalPort());
    }

    @AfterAll
    static void stopHost() throws Exception {
        mgmtServer.close();
        // The restore matches by the test port rather than by server id, so it only touches the
        // row that setup redirected.
        sql("UPDATE CF_FTP_SERVERS SET HOSTNAME = 'localhost', PORTNUMBER = 2048 WHERE PORTNUMBER = ?", mgmtServer.getLocalPort());
    }

    @AfterEach
    void removeUsers() throws Exception {
        sql("DELETE FROM CF_FTP_USERS WHERE USERNAME LIKE ?", "mgmttest%");
    }

    /**
     * Binds each vararg in order with setObject at index i + 1, because JDBC parameters start at
     * 1.
     */
    private static void sql(String sql, Object... params) throws Exception {
        try (Connection c = DBManager.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            ps.executeUpdate();
        }
    }

    /**
     * Builds an enabled, writable user with the given name and root dir; the limits are passed as
     * strings such as "600" because that is what the setters take.
     */
    private static FTPUserInfo user(String name, String dir) {
        FTPUserInfo info = new FTPUserInfo();
        info.setUserName(name);
        info.setRootDir(dir);
        info.setEnabledFlg(1);
        info.setWritePermissionFlg(1);
        info.setDirPermissionFlg(0);
        info.setMax_idle_time("600");
        info.setMax_upload("0");
        info.setMax_download("0");
        info.setMax_login_Number("3");
        info.setMax_login_from_same_IP("1");
        return info;
    }

    @Test
    void createListUpdateDelete() throws Exception {
        FTPUserMgmt mgmt = (FTPUserMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.FTPUSER_MGMT);
        // Cleared so that only this test's commands are compared.
        commands.clear();
        FTPUserInfo created = mgmt.createFTPUser(ci, user("mgmttest-b", "/b"));
        mgmt.createFTPUser(ci, user("mgmttest-a", "/a"));
        assertTrue(created.getFtpUserid() > 0);
        // Each create sends one USERREFRESH, so two creates give exactly two.
        assertEquals(List.of("USERREFRESH", "USERREFRESH"), commands);

        FTPUserInfo read = mgmt.getFTPUser(ci, "mgmttest-b");
        assertEquals("/b", read.getRootDir());
        assertEquals("600", read.getMax_idle_time());
        assertEquals(0, read.getDirPermissionFlg());

        // second page of one row each, sorted by name descending: the search form's paging
        PagingInfo paging = new PagingInfo(1, 1);
        // Two users match, sorted descending as mgmttest-b then mgmttest-a; with page size 1, page
        // 2 holds mgmttest-a, and the totals are 2 rows and 2 pages.
        paging.searchCols[0] = new SearchColInfo("userName", "mgmttest%");
        paging.sortCols[0] = new SortColInfo("USERNAME", "DESC");
        paging.pageSizeNbr = 1;
        paging.pageNbr = 2;
        ResultsList page = mgmt.getFTPUserList(ci, paging);
        assertEquals(2, page.pagingInfo.totalRowsNbr);
        assertEquals(2, page.pagingInfo.totalPagesNbr);
        assertEquals("mgmttest-a", ((FTPUserInfo) page.results.get(0)).getUserName());

        read.setRootDir("/b2");
        FTPUserInfo updated = mgmt.updateFTPUser(ci, read);
        assertEquals("/b2", mgmt.getFTPUser(ci, "mgmttest-b").getRootDir());
        // The update advances RowTS by exactly one, for example from n at create time to n + 1.
        assertEquals(Integer.parseInt(created.getRowTS()) + 1, Integer.parseInt(updated.getRowTS()));

        mgmt.deleteFTPUser(ci, "mgmttest-b");
        assertNull(mgmt.getFTPUser(ci, "mgmttest-b"));
        // After mgmttest-b is deleted, only mgmttest-a remains among the test users.
        assertEquals(1, mgmt.findAllFTPUsers(ci).stream()
                .filter(u -> ((FTPUserInfo) u).getUserName().startsWith("mgmttest")).count());
        MgmtFactory.close(mgmt);
    }

    @Test
    void refusesStaleUpdateAndDuplicateName() throws Exception {
        FTPUserMgmt mgmt = (FTPUserMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.FTPUSER_MGMT);
        FTPUserInfo first = mgmt.createFTPUser(ci, user("mgmttest-c", "/c"));
        String readRowTS = first.getRowTS();
        // This update advances the stored RowTS, which makes readRowTS stale.
        mgmt.updateFTPUser(ci, first);

        FTPUserInfo stale = user("mgmttest-c", "/elsewhere");
        stale.setRowTS(readRowTS);
        // An update carrying the old RowTS fails with type 4 and leaves the root dir at /c.
        VCDatabaseProcException e = assertThrows(VCDatabaseProcException.class, () -> mgmt.updateFTPUser(ci, stale));
        assertEquals(4, e.getType());
        assertEquals("/c", mgmt.getFTPUser(ci, "mgmttest-c").getRootDir());

        // Creating a name that already exists fails with type 2.
        e = assertThrows(VCDatabaseProcException.class, () -> mgmt.createFTPUser(ci, user("mgmttest-c", "/d")));
        assertEquals(2, e.getType());
    }

    @Test
    void reportsCommunicationFailureWhenTheServerIsDown() throws Exception {
        FTPUserMgmt mgmt = (FTPUserMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.FTPUSER_MGMT);
        int port;
        // Opens and at once closes a socket to get a port that nothing is listening on.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        // Points the server row at that dead port; the finally block restores it so that later
        // tests still reach the fake server.
        sql("UPDATE CF_FTP_SERVERS SET PORTNUMBER = ? WHERE PORTNUMBER = ?", port, mgmtServer.getLocalPort());
        try {
            VCBaseException e = assertThrows(VCBaseException.class, () -> mgmt.startFTPServer(ci));
            // A refused connection surfaces as an exception whose event argument is "communication
            // failure".
            assertEquals("communication failure", e.getEvent().getArgString());
        } finally {
            sql("UPDATE CF_FTP_SERVERS SET PORTNUMBER = ? WHERE PORTNUMBER = ?", mgmtServer.getLocalPort(), port);
        }
    }

    @Test
    void serverTypeCallsReachTheFtpServerAndRefuseSftp() throws Exception {
        FTPUserMgmt mgmt = (FTPUserMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.FTPUSER_MGMT);
        commands.clear();
        // The FTP server type sends START, and the fake's "0" reply comes back as 0.
        assertEquals(0, mgmt.startFTPServer(ci, FTPUserConstants.SERVER_TYPE_FTP).intValue());
        assertEquals(List.of("START"), commands);
        // SFTP is refused with "no SFTP server" before anything is sent, since the command list
        // still holds only START.
        VCBaseException e = assertThrows(VCBaseException.class, () -> mgmt.stopFTPServer(ci, FTPUserConstants.SERVER_TYPE_SFTP));
        assertEquals("no SFTP server", e.getEvent().getArgString());
        assertEquals(List.of("START"), commands);
    }
}
