/*
 * Saves the archiver schedule through the console with empty day-of-month and day-of-week fields.
 * It then reads the stored columns back into the gateway's ArchiverSchedule and checks that the
 * schedule yields a next run in the future. The row's four schedule columns are captured before
 * the server starts and written back after it stops, so the gateway's own schedule survives the
 * test.
 */
package com.ibm.bcg.consoleUI.action.archiver;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.archiver.config.ArchiverSchedule;
import com.ibm.bcg.consoleUI.ConsoleTestServer;

import java.net.http.HttpClient;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A schedule saved on the archiver page with its day fields left empty is one the gateway's archiver
 * plans a next run from (every day), against the web app started in Jetty and MariaDB.
 */
class ArchiverScheduleViewsTest {

    private static ConsoleTestServer console;

    private static String kept;

    @BeforeAll
    static void start() throws Exception {
        // CONCAT_WS skips NULL arguments, which would shift the later values, so each nullable day
        // column is written as the text NULL to keep four comma-separated places.
        kept = ConsoleTestServer.value("SELECT CONCAT_WS(',', IFNULL(DAYOFMONTH, 'NULL'), IFNULL(DAYOFWEEK, 'NULL'), HOUROPT, MINUTEOPT)"
            + " FROM CF_ARCHIVER_CONFIG WHERE CONFIGNAME = 'ARCHIVER'");
        console = new ConsoleTestServer("ar7webadmin", "webpw1");
    }

    @AfterAll
    static void stop() throws Exception {
        console.stop();
        String[] v = kept.split(",");
        // The NULL marker goes back as SQL NULL and any other value as a quoted string, in the
        // same column order it was read.
        ConsoleTestServer.sql("UPDATE CF_ARCHIVER_CONFIG SET DAYOFMONTH = " + (v[0].equals("NULL") ? "NULL" : "'" + v[0] + "'")
            + ", DAYOFWEEK = " + (v[1].equals("NULL") ? "NULL" : "'" + v[1] + "'") + ", HOUROPT = '" + v[2] + "', MINUTEOPT = '" + v[3]
            + "' WHERE CONFIGNAME = 'ARCHIVER'");
    }

    @Test
    void aScheduleWithoutDaysIsPlannedEveryDay() throws Exception {
        HttpClient browser = console.logOn();
        console.get(browser, "/archiverEdit.do?showhideFlag=hide&fromIntermediatePage=");
        console.post(browser, "/archiverSave.do", "copyFlag", "1", "fileDest", "", "dbDest", "", "retentionPeriod", "90",
            "dayOfMonth", "", "dayOfWeek", "", "hourOpt", "3", "minuteOpt", "15");
        // The four columns are copied into the schedule's fields exactly as stored, without
        // converting empty or null day values.
        ArchiverSchedule schedule = new ArchiverSchedule();
        try (Connection c = DriverManager.getConnection(ConsoleTestServer.DB, "bcg", "bcg"); Statement st = c.createStatement();
                ResultSet rs = st.executeQuery("SELECT DAYOFMONTH, DAYOFWEEK, HOUROPT, MINUTEOPT FROM CF_ARCHIVER_CONFIG WHERE CONFIGNAME = 'ARCHIVER'")) {
            rs.next();
            // as the archiver's ArchiverUtil reads them
            schedule.daysOfMonth = rs.getString(1);
            schedule.daysOfWeek = rs.getString(2);
            schedule.hoursOfDay = rs.getString(3);
            schedule.minutesOfHour = rs.getString(4);
        }
        // A schedule that could not be planned would not give a time after now; the stored day
        // values are the failure message.
        assertTrue(schedule.getNextFireTime() > System.currentTimeMillis(), schedule.daysOfMonth + "/" + schedule.daysOfWeek);
    }
}
