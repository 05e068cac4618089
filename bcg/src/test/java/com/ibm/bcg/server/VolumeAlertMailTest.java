package com.ibm.bcg.server;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.host.EngineTestHost;

import java.net.ServerSocket;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A volume alert as the console saves it (hours HH:MM in UTC, week days 1-7: no document at all
 * in the half hour that ended half an hour before the test's start, on the day that the generator
 * takes as today) is evaluated by the gateway's volume alert timer, as that period and the processing
 * allowance are over, and the alert engine mails its contact through the gateway's mail server.
 */
class VolumeAlertMailTest {

    private static final String[] CLEANUP = {
            "DELETE FROM PR_ALERT_CONTACT WHERE ALERTID IN (SELECT ALERTID FROM PR_ALERT WHERE ALERTNAME = 'volume mail test')",
            "DELETE FROM PR_ALERT WHERE ALERTNAME = 'volume mail test'",
            "DELETE FROM PR_CONTACT WHERE PARTNERNAME = 'volume mail test'" };
    private static final List<String> MAIL = new CopyOnWriteArrayList<>();

    private static GatewayStart gateway;
    private static ServerSocket smtp;

    @BeforeAll
    static void start() throws Exception {
        // the generator ends a daily period on the day of (now - 30 minutes), due once its allowance is over
        LocalTime end = LocalTime.now(ZoneOffset.UTC).minusMinutes(30).truncatedTo(ChronoUnit.MINUTES);
        smtp = EngineTestHost.mailServer(MAIL);
        System.setProperty("bcg.receiver.sync.responseURL.port", "0");
        System.setProperty("bcg.VolumeAlertScheduler.scheduleTime", "1");
        System.setProperty("bcg.delivery.smtpHost", "127.0.0.1");
        System.setProperty("bcg.delivery.smtpHostPort", String.valueOf(smtp.getLocalPort()));
        gateway = GatewayHost.bind();
        for (String sql : CLEANUP)
            EngineTestHost.update(sql);
        EngineTestHost.update("INSERT INTO PR_CONTACT (PARTNERNAME, NAME1, EMAIL, NOTIFYFLG) VALUES ('volume mail test', 'Ops',"
                + " 'volume@partner.example', 1)");
        EngineTestHost.update("INSERT INTO PR_ALERT (ALERTNAME, ALERTTYPE, ALERTPARTNERID, VOLUMETYPE, FREQTYPE, FREQWEEKDAY,"
                + " FREQBEGHOUR, FREQENDHOUR) VALUES ('volume mail test', 2, -1, 3, 1, '1,2,3,4,5,6,7', ?, ?)",
                end.minusMinutes(30).toString(), end.toString());
        EngineTestHost.update("INSERT INTO PR_ALERT_CONTACT (ALERTID, CONTACTID) SELECT A.ALERTID, C.CONTACTID FROM PR_ALERT A,"
                + " PR_CONTACT C WHERE A.ALERTNAME = 'volume mail test' AND C.PARTNERNAME = 'volume mail test'");
        gateway.startServices();
    }

    @AfterAll
    static void stop() throws Exception {
        if (gateway != null) {
            gateway.stop();
            for (String sql : CLEANUP)
                EngineTestHost.update(sql);
            smtp.close();
        }
    }

    @Test
    void volumeAlertMailsItsContact() throws Exception {
        assertTrue(EngineTestHost.await(() -> MAIL.contains("RCPT TO:<volume@partner.example>"), 30000), "no mail: " + MAIL);
        assertNotNull(EngineTestHost.query("SELECT LASTEVALDT FROM PR_ALERT WHERE ALERTNAME = 'volume mail test'"));
    }

}
