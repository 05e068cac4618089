/*
 * Tests that the FTP scripting receiver runs a script against a local FTP server, downloading and
 * then deleting every file that matches *.edi. The script refers to values as %NAME%, taken from
 * the config's attribute map and its parameter map. The test writes three files into a temporary
 * home and starts a server on a free port that serves that home to user "partner". It then runs
 * the receiver and checks the two downloaded contents, and that only the non-matching file is left
 * on the server.
 */
package com.ibm.bcg.edi.receiver.ftp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.ftpserver.FtpServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.server.FTPScriptConfig;
import com.ibm.bcg.server.receiver.ReceiverTestHost;

/** The FTP scripting receiver runs its script against an FTP server and returns the files it fetched. */
class WDIFTPScriptingReceiverTest {
	/**
	 * JUnit makes a fresh directory for each test; it is the FTP user's home, so files written
	 * here are what the server lists.
	 */
	@TempDir Path home;

	@Test
	void scriptFetchesTheMatchingFilesAndDeletesThem() throws Exception {
		ReceiverTestHost.start();
		Files.write(home.resolve("order1.edi"), "ISA*1~".getBytes());
		Files.write(home.resolve("order2.edi"), "ISA*2~".getBytes());
		// The .txt file does not match *.edi, so it must be neither fetched nor deleted; it is the
		// one entry expected to remain at the end.
		Files.write(home.resolve("notes.txt"), "x".getBytes());
		int port;
		// Binding port 0 lets the system pick a free port; the socket is closed at once so the FTP
		// server can bind that port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		FtpServer server = EngineTestHost.ftpServer(port, Map.of("partner", home.toFile()));
		try {
			HashMap attrs = new HashMap();
			attrs.put("BCGSERVERIP", "127.0.0.1");
			attrs.put("BCGSERVERPORT", String.valueOf(port));
			// The script connects, logs on, switches to passive binary transfers, then fetches
			// before deleting, so the files are read before they are removed.
			attrs.put("bcg.receiver.SCRIPT_FILE", "open %BCGSERVERIP% %BCGSERVERPORT%\nuser %BCGUSERID% %BCGPASSWORD%\n"
					+ "passive\nbinary\nmget *.edi\nmdelete *.edi\nquit\n");
			HashMap params = new HashMap();
			params.put("BCGUSERID", "partner");
			params.put("BCGPASSWORD", "secret");
			FTPScriptConfig config = new FTPScriptConfig();
			// The nanoTime suffix gives each run a target name of its own.
			config.setTargetName("ftpscript" + System.nanoTime());
			config.setFtpScriptAttr(attrs);
			config.setFtpScriptParameters(params);

			File[] received = new WDIFTPScriptingReceiver().execute(config);

			assertEquals(2, received.length);
			// Sorting by path keeps the check from depending on download order, pairing each file
			// with the expected content.
			Arrays.sort(received);
			assertEquals("ISA*1~", new String(Files.readAllBytes(received[0].toPath())));
			assertEquals("ISA*2~", new String(Files.readAllBytes(received[1].toPath())));
			assertFalse(Files.exists(home.resolve("order1.edi")));
			// One entry left means mdelete removed both .edi files and left notes.txt.
			assertEquals(1, home.toFile().list().length);
		} finally {
			// Stopping in finally releases the server's port even when an assertion fails.
			server.stop();
		}
	}
}
