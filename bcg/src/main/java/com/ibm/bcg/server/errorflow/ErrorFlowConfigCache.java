/*
 * Loads error flow rows into one static table that all instances share, keyed by event code, with
 * each code's rows in result-set order. The constructor, the first call to getInstance and refresh
 * each rebuild that table. getErrorFlowConfigData reads whichever table was swapped in last.
 */
package com.ibm.bcg.server.errorflow;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.cache.CacheException;
import com.ibm.bcg.server.cache.CacheInterface;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The error flows configured for error events, read once through CF_ERRORFLOWCONFIGS (one row
 * per event code and sending partner; partner 0 applies to every partner), and again when the
 * cache engine refreshes the cache.
 */
public class ErrorFlowConfigCache implements CacheInterface {

	private static ErrorFlowConfigCache instance;

	private static Hashtable configs = new Hashtable();

	public ErrorFlowConfigCache() throws Exception {
		load();
	}

	public boolean refresh(Object obj) throws CacheException {
		try {
			// Any load failure is rethrown as a CacheException; otherwise refresh always returns
			// true.
			load();
		} catch (Exception e) {
			throw new CacheException(e);
		}
		return true;
	}

	private static void load() throws Exception {
		// A new local table shadows the static one and is filled first. If the query or a row read
		// throws, the exception leaves before the swap at the end, so lookups keep the previous
		// table.
		Hashtable configs = new Hashtable();
		CallableStatementWrapper st = DBManager.getStatement("CF_ERRORFLOWCONFIGS", 1, 0, 0);
		try {
			st.execute();
			ResultSet rs = st.getResultSet();
			// A null result set gives an empty table, which then replaces the current one.
			while (rs != null && rs.next()) {
				ErrorFlowConfigData data = new ErrorFlowConfigData();
				data.errorFlowName = rs.getString("ERRORFLOWNAME");
				data.errorFlowType = rs.getInt("ERRORFLOWTYPE");
				data.sendTo = rs.getInt("SENDTO");
				data.sendingPartnerIntenalId = rs.getInt("PARTNERID");
				data.eventTextResourceBundleName = rs.getString("TEXTBUNDLE");
				data.eventTextKey = rs.getString("TEXTKEY");
				data.webServiceActionName = rs.getString("WSACTION");
				data.webServiceActivityName = rs.getString("WSACTIVITY");
				data.webServiceDocumentType = rs.getString("WSDOCTYPE");
				Hashtable details = new Hashtable();
				putIfSet(details, "bcg.webservice.attr.operationType", rs.getString("WSOPERATIONTYPE"));
				putIfSet(details, "bcg.webservice.attr.style", rs.getString("WSSTYLE"));
				putIfSet(details, "bcg.webservice.attr.parameterName", rs.getString("WSPARAMNAME"));
				putIfSet(details, "bcg.webservice.attr.parameterType", rs.getString("WSPARAMTYPE"));
				// Only non-null web service columns are kept, and a row with all four null stores
				// null rather than an empty table.
				data.webServiceOperationDetails = details.isEmpty() ? null : details;
				data.isErrorFlowConfigured = true;
				String eventCode = rs.getString("EVENTCD");
				List list = (List) configs.get(eventCode);
				if (list == null) {
					list = new ArrayList();
					configs.put(eventCode, list);
				}
				list.add(data);
			}
		} finally {
			st.closeNoException();
		}
		ErrorFlowConfigCache.configs = configs;
	}

	public static synchronized ErrorFlowConfigCache getInstance() throws Exception {
		if (instance == null) {
			instance = new ErrorFlowConfigCache();
		}
		return instance;
	}

	/**
	 * Returns the error flow configured for the message's event code and its sending partner
	 * (PartnerId1), or null when none is.
	 */
	public ErrorFlowConfigData getErrorFlowConfigData(Message message) {
		List list = (List) configs.get(message.getMessageCode());
		if (list == null) {
			return null;
		}
		// An exact partner match returns at once; otherwise the last partner-0 row seen is
		// returned. For rows [partner 0 A, partner 5 B], PartnerId1 " 5 " trims to "5" and gives
		// B, and "7" gives A. With no partner-0 row, "7" gives null.
		String partner = message.getValue("PartnerId1");
		ErrorFlowConfigData any = null;
		for (int i = 0; i < list.size(); i++) {
			ErrorFlowConfigData data = (ErrorFlowConfigData) list.get(i);
			if (partner != null && String.valueOf(data.sendingPartnerIntenalId).equals(partner.trim())) {
				return data;
			}
			if (data.sendingPartnerIntenalId == 0) {
				any = data;
			}
		}
		return any;
	}

	private static void putIfSet(Hashtable table, String key, String value) {
		if (value != null) {
			table.put(key, value);
		}
	}
}
