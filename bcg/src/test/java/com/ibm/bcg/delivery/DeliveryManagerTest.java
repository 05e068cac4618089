/*
 * Runs the delivery manager end to end against local listeners. start boots EngineTestHost once
 * with delivery settings that point at a temporary directory and a local SMTP port. It then seeds
 * gateway rows 9001–9006 and 9008, registers the gateway caches, and starts the bean and MDB that
 * the delivery tests share. Each delivery test writes a document file, wraps it in an ActiveMQ
 * object message and calls the MDB's onMessage on its own thread. Delivery happens later, so the
 * tests poll EngineTestHost.await with a limit of 20000 for a file, a row, a queue message or a
 * key in received. The listener threads fill received and stalled, and the tests read them.
 */
package com.ibm.bcg.delivery;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.bpe.server.cache.DocumentStopCache;
import com.ibm.bcg.delivery.cache.GatewayCache;
import com.ibm.bcg.delivery.cache.GatewayHandlerCache;
import com.ibm.bcg.delivery.cache.GatewayTransportCache;
import com.ibm.bcg.delivery.ftp.client.FTPClient;
import com.ibm.bcg.delivery.ftp.client.FTPInfo;
import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.admin.BCGAdminServiceFactory;
import com.ibm.bcg.server.cache.CacheManager;
import com.ibm.bcg.server.delivery.DeliveryManagerBean;
import com.ibm.bcg.server.delivery.DeliveryManagerMDB;
import com.ibm.bcg.server.delivery.SyncDeliveryManagerMDB;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.ejb.EJBException;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQObjectMessage;
import org.apache.ftpserver.FtpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The delivery manager as the gateway's start creates it: its startup bean binds it in the
 * application's shared map, the delivery MDB hands it the documents of the delivery queue, and its
 * workers send them through the gateways configured in the database (file directory, HTTP, JMS on
 * the embedded broker, WebBox, SMTP to a mail server of the test, FTP to a server of the test that
 * stalls the upload). The synchronous-delivery MDB posts responses to the waiting request's
 * servlet (here an HTTP server of the test).
 */
class DeliveryManagerTest {

	/**
	 * Temporary directory. It holds the gateway directory gw, the file gateway's target out and
	 * every document file that document writes, and it is also passed as responseDir.
	 */
	private static File root;
	/**
	 * Bound to an ephemeral loopback port. Its one context records each request under its path, so
	 * the gateway URL and the sync ResponseURL must use this port.
	 */
	private static HttpServer server;
	/**
	 * Listening socket of serveSmtp. Its port becomes the smtpHostPort setting, so it must be
	 * bound before EngineTestHost.start.
	 */
	private static ServerSocket smtp;
	/**
	 * Listening socket of serveStalledFtp. Its port is written into gateway 9008's URI.
	 */
	private static ServerSocket ftp;
	/**
	 * Data connections the FTP thread holds open and never reads. Copy-on-write because that
	 * thread adds to it while a test thread iterates it to close them.
	 */
	private static final List<Socket> stalled = new CopyOnWriteArrayList<>();
	/**
	 * Written by the HTTP and mail threads and read by the test thread. HTTP keys are request
	 * paths whose value is body|ReplyToMessageId|ResponseStatus; mail keys are "mail:" plus
	 * recipient. A later request to the same key replaces the earlier value.
	 */
	private static final Map<String, String> received = new ConcurrentHashMap<>();
	private static DeliveryManagerBean bean;
	private static DeliveryManagerMDB mdb;

