/*
 * Keeps variable workflows in a map keyed by Integer action id, each built from two database
 * statements into a VariableWorkflowInfo with its ordered steps. The argument to refresh sets the
 * scope: null reloads every action, a Message naming an action id reloads or drops only that
 * action, and any other object is ignored. load runs the step query first and then the attribute
 * query, attaching each attribute to the step with the same action id and STEPSEQ, and builds the
 * info objects last.
 */
package com.ibm.bcg.bpe.server.cache;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.cache.CacheException;
import com.ibm.bcg.server.cache.CacheInterface;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cache 104012: the variable workflows (actions) a routing channel names by WorkflowId, with their
 * steps (CF_ACTIONSTEP_XREFS) and each step's factory attributes (CF_ACTIONSTEPATTR_LNKS). A
 * refresh with a Message reloads (or, on a delete event, drops) the one action it names.
 */
public class VariableWorkflowCache implements CacheInterface {

	public final static String CACHE_MANAGER_KEY = "104012";

	private static final String sourceClass = VariableWorkflowCache.class.getName();
	private static final BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);

	/**
	 * Keyed by Integer, so getVariableWorkflowInfo boxes its int argument to find the entry.
	 */
	private final Map workflows = new Hashtable();

	public VariableWorkflowInfo getVariableWorkflowInfo(int actionId) {
		return (VariableWorkflowInfo) workflows.get(Integer.valueOf(actionId));
	}

	/**
	 * Returns false when the object is not for this cache or the Message names no action id; a
	 * non-numeric id throws NumberFormatException from outside the try, not CacheException.
	 */
	public boolean refresh(Object obj) throws CacheException {
		Integer actionId = null;
		if (obj instanceof Message) {
			Message msg = (Message) obj;
			String id = msg.getValue("VariableWorkflowEventActionID");
			if (id == null) {
				return false;
			}
			actionId = Integer.valueOf(id.trim());
			// The event type is compared ignoring case, and a delete removes the entry without
			// querying the database.
			if ("VariableWorkFlowEventType_Delete".equalsIgnoreCase(msg.getValue("VariableWorkFlowEventType"))) {
				workflows.remove(actionId);
				return true;
			}
		} else if (obj != null) {
			return false;
		}
		try {
			Map loaded = load(actionId);
			if (actionId == null) {
				// Full reload: entries whose action id no longer comes back from the database are
				// dropped before the fresh ones are put in.
				workflows.keySet().retainAll(loaded.keySet());
			} else if (!loaded.containsKey(actionId)) {
				// load only returns actions that have at least one step row, so an action whose
				// steps are all gone has its stale entry removed here.
				workflows.remove(actionId);
			}
			workflows.putAll(loaded);
			return true;
		} catch (Exception e) {
			logger.error(sourceClass, "refresh", "Could not refresh the variable workflow cache", e);
			throw new CacheException("Could not refresh the variable workflow cache", e);
		}
	}

	private Map load(Integer actionId) throws Exception {
		// LinkedHashMap keeps actions in first-seen order, and each step is a temporary triple of
		// sequence number, class name and attribute map until the info objects are built.
		Map steps = new LinkedHashMap();
		Map names = new HashMap();
		CallableStatementWrapper st = DBManager.getStatement("CF_ACTIONSTEP_XREFS", 1);
		try {
			setId(st, actionId);
			st.execute();
			ResultSet rs = st.getResultSet();
			while (rs.next()) {
				Integer id = Integer.valueOf(rs.getInt("ACTIONID"));
				names.put(id, rs.getString("ACTIONNAME"));
				List list = (List) steps.get(id);
				if (list == null) {
					steps.put(id, list = new ArrayList());
				}
				list.add(new Object[] { Integer.valueOf(rs.getInt("STEPSEQ")), rs.getString("CLASSNAME"), new HashMap() });
			}
			rs.close();
		} finally {
			st.close();
		}
		st = DBManager.getStatement("CF_ACTIONSTEPATTR_LNKS", 1);
		try {
			setId(st, actionId);
			st.execute();
			ResultSet rs = st.getResultSet();
			while (rs.next()) {
				// An attribute joins every step of its action with the same STEPSEQ; for example,
				// row (7, 2, name, value) goes into step 2 of action 7. Rows for actions the first
				// query did not return are skipped because list is null.
				List list = (List) steps.get(Integer.valueOf(rs.getInt("ACTIONID")));
				for (int i = 0; list != null && i < list.size(); i++) {
					Object[] step = (Object[]) list.get(i);
					if (((Integer) step[0]).intValue() == rs.getInt("STEPSEQ")) {
						((Map) step[2]).put(rs.getString("ATTRNAME"), rs.getString("ATTRVALUE"));
					}
				}
			}
			rs.close();
		} finally {
			st.close();
		}
		Map result = new HashMap();
		for (Object key : steps.keySet()) {
			List list = (List) steps.get(key);
			VariableWorkflowStepInfo[] infos = new VariableWorkflowStepInfo[list.size()];
			for (int i = 0; i < infos.length; i++) {
				Object[] step = (Object[]) list.get(i);
				infos[i] = new VariableWorkflowStepInfo((String) step[1],
						new BusinessProcessFactoryConfig((String) step[1], (Map) step[2]));
			}
			int id = ((Integer) key).intValue();
			result.put(key, new VariableWorkflowInfo(id, (String) names.get(key), infos));
		}
		return result;
	}

	/**
	 * A full reload passes null, which binds SQL NULL of type INTEGER in place of an action id.
	 */
	private static void setId(CallableStatementWrapper st, Integer actionId) throws Exception {
		if (actionId == null) {
			st.setNull(1, Types.INTEGER);
		} else {
			st.setInt(1, actionId.intValue());
		}
	}
}
