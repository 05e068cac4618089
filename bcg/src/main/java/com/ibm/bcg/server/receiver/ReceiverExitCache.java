/*
 * Caches receiver configurations read through stored procedures: the receivers with their target
 * lists, three per-target handler lists (sync check, preprocess and post-process) and a map of
 * destination type ids to names. refresh(null) reloads everything through refreshAllReceiverTypes,
 * processAllResultSet, createReceiversList and createTargetLists, which in turn fill the handler
 * maps and target attributes. refresh(message) goes to refreshOne, which applies a single target
 * or receiver create, modify or delete to the cached lists and notifies the ReceiverRegistry.
 * After a successful refresh the cache is written to an XML file in the directory named by the
 * property bcg.receiver.configpath. When loading throws, the cache is rebuilt from that file
 * instead, so the properties must have been read by a full refresh first.
 */
package com.ibm.bcg.server.receiver;

import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.receiver.ReceiverConfig;
import com.ibm.bcg.bcgdk.receiver.ReceiverRegistry;
import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.cache.CacheException;
import com.ibm.bcg.server.cache.CacheInterface;
import com.ibm.bcg.server.receiver.cache.ReceiverConfiguration;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.PropertyReader;
import com.ibm.misc.BASE64Decoder;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This class caches the receiver configurations read from the database. If
 * the database cannot be read, the cache is populated from the receiver
 * configuration file written during an earlier refresh.
 * 
 */
