/*
 * Binds the gateway host, then gets two lock managers from the factory with the same arguments and
 * has them compete for one lock id that is new on each run. The test expects the holder to take
 * its own lock again, the other manager to be refused both taking and deleting it, deletion by the
 * holder to free it, and cancel to release whatever that manager holds. The finally block cancels
 * the first manager even when an assertion fails.
 */
package com.ibm.bcg.server.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.server.GatewayHost;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Cluster locks in MariaDB: two lock managers (two JVMs' tokens) compete for one lock.
 */
class BCGLockManagerTest {

    @BeforeAll
    static void host() throws Exception {
        GatewayHost.bind();
    }

    @Test
    void lockIsTakenRefusedAndFreedByItsHolder() throws Exception {
        // A VUID makes the id unique, so a lock left by an earlier run cannot interfere.
        String lockId = "lock-" + new VUID().getMessageID();
        BCGLockManagerInterface first = BCGLockManagerFactory.getLockManagerInstance("DAE", 180000);
        // A second call with the same arguments must give a separate holder, or the refusals below
        // could not happen.
        BCGLockManagerInterface second = BCGLockManagerFactory.getLockManagerInstance("DAE", 180000);
        try {
            assertTrue(first.createLock(lockId));
            assertTrue(first.createLock(lockId), "the holder takes its own lock again");
            assertFalse(second.createLock(lockId), "a lock held by a live token is refused");
            assertFalse(second.deleteLock(lockId), "only the holder frees a lock");
            assertTrue(first.deleteLock(lockId));
            assertTrue(second.createLock(lockId));
            // second holds the lock at this point; only cancel, not deleteLock, frees it before
            // first tries again.
            second.cancel();
            assertTrue(first.createLock(lockId), "cancel frees the locks of the token");
        } finally {
            // first may still hold lockId when an assertion fails, so it is always cancelled.
            first.cancel();
        }
    }
}
