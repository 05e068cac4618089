/*
 * Reads and writes workflows and their steps through CF_ stored procedures called by
 * BaseDB.execProc. Result tables are mapped onto WorkflowInfo, HandlerInfo and HandlerAttributes
 * beans with the column maps below. A workflow is one action whose steps are numbered by STEPSEQ;
 * each step names a handler by id or class name and has name-value attributes keyed by action and
 * step number. Steps have no update call here, so deleteSteps followed by insertStep and
 * insertStepAttribute is the way this class offers to change them.
 */
package com.ibm.bcg.consoleEJB.workflow;

import com.ibm.bcg.consoleEJB.handler.HandlerAttributes;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.db.BaseDB;
import com.ibm.bcg.shared.db.CSParameter;
import com.ibm.bcg.shared.db.ColumnFieldMap;
import com.ibm.bcg.shared.db.TabularDataSource;
import com.ibm.bcg.shared.db.VCDatabaseException;

import java.io.Serializable;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Data access of the workflow area: the document manager's variable workflows (actions: CF_ACTION,
 * CF_ACTIONSTEP, CF_ACTIONSTEPATTR), whose steps are handlers (CF_HANDLER).
 */
public class WorkflowDB extends BaseDB implements Serializable {

    /**
     * ACTIONNAME fills WorkflowName, WorkflowDisplayName and WorkflowDisplayName_NLSDesc alike, so
     * the three start out equal; the INTEGER column ENABLEDFLG goes to WorkflowInfo's boolean
     * enabledFlg.
     */
    private static final ColumnFieldMap[] WORKFLOW_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("ACTIONID", Types.INTEGER, "WorkflowId"),
        new ColumnFieldMap("ACTIONNAME", Types.VARCHAR, "WorkflowName"),
        new ColumnFieldMap("ACTIONNAME", Types.VARCHAR, "WorkflowDisplayName"),
        new ColumnFieldMap("ACTIONNAME", Types.VARCHAR, "WorkflowDisplayName_NLSDesc"),
        new ColumnFieldMap("ENABLEDFLG", Types.INTEGER, "EnabledFlg"),
        new ColumnFieldMap("PROVIDERFLG", Types.INTEGER, "ProviderFlg")
        };

    /**
     * CLASSNAME serves as both the handler's class name and its description, and STEPSEQ becomes
     * the HandlerInfo's Order.
     */
    private static final ColumnFieldMap[] STEP_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("HANDLERID", Types.INTEGER, "Id"),
        new ColumnFieldMap("CLASSNAME", Types.VARCHAR, "HandlerClassName"),
        new ColumnFieldMap("CLASSNAME", Types.VARCHAR, "Description"),
        new ColumnFieldMap("STEPSEQ", Types.INTEGER, "Order")
        };

    /**
     * The step number lands in the Id property, since attribute rows carry no handler id.
     */
    private static final ColumnFieldMap[] ATTR_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("STEPSEQ", Types.INTEGER, "Id"),
        new ColumnFieldMap("ATTRNAME", Types.VARCHAR, "Name"),
        new ColumnFieldMap("ATTRVALUE", Types.VARCHAR, "Value")
        };

    /**
     * @return the WorkflowInfos of the action of the id, or of every action by name if it is null
     */
    public List selectWorkflows(ClientInfo clientInfo, Integer workflowId) throws VCDatabaseException {
        // The id is bound as an INTEGER even when it is null, leaving the procedure to tell the
        // two cases apart.
        CSParameter[] args = { new CSParameter("P_ACTIONID", workflowId, Types.INTEGER) };
        return tds2InfoList(execProc(clientInfo, "CF_ACTIONS_CON", "selectWorkflows", args), WorkflowInfo.class.getName(),
            WORKFLOW_COLUMN_FIELD_MAPPING);
    }

    /**
     * Adds the action (its workflowId null) or stores its new name and flags.
     *
     * @return the action as stored
     */
    public WorkflowInfo saveWorkflow(ClientInfo clientInfo, WorkflowInfo info) throws VCDatabaseException {
        // An empty or blank display name falls back to the internal name, so display "  " with
        // name "Route" stores "Route".
        String name = info.getWorkflowDisplayName() == null || info.getWorkflowDisplayName().trim().length() == 0
            ? info.getWorkflowName() : info.getWorkflowDisplayName();
        // A null workflowId reaches the procedure as P_ACTIONID and selects the add case;
        // providerFlg is passed on unchanged, null included.
        CSParameter[] args = {
            new CSParameter("P_ACTIONID", info.getWorkflowId(), Types.INTEGER),
            new CSParameter("P_ACTIONNAME", name, Types.VARCHAR),
            new CSParameter("P_ENABLEDFLG", Boolean.valueOf(info.getEnabledFlg()), Types.INTEGER),
            new CSParameter("P_PROVIDERFLG", info.getProviderFlg(), Types.INTEGER) };
        // The procedure's result row is mapped onto a fresh WorkflowInfo, so the caller gets the
        // stored id back rather than the object it passed in.
        return (WorkflowInfo) tds2Info(execProc(clientInfo, "CF_ACTION_SAVE", "saveWorkflow", args), new WorkflowInfo(),
            WORKFLOW_COLUMN_FIELD_MAPPING);
    }

    public void deleteWorkflow(ClientInfo clientInfo, Integer workflowId) throws VCDatabaseException {
        // Called with a trailing 0, like every write here except saveWorkflow, and its result is
        // not read.
        execProc(clientInfo, "CF_ACTION_DEL", "deleteWorkflow",
            new CSParameter[] { new CSParameter("P_ACTIONID", workflowId, Types.INTEGER) }, 0);
    }

    /**
     * @return the HandlerInfos of the action's steps, in order
     */
    public List selectSteps(ClientInfo clientInfo, Integer workflowId) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_ACTIONID", workflowId, Types.INTEGER) };
        // Each row becomes a HandlerInfo whose Id is the handler's id, not the step number, which
        // goes to Order instead.
        return tds2InfoList(execProc(clientInfo, "CF_ACTIONSTEPS_CON", "selectSteps", args),
            "com.ibm.bcg.consoleEJB.handler.HandlerInfo", STEP_COLUMN_FIELD_MAPPING);
    }

    /**
     * @return the HandlerAttributes of the action's steps, each with its step number as id
     */
    public List selectStepAttributes(ClientInfo clientInfo, Integer workflowId) throws VCDatabaseException {
        CSParameter[] args = { new CSParameter("P_ACTIONID", workflowId, Types.INTEGER) };
        // One HandlerAttributes per attribute row, so a step with three attributes yields three
        // entries sharing its Id.
        return tds2InfoList(execProc(clientInfo, "CF_ACTIONSTEPATTRS_CON", "selectStepAttributes", args),
            HandlerAttributes.class.getName(), ATTR_COLUMN_FIELD_MAPPING);
    }

    /**
     * Takes the action id only, so all of the action's steps go at once.
     */
    public void deleteSteps(ClientInfo clientInfo, Integer workflowId) throws VCDatabaseException {
        execProc(clientInfo, "CF_ACTIONSTEPS_DEL", "deleteSteps",
            new CSParameter[] { new CSParameter("P_ACTIONID", workflowId, Types.INTEGER) }, 0);
    }

    /**
     * Adds the handler (by id, else by class name) as step stepSeq of the action.
     */
    public void insertStep(ClientInfo clientInfo, Integer workflowId, int stepSeq, Integer handlerId, String className)
        throws VCDatabaseException {
        // stepSeq is boxed for the INTEGER binding; handlerId may be null, in which case className
        // names the handler.
        CSParameter[] args = {
            new CSParameter("P_ACTIONID", workflowId, Types.INTEGER),
            new CSParameter("P_STEPSEQ", Integer.valueOf(stepSeq), Types.INTEGER),
            new CSParameter("P_HANDLERID", handlerId, Types.INTEGER),
            new CSParameter("P_CLASSNAME", className, Types.VARCHAR) };
        execProc(clientInfo, "CF_ACTIONSTEP_INS", "insertStep", args, 0);
    }

    public void insertStepAttribute(ClientInfo clientInfo, Integer workflowId, int stepSeq, String name, String value)
        throws VCDatabaseException {
        CSParameter[] args = {
            new CSParameter("P_ACTIONID", workflowId, Types.INTEGER),
            new CSParameter("P_STEPSEQ", Integer.valueOf(stepSeq), Types.INTEGER),
            new CSParameter("P_ATTRNAME", name, Types.VARCHAR),
            new CSParameter("P_ATTRVALUE", value, Types.VARCHAR) };
        // Keyed by action and step number, the same pair insertStep wrote.
        execProc(clientInfo, "CF_ACTIONSTEPATTR_INS", "insertStepAttribute", args, 0);
    }

    /**
     * @return the names the procedure lists (the partners, or the transform maps, of the channels
     *         that run the action)
     */
    public List selectNames(ClientInfo clientInfo, String procName, Integer workflowId) throws VCDatabaseException {
        // procName is chosen by the caller, so one method serves any procedure that takes
        // P_ACTIONID and returns a NAME column.
        CSParameter[] args = { new CSParameter("P_ACTIONID", workflowId, Types.INTEGER) };
        TabularDataSource tds = execProc(clientInfo, procName, "selectNames", args);
        List names = new ArrayList();
        // A null result gives an empty list, and duplicate names are kept in row order.
        for (int i = 0; tds != null && i < tds.getRowCount(); i++) {
            names.add(tds.getValue(i, "NAME"));
        }
        return names;
    }
}
