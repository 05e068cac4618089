/*
 * Keeps an in-memory copy of the Inbound and Outbound fixed workflows, with their steps, handlers
 * and handler attributes, read from the database through stored procedures. A full reload runs
 * refreshWorkflow, then populateSteps for each workflow, then populateHandlers and
 * populateHandlerConfigs for each configurable step, and refreshAll stores the result by workflow
 * name. Refreshing with a Message reloads one step into a fresh copy and swaps it into the
 * workflow's step array under that workflow's lock. populateHandlerConfigs must run after
 * populateHandlers, because it reads the handler array that call sets.
 */
package com.ibm.bcg.bpe.server.cache;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.cache.CacheException;
import com.ibm.bcg.server.cache.CacheInterface;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Category;

public class FixedWorkflowCache implements CacheInterface {
    static final public String copyright = "Licensed Material - Property of Example Corp. All Rights Reserved.";

    public final static String CACHE_MANAGER_KEY = "104010";
    /**
     * Typed zero-length arrays handed to toArray so the results come back as
     * FixedWorkflowStepInfo[] and HandlerInfo[]; an empty list gives an empty array, not null.
     */
    private static final FixedWorkflowStepInfo[] EMPTY_STEPS = new FixedWorkflowStepInfo[0];
    private static final HandlerInfo[] EMPTY_HANDLERS = new HandlerInfo[0];

    private final static Category LOGGER = Category.getInstance(FixedWorkflowCache.class.getName());


    /**
     * Matched exactly, case included, against both the FixedWorkflowDirection message value and
     * the WORKFLOWNAME column, so a workflow row with any other name is never cached.
     */
    public final static String WF_DIR_INBOUND = "Inbound";
    public final static String WF_DIR_OUTBOUND = "Outbound";

    /**
     * Null until a full reload finds a workflow of that name, and while null, refresh returns
     * false and getWorkFlow returns null; refreshAll replaces the reference as a whole, while
     * refresh only swaps entries inside its step array.
     */
    private FixedWorkflowInfo inboundWorkflowInfo = null;
    private FixedWorkflowInfo outboundWorkflowInfo = null;

    /**
     * @see com.ibm.bcg.server.cache.CacheInterface#refresh(Object)
     */
    public boolean refresh(Object obj) throws CacheException {
        // A null argument means a full reload, and any argument that is not a Message is refused
        // with false.
        if (obj == null) {
            return this.refreshAll();
        } else if (!(obj instanceof Message)) {
            return false;
        }

        Message msg = (Message) obj;
        // Both values must be present: the direction picks the workflow and the step id picks the
        // entry. Example: Inbound with step id S1 reloads only step S1 of the inbound workflow.
        String wfDir = msg.getValue("FixedWorkflowDirection");
        String stepIdStr = msg.getValue("FixedWorkflowStepID");

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(">> refresh(...): " + wfDir + ", " + stepIdStr);
        }

        if (wfDir == null || stepIdStr == null) {
            return false;
        }

        String stepId = stepIdStr;
        FixedWorkflowInfo currFixedWorkflowInfo = null;
        FixedWorkflowStepInfo currFixedWorkflowStepInfo = null;

        if (wfDir.equals(WF_DIR_INBOUND)) {
            if (inboundWorkflowInfo == null) {
                return false;
            }
            // The lock is the workflow object itself, the same monitor its own synchronized
            // accessors use, so the step lookup here and the swap below are ordered against each
            // other on that instance.
            synchronized (inboundWorkflowInfo) {
                // The lookup returns a copy without handlers, so the cached step stays in use
                // unchanged while the database is read outside the lock.
                currFixedWorkflowStepInfo = getFixedWorkflowStepInfo(inboundWorkflowInfo.getSteps(), stepId);
                currFixedWorkflowInfo = inboundWorkflowInfo;
            }
        } else if (wfDir.equals(WF_DIR_OUTBOUND)) {
            if (outboundWorkflowInfo == null) {
                return false;
            }
            synchronized (outboundWorkflowInfo) {
                currFixedWorkflowStepInfo = getFixedWorkflowStepInfo(outboundWorkflowInfo.getSteps(), stepId);
                currFixedWorkflowInfo = outboundWorkflowInfo;
            }
        } else {
            LOGGER.error("Workflow direction unknown. Received: " + wfDir);
            return false;
        }

