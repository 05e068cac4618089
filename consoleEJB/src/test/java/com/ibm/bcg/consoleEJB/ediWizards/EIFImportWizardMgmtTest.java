/*
 * Drives the EIF import wizard's single-session lock and its import call through the EDI wizards
 * management instance. A session id takes the lock, the same id can take it again, and another id
 * is refused until the holder unlocks. An import on a host without an EDI translator throws and
 * leaves the validation, FA and transformation map lists empty.
 */
package com.ibm.bcg.consoleEJB.ediWizards;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.bcg.consoleEJB.ConsoleTestHost;
import com.ibm.bcg.consoleEJB.ediWizards.ediWizardsMgmtEJB.EDIWizardsMgmt;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.MgmtFactory;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.db.VCDatabaseProcException;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The EDI import (EIF) wizard's back end as its actions reach it (MgmtFactory ->
 * EDIWizardsMgmtBean -> EDIWizardsMgmtService -> EDIWizardsDB, console-wizard.sql): one wizard at
 * a time, the import handed to the translator's import facility, cancel releasing the lock.
 */
class EIFImportWizardMgmtTest {

    private static final ClientInfo ci = new ClientInfo();

    @BeforeAll
    static void startHost() throws Exception {
        ConsoleTestHost.bindDataSource();
    }

    @AfterEach
    void release() throws Exception {
        // Called after each test with a null session id; the test ends with eiftest-b holding the
        // lock.
        mgmt().unlockEIFWizard(ci, null);
    }

    private static EDIWizardsMgmt mgmt() throws Exception {
        return (EDIWizardsMgmt) MgmtFactory.getMgmtInstance(MgmtFactory.EDIWIZARDS_MGMT);
    }

    @Test
    void wizardLocksImportIsRefusedAndCancelUnlocks() throws Exception {
        EDIWizardsMgmt mgmt = mgmt();
        mgmt.lockEIFWizard(ci, "eiftest-a");
        assertEquals("eiftest-a", mgmt.selectEIFWizardSessionId(ci));
        // Locking again with the holder's own id succeeds, while a second session is refused with
        // VCDatabaseProcException.
        mgmt.lockEIFWizard(ci, "eiftest-a");
        assertThrows(VCDatabaseProcException.class, () -> mgmt.lockEIFWizard(ci, "eiftest-b"));

        mgmt.clearImportHistoryTable(ci);
        VCBaseException refused = assertThrows(VCBaseException.class,
            () -> mgmt.importEIFFile(ci, "line one\nline two\n".getBytes(StandardCharsets.US_ASCII)));
        // The two newline-terminated lines of the payload show up as "(2 lines)" in the refusal
        // message.
        assertTrue(refused.getMessage().contains("No EDI translator on this host to import the map (2 lines)"),
            refused.getMessage());
        // The history is cleared before the import, so these empty lists show that the refused
        // import added nothing.
        assertTrue(mgmt.selectValidationMaps(ci).isEmpty());
        assertTrue(mgmt.selectFAMaps(ci).isEmpty());
        assertTrue(mgmt.selectTransformationMaps(ci).isEmpty());

        // An unlock by a session that does not hold the lock leaves eiftest-a as the holder; only
        // the holder's own unlock clears the session id to null.
        mgmt.unlockEIFWizard(ci, "eiftest-b");
        assertEquals("eiftest-a", mgmt.selectEIFWizardSessionId(ci));
        mgmt.unlockEIFWizard(ci, "eiftest-a");
        assertNull(mgmt.selectEIFWizardSessionId(ci));
        mgmt.lockEIFWizard(ci, "eiftest-b");
        assertEquals("eiftest-b", mgmt.selectEIFWizardSessionId(ci));
    }
}
