/*
 * Drives the event engine against a live MariaDB database and an in-JVM ActiveMQ broker. startHost
 * binds a DataSource and an admin service whose environment points the engine's queues at that
 * broker. It also seeds one active alert row and registers the two caches. The tests then feed
 * wrapped Message events either through the MDB or straight into the handler, and check results by
 * querying LG_EVENT or by draining the alert or DB-error queue for the event's id. The static
 * queue connection is shared by all tests and closed in stopHost.
 */
package com.ibm.bcg.server.eventEng;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.eventEng.delivery.EventDeliveryCache;
import com.ibm.bcg.server.GatewayContextFactory;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.admin.BCGAdminService;
import com.ibm.bcg.server.admin.BCGAdminServiceFactory;
import com.ibm.bcg.server.cache.CacheManager;
import com.ibm.bcg.server.eventEng.logging.EventAlertCache;
import com.ibm.bcg.server.eventEng.logging.EventEngineMessageHandler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.jms.ObjectMessage;
import javax.jms.QueueConnection;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQObjectMessage;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.mariadb.jdbc.MariaDbDataSource;

/**
 * The event engine as the gateway runs it: EventEngineMDB on the log queue, its
 * EventEngineMessageHandler and LogDB writing to MariaDB, alertable events forwarded to the alert
 * queue and failed events to the DB-error queue of an in-JVM ActiveMQ broker. The host's JNDI
 * (DataSource, admin service with the application environment) is an in-memory namespace.
 */
class EventEngineTest {

	private static final String BROKER = "vm://bcg-engines?broker.persistent=false&broker.useJmx=false";
	/**
	 * Seeded into PR_ALERT as an active alert for the alert test; the other tests use 240701 and
	 * 240702, which this class does not seed.
	 */
	private static final String ALERTABLE_CODE = "249901";
	/**
	 * Started in startHost so that receive() can consume messages; closed in stopHost.
	 */
	private static QueueConnection jms;

