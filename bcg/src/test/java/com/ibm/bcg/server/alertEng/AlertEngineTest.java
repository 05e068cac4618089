/*
 * Drives the alert engine's parts one call at a time, without a running gateway. Each test calls
 * an MDB's onMessage or a timer's timerExpired itself, then reads the alert queue through receive
 * or reads the captured SMTP lines. startHost fills the in-memory JNDI, opens a queue connection
 * to the embedded broker and seeds two event codes, one with an immediate alert and one with a
 * batched alert. Every row the tests add carries a marker (the two codes, 'alert test' args or
 * partner, the volume alert names), so cleanUp can remove it both before and after the run.
 */
package com.ibm.bcg.server.alertEng;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.alertEng.AlertDef;
import com.ibm.bcg.alertEng.AlertInfo;
import com.ibm.bcg.alertEng.BatchedEventAlertInfo;
import com.ibm.bcg.alertEng.EventAlertInfo;
import com.ibm.bcg.alertEng.VolumeAlertInfo;
import com.ibm.bcg.alertEng.eventAlert.BatchAlertGenerator;
import com.ibm.bcg.alertEng.eventAlert.BatchAlertTimer;
import com.ibm.bcg.alertEng.notification.NotificationAlertSchedulerStartUpBean;
import com.ibm.bcg.alertEng.volumeAlert.VolumeAlertGenerator;
import com.ibm.bcg.alertEng.volumeAlert.VolumeAlertTimer;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.server.GatewayContextFactory;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.admin.BCGAdminService;
import com.ibm.bcg.server.admin.BCGAdminServiceFactory;

import com.ibm.websphere.asynchbeans.LocalEventSource;

import commonj.timers.LocalTimerManager;

import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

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
 * The alert engine as the gateway runs it: AlertEventEngineMDB on the event-alert queue matching
 * events against the alert definitions in MariaDB and queueing alerts on the alert queue of an
 * in-JVM ActiveMQ broker, the batch and volume alert timers, and AlertEngineMDB
 * handing a queued alert to the notification scheduler, which mails the alert's contacts through
 * a mail server on this machine. The host's JNDI (DataSource, admin service with the application
 * environment, timer manager, notification service) is an in-memory namespace.
 */
class AlertEngineTest {

	private static final String BROKER = "vm://bcg-engines?broker.persistent=false&broker.useJmx=false";
	/**
	 * Event code of the immediate alert 'at once'; BATCHED_CODE belongs to the alert 'batched'.
	 */
	private static final String CODE = "249902";
	private static final String BATCHED_CODE = "249903";
	private static QueueConnection jms;
	private static ServerSocket smtp;
	/**
	 * Lines received by the SMTP server from EngineTestHost.mailServer, such as RCPT TO and
	 * Subject.
	 */
	private static final List<String> mail = new CopyOnWriteArrayList<>();