public class ReceiverExitCache implements ReceiverExitCacheInterface,
		CacheInterface {

	public static final String copyright = "Licensed Materials - Property of Example Corp , "
			+ "5724-L68, 5724-L69. (C) Copyright Example Corp."
			+ "2001, 2007 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with " + "Example Corp.";

	/**
	 * Procedure returning the receivers.
	 */
	private static final String SELECT_ALL_RCVRS = "PR_TRANSPORTS_AH1_RCV";

	/**
	 * Procedure returning the targets of a receiver and the destination types.
	 */
	private static final String SELECT_All_TARGETS = "PR_RCVCONFIGS_AH7";

	/**
	 * Procedure returning a single target.
	 */
	private static final String SELECT_ONE_TARGET = "PR_RCVCONFIGS_AH2";

	/**
	 * Procedure returning the attributes of a target.
	 */
	private static final String SELECT_ALL_TARGET_ATTRS = "PR_RCVATTRS";

	/**
	 * Procedure returning the global attributes of a receiver.
	 */
	private static final String SELECT_RCVR_GLOBAL_ATTRS = "PR_TRANSPORT_GLOBAL_ATTRS";

	/**
	 * Procedure returning the handlers of a target.
	 */
	private static final String SELECT_ALL_HANDLERS = "CF_RCVHANDLER_XREFS";

	/**
	 * Procedure returning the attributes of a handler.
	 */
	private static final String SELECT_ALL_HANDLER_ATTRS = "CF_RCVHANDLERATTR_LNKS";

	/**
	 * Matched as a substring of each handler row's CFGPOINTID in createTargetHdlrs; a match here
	 * puts the handler into the preprocess list.
	 */
	private static final String PREPROCESS_HANDLER_CFGPID = "RECEIVER.PREPROCESS";

	/**
	 * Tested first in createTargetHdlrs, so a CFGPOINTID containing this text goes to the sync
	 * check list even if it also contains another handler point text.
	 */
	private static final String SYNCCHECK_HANDLER_CFGPID = "RECEIVER.SYNCCHECK";

	/**
	 * Substring for the post-process handler point, tested last of the three.
	 */
	private static final String POSTPROCESS_HANDLER_CFGPID = "RECEIVER.SYNCRESPONSEPROCESS";

	/**
	 * Set in createReceiversList only while receiverIdStr is non-null; otherwise it keeps its
	 * earlier value. It is what getUpdatedReceiver returns.
	 */
	private com.ibm.bcg.bcgdk.receiver.ReceiverConfig rcvrConfig = null;

	/**
	 * Class name used in log entries.
	 */
	private static final String sourceClass = ReceiverExitCache.class.getName();

	/**
	 * Logger for logging errors, debug and trace information
	 */
	private static final BCGLogger m_logger = LoggerFactory
			.getLoggerInstance(sourceClass);

	/**
	 * Receiver list served by getReceivers and getTransportConfigs. After a database load it is
	 * the same list object as receiverList, because createReceiversList returns that field, so
	 * edits made through receiverList show up here too.
	 */
	private ArrayList receivers = new ArrayList();

	/**
	 * Maps a receiver's TRANSPORTID to its list of target Configs; getTargets reads it. Keys come
	 * from the TRANSPORTID attribute on full loads and from the refresh message on single-receiver
	 * events.
	 */
	private HashMap receiverTargetMap = new HashMap();

	/**
	 * Target RCVCONFIGID to the ArrayList of sync check handler Configs, filled by
	 * createTargetHdlrs and cleared per target by dropTarget.
	 */
	private HashMap targetSyncHdlrMap = new HashMap();

	/**
	 * Target RCVCONFIGID to the ArrayList of preprocess handler Configs, kept in step with the
	 * other two handler maps.
	 */
	private HashMap targetPrePrcsHdlrMap = new HashMap();

	/**
	 * Target RCVCONFIGID to the ArrayList of post-process handler Configs.
	 */
	private HashMap targetPostPrcsHdlrMap = new HashMap();

	/**
	 * Configuration properties, replaced on each full refresh; the receiver config file directory
	 * is read from it under bcg.receiver.configpath.
	 */
	private HashMap confPropsMap = new HashMap();

	/**
	 * Null until createReceiversList or populateCacheFromConfigFile has run; dropTarget,
	 * createTarget and refreshOne iterate it, so they need one of those to have run first.
	 */
	private ArrayList receiverList = null;

	/**
	 * Last message attribute name seen by refreshAllReceiverTypes; while non-null,
	 * createReceiversList records each receiver it builds in rcvrConfig.
	 */
	private String receiverIdStr = null;

	/**
	 * Value of the last message attribute read in refreshAllReceiverTypes; reset to null at the
	 * start of each call.
	 */
	private String receiverType = null;

	/**
	 * Numeric receiver id parsed from the refresh message and bound as the receiver procedure's
	 * parameter; reset to 0 per call.
	 */
	private int receiverId = 0;

	/**
	 * DESTTYPEID to DESTNAME. The same map object is stored as the "DestinationTypes" attribute of
	 * every receiver, so rows added later by createTargetLists or updateDestTypes are visible
	 * through each receiver.
	 */
	private HashMap DestinationTypes = new HashMap();

	/**
	 * Registry told about target changes: notifyConfigurationUpdate for modifies, deletes and full
	 * refreshes, addNewTarget for created targets.
	 */
	private ReceiverRegistry regtry = ReceiverRegistry.getInstance();

	/**
	 * TRANSPORTID of the most recent receiver row handled by createReceiversList; updateDestTypes
	 * queries the destination types of this receiver.
	 */
	private String ReceiverId = null;

	/**
	 * When true, processAllResultSet drops, reloads and re-announces every target of every
	 * receiver. It is reset to false at the end of processAllResultSet.
	 */
	private boolean refreshAllReceivers = false;

	/**
	 * PropertyReader used for reading the configuration properties
	 */
	private PropertyReader propReader = null;

	/**
	 * Drops the target with the given id from the target list of its parent
	 * receiver and from the handler maps, and returns the updated
	 * ReceiverConfig object.
	 * 
	 * @param rcvrId
	 * @param targetId
	 */
	public com.ibm.bcg.bcgdk.receiver.ReceiverConfig dropTarget(String targetId,
			String rcvrId) {
		
		// Works on receiverList in place; the receiver that owns the target is moved to the end of
		// the list.
		String sourceMethod = "dropTarget";
		m_logger.debug(sourceClass, sourceMethod, "In drop target");
		com.ibm.bcg.bcgdk.receiver.ReceiverConfig receiverConfig = null;
		boolean found = false;
		// receiverList must be non-null here. Receivers are matched on the trimmed TRANSPORTID,
		// ignoring case, so " 12 " matches the id "12".
		Iterator iter = receiverList.iterator();
		while (iter.hasNext()) {
			m_logger.debug(sourceClass, sourceMethod,"In rcvrlist loop");
			receiverConfig = (com.ibm.bcg.bcgdk.receiver.ReceiverConfig) iter.next();
			if (((String) receiverConfig.getAttribute("TRANSPORTID")).trim()
					.equalsIgnoreCase(rcvrId)) {
				m_logger.debug(sourceClass, sourceMethod,"found rcvconfigid");

				// Only the first target whose trimmed RCVCONFIGID equals targetId, ignoring case,
				// is removed.
				Iterator iter2 = receiverConfig.getTargetConfigs().iterator();

				while (iter2.hasNext()) {

					Config tarconf = (Config) iter2.next();
					if (((String) tarconf.getAttribute("RCVCONFIGID")).trim()
							.equalsIgnoreCase(targetId)) {
						List targets = receiverConfig.getTargetConfigs();
						// The removal goes through the list rather than iter2, so the loop must
						// stop right after it; another iter2.next() on the changed ArrayList would
						// throw ConcurrentModificationException.
						targets.remove(tarconf);
						m_logger.debug(sourceClass, sourceMethod,"atregt removed -"
								+ tarconf.getName());
						receiverConfig.setTargetConfigs(targets);
						break;
					}
				}
				m_logger.debug(sourceClass, sourceMethod,"removing rcvr config"
						+ receiverConfig.getTransportType());
				// The receiver is taken out even when none of its targets matched, then re-added
				// below. For example [A, B, C] with a target of A dropped becomes [B, C, A].
				iter.remove();
				found = true;
				break;

			}
		}

		if (found) {
			// Re-appending puts the receiver with its shortened target list back into the cache.
			receiverList.add(receiverConfig);
			m_logger.debug(sourceClass, sourceMethod,"receiver list is " + receiverList);
			// Keeps receiverTargetMap pointing at the receiver's current target list.
			receiverTargetMap.put(rcvrId, receiverConfig.getTargetConfigs());
		} else {
			// Without this reset the variable would still hold the last receiver scanned, and the
			// caller would notify the registry about an unrelated receiver.
			receiverConfig = null;
		}
		// The handler entries are removed by target id whether or not the owning receiver was
		// found, so a later createTarget reloads them fresh.
		targetSyncHdlrMap.remove(targetId);
		m_logger.debug(sourceClass, sourceMethod,"targetsyncchkhdlrmap-"
				+ targetSyncHdlrMap);
		targetPrePrcsHdlrMap.remove(targetId);
		m_logger.debug(sourceClass, sourceMethod,"targetPrePrcsHdlrMap-"
				+ targetPrePrcsHdlrMap);
		targetPostPrcsHdlrMap.remove(targetId);
		m_logger.debug(sourceClass, sourceMethod,"targetPostPrcsHdlrMap-"
				+ targetPostPrcsHdlrMap);

		return receiverConfig;
	}

	/**
	 * Reads the target with the given id from the database, adds it to the
	 * list of targets of its parent receiver and returns the updated
	 * ReceiverConfig object.
	 * 
	 * @param rcvrId
	 * @param targetId
	 */

	public com.ibm.bcg.bcgdk.receiver.ReceiverConfig createTarget(
			String targetId, String rcvrId) {

		// Returns null when the target row or the receiver is missing, or when an exception occurs
		// before the receiver is located.
		String sourceMethod = "createTarget";
		m_logger.debug(sourceClass, sourceMethod,"inside create target");
		com.ibm.bcg.bcgdk.receiver.ReceiverConfig receiverConfig = null;
		CallableStatementWrapper st = null;

		try {

			// The single-target procedure gets null for its first parameter and the target id as
			// an int; a non-numeric targetId makes parseInt throw, which the catch below logs
			// before null is returned.
			st = DBManager.getStatement(SELECT_ONE_TARGET, 1, 0, 2);
			st.setNull(1, java.sql.Types.VARCHAR);
			st.setInt(2, Integer.parseInt(targetId));
			m_logger.debug(sourceClass, sourceMethod,"target id is " + targetId);
			// Besides building the Config, prepareOneTarget fills the three handler maps for this
			// target and merges in its stored attributes.
			Config targetConfig = prepareOneTarget(st);
			if (targetConfig == null) {
				m_logger.error(sourceClass, sourceMethod, "target " + targetId
						+ " was not found for receiver " + rcvrId);
				// An unknown target leaves receiverList untouched.
				return null;
			}
			boolean found = false;
			Iterator iter = receiverList.iterator();
			while (iter.hasNext()) {

				receiverConfig = (com.ibm.bcg.bcgdk.receiver.ReceiverConfig) iter.next();
				if (((String) receiverConfig.getAttribute("TRANSPORTID"))
						.trim().equalsIgnoreCase(rcvrId)) {
					// The matched receiver is removed here and re-appended after the target is
					// added, which moves it to the end of receiverList.
					iter.remove();
					found = true;
					break;

				}// end of if

			}// end of while
			// Checked because receiverConfig would otherwise still hold the last receiver scanned
			// and be returned as if it were the owner.
			if (!found) {
				m_logger.error(sourceClass, sourceMethod, "receiver " + rcvrId
						+ " was not found for target " + targetId);
				return null;
			}
			List targets = receiverConfig.getTargetConfigs();
			// Targets are appended, so a recreated target comes after the receiver's other
			// targets.
			targets.add(targetConfig);
			m_logger.debug(sourceClass, sourceMethod,"added target  -"
					+ targetConfig.getName());
			receiverConfig.setTargetConfigs(targets);
			receiverList.add(receiverConfig);
			// Removing before putting leaves the map with one entry for rcvrId that refers to the
			// updated list.
			receiverTargetMap.remove(rcvrId);
			receiverTargetMap.put(rcvrId, receiverConfig.getTargetConfigs());
		} catch (Exception e) {

			m_logger.error(sourceClass, sourceMethod,"error occured in createTarget ",e);
		}

		finally {

			if (st != null) {
				// closeNoException is used so a close failure cannot hide the result or an earlier
				// error.
				st.closeNoException();
			}
		}// end of finally
		return receiverConfig;
	}// end of createtarget

	/**
	 * Prepare a receiver using the result set obtained from the procedure.
	 * 
	 * @param st
	 *            the statement for the receiver procedure
	 * @return ReceiverConfig receicer configuration
	 * @exception BcgException
	 */
	private com.ibm.bcg.bcgdk.receiver.ReceiverConfig prepareOneRcvr(
			CallableStatementWrapper st) throws BcgException {

		// Used by refreshOne for a receiver create event; the statement must already have its
		// receiver id parameter set.
		String sourceMethod = "prepareOneRcvr";
		com.ibm.bcg.bcgdk.receiver.ReceiverConfig receiverConfig = null;
		m_logger.debug(sourceClass, sourceMethod,"In prepare one rcvr");

		ResultSet rs = null;
		try {

			// An SQLException here is only logged; rs then stays null, which becomes a
			// BcgException with code 340001 just below.
			st.execute();
			rs = st.getResultSet();

		} catch (SQLException e) {
			m_logger.debug(sourceClass, sourceMethod,"error occured in prepareOneRcvr-1 ",e);
		}

		if (rs == null) {

			throw new BcgException("ReceiverCache got null ResultSet",
					"ReceiverCache", null, "340001");
		}
		int proFlag = 0;
		try {

			// Each row builds a new ReceiverConfig, so with several rows only the last one is
			// kept. The identifying attributes are set only when CLASSNAME is non-null.
			while (rs.next()) {

				try {

					m_logger.debug(sourceClass, sourceMethod,"1");

					proFlag = rs.getInt("PROVIDERFLAG");
					String transportType = rs.getString("TRANSPORTTYPE");

					receiverConfig = new com.ibm.bcg.bcgdk.receiver.ReceiverConfig(transportType,
							new HashMap(), new ArrayList());
					m_logger.debug(sourceClass, sourceMethod,"*****************************************************"
									+ rs.getString("CLASSNAME"));

					if (rs.getString("CLASSNAME") != null) {

						receiverConfig.setAtribute("CLASSNAME", rs
								.getString("CLASSNAME"));
						receiverConfig
								.setAtribute("PROVIDERFLAG", proFlag + "");
						receiverConfig.setAtribute("RESOURCEKEY", rs
								.getString("RESOURCEKEY"));
						receiverConfig.setAtribute("TRANSPORTID", rs
								.getString("TRANSPORTID"));
						m_logger.debug(sourceClass, sourceMethod,"2---transport id "
										+ rs.getString("TRANSPORTID"));

					}
				} catch (Exception e) {

					m_logger.error(sourceClass, sourceMethod,"error occured in prepareOneRcvr-2 ",e);
					// A failure while reading a row ends the method with null, which refreshOne
					// logs as an error before returning.
					return null;
				}
			}
			HashMap globalAttrs = new HashMap();
			// Global receiver attributes are fetched by the TRANSPORTID just stored and copied
			// onto the config, overwriting any attribute with the same name.
			globalAttrs = globalAttributes((String)receiverConfig.getAttribute("TRANSPORTID"));
			m_logger.debug(sourceClass, sourceMethod,"global attributes are --"	+ globalAttrs);
			String key = null;
			Iterator itr = globalAttrs.keySet().iterator();

			while (itr.hasNext()) {
				key = (String) itr.next();

				// Setting the attributes in the rcvConfig.
				receiverConfig.setAtribute(key, (String) globalAttrs.get(key));
			}
			// A newly created receiver starts with an empty target list; its targets arrive later
			// through target create events.
			receiverConfig.setTargetConfigs(new ArrayList());
		} catch (Exception e) {

			m_logger.debug(sourceClass, sourceMethod,"error occured in prepareOneRcvr-3",e);

		}
		// Stores the shared destination type map itself, not a copy.
		receiverConfig.setAtribute("DestinationTypes", getDestinationTypes());
		return receiverConfig;
	}
	
	/**
	 * This function prepares a target for a particular ReceiverId which has
	 * been changed in database.
	 * 
	 * @param st Callable statement
	 * @return Target the target
	 * @exception BcgException 
	 */
	private Config prepareOneTarget(CallableStatementWrapper st)
			throws BcgException {

		// Used by createTarget; the statement must already carry the target id. It returns null
		// when the procedure yields no rows.
		String sourceMethod = "prepareOneTarget";
		m_logger.debug(sourceClass, sourceMethod, "inside prepareOnetarget");
		ResultSet rs = null;

		ResultSetMetaData rsmd = null;
		Config targConfig = null;
		try {
			// If execute or getMetaData throws, the error is only logged. A null rs then raises
			// BcgException 340001, and a null rsmd keeps the loop below from running.
			st.execute();
			rs = st.getResultSet();
			rsmd = rs.getMetaData();
		} catch (SQLException e) {

			m_logger.debug(sourceClass, sourceMethod,"error occured in prepareOneTarget ",e);
		}

		if (rs == null) {
			throw new BcgException("ReceiverCache got null ResultSet",
					"ReceiverCache", null, "340001");
		}
		try {
			HashMap trgAttrs = new HashMap();
			String trgName = new String();

			// trgAttrs is rebuilt per row, so with several rows the Config returned is the one
			// built from the last row.
			while (rs.next() && rsmd != null) {
				trgAttrs = new HashMap();
				for (int i = 1; i <= rsmd.getColumnCount(); i++) {
					if (rsmd.getColumnName(i).equalsIgnoreCase("RCVCONFIGNAME")) {
						trgName = rs.getString("RCVCONFIGNAME");
					}

					/*
					 * The password bytes are copied one by one into a string,
					 * which is trimmed before it is stored in the map.
					 */
					else if (rsmd.getColumnName(i).equalsIgnoreCase(
							"URIPASSWORD")) {
						// Each byte becomes one char, so the bytes 0x61 0x62 0x20 give "ab " and
						// "ab" after trimming. An SQL NULL password is stored as an empty string.
						byte[] bArray = rs.getBytes(i);
						if (!rs.wasNull()) {
							m_logger.debug(sourceClass, sourceMethod,
									bArray.toString());
							StringBuffer pass = new StringBuffer();
							for (int j = 0; j < bArray.length; j++) {
								pass.append((char) bArray[j]);
							}
							trgAttrs.put(rsmd.getColumnName(i), pass.toString()
									.trim());
						}

						else {

							trgAttrs.put(rsmd.getColumnName(i), "");
						}
						m_logger.debug(sourceClass, sourceMethod,
								"after passwrd decryption");

					}

					// the destination type id is stored as its name

					else if (rsmd.getColumnName(i).equalsIgnoreCase(
							"DESTTYPEID")) {
						// Re-reads the destination type map before each lookup, so a type added
						// since the last full load can be resolved. The type id is replaced by its
						// name under DESTNAME, and an id missing from the map yields null.
						updateDestTypes();
						m_logger.debug(sourceClass, sourceMethod,
								"after calling updateDestTypes");
						m_logger.debug(sourceClass, sourceMethod,
								"DestType added is "
										+ DestinationTypes.get(rs.getString(i)));
						trgAttrs.put("DESTNAME", DestinationTypes.get(rs
								.getString(i)));
					}

					else
						trgAttrs.put(rsmd.getColumnName(i), rs.getString(i));

				}

				// The target is named by RCVCONFIGNAME; if that column is absent the name stays an
				// empty string.
				targConfig = new Config(trgName, trgAttrs);
				m_logger.debug(sourceClass, sourceMethod,
						"about to call create target handlers from prepareOne target");
				// The row must carry RCVCONFIGID, since its value is the key for both the handler
				// maps and the attribute query.
				createTargetHdlrs(targConfig.getAttribute("RCVCONFIGID")
						.toString());
				m_logger
						.debug(sourceClass, sourceMethod,
								"after the call to create target handlers from prepareOne target and about to call target attrs");
				// Attributes from the target-attribute procedure are merged after the column
				// values, so one with the same name as a column overrides it.
				HashMap tarAttrs = getTargetAttributes(targConfig.getAttribute("RCVCONFIGID").toString());

				if (tarAttrs != null && tarAttrs.size() > 0) {
					Set keys = tarAttrs.keySet();
					Iterator itr = keys.iterator();
					String keyName = null;
					while (itr.hasNext()) {
						keyName = (String) itr.next();
						targConfig.setAttribute(keyName, tarAttrs.get(keyName));
					}
				}// end of if
			}
		}// end of try
		catch (SQLException e) {

			m_logger.error(sourceClass, sourceMethod,"errror occured in prepare one target",e);
		}
		return targConfig;

	}// end of prepare target

	/**
	 * Updates the cache for one target or one receiver according to the event
	 * type of the refresh message. If the message names neither a target nor a
	 * receiver, all receivers are refreshed.
	 * 
	 * @param Object
	 *            <tt>Message(Refresh mesage)</tt>.
	 * @exception CacheException
	 */
	public void refreshOne(Object refreshMsg) throws CacheException {

		// The message is cast to Message without a check. Its three values choose the branch: no
		// ids means a full reload, a target id means a target event, and a receiver id without a
		// target id means a receiver event.
		String sourceMethod = "refreshOne";
		String targetId = ((Message) refreshMsg)
				.getValue("RECEIVEREXIT_TARGETID");

		String eventTyp = ((Message) refreshMsg)
				.getValue("VariableWorkFlowEventType");

		String rcvrId = ((Message) refreshMsg)
				.getValue("RECEIVEREXIT_TRANSPORTID");

		m_logger.debug(sourceClass, sourceMethod,"rcvrId is " + rcvrId);

		m_logger.debug(sourceClass, sourceMethod,"targetId is " + targetId);
		m_logger.debug(sourceClass, sourceMethod,"event type is " + eventTyp);

		// Whenever either id is present, the event type must be non-null, because the branches
		// below call equalsIgnoreCase on it.
		if ((targetId == null) && (rcvrId == null)) {
			m_logger
					.debug(sourceClass, sourceMethod,
							"target ID and receiverID both are null so refreshing all receievrs ");
			// Setting the flag makes processAllResultSet drop, reload and re-announce each target
			// after the receivers are read.
			refreshAllReceivers = true;
			try {
				// Exceptions from the full reload are only logged here, so this path does not fall
				// back to the config file.
				refreshAllReceiverTypes(null);
			}

			catch (Exception e) {

				m_logger.error(sourceClass, sourceMethod,"refreshAllReceiversTypes throwing exception"
								+ e);
				e.printStackTrace();
			}
		}// end of targetId==null && rcvrId==null

		// target ID is not null and event type is delete
		if ((targetId != null)
				&& (eventTyp.equalsIgnoreCase("VariableWorkFlowEventType_Delete"))) {
			m_logger.debug(sourceClass, sourceMethod,"inside trgid!=null and delete");

			try {
				m_logger.debug(sourceClass, sourceMethod,
						"before calling the receiver registery object for dropping target " + targetId);

				// The registry is notified only when the target's receiver was found in
				// receiverList.
				com.ibm.bcg.bcgdk.receiver.ReceiverConfig dropped = dropTarget(targetId, rcvrId);
				if (dropped != null) {
					regtry.notifyConfigurationUpdate(dropped);
				}
				
				
				
						m_logger.debug(sourceClass, sourceMethod,"----------after");
			}catch (com.ibm.bcg.bcgdk.receiver.BCGReceiverException e){
				m_logger.error(sourceClass, sourceMethod,"some error happened while dropping target " + targetId + " for receiver  "+rcvrId);
			}// end of catch
		}// end of targetId!=null && event=delete
		else if ((targetId != null)
				&& (eventTyp.equalsIgnoreCase("VariableWorkFlowEventType_Modify"))) {
			m_logger.debug(sourceClass, sourceMethod,"inside trgid!=null and update");

			try {
				m_logger.debug(sourceClass, sourceMethod,
						"before calling the receiver registery object for updating target "
								+ targetId);

				// A modify is a drop followed by a fresh read of the target from the database. If
				// createTarget returns null, the target stays removed from the cache and the
				// registry is not notified.
				dropTarget(targetId, rcvrId);

				com.ibm.bcg.bcgdk.receiver.ReceiverConfig updated = createTarget(
						targetId, rcvrId);
				if (updated != null) {
					regtry.notifyConfigurationUpdate(updated);
				}


						m_logger.debug(sourceClass, sourceMethod,"----------after");
			}catch (com.ibm.bcg.bcgdk.receiver.BCGReceiverException e){
				m_logger.error(sourceClass, sourceMethod,"some error happened while updating target " + targetId + " for receiver  "+rcvrId);
			}// end of catch
		
		}// end of event type is modify
		
		else if ((targetId != null)
				&& (eventTyp.equalsIgnoreCase("VariableWorkFlowEventType_Create"))) {
			m_logger.debug(sourceClass, sourceMethod,"inside trgid!=null and create");

			try {
				m_logger.debug(sourceClass, sourceMethod,
				"before calling the receiver registery object for creating target " + targetId);

			// New targets are announced with addNewTarget rather than notifyConfigurationUpdate.
			com.ibm.bcg.bcgdk.receiver.ReceiverConfig created = createTarget(targetId, rcvrId);
			if (created != null) {
				regtry.addNewTarget(created);
			}
				
			
		      

				m_logger.debug(sourceClass, sourceMethod,"----------after");
	}catch (com.ibm.bcg.bcgdk.receiver.BCGReceiverException e){
		m_logger.error(sourceClass, sourceMethod,"some error happened while creating target " + targetId + " for receiver  "+rcvrId);
	}
		}

		else if ((rcvrId != null) && (targetId == null)
				&& (eventTyp.equalsIgnoreCase("VariableWorkFlowEventType_Create"))) {

			m_logger.debug(sourceClass, sourceMethod,"inside rcvrid!=null and create");

			CallableStatementWrapper st = null;

			try {
				// The receiver procedure is bound to this one receiver id instead of the null used
				// for a full load.
				st = DBManager.getStatement(SELECT_ALL_RCVRS, 1, 0, 1);
				st.setInt(1, Integer.parseInt(rcvrId));
				com.ibm.bcg.bcgdk.receiver.ReceiverConfig rcConfig = prepareOneRcvr(st);
				if (rcConfig == null) {
					m_logger.error(sourceClass, sourceMethod,"Error occured while refreshing one receiver-please check as receiver config object is null");

					return;
				}
				// The new receiver is appended with an empty target list. After a database load
				// receivers is the same list, so getReceivers sees it too.
				receiverList.add(rcConfig);

				receiverTargetMap.put(rcvrId, rcConfig.getTargetConfigs());
			} catch (Exception e) {

				m_logger.error(sourceClass, sourceMethod,"Error occured while refreshing one receiver-please check",e);


				// Returning from the catch still runs the finally block, so the statement is
				// closed.
				return;
			}

			finally {
				if (st != null) {
					st.closeNoException();
				}// end of finally
			}// end of finally
		}// end of create rcvr

		else if ((rcvrId != null) && (targetId == null)
				&& (eventTyp.equalsIgnoreCase("VariableWorkFlowEventType_Modify"))) {
			// A receiver modify event only logs; the cached receiver and its targets are left as
			// they are.
			m_logger.debug(sourceClass, sourceMethod,"inside rcvrid!=null and update");

		}// end of event modify

		else if ((rcvrId != null) && (targetId == null)
				&& (eventTyp.equalsIgnoreCase("VariableWorkFlowEventType_Delete"))) {

			m_logger.debug(sourceClass, sourceMethod,"inside rcvrid!=null and delete");
			// The receiver's targets are looked up first so their handler entries can be removed
			// before the receiver disappears.
			Object temp = receiverTargetMap.get(rcvrId);
			m_logger.debug(sourceClass, sourceMethod,"Instance of = " + (temp == null ? null : temp.getClass().getName()));

			if (temp instanceof List) {

				List targetConfigs = (List) temp;
				m_logger.debug(sourceClass, sourceMethod,"1");
				Iterator iter = targetConfigs.iterator();
				while (iter.hasNext()) {

					Config tarCongf = (Config) iter.next();
					m_logger.debug(sourceClass, sourceMethod,"2");
					// The handler maps are keyed by RCVCONFIGID, so removing by that attribute
					// clears all three lists for each of the receiver's targets.
					targetSyncHdlrMap.remove(tarCongf.getAttribute("RCVCONFIGID"));
					
					m_logger.debug(sourceClass, sourceMethod,"3");
					targetPrePrcsHdlrMap.remove(tarCongf
							.getAttribute("RCVCONFIGID"));
					
					m_logger.debug(sourceClass, sourceMethod,"5");
					targetPostPrcsHdlrMap.remove(tarCongf
							.getAttribute("RCVCONFIGID"));

					m_logger.debug(sourceClass, sourceMethod,"7");
				}

			}

			m_logger.debug(sourceClass, sourceMethod,"9");
			receiverTargetMap.remove(rcvrId);
			Iterator rcvrIter = receiverList.iterator();
			while (rcvrIter.hasNext()) {
				com.ibm.bcg.bcgdk.receiver.ReceiverConfig rcConfig = (com.ibm.bcg.bcgdk.receiver.ReceiverConfig) rcvrIter.next();
				// String.valueOf turns a missing TRANSPORTID into "null" instead of throwing, and
				// the trimmed id is compared ignoring case as elsewhere.
				if (String.valueOf(rcConfig.getAttribute("TRANSPORTID")).trim().equalsIgnoreCase(rcvrId)) {
					rcvrIter.remove();
					// When receivers is the same list as receiverList the element is already gone
					// and this remove does nothing; it matters when the two lists differ after a
					// file load.
					receivers.remove(rcConfig);
					break;
				}
			}

			m_logger.debug(sourceClass, sourceMethod,"10");

		}// end of event delete

	}

	/**
	 * Retrieve the cache data.
	 * 
	 * @param Object
	 *            <tt>Message(Refresh message)</tt>.
	 * @return boolean <tt>true</tt>
	 * @exception CacheException
	 */
	public boolean refresh(Object refreshMsg) throws CacheException {
		// Always returns true; failures are logged and answered by reloading the cache from the
		// config file.
		String sourceMethod = "refresh";
		m_logger.debug(sourceClass, sourceMethod, "refresh("
						+ (refreshMsg == null ? "all receivers" : "one receiver") + ")");

		m_logger.debug(sourceClass, sourceMethod, "the size of properties map after reading from propreader "+confPropsMap.size());

		try {

			// A null message means a full load. The properties are re-read first because the file
			// writer and the file fallback both depend on them.
			if (refreshMsg == null) {
				// After the first load (the cache engine's refreshCache), every target is handed to
				// the registry, as on a refresh message that names no target.
				refreshAllReceivers = propReader != null;
				if(propReader == null)
						propReader = new PropertyReader();
				// updateProperties runs on every full load, so a changed configpath property takes
				// effect on the next full refresh.
				propReader.updateProperties();	
				confPropsMap = propReader.getPropertiesMap();
				
				
					m_logger.debug(sourceClass, sourceMethod,
							"inside refresh msg==null");
					refreshAllReceiverTypes(null);
				} else {
					m_logger.debug(sourceClass, sourceMethod,
							"inside refresh msg!=null");
					// The single-event path does not re-read the properties; it uses those loaded
					// by the last full refresh.
					refreshOne(refreshMsg);
				}
				m_logger.debug(sourceClass, sourceMethod, "exiting refresh()");
				// Reached only when neither path threw, so the file always mirrors a cache that
				// loaded without an exception.
				writeCacheIntoConfigFile();
				
			

		}// end of try
		catch (ClassNotFoundException e1) {
			m_logger.fatal(sourceClass, sourceMethod, 
			"class not found for a custom receiver" +e1.getMessage());
			
		    m_logger.fatal(sourceClass, sourceMethod, 
			"please make sure required files are in the classpath");
			
            // Both catch clauses rebuild the cache from the file written after the last successful
            // refresh, replacing what was loaded so far.
            populateCacheFromConfigFile();
		}
		
		catch (Exception exc) {
			StringBuffer errMsg = new StringBuffer(
					"Failed to get receiver config data due to ");
			errMsg.append(exc.getMessage());
			m_logger.fatal(sourceClass, sourceMethod, errMsg.toString(), exc);
			m_logger.fatal(sourceClass, sourceMethod, 
					"please check the error and then proceed");
			populateCacheFromConfigFile();
		}
		return true;
	}

	/**
	 * Retrieve data of all receivers from the database.
	 * 
	 * @throws Exception
	 */
	protected void refreshAllReceiverTypes(Object refreshMsg) throws Exception {

		// Resets the scratch fields first so the assignment to rcvrConfig in createReceiversList
		// depends only on this call's message.
		String sourceMethod = "refreshAllReceiverTypes";

		receiverIdStr = null;
		receiverType = null;
		receiverId = 0;
		CallableStatementWrapper st = null;

		try {
			// The receiver procedure takes one parameter: a receiver id, or null for all
			// receivers.
			st = DBManager.getStatement(SELECT_ALL_RCVRS, 1, 0, 1);

			if (refreshMsg != null) {
				m_logger.debug(sourceClass, sourceMethod,
						"refreshMsg !=null---" + refreshMsg.toString());

				// Every attribute name is tried as an integer id; non-numeric names are skipped,
				// and the last numeric one wins. For names "12" then "abc", receiverId is 12 while
				// receiverIdStr ends as "abc".
				Iterator iter = ((Message) refreshMsg).getAttributes();

				while (iter.hasNext()) {

					try {
						receiverIdStr = (String) iter.next();
						receiverType = ((Message) refreshMsg)
								.getValue(receiverIdStr);
						receiverId = Integer.parseInt(receiverIdStr);

					} catch (NumberFormatException nfe) {

					}

				}

				m_logger.debug(sourceClass, sourceMethod,
						"setting the rcvr id for a particular id " + receiverId);

				st.setInt(1, receiverId);
			}

			else {
				m_logger.debug(sourceClass, sourceMethod,
						"refreshMsg ==null");
				// A null id asks the procedure for every receiver.
				st.setNull(1, java.sql.Types.INTEGER);
			}
				
			m_logger
					.debug(sourceClass, sourceMethod,
							"before executing statement in rcvrExitCache for PROCEDURE PR_TRANSPORTS_AH1_RCV");
			st.execute();
			m_logger
					.debug(sourceClass, sourceMethod,
							"after executing statement in rcvrExitCache for PROCEDURE PR_TRANSPORTS_AH1_RCV");
			// processAllResultSet reads and closes this statement's result set; the finally below
			// closes it again without raising.
			processAllResultSet(st);
		}// end of try

		catch (Exception e) {
			m_logger.error(sourceClass, sourceMethod,
					"refreshAllReceiverTypes()", e);
			// Rethrown so that refresh can fall back to the config file.
			throw e;

		} finally {

			// Close the CallableStatement
			if (st != null) {
				st.closeNoException();
			}
		}
	}// end of refreshAllReceiverTypes

	/**
	 * Processs the result set obtained from database.
	 * 
	 * @param CallableStatement
	 *            <tt>st</tt>.
	 * @throws Exception
	 */
	private void processAllResultSet(CallableStatementWrapper st)
			throws Exception {

		// The statement must already have been executed; a missing result set raises BcgException
		// 340001.
		String sourceMethod = "processAllResultSet";

		m_logger.debug(sourceClass, sourceMethod, "processAllResultSet()");


		ResultSet rs = st.getResultSet();
		if (rs == null) {
			throw new BcgException("ReceiverCache got null ResultSet",
					"ReceiverCache", null, "340001");
		}
		// receivers becomes the same list object as receiverList here, so later edits through
		// either field change both.
		receivers = createReceiversList(rs, st);

		m_logger.debug(sourceClass, sourceMethod,
				"refreshAllReceivers " + refreshAllReceivers);

		if (refreshAllReceivers) {

			String receiverID = null;
			// Iterates a copy because dropTarget and createTarget remove and re-append receivers
			// in the live list. Indexing the live list while A moves from the front to the end of
			// [A, B, C] would skip B and visit A twice.
			ArrayList rcvrSnapshot = new ArrayList(receivers);
			for (int i = 0; i < rcvrSnapshot.size(); i++) {

				com.ibm.bcg.bcgdk.receiver.ReceiverConfig rvcrconfgs = (com.ibm.bcg.bcgdk.receiver.ReceiverConfig) rcvrSnapshot.get(i);
				m_logger.debug(sourceClass, sourceMethod,"receiverConfig[" + i + "] is" + rvcrconfgs);
				if (rvcrconfgs != null) {
					receiverID = rvcrconfgs.getAttribute("TRANSPORTID")
							.toString();
					m_logger.debug(sourceClass, sourceMethod,
							"receiverID is " + receiverID);
					// A copy of the target list is needed since dropTarget removes entries from
					// the receiver's own list during this loop.
					ArrayList tarConf = new ArrayList(rvcrconfgs.getTargetConfigs());
					m_logger.debug(sourceClass, sourceMethod,
							"tarConfig is " + tarConf);
					com.ibm.bcg.bcgdk.common.Config targConfig = null;

					for (int j = 0; j < tarConf.size(); j++) {

						m_logger.debug(sourceClass, sourceMethod,
								"inside for loop of targetConfig");
						targConfig = (com.ibm.bcg.bcgdk.common.Config) tarConf
								.get(j);

						if (targConfig != null) {

							m_logger.debug(sourceClass, sourceMethod,
									"targetConfig is not null");
							String targetID = targConfig.getAttribute(
									"RCVCONFIGID").toString();

							try {
								m_logger
										.debug(sourceClass, sourceMethod,
												"before calling dropTarget for targetID "
														+ targetID
														+ "receiverId is "
														+ receiverID);

								
								// Each target is dropped and read again from the database, and the
								// registry hears about it only when createTarget succeeds.
								dropTarget(targetID, receiverID);

								

								m_logger.debug(sourceClass, sourceMethod,
										"target dropped");

								
								com.ibm.bcg.bcgdk.receiver.ReceiverConfig created = createTarget(targetID, receiverID);
								if (created != null) {
									regtry.notifyConfigurationUpdate(created);
								}
								
								m_logger
										.debug(sourceClass, sourceMethod,
												"created the target and notified");
								
							}catch (com.ibm.bcg.bcgdk.receiver.BCGReceiverException e){
								m_logger.error(sourceClass, sourceMethod,"some error happened while updating target " + targetID + " for receiver  "+receiverID);
							}// end of catch	

						}// end of if targetConfig!=null

					}// end of for loop for targetconfig

				}
			}
		}

		// Cleared even when the flag was false, so the next load re-announces targets only if a
		// caller sets it again.
		refreshAllReceivers = false;

		m_logger
				.debug(sourceClass, sourceMethod,
						"receivers are refreshed .. so put refreshAllReceivers"
								+ refreshAllReceivers);

	}// end of processallResultSet

	/**
	 * Create and return a list of receivers.
	 * 
	 * @param ResultSet
	 *            <tt>rs</tt>.
	 * @param CallableStatement
	 *            <tt>st</tt>.
	 * @return ArrayList <tt>Receivers List</tt>
	 * @throws Exception
	 */
	private ArrayList createReceiversList(ResultSet rs,
			CallableStatementWrapper st) throws Exception {

		// Also fills receiverTargetMap and sets ReceiverId and possibly rcvrConfig as side
		// effects, and closes st when done.
		String sourceMethod = "createReceiversList";

		m_logger.debug(sourceClass, sourceMethod,
				"In createReceiverList");
		ReceiverConfig rcvConfig = null;
		// A fresh list replaces the old one; receiverTargetMap is not cleared, so entries for
		// receivers no longer returned stay in it.
		receiverList = new ArrayList();
		int proFlag = 0;

		try {

			while (rs.next()) {

				try {

					String transportType = rs.getString("TRANSPORTTYPE");

					rcvConfig = new ReceiverConfig(transportType, new HashMap(),
							new ArrayList());

					// Rows with a null CLASSNAME produce no receiver and are left out of every
					// cache structure.
					if (rs.getString("CLASSNAME") != null) {

						rcvConfig.setAtribute("CLASSNAME", rs
								.getString("CLASSNAME"));
						rcvConfig.setAtribute("PROVIDERFLAG", rs
								.getInt("PROVIDERFLAG")
								+ "");
						rcvConfig.setAtribute("RESOURCEKEY", rs
								.getString("RESOURCEKEY"));
						rcvConfig.setAtribute("TRANSPORTID", rs
								.getString("TRANSPORTID"));
						// Recorded before the targets are loaded, because prepareOneTarget's
						// destination type refresh uses this id.
						ReceiverId = rcvConfig.getAttribute("TRANSPORTID")
								.toString();

						// Loading the targets also adds the receiver's destination types to the
						// shared map and fills the handler maps for each target.
						rcvConfig.setTargetConfigs(createTargetLists(rcvConfig
								.getAttribute("TRANSPORTID").toString()));
						if (receiverIdStr != null) {
							rcvrConfig = rcvConfig;
						}
						// end if
						rcvConfig.setAtribute("DestinationTypes",
								getDestinationTypes());

						HashMap globalAttrs = new HashMap();
						// Global attributes are copied onto the receiver after the fixed
						// attributes, so a global attribute with one of those names replaces it.
						globalAttrs = globalAttributes((String) rcvConfig.getAttribute("TRANSPORTID"));
						m_logger.debug(sourceClass, sourceMethod,
								"global attributes are --" + globalAttrs);

						String key = null;
						Iterator itr = globalAttrs.keySet().iterator();

						while (itr.hasNext()) {
							key = (String) itr.next();

							// Setting the attributes in the rcvConfig.
							rcvConfig.setAtribute(key, (String) globalAttrs
									.get(key));
						}

						// end of while

						receiverList.add(rcvConfig);
						receiverTargetMap.put(rcvConfig.getAttribute("TRANSPORTID"), rcvConfig.getTargetConfigs());
						m_logger.debug(
								sourceClass, sourceMethod, "List of targets - "+rcvConfig.getTargetConfigs());

					}// end of if
				} catch (Exception e1) {
					// An error in one receiver row is logged and the loop moves on to the next
					// row.
					m_logger.fatal(
							sourceClass,
							sourceMethod,
							"error happened in create receivers list"
									+ e1.getMessage());
				}
			} // while rc set
		}// end of try
		catch (SQLException e) {
			// An SQLException while advancing rows ends the loop but still returns the receivers
			// built so far.
			e.printStackTrace();
			m_logger
					.error(
							sourceClass,
							sourceMethod,
							"error happened in ReceiverCache.createReceiversList() while retrieveing recvrs");

		}// end of catch

		finally {
			if (st != null) {
				// Closes the caller's statement; refreshAllReceiverTypes calls closeNoException on
				// it again afterwards.
				st.closeNoException();
			}
		}// end of finally

		return receiverList;
	}// end of createReceiversList()

	/**
	 * Create and return the target list for a receiver.
	 * 
	 * @param rcvrID
	 *            receiver id
	 * @return List <tt>Target List</tt>
	 */
	private ArrayList createTargetLists(String rcvrID) {

		// The procedure returns two result sets: the receiver's target rows, then its destination
		// types.
		String sourceMethod = "createTargetLists";
		m_logger.debug(sourceClass, sourceMethod, "In createTargetLists");

		CallableStatementWrapper localst = null;
		Config targConfig = null;
		ArrayList targets = new ArrayList();
		try {
			localst = DBManager.getStatement(SELECT_All_TARGETS, 2, 0, 1);
			// A non-numeric receiver id makes parseInt throw NumberFormatException, which none of
			// the catch clauses here handles.
			localst.setInt(1, Integer.parseInt(rcvrID));
			m_logger
					.debug(sourceClass, sourceMethod,
							"before executing statement in rcvrExitCache for PROCEDURE PROCEDURE pr_rcvconfigs_ah7");
			localst.execute();
			m_logger
					.debug(sourceClass, sourceMethod,
							"before executing statement in rcvrExitCache for PROCEDURE PROCEDURE pr_rcvconfigs_ah7");

			ResultSet rs = localst.getResultSet();
			if (rs == null) {

				// With no result set the receiver gets null instead of a list as its targets.
				return null;
			}

			ResultSetMetaData rsmd = rs.getMetaData();
			HashMap trgAttrs = new HashMap();
			String trgName = new String();

			// A new attribute map per row gives each target its own attributes; the name carries
			// over from the previous row if a row lacks RCVCONFIGNAME.
			while (rs.next() && rsmd != null) {
				trgAttrs = new HashMap();
				for (int i = 1; i <= rsmd.getColumnCount(); i++) {
					if (rsmd.getColumnName(i).equalsIgnoreCase("RCVCONFIGNAME")) {
						trgName = rs.getString("RCVCONFIGNAME");
					}

					/*
					 * The password bytes are copied one by one into a string,
					 * which is trimmed before it is stored in the map.
					 */
					else if (rsmd.getColumnName(i).equalsIgnoreCase(
							"URIPASSWORD")) {
						// Same byte-per-char conversion as in prepareOneTarget: 0x61 0x62 0x20
						// becomes "ab" after trimming, and SQL NULL becomes "".
						byte[] bArray = rs.getBytes(i);
						if (!rs.wasNull()) {
							StringBuffer pass = new StringBuffer();
							for (int j = 0; j < bArray.length; j++) {
								pass.append((char) bArray[j]);
							}
							trgAttrs.put(rsmd.getColumnName(i), pass.toString()
									.trim());
						}

						else {

							trgAttrs.put(rsmd.getColumnName(i), "");
						}
					}

					// the destination type id is stored under DESTNAME
					else if (rsmd.getColumnName(i).equalsIgnoreCase(
							"DESTTYPEID")) {
						// Here DESTNAME holds the raw destination type id, whereas
						// prepareOneTarget stores the name looked up in DestinationTypes.
						trgAttrs.put("DESTNAME", rs.getString(i));
					}

					else {

						trgAttrs.put(rsmd.getColumnName(i), rs.getString(i));
					}

				}

				targConfig = new Config(trgName, trgAttrs);
				// RCVCONFIGID must be present in the row; it keys the handler maps and the
				// attribute query.
				createTargetHdlrs(targConfig.getAttribute("RCVCONFIGID")
						.toString());
				HashMap tarAttrs = getTargetAttributes(targConfig.getAttribute("RCVCONFIGID").toString());

				if (tarAttrs != null && tarAttrs.size() > 0) {
					Set keys = tarAttrs.keySet();
					Iterator itr = keys.iterator();
					String keyName = null;
					while (itr.hasNext()) {
						keyName = (String) itr.next();
						targConfig.setAttribute(keyName, tarAttrs.get(keyName));
					}

				}// end of if

				m_logger.debug(sourceClass, sourceMethod,
						"target name" + targConfig.getName());

				m_logger.debug(sourceClass, sourceMethod, "target URI=-"
						+ targConfig.getAttribute("URI"));

				targets.add(targConfig);
			}// end of while
			
			// the second result set holds the destination types
			if (localst.getMoreResults()) {
				rs = localst.getResultSet();
			}
			while (rs.next()) {
				m_logger
						.debug(
								sourceClass,
								sourceMethod,
								"putting destion typ--------"
										+ rs.getString("DESTTYPEID") + "-"
										+ rs.getString("DESTNAME"));
				// Destination types are added to the shared map without clearing it, so types from
				// earlier receivers stay available.
				DestinationTypes.put(rs.getString("DESTTYPEID"), rs
						.getString("DESTNAME"));
			}// end of while
		}// end of try
		catch (InstantiationException e) {
			m_logger
					.error(
							sourceClass,
							sourceMethod,
							"error happened in ReceiverCache.createTargetLists() "
									+ e.getMessage());
			// Each error path returns the targets collected so far; a failure on the third row
			// returns the first two.
			return targets;

		} 

		catch (IllegalAccessException e) {
			m_logger
					.error(
							sourceClass,
							sourceMethod,
							"error happened in ReceiverCache.createTargetLists() "
									+ e.getMessage());
			return targets;
		}

		catch (SQLException e) {
			m_logger
					.error(
							sourceClass,
							sourceMethod,
							"error happened in ReceiverCache.createTargetLists() "
									+ e.getMessage());
			e.printStackTrace();
			return targets;

		}

		finally {
			if (localst != null) {
				localst.closeNoException();
			}
		}// end of finally

		return (targets);

	}// end of createTargetList

	/**
	 * Retrieve the target attributes from the database.
	 * 
	 * @param Target
	 *            ID
	 * @return HashMap <tt>Target Attributes map</tt>
	 */
	private HashMap getTargetAttributes(String TargetId) {

		// Returns null when the procedure gives no result set, and the attributes read so far when
		// an error occurs.
		String sourceMethod = "getTargetAttributes";
		HashMap TargetAttrs = new HashMap();
		CallableStatementWrapper localst = null;
		try {
			m_logger.debug(sourceClass, sourceMethod,
					"inside get target attributes");
			localst = DBManager.getStatement(SELECT_ALL_TARGET_ATTRS, 1, 0, 2);
			// Parameters are the target id as an int and a null second argument.
			localst.setInt(1, Integer.parseInt(TargetId));
			localst.setNull(2, java.sql.Types.INTEGER);
			localst.execute();
			// Get a ResultSet from the SELECT
			ResultSet rs = localst.getResultSet();
			m_logger.debug(sourceClass, sourceMethod,
					"before resultset null check");
			if (rs == null) {
				return null;
			}

			// loop thru all values returned, storing each attribute
			// returned by database
			while (rs.next()) {

				m_logger.debug(sourceClass, sourceMethod,
						"inside rs.next() loop");
				String attrName = rs.getString("ATTRNAME");
				// Any attribute whose name contains "PASSWORD" (case-sensitive) holds a base64
				// value. For example, the base64 form of the UTF-8 bytes of "abc" is decoded back
				// to "abc", then trimmed.
				if (attrName.indexOf("PASSWORD", 0) != -1) {
					String pass = rs.getString("ATTRVALUE");

					if (pass != null) {
						/*
						 * the password is stored base 64 encoded; decode it
						 * and turn the bytes back into a UTF-8 string.
						 */
						try {
							m_logger.debug(sourceClass, sourceMethod,
									"before decoding");
							byte[] attrVal = new BASE64Decoder()
									.decodeBuffer(pass);
							m_logger.debug(sourceClass, sourceMethod,
									"before decoding using Charset");
							Charset charset = Charset.forName("UTF-8");
							String attrValue1 = charset.decode(
									ByteBuffer.wrap(attrVal)).toString();
							pass = attrValue1.trim();
						}

						catch (IOException e1) {
							m_logger
									.error(sourceClass, sourceMethod,
											"error occured while storing the password after base64 decoding-->"
													+ e1.getMessage());
							// On a decoding IOException, pass keeps the still-encoded value, and
							// that is what gets stored.
							e1.printStackTrace();
						}

					}// end of if

					else {

						m_logger
								.error(sourceClass, sourceMethod,
										"Password is null: Making it to space ");
						// A null password is stored as a single space, not as null.
						pass = " ";

					}
					TargetAttrs.put(attrName, pass);

				} else
					TargetAttrs.put(attrName, rs.getString("ATTRVALUE"));
			}
		}
		catch (InstantiationException e) {
			m_logger
					.error(
							sourceClass,
							sourceMethod,
							"error happened in ReceiverCache.getTargetAttributes() "
									+ e.getMessage());
			// Attributes read before the error are returned, so callers may get a partial map.
			return TargetAttrs;

		} 

		 catch (IllegalAccessException e) {
			m_logger
					.error(
							sourceClass,
							sourceMethod,
							"error happened in ReceiverCache.getTargetAttributes() "
									+ e.getMessage());
			return TargetAttrs;
		}

		catch (SQLException e) {
			m_logger
					.error(
							sourceClass,
							sourceMethod,
							"error happened in ReceiverCache.getTargetAttributes() "
									+ e.getMessage());
			return TargetAttrs;
		}

		finally {
			if (localst != null) {
				localst.closeNoException();
			}
		}
		return TargetAttrs;
	}// end of getTargetAttributes

	/**
	 * Creates the handler lists for a target and stores them in the handler
	 * maps.
	 * 
	 * @param targetID
	 *            target id
	 */
	private void createTargetHdlrs(String targetID) {

		// Replaces this target's entries in all three handler maps on success; on error or a
		// missing result set the earlier entries stay.
		String sourceMethod = "createTargetHdlrs";
		Config hdlrConfig = null;
		CallableStatementWrapper localst = null;
		ArrayList syncTmp = new ArrayList();
		ArrayList preTmp = new ArrayList();
		ArrayList postTmp = new ArrayList();
		String cfgPointID = null;

		try {
			// Parameters are the target id followed by two nulls.
			localst = DBManager.getStatement(SELECT_ALL_HANDLERS, 1, 0, 3);
			m_logger.debug(sourceClass, sourceMethod,
					"before excecuting proc for retrieving targethdlrs");
			localst.setInt(1, Integer.parseInt(targetID));
			localst.setNull(2, java.sql.Types.VARCHAR);
			localst.setNull(3, java.sql.Types.INTEGER);
			localst.execute();
			m_logger.debug(sourceClass, sourceMethod,
					"passing following to proc---" + targetID + "--");
			// Get a ResultSet from the SELECT
			ResultSet rs = localst.getResultSet();

			m_logger.debug(sourceClass, sourceMethod, "before rs!=null chk");

			syncTmp = new ArrayList();
			preTmp = new ArrayList();
			postTmp = new ArrayList();
			// Returning here leaves all three maps untouched for this target.
			if (rs == null) {
				return;
			}
			while (rs.next()) {
				m_logger.debug(sourceClass, sourceMethod, "inside loop");

				// A null CFGPOINTID throws NullPointerException, which none of the catch clauses
				// below handles. A row matching none of the three handler point texts is ignored.
				cfgPointID = rs.getString("CFGPOINTID");
				
				if (cfgPointID.indexOf(SYNCCHECK_HANDLER_CFGPID) != -1){
					m_logger.debug(sourceClass, sourceMethod, "inside sync chk handler block");
				
					// Each handler Config is named by HANDLERID and starts from its stored
					// attributes; HANDLERID and CLASSNAME are then set on top and override
					// attributes with those names.
					hdlrConfig = new Config(rs.getString("HANDLERID"),
							getHandlerAttributes(rs.getString("HANDLERID"), targetID));
					hdlrConfig.setAttribute("HANDLERID", rs
							.getString("HANDLERID"));

					hdlrConfig.setAttribute("CLASSNAME", rs
							.getString("CLASSNAME"));

					m_logger.debug(sourceClass, sourceMethod,
							"setting synckcheck handler---id---"
									+ hdlrConfig.getAttribute("HANDLERID"));

					m_logger.debug(sourceClass, sourceMethod,
							"setting synckcheck handler--cls name=--"
									+ hdlrConfig.getAttribute("CLASSNAME"));

					syncTmp.add(hdlrConfig);

				} else if (cfgPointID.indexOf(PREPROCESS_HANDLER_CFGPID) != -1){
					
					m_logger.debug(sourceClass, sourceMethod, "inside pre process handler block");
					
					hdlrConfig = new Config(rs.getString("HANDLERID"),
							getHandlerAttributes(rs.getString("HANDLERID"), targetID));
					hdlrConfig.setAttribute("HANDLERID", rs
							.getString("HANDLERID"));
					hdlrConfig.setAttribute("CLASSNAME", rs
							.getString("CLASSNAME"));
					m_logger.debug(sourceClass, sourceMethod,
							"setting pre process handler---id---"
									+ hdlrConfig.getAttribute("HANDLERID"));
					
					m_logger.debug(sourceClass, sourceMethod,
							"setting preprocess handler--cls name=--"
									+ hdlrConfig.getAttribute("CLASSNAME"));
					preTmp.add(hdlrConfig);
				} else if (cfgPointID.indexOf(POSTPROCESS_HANDLER_CFGPID) != -1){
					
					
					hdlrConfig = new Config(rs.getString("HANDLERID"),
							getHandlerAttributes(rs.getString("HANDLERID"),  targetID));
					hdlrConfig.setAttribute("HANDLERID", rs
							.getString("HANDLERID"));
					hdlrConfig.setAttribute("CLASSNAME", rs
							.getString("CLASSNAME"));
					m_logger.debug(sourceClass, sourceMethod,
							"setting postproc handler---id---"
									+ hdlrConfig.getAttribute("HANDLERID"));
					m_logger.debug(sourceClass, sourceMethod,
							"setting post process handler--cls name=--"
									+ hdlrConfig.getAttribute("CLASSNAME"));
					postTmp.add(hdlrConfig);
				}// end if

			}// end while
			// All three lists are stored even when empty. For example, a target with one sync
			// check handler gets a one-element sync list and empty preprocess and post-process
			// lists, replacing any stale handlers.
			targetSyncHdlrMap.put(targetID, syncTmp);
			targetPrePrcsHdlrMap.put(targetID, preTmp);
			targetPostPrcsHdlrMap.put(targetID, postTmp);

			m_logger.debug(sourceClass, sourceMethod, "sync handler map"
					+ targetSyncHdlrMap);
			m_logger.debug(sourceClass, sourceMethod, "preproc handler map"
					+ targetPrePrcsHdlrMap);
			m_logger.debug(sourceClass, sourceMethod, "post proc handler map"
					+ targetPostPrcsHdlrMap);
		}

		catch (InstantiationException e) {

			m_logger
					.error(
							sourceClass,
							sourceMethod,
							"error happened in ReceiverCache.createTargetHdlrs() "
									+ e.getMessage());
			// Errors leave the maps as they were before this call.
			return;
		} 

		 catch (IllegalAccessException e) {

			m_logger
					.error(
							sourceClass,
							sourceMethod,
							"error happened in ReceiverCache.createTargetHdlrs() "
									+ e.getMessage());
			return;
		}

		catch (SQLException e) {
			m_logger
					.error(
							sourceClass,
							sourceMethod,
							"error happened in ReceiverCache.createTargetHdlrs() "
									+ e.getMessage());

			return;

		}

		finally {
			if (localst != null) {
				localst.closeNoException();
			}
		}// end of finally
		return;

	}// end of createTargetHdlrs

	/**
	 * Rerurns the handler attributes Map for a particular handler ID passed.
	 * 
	 * @param HandlerId
	 *            handler id
	 * @return A map containing Attributes of a particular HandlerID.
	 */
	private HashMap getHandlerAttributes(String HandlerId,String targetID) {

		// Parameters are the target id, null, the handler id and null; both ids must be numeric
		// strings.
		String sourceMethod = "getHandlerAttributes";
		HashMap HandlerAttrs = new HashMap();
		CallableStatementWrapper localSt = null;

		try {

			m_logger.debug(sourceClass, sourceMethod,
					"trying to get handler attrs^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
			localSt = DBManager.getStatement(SELECT_ALL_HANDLER_ATTRS, 1, 0, 4);
			localSt.setInt(1, Integer.parseInt(targetID));
			localSt.setNull(2, java.sql.Types.VARCHAR);
			localSt.setInt(3, Integer.parseInt(HandlerId));
			localSt.setNull(4, java.sql.Types.INTEGER);
			localSt.execute();

			ResultSet rs = localSt.getResultSet();
			if (rs == null) {

				m_logger.debug(sourceClass, sourceMethod, "inside rs=null");
				// Returns null rather than an empty map when there is no result set; the handler
				// Config is then built from null.
				return null;
			}

			// A repeated ATTRNAME keeps the value of its last row.
			while (rs.next()) {
				// Storing <name,value> pair of HandlerAttr in HashMap
				HandlerAttrs.put(rs.getString("ATTRNAME"), rs
						.getString("ATTRVALUE"));
			}// end while
			m_logger.debug(sourceClass, sourceMethod, "outside while");

		}// end try

		catch (InstantiationException e) {

			m_logger
					.error(
							sourceClass,
							sourceMethod,
							"error happened in ReceiverCache.getHandlerAttributes() "
									+ e.getMessage());

		}

		catch (IllegalAccessException e) {

			m_logger
					.error(
							sourceClass,
							sourceMethod,
							"error happened in ReceiverCache.getHandlerAttributes() "
									+ e.getMessage());

		}

		catch (SQLException e) {

			m_logger
					.error(
							sourceClass,
							sourceMethod,
							"error happened in ReceiverCache.getHandlerAttributes() "
									+ e.getMessage());

		}

		finally {
			if (localSt != null) {
				localSt.closeNoException();
			}
		}

		m_logger.debug(sourceClass, sourceMethod, "attributes for handler id-"
				+ HandlerId + "are" + HandlerAttrs);

		return HandlerAttrs;
	}// end of getHandlerAttributes()

	/**
	 * This method returns the targets of a particular receiver, which it has
	 * recieved in the parameter passed
	 * 
	 * @param ReceiverConfig
	 *            receiver Configuration
	 * @return ArrayList target list
	 */
	public ArrayList getTargets(com.ibm.bcg.bcgdk.receiver.ReceiverConfig receiverConfig) {

		// The lookup key is the receiver's TRANSPORTID; an unknown receiver gives null. The
		// returned list is the cached one, so changes to it change the cache.
		return (ArrayList) receiverTargetMap.get(receiverConfig
				.getAttribute("TRANSPORTID"));
	}

	/**
	 * This method returns the PostProcess Handlers of a particular receiver,
	 * which it has recieved in the parameter passed.
	 * 
	 * @param Target
	 *            target configuration <tt>targetConfig</tt>
	 * @param ReceiverConfig
	 *            receiver Configuration
	 * @return ArrayList post process handler list
	 */
	public ArrayList getPostProcessHandlers(
	    com.ibm.bcg.bcgdk.common.Config targetConfig,
	    com.ibm.bcg.bcgdk.receiver.ReceiverConfig receiverConfig) 
	{        
		// Only the target's RCVCONFIGID is used; the receiver argument is ignored.
		String targetID = (String)targetConfig.getAttribute("RCVCONFIGID");
       	Object handlers = targetPostPrcsHdlrMap.get(targetID);
       	// A missing entry yields a new empty list each time, so adding to it does not reach the
       	// cache.
       	return (handlers != null) ? (ArrayList) handlers : new ArrayList();
	}

	/**
	 * Given target and receiver this method returns the list of preprocess
	 * handlers.
	 * 
	 * @param Target
	 *            target configuration <tt>targetConfig</tt>
	 * @param ReceiverConfig
	 *            receiver Configuration
	 * @return ArrayList pre process handler list
	 */
	public ArrayList getPreProcessHandlers(
	    com.ibm.bcg.bcgdk.common.Config targetConfig,
		com.ibm.bcg.bcgdk.receiver.ReceiverConfig receiverConfig) {

	    // Looks up by RCVCONFIGID alone; receiverConfig plays no part.
	    String targetID = (String)targetConfig.getAttribute("RCVCONFIGID");
       	Object handlers = targetPrePrcsHdlrMap.get(targetID);
        // An unknown target gets a new empty list, not null.
        return (handlers != null) ? (ArrayList) handlers : new ArrayList();	
	}

	/**
	 * This method returns receivers array list.
	 * 
	 * @return ArrayList receiver configuration list
	 */
	public ArrayList getReceivers() {

		// Returns the live list, which refreshOne and the file loader change.
		return receivers;
	}

	/**
	 * Returns the list of synchronization check handlers of a particular
	 * receiver, which it has recieved in the parameter passed.
	 * 
	 * @param Target
	 *            target configuration <tt>targetConfig</tt>
	 * @param ReceiverConfig
	 *            receiver Configuration
	 * @return ArrayList synchronization check handler list
	 */
	public ArrayList getSyncHandlers(
	    com.ibm.bcg.bcgdk.common.Config targetConfig,
		com.ibm.bcg.bcgdk.receiver.ReceiverConfig receiverConfig) {

	    String targetID = (String)targetConfig.getAttribute("RCVCONFIGID");
	 	Object handlers = targetSyncHdlrMap.get(targetID);
      	return (handlers != null) ? (ArrayList) handlers : new ArrayList();
	}

	/**
	 * @return the receiver configurations by TRANSPORTID
	 */
	public HashMap getTransportConfigs() {
		// Built fresh on each call from receivers; two receivers with the same TRANSPORTID leave
		// only the later one in the map.
		HashMap transportConfigs = new HashMap();
		for (Iterator iter = receivers.iterator(); iter.hasNext();) {
			ReceiverConfig receiverConfig = (ReceiverConfig) iter.next();
			transportConfigs.put(receiverConfig.getAttribute("TRANSPORTID"), receiverConfig);
		}
		return transportConfigs;
	}

	/**
	 * Returns the receiver last built by createReceiversList while receiverIdStr was set, or null
	 * if that never happened.
	 */
	public com.ibm.bcg.bcgdk.receiver.ReceiverConfig getUpdatedReceiver() {

		return rcvrConfig;
	}

	/**
	 * This method returns destination types HashMap
	 * 
	 * @return HashMap destination types map
	 */
	private HashMap getDestinationTypes() {

		String sourceMethod = "getDestinationTypes";
		m_logger.debug(sourceClass, sourceMethod, DestinationTypes.toString());
		// Returns the shared live map, which is why every receiver's DestinationTypes attribute
		// sees later additions.
		return DestinationTypes;
	}

	/**
	 * This method returns a HashMap of the values of the global attributes for
	 * a particular tranport id passed in the parameter
	 * 
	 * @param transID
	 *            transport id
	 * @return The Map containing global attributes
	 */
	private HashMap globalAttributes(String transID) {

		// Returns an empty map when the procedure fails with one of the caught exceptions.
		String sourceMethod = "globalAttributes";

		ResultSet rs = null;
		CallableStatementWrapper st = null;

		HashMap gtrs = new HashMap();

		m_logger.debug(sourceClass, sourceMethod,
				"transport id from globalAttributes is-- " + transID);

		try {

			st = DBManager.getStatement(SELECT_RCVR_GLOBAL_ATTRS, 1, 0, 2);
			// The global attribute procedure takes null first and the transport id second; a null
			// or non-numeric id throws NumberFormatException, which is not caught here.
			st.setNull(1, java.sql.Types.INTEGER);
			st.setInt(2, Integer.parseInt(transID));
			st.execute();
			rs = st.getResultSet();

			// A repeated ATTRNAME keeps the value of its last row.
			while (rs.next()) {

				// Storing <name,value> pair of Global attributes in gtrs
				gtrs.put(rs.getString("ATTRNAME"), rs.getString("ATTRVALUE"));

			}
		}

		catch (InstantiationException e) {

			m_logger.error(sourceClass, sourceMethod,
					"error occured inside  globalAttributes " + e.getMessage());
			e.printStackTrace();
		} 

		catch (IllegalAccessException e) {

			m_logger.error(sourceClass, sourceMethod,
					"error occured inside  globalAttributes " + e.getMessage());
			e.printStackTrace();
		}

		catch (SQLException e) {

			m_logger.error(sourceClass, sourceMethod,
					"error occured inside  globalAttributes " + e.getMessage());
			e.printStackTrace();
		}

		finally {
			if (st != null) {
				st.closeNoException();
			}
		}

		return gtrs;
	}// end of globalAttributes

	/**
	 * This method reads the destination types of the current receiver from
	 * the database into the HashMap DestinationTypes
	 */
	private void updateDestTypes() {

		// Reuses the target-list procedure only for its second result set, looked up for the
		// receiver in ReceiverId.
		String sourceMethod = "updateDestTypes";
		ResultSet rs = null;
		CallableStatementWrapper st = null;
		try {
			st = DBManager.getStatement(SELECT_All_TARGETS, 2, 0, 1);
			// ReceiverId must hold a numeric id; before any createReceiversList run it is null and
			// parseInt throws, which the catch below logs.
			st.setInt(1, Integer.parseInt(ReceiverId));

			m_logger
					.debug(sourceClass, sourceMethod,
							"before executing statement in rcvrExitCache for PROCEDURE PROCEDURE pr_rcvconfigs_ah7");
			st.execute();
			m_logger
					.debug(sourceClass, sourceMethod,
							"after executing statement in rcvrExitCache for PROCEDURE PROCEDURE pr_rcvconfigs_ah7");
			rs = st.getResultSet();
			if (rs == null) {

				return;

			} else {
				// The first result set (targets) is skipped; if there is no second one, rs stays
				// on the target rows, whose DESTTYPEID and DESTNAME columns are then read.
				if (st.getMoreResults())
					rs = st.getResultSet();

			}

		}

		catch (Exception e) {
			m_logger
					.error(sourceClass, sourceMethod,
							"Error in getting resultSet from database: Unable to update destType"
									+ e);
			// The error path closes the statement itself because it returns before the finally of
			// the second try block.
			if (st != null) {
				st.closeNoException();
			}
			return;
		}

		try {
			while (rs.next()) {
				m_logger
						.debug(
								sourceClass,
								sourceMethod,
								"putting destion typ--------"
										+ rs.getString("DESTTYPEID") + "-"
										+ rs.getString("DESTNAME"));
				// Entries are added or replaced by type id; types missing from this result are not
				// removed.
				DestinationTypes.put(rs.getString("DESTTYPEID"), rs
						.getString("DESTNAME"));
			}
		}

		catch (SQLException e) {
			m_logger.error(sourceClass, sourceMethod, "error occured" + e);

		}

		finally {
			if (st != null) {
				st.closeNoException();

			}
		}
	}

	private void writeCacheIntoConfigFile() {
		// Called by refresh after a successful load so the file can later stand in for the
		// database.
		String sourceMethod = "writeCacheIntoConfigFile";
		File rcvrConfigDir = null;
		File rcvrConfigFile = null;
		File rcvrConfigLockFile = null;

		/*
		 * We need to Check if the property exists for the Receiver
		 * configuration file directory
		 */
		try {
			// If the property is missing, rcvrConfigDir stays null; exists() below then throws
			// NullPointerException, which the outer catch logs, and nothing is written.
			Object val = confPropsMap.get("bcg.receiver.configpath");
			m_logger.debug(sourceClass, sourceMethod,"the size of properties map"+confPropsMap.size());
			if (val != null) {
				rcvrConfigDir = new File((String)val);
			} else {
				m_logger.debug(sourceClass, sourceMethod,"Receiver config file path property not found");
				
			}
			
		} catch (Exception exception) {
			m_logger.error(sourceClass, sourceMethod,"Unable to get the Receiver Config file.",exception);
			return;
		}

		/*
		 * Next there is a check for whether the config file has been previously
		 * created or not. If file is not available, then a new file will be
		 * created. The file is then renamed to the lock file, which serves as
		 * the write lock.
		 */
		try {
			if (!rcvrConfigDir.exists()) {
				// mkdir creates only the last directory level; if the parent is missing nothing is
				// created and the write fails later.
				rcvrConfigDir.mkdir();
			}

			rcvrConfigFile = new File(rcvrConfigDir,
					"BCGReceiverConfiguration.xml");
			rcvrConfigLockFile = new File(rcvrConfigDir,
					"BCGReceiverConfiguration.xml_lock");
			boolean lockObtained = false;
			// createNewFile makes an empty file when none exists. Either way, renaming the file to
			// the _lock name serves as the lock: only a writer that finds the plain file can
			// rename it.
			if (rcvrConfigFile.createNewFile()) {
				m_logger.debug(sourceClass, sourceMethod,"Created the new file.");
				lockObtained = (rcvrConfigFile.renameTo(rcvrConfigLockFile));
			} else {
				m_logger.debug(sourceClass, sourceMethod,
						"Config file exists.");
				lockObtained = (rcvrConfigFile.renameTo(rcvrConfigLockFile));
			}

			/*
			 * Finally the information in the cache is written to the config
			 * file, made available to Receiver later
			 */
			if (lockObtained) {
				m_logger.debug(sourceClass, sourceMethod, "Writing the cache objects into the  config file.");
				try {
					ReceiverConfiguration rcvConfig = new ReceiverConfiguration(
							receiverList, targetSyncHdlrMap,
							targetPrePrcsHdlrMap, targetPostPrcsHdlrMap,
							DestinationTypes, confPropsMap);
					// The cache is written into the lock file while it holds the lock name. For
					// example, BCGReceiverConfiguration.xml becomes
					// BCGReceiverConfiguration.xml_lock, is written, and is renamed back.
					rcvConfig.syncRcvCacheObjWithCfgFile(rcvrConfigLockFile);
					m_logger.debug(sourceClass, sourceMethod, "Receiver exit file name "+rcvrConfigLockFile);
				} finally {
					// The rename back runs even if writing fails, so the next writer and
					// populateCacheFromConfigFile can find the file under its plain name.
					rcvrConfigLockFile.renameTo(rcvrConfigFile);
				}
			} else {
				// Seen when the rename fails, for instance while another writer holds the lock
				// name; the file is then not updated this time.
				m_logger.debug(sourceClass, sourceMethod, "Unable to get a lock on the Receiver Config File.");
			}
		} catch (Exception e) {
			m_logger.error(sourceClass, sourceMethod, 
					"Unable to update the Receiver Config file ", e);
			
		}// end catch
	}// end method

	private void populateCacheFromConfigFile() {
		// Replaces the cache with the contents of the file written by an earlier successful
		// refresh; it is the fallback in refresh.
		String sourceMethod = "populateCacheFromConfigFile";
		// confPropsMap must already hold bcg.receiver.configpath; a null path makes the File
		// constructor throw NullPointerException, which is outside the try below.
		File rcvrConfigDir = new File((String) confPropsMap
				.get("bcg.receiver.configpath"));

		// Only the directory is checked here; a missing file inside it is reported by the catch
		// below.
		if (!rcvrConfigDir.exists()) {

			m_logger.error(sourceClass, sourceMethod,
					"The Receiver configuration file does not exist.");

			m_logger
					.error(
							sourceClass,
							sourceMethod,
							"Receiver has not started properly as Database is down "
									+ "and Receiver Configuration File does not exist. "
									+ "Please bring up the database and restart the receiver");
			m_logger
					.error(
							sourceClass,
							sourceMethod,
							"Error: Receiver has not started properly as Database is down "
									+ "and Receiver Configuration File does not exist. "
									+ "Please bring up the database and restart the receiver");
			return;
		}

		// Reads the plain file name; while a writer holds the _lock name the plain file is absent
		// and loading fails into the catch.
		File configFile = new File(rcvrConfigDir,
				"BCGReceiverConfiguration.xml");
		ReceiverConfiguration rcvConfig = new ReceiverConfiguration();

		Iterator iter;
		try {
			rcvConfig.populateRecvrCacheObjfromCfgFile(configFile);
			receiverList = rcvConfig.getRcvrConfigList();
			// receivers and receiverList are both taken from getRcvrConfigList, so receiver
			// deletes in refreshOne remove from each.
			this.receivers = rcvConfig.getRcvrConfigList();
			this.targetPostPrcsHdlrMap = rcvConfig.getTargetPostPrcsHdlrMap();
			this.targetPrePrcsHdlrMap = rcvConfig.getTargetPrePrcsHdlrMap();
			this.targetSyncHdlrMap = rcvConfig.getTargetSyncHdlrMap();
			this.DestinationTypes = rcvConfig.getDestinationTypes();
			// The properties stored in the file replace the loaded ones, so the file's configpath
			// is used from now on.
			this.confPropsMap = rcvConfig.getConfigurationProperties();
			iter = receiverList.iterator();
			while (iter.hasNext()) {
				com.ibm.bcg.bcgdk.receiver.ReceiverConfig receiverConfig = (com.ibm.bcg.bcgdk.receiver.ReceiverConfig) iter
						.next();
				// receiverTargetMap is refilled from the file's receivers without being cleared,
				// so entries for receivers absent from the file remain.
				receiverTargetMap.put(receiverConfig.getAttribute("TRANSPORTID"),
						receiverConfig.getTargetConfigs());
			}

		} catch (Exception e) {
			m_logger.error(sourceClass, sourceMethod,
					"The Cache could not be created from the receiver config file.");

			m_logger.error(sourceClass, sourceMethod,
					"Receiver has not started properly as Database is down "
							+ "Please bring up the database and restart the receiver");
			m_logger.error(sourceClass, sourceMethod,
					"Error: Receiver has not started properly as Database is down "
							+ "Please bring up the database and restart the receiver");
		}
	}
}