	/**
	 * Order matters: the listeners come first because their ports go into the host settings and
	 * gateway rows, and the rows and caches must exist before the bean starts and the MDB is
	 * created.
	 */
	@BeforeAll
	static void start() throws Exception {
		root = Files.createTempDirectory("delivery").toFile();
		// Only gw and out are created. The directory missing that gateway 9005 points at is left
		// absent so its delivery fails.
		new File(root, "gw").mkdirs();
		new File(root, "out").mkdirs();
		// Port 0 asks for any free port, and backlog 0 means the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			// A header the request lacks is joined in as the text "null".
			received.put(exchange.getRequestURI().getPath(), body + "|" + exchange.getRequestHeaders().getFirst("ReplyToMessageId")
					+ "|" + exchange.getRequestHeaders().getFirst("ResponseStatus"));
			// A length of -1 sends the 200 with no body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		smtp = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		// Daemon threads, so a listener blocked in accept does not keep the JVM alive.
		Thread mailServer = new Thread(DeliveryManagerTest::serveSmtp);
		mailServer.setDaemon(true);
		mailServer.start();
		ftp = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		Thread ftpServer = new Thread(DeliveryManagerTest::serveStalledFtp);
		ftpServer.setDaemon(true);
		ftpServer.start();
		EngineTestHost.start(Map.of("bcg.delivery.gatewayDirectory", new File(root, "gw").getPath(),
				"bcg.delivery.responseDir", root.getPath(), "bcg.mdb.sleepInterval", "100",
				"bcg.delivery.smtpHost", "127.0.0.1", "bcg.delivery.smtpHostPort", "" + smtp.getLocalPort()));
		String http = "http://127.0.0.1:" + server.getAddress().getPort() + "/in";
		// Removes rows from an earlier run so the fixed ids can be inserted again.
		EngineTestHost.update("DELETE FROM PR_GATEWAY WHERE GATEWAYID IN (9001, 9002, 9003, 9004, 9005, 9006, 9007, 9008)");
		// Gateways 9001 (out directory) and 9002 (the /in path) have no retries.
		EngineTestHost.update("INSERT INTO PR_GATEWAY (GATEWAYID, GATEWAYNAME, TRANSPORTID, URI, TRANSPORTRETRY, TRANSPORTINTERVAL)"
				+ " VALUES (9001, 'file-test', 6, ?, 0, 100), (9002, 'http-test', 1, ?, 0, 100)",
				new File(root, "out").toURI().toString(), http);
		// create=false makes the gateway join the host's existing in-VM broker instead of starting
		// one. ActiveMQ's JNDI factory resolves dynamicQueues/partner.in to the queue partner.in,
		// which the JMS test consumes.
		EngineTestHost.update("INSERT INTO PR_GATEWAY (GATEWAYID, GATEWAYNAME, TRANSPORTID, URI, TRANSPORTRETRY,"
				+ " JNDIFACTORYNAME, JMSFACTORYNAME, JMSQUEUENAME, JMSMESSAGECLASS) VALUES (9003, 'jms-test', 5,"
				+ " 'vm://bcg?create=false', 0, 'org.apache.activemq.jndi.ActiveMQInitialContextFactory',"
				+ " 'QueueConnectionFactory', 'dynamicQueues/partner.in', 'TextMessage')");
		EngineTestHost.update("INSERT INTO PR_GATEWAY (GATEWAYID, GATEWAYNAME, TRANSPORTID, TRANSPORTRETRY) VALUES (9004, 'webbox-test', 8, 0)");
		// Unlike the others, this row allows one retry before the document fails.
		EngineTestHost.update("INSERT INTO PR_GATEWAY (GATEWAYID, GATEWAYNAME, TRANSPORTID, URI, TRANSPORTRETRY, TRANSPORTINTERVAL)"
				+ " VALUES (9005, 'file-missing', 6, ?, 1, 100)", new File(root, "missing").toURI().toString());
		EngineTestHost.update("INSERT INTO PR_GATEWAY (GATEWAYID, GATEWAYNAME, TRANSPORTID, URI, TRANSPORTRETRY)"
				+ " VALUES (9006, 'smtp-test', 4, 'mailto:partner@example.com', 0)");
		// The password is bound as UTF-8 bytes. CONNECTIONTIMEOUT 1000 is what the stalled-upload
		// test expects to end the blocked transfer.
		EngineTestHost.update("INSERT INTO PR_GATEWAY (GATEWAYID, GATEWAYNAME, TRANSPORTID, URI, URILOGIN, URIPASSWORD, TRANSPORTRETRY,"
				+ " CONNECTIONTIMEOUT) VALUES (9008, 'ftp-stalled', 3, ?, 'partner', ?, 0, 1000)",
				"ftp://127.0.0.1:" + ftp.getLocalPort(), "secret".getBytes("UTF-8"));
		EngineTestHost.update("DELETE FROM PR_GWYATTR WHERE GATEWAYID = 9002");
		// Gateway 9002 must reach the loopback server directly, so its proxy attribute is replaced
		// rather than added to.
		EngineTestHost.update("INSERT INTO PR_GWYATTR (GATEWAYID, ATTRNAME, ATTRVALUE) VALUES (9002, 'bcg.fwdproxy.proxyName', 'USE NO FORWARD PROXY')");
		// The caches go in under the keys the delivery code looks them up by; 105003 is also
		// fetched later as the GatewayCache.
		CacheManager cm = CacheManager.getInstance();
		cm.putCache("210053", new DocumentStopCache());
		cm.putCache("105001", new GatewayHandlerCache());
		cm.putCache("105002", new GatewayTransportCache());
		cm.putCache("105003", new GatewayCache());
		bean = new DeliveryManagerBean();
		bean.start();
		// ejbCreate runs after bean.start, so the MDB finds the delivery manager already started.
		mdb = new DeliveryManagerMDB();
		mdb.ejbCreate();
	}

