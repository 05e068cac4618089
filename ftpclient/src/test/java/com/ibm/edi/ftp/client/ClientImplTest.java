package com.ibm.edi.ftp.client;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.command.Command;
import org.apache.ftpserver.command.CommandFactoryFactory;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.edi.ftp.client.util.ConnectInfo;

/** Drives ClientImpl against an in-JVM Apache FtpServer on a free localhost port. */
class ClientImplTest {
	@TempDir Path home;
	@TempDir Path local;
	FtpServer server;
	ConnectInfo info = new ConnectInfo();
	ClientImpl client = new ClientImpl();

	@BeforeEach
	void start() throws Exception {
		int port;
		// Port 0 lets the operating system pick a free port; the socket is closed at once so the
		// FTP listener can bind the same number.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		factory.addListener("default", listener.createListener());
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName("partner");
		user.setPassword("secret");
		user.setHomeDirectory(home.toString());
		// WritePermission lets the user store, append and create directories, which the STOR, APPE
		// and MKD tests need.
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		users.save(user);
		factory.setUserManager(users);
		// a server without restart: SIZE and REST are not implemented
		CommandFactoryFactory commands = new CommandFactoryFactory();
		// A command that ignores its request and always writes a 502 reply.
		Command none = (session, context, request) -> session.write(new DefaultFtpReply(502, "Not implemented."));
		commands.addCommand("SIZE", none);
		commands.addCommand("REST", none);
		factory.setCommandFactory(commands.createCommandFactory());
		server = factory.createServer();
		server.start();
		info.setHost("127.0.0.1");
		info.setPort(port);
		info.setTimeout(10000);
	}

	@AfterEach
	void stop() {
		// logout runs after every test, including the one that never logs in with this client.
		client.logout();
		server.stop();
	}

	/**
	 * Replies come back in order, so the last one is the outcome of the whole exchange, for
	 * example 226 after a finished transfer.
	 */
	private static String lastCode(ArrayList replies) {
		return ((Reply) replies.get(replies.size() - 1)).getCode();
	}

	@Test
	void loginAcceptsTheUserAndRefusesAWrongPassword() {
		ArrayList replies = client.login(info, "partner", "secret");
		assertEquals("220", ((Reply) replies.get(0)).getCode());
		assertEquals("230", lastCode(replies));
		ClientImpl other = new ClientImpl();
		assertEquals("530", lastCode(other.login(info, "partner", "wrong")));
		other.logout();
	}

	@Test
	void sendStoresBinaryAndAppendsAsciiInActiveMode() throws Exception {
		byte[] data = new byte[1300];
		// Byte i is i cast to a byte, so the 1300 bytes cycle through all 256 values, CR and LF
		// included, which only a binary transfer keeps unchanged.
		for (int i = 0; i < data.length; i++) data[i] = (byte) i;
		Files.write(local.resolve("out.bin"), data);
		client.login(info, "partner", "secret");
		ArrayList replies = client.sendDocument(local.resolve("out.bin").toString(), "in.bin", false, "I");
		assertEquals("226", lastCode(replies));
		assertArrayEquals(data, Files.readAllBytes(home.resolve("in.bin")));
		Files.writeString(local.resolve("out.txt"), "UNA:+.?\nUNB+UNOA\n");
		// The same text is stored with type "A" and then appended with "ASCII", so the server file
		// must hold it twice, once per transfer.
		assertEquals("226", lastCode(client.sendDocument(local.resolve("out.txt").toString(), "in.txt", false, "A")));
		assertEquals("226", lastCode(client.sendDocument(local.resolve("out.txt").toString(), "in.txt", true, "ASCII")));
		assertEquals("UNA:+.?\nUNB+UNOA\nUNA:+.?\nUNB+UNOA\n", Files.readString(home.resolve("in.txt")));
	}

	@Test
	void retriedSendStoresTheWholeFileWhenTheServerCannotRestart() throws Exception {
		Files.writeString(local.resolve("out.txt"), "UNA:+.?\nUNB+UNOA\n");
		// Resume from byte 8 is asked for, which is the end of the first 8-character line of the
		// 17-byte file. Because the server refuses SIZE and REST, the whole file must still
		// arrive.
		info.setResumeSupported(true);
		info.setRetry(true);
		info.setTransferedBytes(8);
		client.login(info, "partner", "secret");
		assertEquals("226", lastCode(client.sendDocument(local.resolve("out.txt").toString(), "in.txt", false, "I")));
		assertEquals("UNA:+.?\nUNB+UNOA\n", Files.readString(home.resolve("in.txt")));
	}

	@Test
	void receiveFetchesTheFileInPassiveModeAndReportsAMissingOne() throws Exception {
		Files.writeString(home.resolve("doc.edi"), "ISA*00*~\nIEA*1~\n");
		// Set before login; the receive below opens its data connection in passive mode.
		client.setConnectionMode("PASSIVE");
		client.login(info, "partner", "secret");
		ArrayList replies = client.receiveDocument(local.resolve("doc.edi").toString(), "doc.edi", "I");
		assertEquals("226", lastCode(replies));
		assertEquals("ISA*00*~\nIEA*1~\n", Files.readString(local.resolve("doc.edi")));
		// A file the server doesn't have ends the exchange with 550; the local name x is never
		// checked.
		assertEquals("550", lastCode(client.receiveDocument(local.resolve("x").toString(), "missing.edi", "I")));
	}

	@Test
	void executeRunsControlAndListingCommandsInBothModes() throws Exception {
		Files.writeString(home.resolve("a.txt"), "a");
		// Before login there is no control connection, and the call gives null instead of a reply
		// list.
		assertNull(client.executeFTPCommand("NOOP", false));
		client.login(info, "partner", "secret");
		assertEquals("257", lastCode(client.executeFTPCommand("MKD outbox", false)));
		assertTrue(Files.isDirectory(home.resolve("outbox")));
		for (String mode : new String[] { "ACTIVE", "PASSIVE" }) {
			client.setConnectionMode(mode);
			ArrayList replies = client.executeFTPCommand("NLST", true);
			assertEquals("226", lastCode(replies), mode);
			// ReplyProcessor appends the listing's data lines to the reply before the closing 226,
			// so the second-last reply carries the file names.
			String listing = ((Reply) replies.get(replies.size() - 2)).getText();
			assertTrue(listing.contains("a.txt") && listing.contains("outbox"), mode + ": " + listing);
		}
	}
}
