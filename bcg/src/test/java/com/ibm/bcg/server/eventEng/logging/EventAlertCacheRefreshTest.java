package com.ibm.bcg.server.eventEng.logging;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.server.GatewayHost;

import org.junit.jupiter.api.Test;

/**
 * The cache engine's refreshCache (JMX) hands the cache no message: the alert cache then reloads
 * the alertable event codes, so an alert added since is matched without a restart.
 */
class EventAlertCacheRefreshTest {

    @Test
    void refreshWithoutAMessageReloadsTheAlertableEvents() throws Exception {
        GatewayHost.bind();
        EngineTestHost.update("DELETE FROM PR_ALERT WHERE EVENTCODE = '249931'");
        EventAlertCache cache = new EventAlertCache();
        assertFalse(cache.isEventAlertable("249931"));
        EngineTestHost.update("INSERT INTO PR_ALERT (ALERTNAME, EVENTCODE, ALERTTYPE, BATCHTYPE) VALUES ('refreshed', '249931', 1, 1)");
        try {
            assertTrue(cache.refresh(null));
            assertTrue(cache.isEventAlertable("249931"));
        } finally {
            EngineTestHost.update("DELETE FROM PR_ALERT WHERE EVENTCODE = '249931'");
        }
    }
}