        if (currFixedWorkflowStepInfo == null) {
            return false;
        }

        boolean result = true;

        // Handlers are loaded into the copy whether or not it is flagged configurable; if this
        // load fails, false is returned and the cached step is left as it was.
        result = populateHandlers(currFixedWorkflowStepInfo);
        if (!result) {
            return result;
        }

        // Must follow populateHandlers, because it sizes its map from the handler array that call
        // just set on the copy.
        result &= populateHandlerConfigs(currFixedWorkflowStepInfo);
        if (!result) {
            return result;
        }

        // The copy is swapped in only after both loads, so a reader of the step array sees either
        // the old step or the fully loaded copy.
        if (wfDir.equals(WF_DIR_INBOUND)) {
            synchronized (inboundWorkflowInfo) {
                setFixedWorkflowStepInfo(inboundWorkflowInfo, stepId, currFixedWorkflowStepInfo);
            }
        } else if (wfDir.equals(WF_DIR_OUTBOUND)) {
            synchronized (outboundWorkflowInfo) {
                setFixedWorkflowStepInfo(outboundWorkflowInfo, stepId, currFixedWorkflowStepInfo);
            }
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("<< refresh(...): " + currFixedWorkflowInfo);
        }

        return true;
    }

    /**
     * Returns a new step that carries only the id, class name and configurable flag of the matching
     * entry. It returns null when the workflow has no steps or no step has this id. Handlers are
     * not copied.
     */
    private FixedWorkflowStepInfo getFixedWorkflowStepInfo(FixedWorkflowStepInfo[] stepInfos, String stepId) {
        // Steps stay null when the workflow never had them set.
        if (stepInfos == null) {
            LOGGER.error("Workflow does not have Steps configured");
            return null;
        }

        // a fresh copy carrying only id, class name and configurable flag; handlers are reloaded from the database
        FixedWorkflowStepInfo newStepInfo = new FixedWorkflowStepInfo();

        // Linear scan by id; if ids repeat, the first match is the one copied.
        for (int i = 0; i < stepInfos.length; i++) {
            if (stepId.equals(stepInfos[i].getId())) {
                newStepInfo.setId(stepInfos[i].getId());
                newStepInfo.setClassName(stepInfos[i].getClassName());
                newStepInfo.setConfigurable(stepInfos[i].isConfigurable());
                return newStepInfo;
            }
        }

        LOGGER.error("Could not locate Step Id in Workflow");
        return null;
    }

    /**
     * Replaces in place the array entry whose id equals the new step's id, so every holder of this
     * workflow's step array, including callers of getWorkFlow, sees the new step; with no match it
     * only logs.
     */
    private void setFixedWorkflowStepInfo(FixedWorkflowInfo workflowInfo, String stepId,
                                          FixedWorkflowStepInfo newStepInfo) {
        FixedWorkflowStepInfo[] stepInfos = workflowInfo.getSteps();

        if (stepInfos == null) {
            LOGGER.error("Workflow does not have Steps configured");
            return;
        }

        for (int i = 0; i < stepInfos.length; i++) {
            if (stepInfos[i].getId().equals(newStepInfo.getId())) {
                stepInfos[i] = newStepInfo;
                return;
            }
        }

        LOGGER.error("Could not locate Step Id in Workflow");
        return;
    }

    /**
     * Builds into a local list first, so the cached fields change only when refreshWorkflow
     * returns at least one fully loaded workflow; otherwise it returns false and the old cache
     * stays. Names other than Inbound and Outbound are skipped, and a direction absent from the
     * new rows keeps its previous workflow.
     */
    protected boolean refreshAll() {
        LinkedList fixedWorkflows = new LinkedList();

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(">> refreshAll()");
        }

        this.refreshWorkflow(fixedWorkflows);

        if (fixedWorkflows.size() < 1) {
            return false;
        }

        FixedWorkflowInfo fixedWorkflow;
        for (Iterator iter = fixedWorkflows.iterator(); iter.hasNext();) {
            fixedWorkflow = (FixedWorkflowInfo) iter.next();
            if (fixedWorkflow.getName().equals(WF_DIR_INBOUND)) {
                inboundWorkflowInfo = fixedWorkflow;
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("|| refreshAll() Inbound: " + inboundWorkflowInfo);
                }
            } else if (fixedWorkflow.getName().equals(WF_DIR_OUTBOUND)) {
                outboundWorkflowInfo = fixedWorkflow;
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("|| refreshAll() Outbound: " + outboundWorkflowInfo);
                }
            }

        }


        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("<< refreshAll()");
        }
        return true;
    }


    /**
     * Adds to the caller's list either all workflows or none: a database error, zero rows or a
     * failed step load for any workflow leaves the list untouched. The outcome is reported only
     * through the list.
     */
    protected void refreshWorkflow(List list) {
        CallableStatementWrapper st = null;
        ResultSet rs = null;

        LinkedList fixedWorkflows = new LinkedList();

        try {
            st = DBManager.getStatement("PR_FIXEDWORKFLOWS", 1, 0, 1);
            st.setNull(1, Types.INTEGER);
            st.execute();

            rs = st.getResultSet();

            while (rs.next()) {
                int workflowId = rs.getInt("FIXEDWORKFLOWID");
                String workflowName = rs.getString("WORKFLOWNAME");

                //create a Fixedworkflow and add to the list
                FixedWorkflowInfo fixedWorkflow = new FixedWorkflowInfo();
                fixedWorkflow.setId(workflowId);
                fixedWorkflow.setName(workflowName);

                fixedWorkflows.add(fixedWorkflow);
            }
        } catch (Exception e) {
            LOGGER.error("Exception occurred while fetching Fixed Workflow names. Could not refresh Fixed Workflow cache",
                         e);
            return;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                    rs = null;
                } catch (SQLException e) {
                    LOGGER.error("Exception occurred while closing ResultSet", e);
                }
            }

            if (st != null) {
                try {
                    st.close();
                    st = null;
                } catch (SQLException e) {
                    LOGGER.error("Exception occurred while closing Statement", e);
                }
            }
        }

        // Reached only after a successful query; zero rows still counts as a failure.
        if (fixedWorkflows.size() <= 0) {
            LOGGER.error(new StringBuffer().append("Fetch Fixed Workflow names returned ").append(fixedWorkflows.size()).
                       append(" rows. Could not refresh Fixed Workflow cache").toString());
            return;
        }

        boolean retVal = true;
        FixedWorkflowInfo fixedWorkflow;
        for (Iterator iter = fixedWorkflows.iterator(); iter.hasNext();) {
            fixedWorkflow = (FixedWorkflowInfo) iter.next();
            // The &= keeps false once any workflow fails, and the break stops at that workflow, so
            // later workflows are not loaded at all.
            retVal &= populateSteps(fixedWorkflow);

            LOGGER.debug(fixedWorkflow);

            if (!retVal) {
                break;
            }
        }

        if (retVal) {
            list.addAll(fixedWorkflows);
        }

        return;
    }

    /**
     * Loads the steps of one workflow by its id and sets them on it, then loads handlers and their
     * attributes for each configurable step, leaving other steps with null handlers. Returns false
     * on a database error, on zero steps or on the first failed handler load; the workflow may
     * then hold partly filled steps, but refreshWorkflow drops it.
     */
    protected boolean populateSteps(FixedWorkflowInfo fixedWorkflow) {
        boolean retVal = true;
        CallableStatementWrapper st = null;
        ResultSet rs = null;
        List steps = new LinkedList();
        try {
            st = DBManager.getStatement("CF_FIXEDWORKFLOWSTEP_XREFS", 1, 0, 2);
            st.setInt(1, fixedWorkflow.getId());
            st.setNull(2, Types.VARCHAR);
            st.execute();

            rs = st.getResultSet();

            while (rs.next()) {
                FixedWorkflowStepInfo fixedWorkflowStep = new FixedWorkflowStepInfo();
                fixedWorkflowStep.setId(rs.getString("FIXEDWOKFLOWSTEPID"));
                fixedWorkflowStep.setClassName(rs.getString("CLASSNAME"));
                // stored as an int flag, 1 means configurable
                int configurable = rs.getInt("CONFIGURABLE");
                fixedWorkflowStep.setConfigurable(configurable == 1);

                steps.add(fixedWorkflowStep);
            }
        } catch (Exception e) {
            LOGGER.error("Exception occurred while fetching Fixed Workflow Step names. Could not refresh Fixed Workflow cache",
                         e);
            retVal = false;
            return retVal;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                    rs = null;
                } catch (SQLException e) {
                    LOGGER.error("Exception occurred while closing ResultSet", e);
                }
            }

            if (st != null) {
                try {
                    st.close();
                    st = null;
                } catch (SQLException e) {
                    LOGGER.error("Exception occurred while closing Statement", e);
                }
            }
        }

        if (steps.size() < 1) {
            LOGGER.error(new StringBuffer().append("Fetch Fixed Workflow Step names for <").append(fixedWorkflow.getId()).
                       append(", ").append(fixedWorkflow.getName()).append("> returned ").append(steps.size()).
                       append(" rows. Could not refresh Fixed Workflow cache").toString());
            retVal = false;
            return retVal;
        }

        FixedWorkflowStepInfo[] tmpFixedWorkflowSteps =
                (FixedWorkflowStepInfo[]) steps.toArray(EMPTY_STEPS);

        // Set before the handler loads so the step objects filled below are the very ones the
        // workflow holds.
        fixedWorkflow.setSteps(tmpFixedWorkflowSteps);

        for (int i = 0; i < tmpFixedWorkflowSteps.length; i++) {
            if (tmpFixedWorkflowSteps[i].isConfigurable()) {
                // Only configurable steps get handlers; a failure stops the loop at once.
                retVal &= populateHandlers(tmpFixedWorkflowSteps[i]);
                if (!retVal) {
                    return retVal;
                }

                retVal &= populateHandlerConfigs(tmpFixedWorkflowSteps[i]);
                if (!retVal) {
                    return retVal;
                }
            }
        }

        return retVal;
    }

    /**
     * Reads the handlers linked to one step id, in result order, and sets them on the step. Zero
     * rows give an empty array; only a database error returns false, and then the step's handlers
     * are left unchanged. Configs are not set here.
     */
    protected boolean populateHandlers(FixedWorkflowStepInfo fixedWorkflowStep) {
        CallableStatementWrapper st = null;
        ResultSet rs = null;
        LinkedList handlers = new LinkedList();

        try {
            st = DBManager.getStatement("CF_FIXEDWORKFLOWHANDLER_XREFS", 1, 0, 2);
            st.setString(1, fixedWorkflowStep.getId());
            st.setNull(2, Types.INTEGER);
            st.execute();

            rs = st.getResultSet();

            while (rs.next()) {
                HandlerInfo handler = new HandlerInfo();
                handler.setId(rs.getInt("HANDLERID"));
                handler.setClassName(rs.getString("CLASSNAME"));

                handlers.add(handler);
            }
        } catch (Exception e) {
            LOGGER.error("Exception occurred while fetching Handler names. Could not refresh Fixed Workflow cache", e);
            return false;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                    rs = null;
                } catch (SQLException e) {
                    LOGGER.error("Exception occurred while closing ResultSet", e);
                }
            }

            if (st != null) {
                try {
                    st.close();
                    st = null;
                } catch (SQLException e) {
                    LOGGER.error("Exception occurred while closing Statement", e);
                }
            }
        }

        fixedWorkflowStep.setHandlers((HandlerInfo[]) handlers.toArray(EMPTY_HANDLERS));

        return true;
    }

    /**
     * Fills each handler's HandlerConfig from the attribute rows of one step. Example: handlers 7
     * and 9 with rows (7,a,x), (7,b,y) and (3,c,z) give handler 7 {a=x, b=y}, handler 9 an empty
     * map, and the row for 3 is dropped. On a database error it returns false before any config is
     * set.
     */
    protected boolean populateHandlerConfigs(FixedWorkflowStepInfo fixedWorkflowStep) {
        boolean retVal = true;
        CallableStatementWrapper st = null;
        ResultSet rs = null;

        //get all the previously set handlers from the Step object
        HandlerInfo[] handlerInfos = fixedWorkflowStep.getHandlers();

        //create a hashmap of HandlerConfig objects keyed by handler id
        HashMap mapOfHandlerConfigs = new HashMap(handlerInfos.length);
        for (int i = 0; i < handlerInfos.length; i++) {
            // Keyed by the boxed handler id; if two handlers share an id, the later put wins and
            // both end up sharing one attribute map.
            mapOfHandlerConfigs.put(new Integer(handlerInfos[i].getId()),
                                    new HandlerConfig(handlerInfos[i].getClassName(), new HashMap()));
        }

        try {
            st = DBManager.getStatement("CF_FIXEDWORKFLOWHNDLRATTR_LNKS", 1, 0, 3);
            st.setString(1, fixedWorkflowStep.getId());
            st.setNull(2, Types.INTEGER);
            st.setNull(3, Types.INTEGER);
            st.execute();

            rs = st.getResultSet();

            //add each attribute to the config map of its Handler
            Integer tmpId = null;
            while (rs.next()) {
                int handlerId = rs.getInt("HANDLERID");
                // A new key object is made only when the id differs from the previous row's;
                // HashMap finds entries by equals, so this changes allocation only, not which
                // entry is found.
                if (tmpId == null || tmpId.intValue() != handlerId) {
                    tmpId = new Integer(handlerId);
                }

                String attrName = rs.getString("ATTRNAME");
                String attrValue = rs.getString("ATTRVALUE");

                HandlerConfig handlerConfig = (HandlerConfig) mapOfHandlerConfigs.get(tmpId);
                if (handlerConfig != null) {
                    // A repeated attribute name for the same handler keeps the value from the last
                    // row.
                    handlerConfig.getConfigs().put(attrName, attrValue);
                }
            }
        } catch (Exception e) {
            LOGGER.error("Exception occurred while fetching Handler Attributes. Could not refresh Fixed Workflow cache", e);
            return false;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                    rs = null;
                } catch (SQLException e) {
                    LOGGER.error("Exception occurred while closing ResultSet", e);
                }
            }

            if (st != null) {
                try {
                    st.close();
                    st = null;
                } catch (SQLException e) {
                    LOGGER.error("Exception occurred while closing Statement", e);
                }
            }
        }

        //populate the handlerInfos[] from this map

        for (int i = 0; i < handlerInfos.length; i++) {
            HandlerConfig config = (HandlerConfig) mapOfHandlerConfigs.get(new Integer(handlerInfos[i].getId()));

            Map map = config.getConfigs();
            // Each handler gets a new HandlerConfig over a read-only view of its map, so holders
            // of the cached handler cannot change its attributes through that map.
            map = Collections.unmodifiableMap(map);
            config = new HandlerConfig(config.getHandlerName(), map);

            handlerInfos[i].setHandlerConfig(config);
        }
        return retVal;
    }

    /**
     * Returns the live cached workflow, not a copy, or null for a direction not yet loaded or for
     * any name other than Inbound and Outbound.
     */
    public FixedWorkflowInfo getWorkFlow(String flowName) {
        FixedWorkflowInfo workflowInfo = null;

        if (flowName.equals(WF_DIR_INBOUND)) {
            if (inboundWorkflowInfo == null) {
                return null;
            }
            synchronized (inboundWorkflowInfo) {
                workflowInfo = inboundWorkflowInfo;
            }
        } else if (flowName.equals(WF_DIR_OUTBOUND)) {
            if (outboundWorkflowInfo == null) {
                return null;
            }
            synchronized (outboundWorkflowInfo) {
                workflowInfo = outboundWorkflowInfo;
            }
        }

        return workflowInfo;
    }
}
