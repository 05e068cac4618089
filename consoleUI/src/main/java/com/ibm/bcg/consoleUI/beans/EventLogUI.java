package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.document.DocumentInfo;
import com.ibm.bcg.consoleEJB.eventCode.EventCodeConstants;
import com.ibm.bcg.consoleEJB.eventLog.EventLogConstants;
import com.ibm.bcg.consoleEJB.eventLog.EventLogInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.paging.PagingInfo;
import com.ibm.bcg.shared.paging.ResultsList;

import java.sql.Timestamp;
import java.util.List;

/**
 * Implementing the two constants interfaces lets their constants be used here without
 * qualification. Every method follows one pattern: create eventLogMgmt if needed, delegate,
 * localize, and close it in finally.
 */
public class EventLogUI extends BaseUI implements EventLogConstants,
		EventCodeConstants {
	public static final String copyright = "Licensed Material - Property of Example Corp , 5724-E75, 5724-E87. (C) Copyright Example Corp. 2001,2003 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	public static String SS_NAME = "$Workfile: EventLogUI.java $";
	public static String SS_AUTHOR = "$Author: Jdoe $";
	public static String SS_DATE = "$Date: 10/10/03 7:54p $";
	public static String SS_VERSION = "$Revision: 5 $";

	/**
	 * Returns the <code>EventLogInfo</code> object associated with the
	 * event id.
	 * 
	 * @param clientInfo
	 *            Contains the clients info such as locale, timezone, datetime
	 *            formats etc.
	 * @param eventId
	 *            Event log internal id of event of interest.
	 * @exception java.lang.Exception
	 *  				Rethrown when processing fails.
	 */
	public EventLogInfo getEventLog(ClientInfo clientInfo, String eventId)
			throws Exception {

		try {

			// Initialization runs only while the field is null; once it is set, every method in
			// this class uses the same handle.
			if (eventLogMgmt == null) {
				initEventLogMgmt();
			}

			EventLogInfo info = eventLogMgmt.findEvent(clientInfo, eventId);

			// Descriptions are localized for the client's locale before returning. A failure here
			// goes through the same catch and is rethrown, so the caller never receives a partly
			// localized result.
			localizeInfoDescription(clientInfo, info);

			return info;

		} catch (Exception e) {
			// The log line is written only when VERBOSE. The exception is rethrown unchanged, so
			// callers see its original type.
			if (VERBOSE)
				logger.log(this.getClass(), 1,
						"In getEventLog(): " + e);
			throw e;

		} finally {

			// This runs on every exit, including when initEventLogMgmt threw, so close may be
			// given a null field.
			close(eventLogMgmt);

		}
	}

	/**
	 * Returns all <code>EventLogInfo</code> objects that match the specified
	 * <code>paging</code> filter.
	 * 
	 * @param clientInfo
	 *            Contains the clients info such as locale, timezone, datetime
	 *            formats etc.
	 * @param paging
	 *            Filter and paging range for the search.
	 * @exception java.lang.Exception
	 *  				Rethrown when processing fails.
	 */
	public ResultsList getEventLogs(ClientInfo clientInfo, PagingInfo paging)
			throws Exception {

		try {

			if (eventLogMgmt == null) {
				initEventLogMgmt();
			}

			ResultsList ret = eventLogMgmt.findEvents(clientInfo, paging);

			localizeInfoDescription(clientInfo, ret);

			return ret;

		} catch (Exception e) {
			if (VERBOSE)
				logger.log(this.getClass(), 1,
						"In getEventLogs(): " + e);
			throw e;

		} finally {

			close(eventLogMgmt);

		}
	}

	/**
	 * Returns the events matching the event-name filter in paging, localized for clientInfo.
	 * Failures are logged when VERBOSE and rethrown.
	 */
	public ResultsList getEventsByEventName(ClientInfo clientInfo,
			PagingInfo paging) throws Exception {

		try {

			if (eventLogMgmt == null) {
				initEventLogMgmt();
			}

			ResultsList ret = eventLogMgmt.findEventsByEventName(clientInfo,
					paging);

			localizeInfoDescription(clientInfo, ret);

			return ret;

		} catch (Exception e) {
			if (VERBOSE)
				logger.log(this.getClass(), 1,
						"In getEventsByEventName(): " + e);
			throw e;

		} finally {

			close(eventLogMgmt);

		}
	}

	/**
	 * Returns the <code>DocumentInfo</code> object. This object contains the
	 * event activity of the document flow associated with
	 * <code>eventId</code>.
	 * 
	 * @param clientInfo
	 *            Contains the clients info such as locale, timezone, datetime
	 *            formats etc.
	 * @param eventId
	 *            Event log internal id of event of interest.
	 * @return com.ibm.bcg.consoleEJB.document.DocumentInfo
	 * @exception java.lang.Exception
	 *  				Rethrown when processing fails.
	 */
	public DocumentInfo getEventActivity(ClientInfo clientInfo, String eventId)
			throws Exception {

		try {

			if (eventLogMgmt == null) {
				initEventLogMgmt();
			}

			DocumentInfo ret = eventLogMgmt.findEventActivity(clientInfo,
					eventId);

			// The single DocumentInfo is localized here, not a list.
			localizeInfoDescription(clientInfo, ret);

			return ret;

		} catch (Exception e) {
			if (VERBOSE)
				logger.log(this.getClass(), 1,
						"In getEventActivity(): " + e);
			throw e;

		} finally {

			close(eventLogMgmt);

		}
	}

	/**
	 * Returns the <code>List</code> of document event summaries that
	 * match the filter specified in <code>pagingInfo</code>.
	 * 
	 * @param clientInfo
	 *            Contains the clients info such as locale, timezone, datetime
	 *            formats etc.
	 * @param pagingInfo
	 *            specifies filter to narrow range of documents to search for.
	 * @exception java.lang.Exception
	 *  				Rethrown when processing fails.
	 */
	public List getDocumentEventSummary(ClientInfo clientInfo,
			PagingInfo pagingInfo) throws Exception {

		try {

			if (eventLogMgmt == null) {
				initEventLogMgmt();
			}

			List ret = eventLogMgmt.findDocumentEventSummary(clientInfo,
					pagingInfo);

			localizeInfoDescription(clientInfo, ret);

			return ret;

		} catch (Exception e) {
			if (VERBOSE)
				logger.log(this.getClass(), 1,
						"In getDocumentEventSummary(): " + e);
			throw e;

		} finally {

			close(eventLogMgmt);

		}
	}

	/**
	 * Returns the <code>List</code> of event summaries for the given time
	 * range, partners, event codes, severity and threshold.
	 * 
	 * @param clientInfo
	 *            Contains the clients info such as locale, timezone, datetime
	 *            formats etc.
	 * @param startTime
	 *            start of the time range.
	 * @param endTime
	 *            end of the time range.
	 * @param partnerIdList
	 *            partners to include.
	 * @param eventCodeList
	 *            event codes to include.
	 * @param severity
	 *            event severity to search for.
	 * @param threshold
	 *            summary threshold.
	 * @exception java.lang.Exception
	 *  				Rethrown when processing fails.
	 */
	public List getEventSummary(ClientInfo clientInfo, Timestamp startTime,
			Timestamp endTime, String partnerIdList, String eventCodeList,
			int severity, int threshold) throws Exception {

		try {

			if (eventLogMgmt == null) {
				initEventLogMgmt();
			}

			// The time range, partner and event code lists, severity and threshold are not checked
			// here; they are forwarded exactly as given.
			List ret = eventLogMgmt.findEventSummary(clientInfo, startTime,
					endTime, partnerIdList, eventCodeList, severity, threshold);

			localizeInfoDescription(clientInfo, ret);

			return ret;

		} catch (Exception e) {
			if (VERBOSE)
				logger.log(this.getClass(), 1,
						"In getEventSummary(): " + e);
			throw e;

		} finally {

			close(eventLogMgmt);

		}
	}

}
