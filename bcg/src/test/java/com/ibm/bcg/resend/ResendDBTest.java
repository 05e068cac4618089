package com.ibm.bcg.resend;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.bcg.host.EngineTestHost;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.GatewayHost;
import com.ibm.bcg.server.util.VUID;

import java.io.File;

import org.junit.jupiter.api.Test;

/**
 * A document whose delivery failed gets its activity detail through ResendDB, as the delivery
 * manager and the business process engine write it beside the failure location for its resend.
 */
class ResendDBTest {

    @Test
    void failedDocumentsActivityDetailIsLogged() throws Exception {
        GatewayHost.bind();
        String vuid = new VUID().getMessageID();
        BusinessDocument doc = new BusinessDocument(vuid, "parent" + vuid, new File(vuid));
        doc.setValue("DOC_DIRECTION", "Out");
        doc.setValue("x-out-filename", "order.xml");
        new ResendDB().updateActivityDetails(doc);
        assertEquals("order.xml", EngineTestHost.query("SELECT INFILENAME FROM LG_ACTIVITY_DTL WHERE VUID = ? AND DOCUMENTDIRECTION = 1", vuid));
    }
}
