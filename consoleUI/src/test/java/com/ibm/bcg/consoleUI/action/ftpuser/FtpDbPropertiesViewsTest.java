/*
 * Checks that the FTP database settings saved on the console page reach the FTP management server
 * and are shown again when the page reopens. A one-shot socket thread plays that server: it
 * records the first line it receives and answers "0". The test points FTP server 1 at that socket
 * before posting the form, then reopens the page. The finally block puts the server row back to
 * localhost:2048 and clears the saved bcg.config.db properties, whether or not the assertions
 * pass.
 */
package com.ibm.bcg.consoleUI.action.ftpuser;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.consoleUI.ConsoleTestServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.http.HttpClient;

import org.junit.jupiter.api.Test;

/**
 * FTP server > Database: the settings saved on the page are sent to the FTP management server
 * (played by a socket that answers 0, as FTPUserMgmtTest does) and shown when the page opens again.
 */
class FtpDbPropertiesViewsTest {

    @Test
    void savedSettingsAreShownAgain() throws Exception {
        ConsoleTestServer console = new ConsoleTestServer("i25ftpdb", "webpw25");
        // A one-element array, so the lambda can hand back the line it read; it stays null if
        // nothing connects.
        String[] command = new String[1];
        try (ServerSocket mgmt = new ServerSocket(0)) {
            Thread server = new Thread(() -> {
                // Accepts a single connection only, so the save must send its whole command in one
                // line on one connection.
                try (Socket s = mgmt.accept()) {
                    command[0] = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
                    new PrintWriter(s.getOutputStream(), true).println("0");
                } catch (Exception e) {
                    // closed at the end of the test
                }
            });
            // A daemon thread cannot keep the JVM alive if the save never connects and accept()
            // blocks.
            server.setDaemon(true);
            server.start();
            // Port 0 let the OS choose a free port; this row is how the console finds the
            // management server.
            ConsoleTestServer.sql("UPDATE CF_FTP_SERVERS SET HOSTNAME = '127.0.0.1', PORTNUMBER = " + mgmt.getLocalPort()
                + " WHERE FTPSERVERID = 1");
            HttpClient browser = console.logOn();
            String page = console.post(browser, "/ftpDBPropertiesSave.do", "mode", "readwrite", "bcg_config_db_hostname", "dbhost25",
                "bcg_config_db_user", "ftpdb25", "bcg_config_db_password", "pw25", "bcg_config_ftpmanagement_port", "3325");
            assertTrue(page.contains("The properties are saved") && command[0].contains("bcg.config.db.hostname=dbhost25"),
                command[0] + "\n" + page);

            page = console.get(browser, "/ftpDBPropertiesRetrieve.do");
            // The password must not be echoed back into the page, while the host, user and port
            // must be.
            assertTrue(page.contains("dbhost25") && page.contains("ftpdb25") && page.contains("3325") && !page.contains("pw25"), page);
        } finally {
            ConsoleTestServer.sql("UPDATE CF_FTP_SERVERS SET HOSTNAME = 'localhost', PORTNUMBER = 2048 WHERE FTPSERVERID = 1");
            ConsoleTestServer.sql("UPDATE DB_SYSPROPERTIES SET PROPVALUE = NULL WHERE PROPNAME LIKE 'bcg.config.db.%'");
            console.stop();
        }
    }
}
