package com.ibm.bcg.eventEng.logging;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.sponsor.EBMSSponsorStateLog;
import com.ibm.bcg.server.util.DebugLogger;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

public class LogDB {

    private static final String sourceClass = LogDB.class.getName();
    private static final BCGLogger LOGGER = LoggerFactory.getLoggerInstance(sourceClass);

    /**
     * Returns the original file's last-modified time as the received time, falling back to the
     * current time when the document is null or has no original file.
     */
    private Timestamp getReceivedDocTimeStamp(BusinessDocument vcDoc) {
        String sourceMethod = "getReceivedDocTimeStamp";

        debug(sourceMethod, "Calling getReceivedTimeStamp");
        if (vcDoc == null) {
            return new Timestamp(System.currentTimeMillis());
        }
        Timestamp ts = null;
        if (vcDoc.getOriginalFile() != null) {
            ts = new Timestamp(vcDoc.getOriginalFile().lastModified());
            debug(sourceMethod, "original File found : TimeStamp is" + ts.getTime());

        } else {
            ts = new Timestamp(System.currentTimeMillis());
            debug(sourceMethod, "original File not found : TimeStamp is" + ts.getTime());
        }

        debug(sourceMethod, "Exiting getReceivedTimeStamp");
        return ts;
    }

    private void generateXMLEvent(Connection conn, BusinessDocument vcDoc, String nextAction) throws BcgException, InstantiationException, IllegalAccessException, SQLException {
        String sourceMethod = "generateXMLEvent";

        LOGGER.entry(sourceClass, "generateXMLEvent", "--Entering generateXMLEvent in LogDB  --");
        //Constructing the EBMSSponsorStateLog based on the BusinessDocument Info.
        EBMSSponsorStateLog sponsor = new EBMSSponsorStateLog();
        // The sponsor log is written from the opposite side, so its initiator and sender come from
        // the document's recipient and its receiver comes from the document's sender.
        sponsor.initDuns = vcDoc.getValue("ToPartnerBusinessId");
        sponsor.frBusinessId = vcDoc.getValue("ToPartnerBusinessId");
        sponsor.toBusinessId = vcDoc.getValue("FromPartnerBusinessId");

        sponsor.procInstId = vcDoc.getValue("ProcessId");
        sponsor.nextActCd = nextAction;
        sponsor.thisDocId = vcDoc.getValue("DocumentId");
        sponsor.systemMsgId = vcDoc.getValue("DocumentId");
        // Every sponsor state logged here is given status code 1.
        sponsor.statusCd = 1;
        sponsor.inboundVuid = vcDoc.getVUID();

        // Destination type defaults to Production when the document has none.
        String destType = vcDoc.getValue("DestinationType");
        // The same value fills both the destination type and the usage code, with "Production"
        // used when the document has none.
        if (destType == null) {
            sponsor.destType = "Production";
            sponsor.glbUsageCd = "Production";
        } else {
            sponsor.destType = destType;
            sponsor.glbUsageCd = destType;
        }

        // Persist the sponsor state log.
        sponsor.log(conn);
        LOGGER.exit(sourceClass, "generateXMLEvent", "--Exiting generateXMLEvent in LogDB--");
    }