	@BeforeAll
	static void startHost() throws Exception {
		// Set before the first new InitialContext below, so the bindings here and the engine's
		// lookups use the same in-memory namespace.
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, GatewayContextFactory.class.getName());
		// Lets ActiveMQ deserialize the AlertInfo and Message objects carried in ObjectMessages;
		// without it getObject refuses those classes.
		System.setProperty("org.apache.activemq.SERIALIZABLE_PACKAGES", "*");
		MariaDbDataSource ds = new MariaDbDataSource("jdbc:mariadb://127.0.0.1:3306/bcg");
		ds.setUser("bcg");
		ds.setPassword("bcg");
		// Bound under DBManager's own name before cleanUp first calls DBManager.getConnection.
		new InitialContext().bind(DBManager.DATASOURCE_JNDI_NAME, ds);
		// Application environment handed to the admin service. JMS goes through ActiveMQ's JNDI
		// factory at BROKER, with dynamicQueues/ names so the queues are created on lookup. Mail
		// goes to the local SMTP server.
		HashMap env = new HashMap();
		env.put("bcg.use_oaq", "false");
		env.put("bcg.jms.jndi_factory", "org.apache.activemq.jndi.ActiveMQInitialContextFactory");
		env.put("bcg.jms.context_url", BROKER);
		env.put("bcg.jms.queue.factory", "ConnectionFactory");
		env.put("bcg.eventAlertQReceiver.queue", "dynamicQueues/bcg.eventAlert");
		env.put("bcg.alertQueue.queue", "dynamicQueues/bcg.alertQueue");
		env.put("bcg.mdb.sleepInterval", "100");
		smtp = EngineTestHost.mailServer(mail);
		env.put("bcg.delivery.smtpHost", "127.0.0.1");
		env.put("bcg.delivery.smtpHostPort", "" + smtp.getLocalPort());
		new InitialContext().bind("java:comp/env/notificationtimermanager", new LocalTimerManager());
		new InitialContext().bind("java:comp/websphere/ApplicationNotificationService", new LocalEventSource());
		new InitialContext().bind(BCGAdminServiceFactory.ADMIN_SERVICE, new BCGAdminService("DocMgr", 0, env));
		// The test's own connection, used by receive; it must be started, or receive would return
		// no messages.
		jms = new ActiveMQConnectionFactory(BROKER).createQueueConnection();
		jms.start();
		// Runs before seeding, so rows left by an interrupted run cannot duplicate the alerts.
		cleanUp();
		for (String code : new String[] { CODE, BATCHED_CODE }) {
			sql("INSERT INTO LG_EVENTCD (EVENTCD, EVENTNAME, SEVERITY, INTERNALDESC) VALUES (?, 'test event', 1, 'Test {0}')", code);
		}
		// 'at once' (BATCHTYPE 1) is expected on the queue right after its event; 'batched'
		// (BATCHTYPE 3, FREQUENCY 5) is expected only after the batch timer runs.
		sql("INSERT INTO PR_ALERT (ALERTNAME, EVENTCODE, ALERTTYPE, BATCHTYPE) VALUES ('at once', ?, 1, 1)", CODE);
		sql("INSERT INTO PR_ALERT (ALERTNAME, EVENTCODE, ALERTTYPE, BATCHTYPE, FREQUENCY) VALUES ('batched', ?, 1, 3, 5)",
				BATCHED_CODE);
	}

	@AfterAll
	static void stopHost() throws Exception {
		// Deletes the rows while the data source is still reachable, then closes the broker
		// connection and the SMTP server.
		cleanUp();
		jms.close();
		smtp.close();
	}

	@Test
	void queuedAlertIsMailedToItsContacts() throws Exception {
		// The mail assertions run right after stop, with no waiting, so the lines must already be
		// captured when stop returns.
		NotificationAlertSchedulerStartUpBean notification = new NotificationAlertSchedulerStartUpBean();
		assertTrue(notification.start());
		AlertDef def = new AlertDef();
		def.alertName = "at once";
		// Id of the seeded 'at once' alert, found by its event code, so that the contact link
		// below points at it.
		def.alertDefId = Integer.valueOf(select("SELECT ALERTID FROM PR_ALERT WHERE EVENTCODE = ?", CODE));
		sql("INSERT INTO PR_CONTACT (PARTNERNAME, NAME1, EMAIL, NOTIFYFLG) VALUES ('alert test', 'Ops', ?, 1)",
				"ops@partner.example");
		// cleanUp has already removed earlier 'alert test' contacts, so MAX(CONTACTID) picks the
		// one just inserted.
		sql("INSERT INTO PR_ALERT_CONTACT (ALERTID, CONTACTID) SELECT ?, MAX(CONTACTID) FROM PR_CONTACT WHERE PARTNERNAME = 'alert test'",
				"" + def.alertDefId);
		ActiveMQObjectMessage om = new ActiveMQObjectMessage();
		// The AlertInfo goes straight to AlertEngineMDB.onMessage rather than through the queue;
		// ejbCreate is called first, as the EJB container would.
		om.setObject(new AlertInfo(def, new Date()));
		AlertEngineMDB mdb = new AlertEngineMDB();
		mdb.ejbCreate();
		mdb.onMessage(om);
		notification.stop();

		assertTrue(mail.contains("RCPT TO:<ops@partner.example>"), mail.toString());
		assertTrue(mail.contains("Subject: Alert: at once"), mail.toString());
	}

	@Test
	void eventMatchingAnAlertIsQueuedForNotification() throws Exception {
		// Writes the LG_EVENT row with the same EventId that the returned Message carries.
		Message event = loggedEvent(CODE);
		AlertEventEngineMDB mdb = new AlertEventEngineMDB();
		mdb.ejbCreate();
		mdb.onMessage(objectMessage(event));

		// receive waits up to 2 seconds; the cast fails the test if the queued alert is of another
		// kind.
		EventAlertInfo alert = (EventAlertInfo) receive();
		assertEquals("at once", alert.alertDef.alertName);
		// The EventId ties the queued alert to the logged row.
		assertEquals(event.getValue("EventId"), alert.eventInfo.eventId);
	}

	@Test
	void batchedAlertWaitsForTheBatchRun() throws Exception {
		Message first = loggedEvent(BATCHED_CODE);
		Message second = loggedEvent(BATCHED_CODE);
		AlertEventEngineMDB mdb = new AlertEventEngineMDB();
		mdb.ejbCreate();
		mdb.onMessage(objectMessage(first));
		mdb.onMessage(objectMessage(second));
		// A batched alert is not queued for each event, so nothing arrives within receive's 2
		// seconds.
		assertNull(receive());

		// Timer wired to an initialised generator and fired by hand; the null argument replaces
		// the timer object that a timer manager would pass.
		BatchAlertTimer timer = new BatchAlertTimer();
		BatchAlertGenerator generator = new BatchAlertGenerator();
		generator.init();
		timer.setAlertGenerator(generator);
		timer.timerExpired(null);

		BatchedEventAlertInfo batch = (BatchedEventAlertInfo) receive();
		assertEquals("batched", batch.alertDef.alertName);
		// A single batch covers both events logged above.
		assertEquals(2, batch.count);
		// A second run must queue nothing, so the same events are not batched twice.
		timer.timerExpired(null);
		assertNull(receive());
	}

	@Test
	void volumeAlertFiresWhenNoDocumentArrived() throws Exception {
		// the half hour that ended half an hour ago: the generator ends a daily period on the day of
		// (now - 30 minutes), due once its end and the processing allowance passed
		java.time.LocalTime end = java.time.LocalTime.now(java.time.ZoneOffset.UTC).minusMinutes(30)
				.truncatedTo(java.time.temporal.ChronoUnit.MINUTES);
		// Period from end minus 30 minutes to end, every weekday. For example, at 14:47 UTC end is
		// 14:17 and the period is 13:47 to 14:17. Truncating to minutes makes LocalTime.toString
		// give HH:MM with no seconds.
		sql("INSERT INTO PR_ALERT (ALERTNAME, ALERTTYPE, ALERTPARTNERID, VOLUMETYPE, FREQTYPE, FREQWEEKDAY, "
				+ "FREQBEGHOUR, FREQENDHOUR) VALUES (?, 2, -1, 3, 1, '1,2,3,4,5,6,7', ?, ?)", "no documents",
				end.minusMinutes(30).toString(), end.toString());
		VolumeAlertTimer timer = new VolumeAlertTimer();
		VolumeAlertGenerator generator = new VolumeAlertGenerator();
		generator.init();
		timer.setAlertGenerator(generator);
		timer.timerExpired(null);

		VolumeAlertInfo alert = (VolumeAlertInfo) receive();
		assertEquals("no documents", alert.alertDef.alertName);
		assertEquals(0, alert.actual);
		// A second run must not raise the same evaluated period again.
		timer.timerExpired(null);
		assertNull(receive());
	}

	@Test
	void weekRangeEndingTodayStartsInThePreviousWeek() throws Exception {
		// a range from the weekday after today through today (Calendar weekdays, Sunday 1), its hours
		// as in volumeAlertFiresWhenNoDocumentArrived: the period starts six days back
		ZonedDateTime end = ZonedDateTime.now(ZoneOffset.UTC).minusMinutes(30).truncatedTo(ChronoUnit.MINUTES);
		// DayOfWeek runs from Monday 1 to Sunday 7, and value % 7 + 1 maps it to Calendar
		// numbering: Sunday 7 becomes 1, Monday 1 becomes 2, Saturday 6 becomes 7.
		int today = end.getDayOfWeek().getValue() % 7 + 1;
		// FREQTYPE 2 with weekdays "day after today, today". On a Wednesday (Calendar 4) this
		// gives '5,4', that is Thursday through Wednesday.
		sql("INSERT INTO PR_ALERT (ALERTNAME, ALERTTYPE, ALERTPARTNERID, VOLUMETYPE, FREQTYPE, FREQWEEKDAY, "
				+ "FREQBEGHOUR, FREQENDHOUR) VALUES (?, 2, -1, 3, 2, ?, ?, ?)", "week range", (today % 7 + 1) + "," + today,
				end.toLocalTime().minusMinutes(30).toString(), end.toLocalTime().toString());
		// a gateway whose locale starts the week on today's weekday, so today is never the last day
		// of its week
		Locale locale = Locale.getDefault(Locale.Category.FORMAT);
		// The Unicode 'fw' keyword sets the first day of the week to today's, for example
		// WEDNESDAY gives 'wed', so the range must reach back into the previous week.
		Locale.setDefault(Locale.Category.FORMAT, new Locale.Builder().setLocale(locale)
				.setUnicodeLocaleKeyword("fw", end.getDayOfWeek().name().substring(0, 3).toLowerCase()).build());
		try {
			VolumeAlertTimer timer = new VolumeAlertTimer();
			VolumeAlertGenerator generator = new VolumeAlertGenerator();
			generator.init();
			timer.setAlertGenerator(generator);
			timer.timerExpired(null);
		} finally {
			// Restored in finally, so the changed default locale cannot reach later tests even if
			// the timer throws.
			Locale.setDefault(Locale.Category.FORMAT, locale);
		}

		VolumeAlertInfo alert = (VolumeAlertInfo) receive();
		assertEquals("week range", alert.alertDef.alertName);
		// The period start is six days before end's date, at end minus 30 minutes: end Wednesday
		// 14:17 gives the previous Thursday 13:47. The comparison is in UTC at minute precision.
		assertEquals(end.toLocalDate().minusDays(6).atTime(end.toLocalTime().minusMinutes(30)),
				LocalDateTime.ofInstant(alert.startTS.toInstant(), ZoneOffset.UTC).truncatedTo(ChronoUnit.MINUTES));
	}

	/** An event as the event engine has logged it. */
	private static Message loggedEvent(String code) throws Exception {
		// The EventId read from the new Message becomes the row's id; ARGS 'alert test' lets
		// cleanUp find the row.
		Message msg = new Message(code, "In Process", "Error");
		try (Connection c = DBManager.getConnection();
				PreparedStatement ps = c.prepareStatement(
						"INSERT INTO LG_EVENT (EVENTID, EVENTCD, EVENTTS, FAULTTYPE, ARGS) VALUES (?, ?, NOW(3), 0, 'alert test')")) {
			ps.setString(1, msg.getValue("EventId"));
			ps.setString(2, code);
			ps.executeUpdate();
		}
		return msg;
	}

	private static ObjectMessage objectMessage(Message msg) throws Exception {
		ActiveMQObjectMessage om = new ActiveMQObjectMessage();
		om.setObject(msg);
		return om;
	}

	/**
	 * Opens a fresh session for each call and closes it in finally. Returns null when nothing
	 * arrives within 2 seconds, which the tests use to assert that no alert was queued.
	 * bcg.alertQueue is the queue that dynamicQueues/bcg.alertQueue names in the engine's
	 * environment.
	 */
	private static AlertInfo receive() throws Exception {
		QueueSession session = jms.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
		try {
			QueueReceiver receiver = session.createReceiver(session.createQueue("bcg.alertQueue"));
			javax.jms.Message m = receiver.receive(2000);
			return m == null ? null : (AlertInfo) ((ObjectMessage) m).getObject();
		} finally {
			session.close();
		}
	}

	/**
	 * Deletes batch log rows and contact links before the alerts and contacts they refer to, and
	 * events before their event codes. Alerts are matched by event code or by the volume tests'
	 * names.
	 */
	private static void cleanUp() throws Exception {
		try (Connection c = DBManager.getConnection(); Statement st = c.createStatement()) {
			st.executeUpdate("DELETE FROM PR_BATCH_LOG WHERE ALERTID IN (SELECT ALERTID FROM PR_ALERT WHERE EVENTCODE IN ('"
					+ CODE + "', '" + BATCHED_CODE + "'))");
			st.executeUpdate("DELETE FROM PR_ALERT_CONTACT WHERE CONTACTID IN (SELECT CONTACTID FROM PR_CONTACT WHERE PARTNERNAME = 'alert test')");
			st.executeUpdate("DELETE FROM PR_CONTACT WHERE PARTNERNAME = 'alert test'");
			st.executeUpdate("DELETE FROM PR_ALERT WHERE EVENTCODE IN ('" + CODE + "', '" + BATCHED_CODE + "') OR ALERTNAME IN ('no documents', 'week range')");
			st.executeUpdate("DELETE FROM LG_EVENT WHERE ARGS = 'alert test'");
			st.executeUpdate("DELETE FROM LG_EVENTCD WHERE EVENTCD IN (" + CODE + ", " + BATCHED_CODE + ")");
		}
	}

	/**
	 * First column of the first row, or null when no row matches.
	 */
	private static String select(String sql, String arg) throws Exception {
		try (Connection c = DBManager.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
			ps.setString(1, arg);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	/**
	 * Binds each argument as a string to the ? placeholders, in order.
	 */
	private static void sql(String sql, String... args) throws Exception {
		try (Connection c = DBManager.getConnection(); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++)
				ps.setString(i + 1, args[i]);
			ps.executeUpdate();
		}
	}
}