	/** A mail server that takes each message it is sent and keeps it under "mail:" + recipient. */
	private static void serveSmtp() {
		// stop closes smtp, which makes accept throw. The catch then returns here and the loop
		// ends.
		while (!smtp.isClosed()) {
			try (Socket s = smtp.accept()) {
				// ISO-8859-1 maps each byte to one char, so any message bytes survive the round
				// trip.
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
				PrintWriter out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), "ISO-8859-1"), true);
				out.print("220 test\r\n");
				out.flush();
				String rcpt = null;
				for (String line; (line = in.readLine()) != null;) {
					String cmd = line.toUpperCase();
					// Drops the eight-character "RCPT TO:" prefix and the angle brackets and
					// spaces, so only the bare address is left. A second RCPT would overwrite the
					// first, so only the last recipient is kept.
					if (cmd.startsWith("RCPT TO:")) rcpt = line.substring(8).replaceAll("[<> ]", "");
					if (cmd.equals("DATA")) {
						out.print("354 go\r\n");
						out.flush();
						StringBuilder data = new StringBuilder();
						// Reads message lines up to the lone "." that ends DATA, joining them with
						// '\n'.
						for (String d; (d = in.readLine()) != null && !d.equals(".");) data.append(d).append('\n');
						received.put("mail:" + rcpt, data.toString());
					}
					// The 250 sent after DATA acknowledges the end of the message. Every command
					// other than QUIT, including HELO, EHLO and MAIL, gets 250.
					out.print(cmd.equals("QUIT") ? "221 bye\r\n" : "250 ok\r\n");
					out.flush();
					if (cmd.equals("QUIT")) break;
				}
			} catch (Exception e) {
				// closed at the end of the tests
			}
		}
	}

	/** An FTP server that opens each upload's data connection (passive or active) and never reads from it. */
	private static void serveStalledFtp() {
		while (!ftp.isClosed()) {
			try (Socket s = ftp.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
				PrintWriter out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), "ISO-8859-1"), true);
				out.print("220 test\r\n");
				out.flush();
				// port holds the six comma-separated fields of the last PORT command; pasv holds
				// the listener opened by the last PASV.
				String[] port = null;
				ServerSocket pasv = null;
				for (String line; (line = in.readLine()) != null;) {
					String cmd = line.toUpperCase();
					if (cmd.startsWith("PORT ")) port = line.substring(5).split(",");
					if (cmd.equals("PASV")) {
						pasv = new ServerSocket();
						// A small receive buffer with a backlog of 1 makes the client's writes
						// fill the buffers sooner. It is set before bind so accepted sockets get
						// it.
						pasv.setReceiveBufferSize(4096);
						pasv.bind(new InetSocketAddress("127.0.0.1", 0), 1);
					}
					boolean upload = cmd.startsWith("STOR ") || cmd.startsWith("APPE ");
					// The 227 reply splits the port into high and low bytes: port 50000 gives 195
					// (50000 >> 8) and 80 (50000 & 0xff).
					out.print(cmd.startsWith("USER ") ? "331 pass\r\n" : cmd.startsWith("PASS ") ? "230 in\r\n"
							: cmd.equals("PASV") ? "227 passive (127,0,0,1," + (pasv.getLocalPort() >> 8) + "," + (pasv.getLocalPort() & 0xff) + ")\r\n"
							: upload ? "150 go\r\n" : cmd.equals("QUIT") ? "221 bye\r\n" : "200 ok\r\n");
					out.flush();
					// After the 150 reply the data connection is accepted and parked in stalled.
					// No 226 is ever sent, so the client's upload can only end by its own timeout.
					if (upload && pasv != null) {
						stalled.add(pasv.accept());
						pasv.close();
					} else if (upload) {
						Socket data = new Socket();
						data.setReceiveBufferSize(4096);
						// The active-mode port is rebuilt from the two last fields: 195,80 gives
						// 195 * 256 + 80 = 50000.
						data.connect(new InetSocketAddress(String.join(".", port[0], port[1], port[2], port[3]),
								Integer.parseInt(port[4]) * 256 + Integer.parseInt(port[5])));
						stalled.add(data);
					}
					if (cmd.equals("QUIT")) break;
				}
			} catch (Exception e) {
				// closed at the end of the tests
			}
		}
	}

	@AfterAll
	static void stop() {
		// Closing the two listening sockets ends the loops of both daemon threads. Errors on close
		// are ignored.
		bean.stop();
		server.stop(0);
		try {
			ftp.close();
			smtp.close();
		} catch (Exception e) {
		}
	}

	/**
	 * The document file is named after vuid, so each test passes a vuid made unique with
	 * System.nanoTime.
	 */
	private static BusinessDocument document(String vuid, String content, String gatewayId) throws Exception {
		File file = new File(root, vuid + ".txt");
		Files.write(file.toPath(), content.getBytes("UTF-8"));
		BusinessDocument doc = new BusinessDocument(vuid, file);
		doc.setValue("OutboundGatewayId", gatewayId);
		doc.getState().setCurrentState("In Process");
		return doc;
	}

	/**
	 * onMessage runs on the caller's thread, so whatever it throws reaches the test. The
	 * unknown-gateway test depends on that.
	 */
	private static void deliver(BusinessDocument doc) throws Exception {
		ActiveMQObjectMessage msg = new ActiveMQObjectMessage();
		msg.setObject(doc);
		mdb.onMessage(msg);
	}

	/**
	 * The file gateway names its output after the document id with a .vcm extension. A successful
	 * send also leaves a delivery log row under the same id.
	 */
	@Test
	void fileGatewayWritesTheDocumentToItsDirectory() throws Exception {
		String vuid = "dmtest-file-" + System.nanoTime();
		deliver(document(vuid, "<order id='7'/>", "9001"));
		File out = new File(root, "out/" + vuid + ".vcm");
		assertTrue(EngineTestHost.await(() -> out.exists(), 20000), "not delivered to " + out);
		assertEquals("<order id='7'/>", new String(Files.readAllBytes(out.toPath()), "UTF-8"));
		assertEquals(vuid, EngineTestHost.query("SELECT ACTIVITYID FROM LG_DELIVERY_LOG WHERE ACTIVITYID = ?", vuid));
	}

	@Test
	void httpGatewayPostsTheDocument() throws Exception {
		String vuid = "dmtest-http-" + System.nanoTime();
		deliver(document(vuid, "<invoice/>", "9002"));
		// Only the prefix is checked because the recorded value ends with the two header fields.
		assertTrue(EngineTestHost.await(() -> received.containsKey("/in"), 20000), "nothing posted");
		assertTrue(received.get("/in").startsWith("<invoice/>"), received.get("/in"));
	}

	/**
	 * The consumer exists before the delivery and receive waits up to 20000 ms. The second
	 * document carries the back-end packaging name and an empty header map, and must arrive with
	 * the x_aux_create_datetime property set.
	 */
	@Test
	void jmsGatewayPutsTheDocumentOnThePartnerQueue() throws Exception {
		javax.jms.Connection conn = new ActiveMQConnectionFactory("vm://bcg?create=false").createConnection();
		try {
			conn.start();
			Session session = conn.createSession(false, Session.AUTO_ACKNOWLEDGE);
			MessageConsumer consumer = session.createConsumer(session.createQueue("partner.in"));
			deliver(document("dmtest-jms-" + System.nanoTime(), "<shipment/>", "9003"));
			TextMessage msg = (TextMessage) consumer.receive(20000);
			assertNotNull(msg, "nothing on the partner queue");
			assertEquals("<shipment/>", msg.getText());
			// a back end gets the document's creation time among the headers
			BusinessDocument eai = document("dmtest-jms-eai-" + System.nanoTime(), "<shipment/>", "9003");
			eai.setValue("ToPackagingName", "Backend Integration");
			eai.setValue("OutboundTransportHeaders", new java.util.HashMap<String, String>());
			deliver(eai);
			msg = (TextMessage) consumer.receive(20000);
			assertNotNull(msg, "nothing on the partner queue");
			assertNotNull(msg.getStringProperty("x_aux_create_datetime"), "no creation time");
		} finally {
			conn.close();
		}
	}

	@Test
	void webBoxGatewayStoresTheDocumentInTheRepository() throws Exception {
		// 65 characters, as the gateway's document ids are
		String vuid = String.format("dmtest-box-%054d", System.nanoTime());
		BusinessDocument doc = document(vuid, "<statement/>", "9004");
		doc.setValue("ChannelId", "1");
		doc.setValue("DestinationType", "Production");
		deliver(doc);
		assertTrue(EngineTestHost.await(() -> EngineTestHost.query("SELECT P.CONTENT FROM LG_MSGBOX M"
				+ " JOIN LG_MBOX_PAYLOAD P ON P.MBOXID = M.MBOXID WHERE M.DOCUUID = ?", vuid) != null, 20000), "not in the WebBox");
		assertEquals("<statement/>", EngineTestHost.query("SELECT P.CONTENT FROM LG_MSGBOX M"
				+ " JOIN LG_MBOX_PAYLOAD P ON P.MBOXID = M.MBOXID WHERE M.DOCUUID = ?", vuid));
	}

	@Test
	void smtpGatewayMailsTheDocument() throws Exception {
		deliver(document("dmtest-mail-" + System.nanoTime(), "<notice/>", "9006"));
		// The key is "mail:" plus the address in gateway 9006's mailto URI. contains is used
		// because the mail data includes the message headers.
		assertTrue(EngineTestHost.await(() -> received.containsKey("mail:partner@example.com"), 20000), "no mail");
		assertTrue(received.get("mail:partner@example.com").contains("<notice/>"), received.get("mail:partner@example.com"));
	}

	@Test
	void anActivityIsDeliveredOnce() throws Exception {
		String vuid = "dmtest-dup-" + System.nanoTime();
		// Logging the activity first makes the delivery a repeat. Absence cannot be awaited, so
		// the test sleeps a fixed 2000 ms and then checks that no .vcm appeared.
		EngineTestHost.update("INSERT INTO LG_DELIVERY_LOG (ACTIVITYID) VALUES (?)", vuid);
		deliver(document(vuid, "<again/>", "9001"));
		Thread.sleep(2000);
		assertTrue(!new File(root, "out/" + vuid + ".vcm").exists(), "a duplicate was delivered");
	}

	@Test
	void documentForAnUnknownGatewayIsRolledBack() throws Exception {
		// No gateway row 9999 exists, and the MDB throws EJBException from onMessage itself.
		assertThrows(EJBException.class, () -> deliver(document("dmtest-unknown-" + System.nanoTime(), "<x/>", "9999")));
	}

	@Test
	void failedDeliveryMovesTheDocumentToTheFailDirectory() throws Exception {
		String vuid = "dmtest-fail-" + System.nanoTime();
		deliver(document(vuid, "<lost/>", "9005"));
		// The missing target directory makes gateway 9005 fail. The document must end up somewhere
		// under gw/9005.fail and be gone from the queue directory gw/9005.gw.
		File fail = new File(root, "gw/9005.fail");
		assertTrue(EngineTestHost.await(() -> Files.walk(fail.toPath()).anyMatch(p -> p.endsWith(vuid)), 20000),
				"not in " + fail);
		assertTrue(!new File(root, "gw/9005.gw/" + vuid).exists(), "still queued");
	}

	@Test
	void ftpUploadThatStallsFailsAtTheGatewaysTimeout() throws Exception {
		String vuid = "dmtest-ftp-" + System.nanoTime();
		// more than the socket buffers hold, so the upload blocks in a write
		deliver(document(vuid, "x".repeat(16 << 20), "9008"));
		File fail = new File(root, "gw/9008.fail");
		try {
			assertTrue(EngineTestHost.await(() -> fail.exists() && Files.walk(fail.toPath()).anyMatch(p -> p.endsWith(vuid)),
					20000), "not in " + fail);
		} finally {
			// Closes the parked data connections even when the assertion fails, so the FTP thread
			// and the client are not left blocked.
			for (Socket data : stalled)
				data.close();
		}
	}

	@Test
	void ftpClientPutsIntoTheSameFolderTwiceOnOneSession() throws Exception {
		File home = new File(root, "ftphome");
		new File(home, "in").mkdirs();
		int port;
		// Binds a free port and releases it so the FTP server can take it. Another process could
		// claim it in between.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// a server that takes passive data connections only: the client's default mode
		FtpServer ftpServer = EngineTestHost.ftpServer(port, Map.of("partner", home), false);
		try {
			FTPInfo info = new FTPInfo();
			info.setHostAddress("127.0.0.1");
			info.setPort(port);
			info.setSocketFactory("com.ibm.bcg.delivery.ftp.client.FTPSocketFactory");
			info.setTimeout(10000);
			FTPClient client = new FTPClient(info);
			client.login("partner", "secret");
			client.put("a".getBytes(), "in/a.txt");
			client.put("b".getBytes(), "in/b.txt");
			client.close();
			assertTrue(new File(home, "in/a.txt").exists() && new File(home, "in/b.txt").exists(), List.of(home.list()).toString());
		} finally {
			ftpServer.stop();
		}
	}

	/**
	 * No gateway id is set. Because the assertion runs right after onMessage with no wait, the
	 * post must be complete when onMessage returns. The expected value joins body,
	 * ReplyToMessageId and ResponseStatus in the order the HTTP handler records them.
	 */
	@Test
	void syncResponseIsPostedToTheWaitingRequest() throws Exception {
		BusinessDocument doc = document("dmtest-sync-" + System.nanoTime(), "<ack/>", null);
		doc.setValue("ResponseURL", "http://127.0.0.1:" + server.getAddress().getPort() + "/sync");
		doc.setValue("ReplyToMessageId", "request-1");
		doc.setValue("ResponseStatus", "200");
		SyncDeliveryManagerMDB sync = new SyncDeliveryManagerMDB();
		sync.ejbCreate();
		ActiveMQObjectMessage msg = new ActiveMQObjectMessage();
		msg.setObject(doc);
		sync.onMessage(msg);
		assertEquals("<ack/>|request-1|200", received.get("/sync"));
	}

	/**
	 * Both the row change and the cache refresh are needed before updateGateways sees them. The
	 * delivery notifier is cast to DeliveryManager because the started bean registers the manager
	 * in that role here.
	 */
	@Test
	void aGatewayDeletedOnTheConsoleIsDroppedAtTheNextRefresh() throws Exception {
		EngineTestHost.update("INSERT INTO PR_GATEWAY (GATEWAYID, GATEWAYNAME, TRANSPORTID, URI, TRANSPORTRETRY) VALUES (9007,"
				+ " 'file-deleted', 6, ?, 0)", new File(root, "out").toURI().toString());
		GatewayCache cache = (GatewayCache) CacheManager.getInstance().getCache("105003");
		cache.refresh(refresh("GwEventTypeAdd"));
		DeliveryManager dm = (DeliveryManager) BCGAdminServiceFactory.getDeliveryNotifier();
		dm.updateGateways();
		assertFalse(dm.viewGatewayAttributes("9007").startsWith("[UNKNOWN"));
		// the row and the cache refresh of the console's delete
		EngineTestHost.update("DELETE FROM PR_GATEWAY WHERE GATEWAYID = 9007");
		cache.refresh(refresh("GwEventTypeDelete"));
		dm.updateGateways();
		assertTrue(dm.viewGatewayAttributes("9007").startsWith("[UNKNOWN"));
	}

	/**
	 * The message is addressed to the same key as the GatewayCache and names gateway 9007 in a
	 * mutable list.
	 */
	private static Message refresh(String eventType) {
		Message refresh = new Message("105003", "", "");
		refresh.setValue("GatewayID", new ArrayList<>(List.of(9007)));
		refresh.setValue("GwEventType", eventType);
		return refresh;
	}
}