	@BeforeAll
	static void startHost() throws Exception {
		// Every new InitialContext in this JVM now comes from the gateway factory, so the binds
		// below are what the engine finds when it looks these names up.
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, GatewayContextFactory.class.getName());
		// ActiveMQ only deserializes ObjectMessage payloads from allowed packages; "*" lets
		// getObject in receive() return a Message.
		System.setProperty("org.apache.activemq.SERIALIZABLE_PACKAGES", "*");
		MariaDbDataSource ds = new MariaDbDataSource("jdbc:mariadb://127.0.0.1:3306/bcg");
		ds.setUser("bcg");
		ds.setPassword("bcg");
		new InitialContext().bind(DBManager.DATASOURCE_JNDI_NAME, ds);
		// With ActiveMQ's JNDI factory, a "dynamicQueues/" name creates the queue on lookup, and
		// the part after the prefix is the queue name that receive() reads.
		HashMap env = new HashMap();
		env.put("bcg.use_oaq", "false");
		env.put("bcg.jms.jndi_factory", "org.apache.activemq.jndi.ActiveMQInitialContextFactory");
		env.put("bcg.jms.context_url", BROKER);
		env.put("bcg.jms.queue.factory", "ConnectionFactory");
		env.put("bcg.logReceiver.queue", "dynamicQueues/bcg.logReceiver");
		env.put("bcg.eventAlertQReceiver.queue", "dynamicQueues/bcg.eventAlert");
		env.put("bcg.dberrors.queue", "dynamicQueues/bcg.dberrors");
		env.put("bcg.mdb.sleepInterval", "100");
		new InitialContext().bind(BCGAdminServiceFactory.ADMIN_SERVICE, new BCGAdminService("DocMgr", 0, env));
		jms = new ActiveMQConnectionFactory(BROKER).createQueueConnection();
		// A QueueConnection delivers nothing to its receivers until it is started.
		jms.start();
		// Deleting first keeps a row left by an aborted earlier run from duplicating the insert
		// below.
		update("DELETE FROM PR_ALERT WHERE EVENTCODE = ?", ALERTABLE_CODE);
		update("INSERT INTO PR_ALERT (ALERTNAME, EVENTCODE, ACTIVEFLG) VALUES ('event engine test', ?, 1)", ALERTABLE_CODE);
		// The caches are registered after the alert row is inserted, so the alert cache can
		// include the seeded code.
		CacheManager.getInstance().putCache("310023", new EventAlertCache());
		CacheManager.getInstance().putCache("EventDeliveryCache", new EventDeliveryCache());
	}

	@AfterAll
	static void stopHost() throws Exception {
		update("DELETE FROM PR_ALERT WHERE EVENTCODE = ?", ALERTABLE_CODE);
		jms.close();
	}

	@Test
	void eventFromTheLogQueueIsWrittenToLgEvent() throws Exception {
		Message event = event("240701");
		EventEngineMDB mdb = new EventEngineMDB();
		// ejbCreate runs before onMessage, in the same order as a container would call them.
		mdb.ejbCreate();
		mdb.onMessage(objectMessage(event));

		List<String> row = select("SELECT EVENTCD, ARGS, ACTIVITYID FROM LG_EVENT WHERE EVENTID = ?",
				event.getValue("EventId"));
		// ARGS must equal this event's random ArgumentString, so a row from another run cannot
		// match, and ACTIVITYID comes from ParentBusinessDocumentId.
		assertEquals(List.of("240701", event.getValue("ArgumentString"), "act-1"), row);
	}

	@Test
	void alertableEventIsForwardedToTheAlertQueue() throws Exception {
		Message event = event(ALERTABLE_CODE);
		// A return of 0 is what the handler gives here for an event it has processed.
		assertEquals(0, new EventEngineMessageHandler().onReceive(objectMessage(event)));

		// Casting is possible because the host allows ObjectMessage payloads from any package.
		Message forwarded = (Message) receive("bcg.eventAlert", event.getValue("EventId"));
		assertEquals(ALERTABLE_CODE, forwarded.getMessageCode());
	}

	@Test
	void eventWhoseIdIsTakenIsStoredUnderANewId() throws Exception {
		EventEngineMessageHandler handler = new EventEngineMessageHandler();
		Message first = event("240701");
		Message second = event("240702");
		// Both events now carry the same EventId, so the second insert meets an id that is already
		// taken.
		second.setValue("EventId", first.getValue("EventId"));
		assertEquals(0, handler.onReceive(objectMessage(first)));
		assertEquals(0, handler.onReceive(objectMessage(second)));

		// The second event's stored id is not known beforehand, so its row is found through its
		// unique ArgumentString.
		List<String> row = select("SELECT EVENTID, EVENTCD FROM LG_EVENT WHERE ARGS = ?",
				second.getValue("ArgumentString"));
		assertTrue(!row.get(0).equals(first.getValue("EventId")), "stored under the taken id");
		assertEquals("240702", row.get(1));
	}

	@Test
	void eventThatKeepsFailingGoesToTheDbErrorQueue() throws Exception {
		Message event = event("240701");
		// An unparsable timestamp makes storing fail. With the retry count preset to MAX_RETRIES,
		// the test expects no further retry: the event lands on bcg.dberrors and no LG_EVENT row
		// is written.
		event.setValue("EventTimestamp", "not a time");
		event.setValue(EventEngineMessageHandler.DEQUEUE_RETRY_COUNT, "" + EventEngineMessageHandler.MAX_RETRIES);
		assertEquals(0, new EventEngineMessageHandler().onReceive(objectMessage(event)));

		assertNotNull(receive("bcg.dberrors", event.getValue("EventId")));
		// select returns an empty list when no row matches.
		assertEquals(List.of(), select("SELECT EVENTID FROM LG_EVENT WHERE EVENTID = ?", event.getValue("EventId")));
	}

	private static Message event(String code) {
		Message msg = new Message(code, "In Process", "Error");
		// A random UUID makes each event's ARGS unique across tests and runs.
		msg.setValue("ArgumentString", "test|" + UUID.randomUUID());
		msg.setValue("SourceClass", EventEngineTest.class.getName());
		msg.setValue("ParentBusinessDocumentId", "act-1");
		return msg;
	}

	private static ObjectMessage objectMessage(Message msg) throws Exception {
		// This standalone message is never sent through the broker; it is handed directly to
		// onMessage or onReceive.
		ActiveMQObjectMessage om = new ActiveMQObjectMessage();
		om.setObject(msg);
		return om;
	}

	/** The event with the given id from the queue (other events on it are skipped). */
	private static Object receive(String queue, String eventId) throws Exception {
		// The session is non-transacted with auto-acknowledge, so every message received is
		// removed from the queue, including ones that are skipped.
		QueueSession session = jms.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
		try {
			QueueReceiver receiver = session.createReceiver(session.createQueue(queue));
			// Each wait lasts up to 5 s, and the loop ends once the queue stays empty that long,
			// returning null. If the wanted event is third on the queue, the two before it are
			// consumed and dropped.
			for (javax.jms.Message m = receiver.receive(5000); m != null; m = receiver.receive(5000)) {
				Object o = ((ObjectMessage) m).getObject();
				if (o instanceof Message && eventId.equals(((Message) o).getValue("EventId"))) {
					return o;
				}
			}
			return null;
		} finally {
			session.close();
		}
	}

	/**
	 * Returns the first row's columns as strings, or an empty list when no row matches; the SQL
	 * takes exactly one string parameter.
	 */
	private static List<String> select(String sql, String arg) throws Exception {
		try (Connection c = DBManager.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
			ps.setString(1, arg);
			List<String> row = new ArrayList<>();
			try (ResultSet rs = ps.executeQuery()) {
				if (rs.next()) {
					for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
						row.add(rs.getString(i));
					}
				}
			}
			return row;
		}
	}

	private static void update(String sql, String arg) throws Exception {
		try (Connection c = DBManager.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
			ps.setString(1, arg);
			ps.executeUpdate();
		}
	}
}
