/*
 * Caches archive records by VUID, at most 50 entries: a HashMap gives lookup and a LinkedList
 * keeps insertion order, so the oldest entry is evicted first. A miss runs the
 * LG_MSG_ARCHIVES_VUID statement and caches the copied row; a hit touches neither the database nor
 * the order.
 */
package com.ibm.bcg.util;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;

import java.sql.ResultSet;
import java.util.HashMap;
import java.util.LinkedList;

import org.apache.log4j.Category;

public class ArchiveVUIDCache {
	private static int LIST_SIZE = 50;
	private HashMap hm = new HashMap();
	private LinkedList ll = new LinkedList();
	private static Category m_logger
		= Category.getInstance(ArchiveVUIDCache.class.getName());

	public ArchiveVUIDCache() {
	}

	public ArchiveVUIDInfo getArchiveVUID(String VUID) throws Exception {
		CallableStatementWrapper st = null;
		ResultSet rs = null;
		ArchiveVUIDInfo aInfo = (ArchiveVUIDInfo) hm.get(VUID);
		if (aInfo == null) {
			m_logger.info(VUID + " not in cache");
			// Eviction happens before the query, even if the query then finds no row.
			if (ll.size() >= LIST_SIZE) {
				m_logger.debug("Remove " + VUID + " from cache");
				ArchiveVUIDInfo ai = (ArchiveVUIDInfo) ll.removeFirst();
				hm.remove(ai.VUID);
			}
			// A first failure is logged and retried with a new statement, a second is rethrown; a
			// missing row returns null and is not cached.
			for (int i = 0; i < 2; i++) {
				try {
					st = DBManager.getStatement("LG_MSG_ARCHIVES_VUID", 1, 0, 1);
					st.setString(1, VUID);
					st.execute();
					rs = st.getResultSet();
					if (rs.next()) {
						aInfo = new ArchiveVUIDInfo();
						aInfo.VUID = VUID;
						aInfo.nrid = rs.getInt(2);
						aInfo.nruri = rs.getString(3);
						aInfo.msgid = rs.getInt(4);
						aInfo.msguri = rs.getString(5);
						aInfo.rowts = rs.getInt(6);
						aInfo.svol = rs.getString(8);
						hm.put(VUID, aInfo);
						ll.add(aInfo);
						return aInfo;
					} else {
						return null;
					}
				} catch (Exception e) {
					m_logger.error("LG_MSG_ARCHIVES_VUID exception", e);
					if (i == 0) {
						m_logger.warn("error - refreshing connection");
					} else {
						throw e;
					}
				} finally {
					if (st != null)
						st.closeNoException();
				}
			}
		} else {
			m_logger.debug(VUID + " hit cache");
			return aInfo;
		}
		return null;
	}
}
