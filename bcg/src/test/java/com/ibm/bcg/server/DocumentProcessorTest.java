/*
 * Tests the variable-workflow path of DocumentProcessor against a live database. It inserts two
 * actions with their steps and step attributes, loads them through a VariableWorkflowCache
 * registered in the CacheManager, and runs a fresh document through each. The first action's two
 * steps each append their "mark" attribute to the document. The second action names a factory
 * class that cannot be loaded. A delete message then evicts the first action from the cache, and
 * the rows are removed in a finally block so a failed assertion still leaves the tables as they
 * were.
 */
package com.ibm.bcg.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessFactoryInterface;
import com.ibm.bcg.bcgdk.workflow.BusinessProcessInterface;
import com.ibm.bcg.bpe.server.cache.DocumentStopCache;
import com.ibm.bcg.bpe.server.cache.VariableWorkflowCache;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.cache.CacheManager;
import com.ibm.bcg.server.util.VUID;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.jupiter.api.Test;

/**
 * D2, the variable workflow: the action a routing channel names is loaded from the database
 * (cache 104012) and the business process engine runs its steps on the document, each step's
 * factory given its configured attributes; an action step whose factory does not exist fails the
 * document, and a deleted action leaves the cache.
 */
class DocumentProcessorTest {

    /** A step factory: its process writes the step's "mark" attribute on the document. */
    public static class MarkFactory implements BusinessProcessFactoryInterface {
        /**
         * The step's attribute is read once, when the process is built. The returned lambda
         * appends "/" and that value to the document's current "Mark", so steps run in sequence
         * order build the value left to right.
         */
        public BusinessProcessInterface getBusinessProcess(Context context, Config config, BusinessDocumentInterface bDoc) {
            final Object mark = config.getAttribute("mark");
            return (ctx, doc) -> {
                doc.setAttribute("Mark", doc.getAttribute("Mark") + "/" + mark);
                return doc;
            };
        }

        public void returnBusinessProcess(BusinessProcessInterface bp) {
        }
    }

    @Test
    void actionStepsRunWithTheirAttributes() throws Exception {
        GatewayHost.bind();
        // Action ids come from the nanosecond clock so that rows left from other runs are unlikely
        // to clash; action + 1 is the broken action.
        int action = 900000 + (int) (System.nanoTime() % 99999);
        String mark = MarkFactory.class.getName();
        sql("INSERT INTO CF_ACTION (ACTIONID, ACTIONNAME) VALUES (?, 'test'), (?, 'broken')", action, action + 1);
        // Step 1 of the second action names a class that does not exist, which is the case that
        // must fail the document.
        sql("INSERT INTO CF_ACTIONSTEP (ACTIONID, STEPSEQ, CLASSNAME) VALUES (?, 1, ?), (?, 2, ?), (?, 1, 'no.such.Factory')",
            action, mark, action, mark, action + 1);
        sql("INSERT INTO CF_ACTIONSTEPATTR (ACTIONID, STEPSEQ, ATTRNAME, ATTRVALUE) VALUES (?, 1, 'mark', 'a'), (?, 2, 'mark', 'b')",
            action, action);
        try {
            CacheManager caches = CacheManager.getInstance();
            // Both caches are registered before the processor is built. The action cache is also
            // kept in a local so the test can read and refresh it directly.
            caches.putCache("210053", new DocumentStopCache());
            VariableWorkflowCache actions = new VariableWorkflowCache();
            caches.putCache("104012", actions);
            DocumentProcessor processor = new DocumentProcessor(new VMSLog("DocumentProcessorTest"));

            BusinessDocument doc = document();
            doc = processor.process(doc, actions.getVariableWorkflowInfo(action), new Context(), null);
            // Mark starts unset, so the first step concatenates null: null + "/a" gives "null/a",
            // then step 2 gives "null/a/b". This also proves that step 1 ran before step 2.
            assertEquals("null/a/b", doc.getValue("Mark"));
            assertEquals("In Process", doc.getDocumentState());

            BusinessDocument broken = processor.process(document(), actions.getVariableWorkflowInfo(action + 1), new Context(), null);
            assertEquals("Failed", broken.getDocumentState());

            // A 104012 message carries the delete event type and the action id as a string; this
            // is how the cache is told the action is gone.
            Message deleted = new Message("104012", "In Process", "Info");
            deleted.setValue("VariableWorkflowEventActionID", Integer.toString(action));
            deleted.setValue("VariableWorkFlowEventType", "VariableWorkFlowEventType_Delete");
            actions.refresh(deleted);
            assertNull(actions.getVariableWorkflowInfo(action));
        } finally {
            // Attribute and step rows are deleted before the action rows they belong to.
            for (String table : new String[] { "CF_ACTIONSTEPATTR", "CF_ACTIONSTEP", "CF_ACTION" })
                sql("DELETE FROM " + table + " WHERE ACTIONID IN (?, ?)", action, action + 1);
        }
    }

    private static BusinessDocument document() throws Exception {
        // Each document gets a new message id and an empty temp file as its content.
        BusinessDocument doc = new BusinessDocument(new VUID().getMessageID(), File.createTempFile("doc", ".xml"));
        doc.setDocumentState("In Process");
        return doc;
    }

    private static void sql(String statement, Object... params) throws Exception {
        // Parameters are bound by position, with JDBC counting from 1. Both the statement and the
        // connection are closed when the update finishes or throws.
        try (Connection conn = DBManager.getConnection(); PreparedStatement st = conn.prepareStatement(statement)) {
            for (int i = 0; i < params.length; i++)
                st.setObject(i + 1, params[i]);
            st.executeUpdate();
        }
    }
}