    /**
     * Updates the state row for the document's process with the given status. Only parameters 1,
     * 15 and 23 carry values; the rest are bound as typed nulls.
     */
    private void updateRMTables(BusinessDocument doc, int status) {
        String sourceMethod = "updateRMTables";
        Connection transConn = null;
        CallableStatementWrapper st = null;
        // Initialize the Connection.
        try {
            transConn = DBManager.getConnection();
            // The stored procedure takes 29 parameters, and every one must be bound below before
            // execute.
            st = DBManager.getStatement("BP_RM_STATE_HDRU_AH1", 1, 0, 29, transConn);
            st.setString(1, doc.getValue("ProcessId"));
            // The setNull type codes are java.sql.Types values: 12 is VARCHAR, 4 is INTEGER, 93 is
            // TIMESTAMP.
            st.setNull(2, 12);
            st.setNull(3, 12);
            st.setNull(4, 12);
            st.setNull(5, 12);
            st.setNull(6, 12);
            st.setNull(7, 12);
            st.setNull(8, 12);
            st.setNull(9, 12);
            st.setNull(10, 12);
            st.setNull(11, 12);
            st.setNull(12, 12);
            st.setNull(13, 12);
            st.setNull(14, 12);
            st.setString(15, doc.getValue("DocumentId"));
            st.setNull(16, 4);
            st.setNull(17, 93);
            st.setNull(18, 93);
            st.setNull(19, 4);
            st.setNull(20, 4);
            st.setNull(21, 4);
            st.setNull(22, 4);
            st.setInt(23, status);
            st.setNull(24, 4);
            st.setNull(25, 4);
            st.setNull(26, 93);
            st.setNull(27, 12);
            st.setNull(28, 12);
            st.setNull(29, 12);

            debug(sourceMethod, "going to execute the query");
            st.execute();
            st.getResultSet();
            int returnCode = st.getReturnCode();
            // A nonzero return code is only logged and leaves the document state unchanged; only
            // an exception marks it "Failed".
            if (returnCode == 0) {
                debug(sourceMethod, "Successfully updated the DB tables");
            } else {
                debug(sourceMethod, "Unable to update the DB tables" + returnCode);
            }
        } catch (Exception e) {
            if (LOGGER.isLoggable(sourceClass, 1)) {
                error(sourceMethod, "Exception Occured while validating the message sequence" + e);
            }
            doc.setDocumentState("Failed");
        } finally {
            if (st != null)
                st.closeNoException();
        }
        debug(sourceMethod, "Exiting");
    }

    /**
     * Reads the message store setting from the given document attribute.
     * Returns true when the attribute is absent.
     */
    private boolean getMessageStoreConfig(String msgStoreAttr, BusinessDocument doc) {
        String sourceMethod = "getMessageStoreConfig";

        boolean isMsgStore = true;
        String valMsgStore = "y";
        DebugLogger.debug(sourceClass, sourceMethod, "Checking for msg store attribute:" + msgStoreAttr);
        if (doc.getValue(msgStoreAttr) != null) {
            // read the value for the given attribute
            valMsgStore = doc.getValue(msgStoreAttr);
        }
        if (valMsgStore != null) {
            DebugLogger.debug(sourceClass, sourceMethod, "value for msg store attribute on doc:" + valMsgStore);
            if (valMsgStore.equalsIgnoreCase("YES") || valMsgStore.equalsIgnoreCase("Y")) {
                valMsgStore = "y";
                DebugLogger.debug(sourceClass, sourceMethod, "Internal value set to yes:");

            } else {
                valMsgStore = "n";
                DebugLogger.debug(sourceClass, sourceMethod, "Internal value set to no:");
            }
            DebugLogger.debug(sourceClass, sourceMethod, "value set for message store attribute " + msgStoreAttr + "is:" + valMsgStore);
            isMsgStore = valMsgStore.equalsIgnoreCase("y");
            DebugLogger.debug(sourceClass, sourceMethod, "updated isMsgStore to: " + isMsgStore);
        }
        DebugLogger.debug(sourceClass, sourceMethod, "returning isMsgStore with value of : " + isMsgStore);
        return isMsgStore;
    }

    /**
     * This method updates the MDN state key of the AS message.
     * @param vcDoc
     */
    private void logASMDNState(BusinessDocument vcDoc) throws Exception {
        String sourceMethod = "logASMDNState";
        debug(sourceMethod, "\nlogASMDNState");
        boolean failed = false;
        CallableStatementWrapper st = null;
        try {
            // Binds four parameters: partner id, message id, the fixed value 1 and the MDN state
            // key.
            st = DBManager.getStatement("LG_AS_HDRU_AH1", 0, 0, 4);
            st.setString(1, vcDoc.getValue("PackageInitPartnerBusinessId"));
            st.setString(2, vcDoc.getValue("InitASMessageID"));
            st.setInt(3, 1);

            String mdnKey = vcDoc.getValue("MDN_STATE_KEY");
            // A non-numeric key makes parseInt throw, which the catch below logs without
            // rethrowing.
            if (mdnKey != null)
                st.setInt(4, Integer.parseInt(mdnKey));
            else
                st.setNull(4, 4);
            st.execute();
        } catch (Exception e) {
            failed = true;
            error(sourceMethod, "Error occurred while Updating the MDN State Key :" + e);
            return;
        } finally {
            if (st != null)
                st.closeNoException();
        }
    }

}
