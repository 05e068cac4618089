/*
 * Creates 2000 VUIDs and checks that each message id has 20 or more letters or digits and equals
 * the event id. All ids must be distinct, and the first 13 characters of one id must parse as a
 * millisecond time within the test's run.
 */
package com.ibm.bcg.server.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class VUIDTest {

    @Test
    void idsAreUniqueFileNamesStartingWithTheTime() {
        long before = System.currentTimeMillis();
        Set<String> ids = new HashSet<String>();
        for (int i = 0; i < 2000; i++) {
            VUID vuid = new VUID();
            String id = vuid.getMessageID();
            // The id is passed as the message, so a failure shows the offending value.
            assertTrue(id.matches("[0-9A-Za-z]{20,}"), id);
            assertEquals(id, vuid.getEventID());
            ids.add(id);
        }
        assertEquals(2000, ids.size());
        String id = ids.iterator().next();
        // The HashSet iterator returns an arbitrary id, so every id must carry a time prefix.
        long time = Long.parseLong(id.substring(0, 13));
        assertTrue(time >= before && time <= System.currentTimeMillis(), id);
    }
}
