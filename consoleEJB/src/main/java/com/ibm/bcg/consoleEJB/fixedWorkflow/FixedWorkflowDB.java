package com.ibm.bcg.consoleEJB.fixedWorkflow;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.db.BaseDB;
import com.ibm.bcg.shared.db.CSParameter;
import com.ibm.bcg.shared.db.ColumnFieldMap;
import com.ibm.bcg.shared.db.TabularDataSource;
import com.ibm.bcg.shared.db.VCDatabaseException;

import java.io.Serializable;
import java.sql.Types;
import java.util.List;

/**
 * Data access of the fixed workflow area: the document manager's own CF_FIXEDWORKFLOW* tables and
 * its handlers (CF_HANDLER).
 */
public class FixedWorkflowDB extends BaseDB implements Serializable {

    private static final ColumnFieldMap[] STEP_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("FIXEDWOKFLOWSTEPID", Types.VARCHAR, "FixedWorkflowStepId"),
        new ColumnFieldMap("CLASSNAME", Types.VARCHAR, "ClassName"),
        new ColumnFieldMap("CLASSNAME", Types.VARCHAR, "Description"),
        new ColumnFieldMap("CONFIGURABLE", Types.INTEGER, "ConfiguarableFlag")
        };

    private static final ColumnFieldMap[] HANDLER_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("HANDLERID", Types.INTEGER, "Id"),
        new ColumnFieldMap("CLASSNAME", Types.VARCHAR, "HandlerClassName"),
        new ColumnFieldMap("CLASSNAME", Types.VARCHAR, "Description"),
        new ColumnFieldMap("SEQNBR", Types.INTEGER, "Order")
        };

    /**
     * @return the FixedWorkflowStepInfos of the workflow, in order
     */
    public List selectSteps(ClientInfo clientInfo, Integer workflowId) throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_FIXEDWORKFLOWID", workflowId, Types.INTEGER),
            new CSParameter("P_STEPID", null, Types.VARCHAR) };
        return tds2InfoList(execProc(clientInfo, "CF_FIXEDWORKFLOWSTEP_XREFS", "selectSteps", args),
            FixedWorkflowStepInfo.class.getName(), STEP_COLUMN_FIELD_MAPPING);
    }

    /**
     * @return the HandlerInfos configured on the step, in order
     */
    public List selectStepHandlers(ClientInfo clientInfo, String stepId) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_STEPID", stepId, Types.VARCHAR) };
        return tds2InfoList(execProc(clientInfo, "CF_FIXEDWORKFLOWHANDLERS_CON", "selectStepHandlers", args),
            "com.ibm.bcg.consoleEJB.handler.HandlerInfo", HANDLER_COLUMN_FIELD_MAPPING);
    }

    /**
     * @return the HandlerInfos of every handler of the gateway
     */
    public List selectHandlers(ClientInfo clientInfo) throws VCDatabaseException {
        return tds2InfoList(execProc(clientInfo, "CF_FIXEDWORKFLOWHANDLERS_ALL", "selectHandlers", new CSParameter[0]),
            "com.ibm.bcg.consoleEJB.handler.HandlerInfo", HANDLER_COLUMN_FIELD_MAPPING);
    }

    /**
     * Replaces the handlers of the workflow's step by the comma separated handler ids, in order.
     *
     * @return the workflow's name, the direction the gateway's cache knows it by
     */
    public String saveStepHandlers(ClientInfo clientInfo, Integer workflowId, String stepId, String handlerIds)
        throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_FIXEDWORKFLOWID", workflowId, Types.INTEGER),
            new CSParameter("P_STEPID", stepId, Types.VARCHAR),
            new CSParameter("P_HANDLERIDS", handlerIds, Types.VARCHAR) };
        TabularDataSource tds = execProc(clientInfo, "CF_FIXEDWORKFLOWHANDLERS_SAVE", "saveStepHandlers", args);
        return (String) tds.getValue(0, "WORKFLOWNAME");
    }
}
