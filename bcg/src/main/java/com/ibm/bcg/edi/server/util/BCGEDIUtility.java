/*
 * Talks to the EDI reconciliation and routing stored procedures through DBManager statement
 * wrappers, one procedure call per public method. Control numbers are stripped of leading zeros by
 * removeLeadingZeros before each reconcile insert, lookup or existence check, so stored and
 * searched values use the same form. Each method binds its parameters in procedure order,
 * executes, reads the return code or result set, and closes the statement in finally. Failures are
 * logged and turned into false, null or a partial result instead of being thrown, so callers must
 * check what comes back.
 */
package com.ibm.bcg.edi.server.util;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Vector;

import org.apache.log4j.Category;

public class BCGEDIUtility
{
	  /**
	   * Shared log4j category for every method here; debug output covers the values each call
	   * received and the values it bound.
	   */
	  private final static  Category LOGGER = Category.getInstance(BCGEDIUtility.class.getName());

	public BCGEDIUtility() {
		super();
	}

	/**
	 * This method would be used to create a reconcile entry for the transaction
	 * @param conn
	 * @param tran
	 * @return true if the stored procedure returned 0
	 */
	public boolean createTransReconcileEntry(Connection conn, BusinessDocumentInterface tran){

		boolean retvalue = false;

		String groupControlNumber = (String) tran.getAttribute("BCG_EDIGRPCNTRLNO");

		String interchangeControlNumber = (String)tran.getAttribute("BCG_EDIICHGCNTRLNO");

		String transactionControlNumber = (String)tran.getAttribute("BCG_EDITRANCNTRLNO");

		String fromPrtnerID = (String)tran.getAttribute("FromPartnerId");
		String toPrtnerID = (String) tran.getAttribute("ToPartnerId");
		String originalActivityID = tran.getDocumentParentUUID();

		// Only the group control number is checked for the literal text "null"; it then binds as
		// SQL NULL instead of as that text.
		if ( "null".equals(groupControlNumber) ) {
			LOGGER.debug(" groupControlNumber = null ");
			groupControlNumber = null;
		}

		String faDueBy = (String) tran.getAttribute("TObcg.ro.edi.farequired");


		CallableStatementWrapper st = null;


		try { 
			// The length check keeps an empty or blank value away from removeLeadingZeros, which
			// reads charAt(0) and would throw on an empty string.
			if (groupControlNumber != null && groupControlNumber.trim().length() > 0) {
				groupControlNumber = removeLeadingZeros(groupControlNumber);
			}
			if (interchangeControlNumber != null && interchangeControlNumber.trim().length() > 0) {
				interchangeControlNumber = removeLeadingZeros(interchangeControlNumber);
			}
			if (transactionControlNumber != null && transactionControlNumber.trim().length() > 0) {
				transactionControlNumber = removeLeadingZeros(transactionControlNumber);
			}

			// The second argument is 0 for the procedures whose result set is never read here, and
			// 1 for those whose result set is read.
			st = DBManager.getStatement("LG_EDI_FA_RECONCILEI",
										  0,
										  0,
										  8,   // no of parameters
										  conn); 	
			st.setString(1,originalActivityID); // originalActivityId
			// Integer.parseInt throws NumberFormatException for a null or non-numeric partner id;
			// the catch below turns that into false.
			st.setInt(2,Integer.parseInt(fromPrtnerID)); // From Partner
			st.setInt(3,Integer.parseInt(toPrtnerID)); //To Partner
			if(interchangeControlNumber != null)
				st.setString(4, interchangeControlNumber);
			else
				st.setNull(4, Types.VARCHAR);
			if(groupControlNumber != null)
				st.setString(5, groupControlNumber);
			else
				st.setNull(5, Types.VARCHAR);
			if(transactionControlNumber != null)
				st.setString(6, transactionControlNumber);
			else
				st.setNull(6, Types.VARCHAR);
			//faDueBy defaults to 0 when not set
			LOGGER.debug("faDueBy =" + faDueBy);
			if (faDueBy != null) {
				st.setInt(7, Integer.parseInt(faDueBy));
			} else {
				st.setInt(7, 0);
			}

			// Parameter 8 is bound to 0 on every call.
			st.setInt(8, 0);
			st.execute();

			int returnCode = st.getReturnCode();

			// Only a return code of 0 counts as success; any other code gives false without being
			// logged.
			if(returnCode == 0){
				retvalue = true;
			}
			else{
				retvalue = false;
			}

		}
		catch(Exception e){
			LOGGER.error("Error in createTransReconcileEntry ",e);
			retvalue = false;
		}
		finally {
			try {
				if (st != null) {
					st.close();
				}

				}catch (SQLException exe) {
					LOGGER.warn("Error in closing resources for createTransReconcileEntry ");
				}
			
		}
		return retvalue;
	}

	/**
	 *
	 * @param conn
	 * @return
	 */
	public boolean createEnvReconcileEntry(Connection conn, BusinessDocumentInterface env){
		//same logic for Envelope objects also.
		return createTransReconcileEntry(conn, env);
	}


	/**
	 * This method lists the reconcile entries for
	 * the parameters passed.
	 * @param conn
	 * @param fromPartnerId
	 * @param toPartnerId
	 * @param inchgCntrlNo
	 * @param grpCntrlNo
	 * @param tranCntrlNo
	 * @return
	 */
	public Vector listReconcileEntries(Connection conn, Integer fromPartnerId, Integer toPartnerId, String inchgCntrlNo, String grpCntrlNo, String tranCntrlNo){

		Vector reconcileEntries = new Vector();
		ResultSet rs = null;
		CallableStatementWrapper st = null;

		LOGGER.debug(" Values passed to listReconcileEntries ");
		LOGGER.debug(" conn = " + conn );
		if ( fromPartnerId != null ) {
			LOGGER.debug(" fromPartnerId = " + fromPartnerId.intValue());
		} else {
			LOGGER.debug (" fromPartnerId =  null ");
		}
		if ( toPartnerId != null ) { 
			LOGGER.debug(" toPartnerId = " + toPartnerId.intValue());
		} else {
			LOGGER.debug(" toPartnerId =  null ");
		}
		LOGGER.debug(" inchgCntrlNo = " + inchgCntrlNo);
		LOGGER.debug(" grpCntrlNo = " + grpCntrlNo);
		LOGGER.debug(" tranCntrlNo = " + tranCntrlNo);


		try { 
			 // Stripping leading zeros here matches the form written by createTransReconcileEntry,
			 // so "000123" searches for "123".
			 if (grpCntrlNo != null && grpCntrlNo.trim().length() > 0) {
					grpCntrlNo = removeLeadingZeros(grpCntrlNo);
				}
				if (inchgCntrlNo != null && inchgCntrlNo.trim().length() > 0) {
					inchgCntrlNo = removeLeadingZeros(inchgCntrlNo);
				}
				if (tranCntrlNo != null && tranCntrlNo.trim().length() > 0) {
					tranCntrlNo = removeLeadingZeros(tranCntrlNo);
				}

			st = DBManager.getStatement("LG_EDI_FA_RECONCILES_AH1",
										  1,
										  0,
										  5,   // no of parameters
										  conn); 	

			// A null partner id throws NullPointerException at intValue; the outer catch logs it
			// and the method returns the empty Vector.
			st.setInt(1,fromPartnerId.intValue()); // From Partner
			st.setInt(2,toPartnerId.intValue()); //To Partner

			if(inchgCntrlNo != null)
				st.setString(3, inchgCntrlNo);
			else
				st.setNull(3, Types.VARCHAR);

			if(grpCntrlNo != null)
				st.setString(4, grpCntrlNo);
			else
				st.setNull(4, Types.VARCHAR);

			if(tranCntrlNo != null)
				st.setString(5, tranCntrlNo);
			else
				st.setNull(5, Types.VARCHAR);

			st.execute();
			// The return code is read but not checked; only the result set decides the outcome.
			st.getReturnCode();
			rs = st.getResultSet();

			if(rs == null){
				return null;
			}

			while(rs != null && rs.next()){
				// The try sits inside the loop so one bad row is skipped and the rest are still
				// read. new Integer throws NumberFormatException when a trimmed column value is
				// not numeric, and that drops just this row.
				try{
					BCGEDIReconcileEntry reconcileEntry = new BCGEDIReconcileEntry();

					String strFromPartnerID = null;
					String strToPartnerID = null ;
					String strInchgCntrlNumber = null;
					String strGroupCntrlNo = null;
					String strTranCntrlNo = null;
					String originalActivityId = null;

					// Every column value is trimmed before conversion, so a value padded with
					// spaces, such as "42  ", still parses.
					if( rs.getString("FROMPARTNERID") != null){
						strFromPartnerID = (rs.getString("FROMPARTNERID")).trim();
					}

					if( rs.getString("TOPARTNERID") != null ){
						strToPartnerID =  (rs.getString("TOPARTNERID")).trim();
					}

					if( rs.getString("INTCTLNUM") != null ){
						strInchgCntrlNumber = (rs.getString("INTCTLNUM")).trim();
					}

					if( rs.getString("GRPCTLNUM") != null ){
						strGroupCntrlNo = (rs.getString("GRPCTLNUM")).trim();
					}

					if( rs.getString("TXCTLNUM") != null ){
						strTranCntrlNo = (rs.getString("TXCTLNUM")).trim();
					}

					if ( rs.getString("OriginalActivityID") != null ) {
						originalActivityId = (rs.getString("OriginalActivityID")).trim();
					}

					if( strFromPartnerID != null ){
						reconcileEntry.fromPartnerId = new Integer(strFromPartnerID);
					}

					if( strToPartnerID != null ){
						reconcileEntry.toPartnerId = new Integer(strToPartnerID);
					}

					if( strInchgCntrlNumber != null ){
						reconcileEntry.inchgCntrlNumber = new Integer(strInchgCntrlNumber);
					}

					if( strGroupCntrlNo != null ){
						reconcileEntry.groupCntrlNo = new Integer(strGroupCntrlNo);
					}

					if( strTranCntrlNo != null ){
						reconcileEntry.tranCntrlNo = new Integer(strTranCntrlNo);
					}

					if ( originalActivityId != null ) {
						reconcileEntry.originalActivityId = originalActivityId;
					}

					reconcileEntries.add(reconcileEntry);

				}
				catch(Exception e){
					LOGGER.error("Error in listReconcileEntry ", e);
				}
			}
		}
		catch(Exception e){
			LOGGER.error("Error in listReconcileEntry ", e);
		}
		finally {
			try {
				if (st != null) {
						// The statement is closed before its result set; if close throws, the
						// result set close is skipped and only a warning is logged.
						st.close();
				}
				if (rs != null) {
						rs.close();
				}

			}catch (SQLException e) {
					LOGGER.warn("Error in closing resources in listReconcileEntry ", e);
			}			
			
		}
		return reconcileEntries;
	}

	/**
	 * Records an acknowledgement against the original activity.
	 * @param conn
	 * @param originalActivityId
	 * @param ackId
	 * @param statusCode
	 * @param statusText
	 * @param rejectFlag
	 * @return true if the stored procedure returned 0
	 */
	public boolean reconcileAck(Connection conn, String originalActivityId, String ackId, String statusCode, String statusText, int rejectFlag){


		CallableStatementWrapper st = null;
		boolean retvalue = false;

		try {
			st = DBManager.getStatement("LG_ACKI",
										  0,
										  0,
										  5,   // no of parameters
										  conn); 	
			st.setString(1,originalActivityId); // original activity id
			st.setString(2,ackId); // ack Id
			st.setString(3,statusCode); // status code
			st.setString(4,statusText); // statustext
			st.setInt(5,rejectFlag); // rejectflag

			st.execute();
			int returnCode = st.getReturnCode();

			if(returnCode == 0){
				retvalue = true;
			}
			else{
				retvalue = false;
			}
		}
		catch(Exception e){
			LOGGER.error("Error in reconcileAck", e);
			retvalue = false;
		}
		finally {
			try {
				if (st != null) {
					st.close();
					}
			}catch (SQLException e) {
				LOGGER.warn("Error in closing resources in reconcileAck");
			}		
		}
		return retvalue;
	}



	/**
	 * This method returns the routing object attributes returned by the call to
	 * PR_ROUTINGATTR_LNKS_AH4
	 * @param conn
	 * @param partnerId
	 * @param packageCd
	 * @param packageVer
	 * @param protocolCd
	 * @param protocolVer
	 * @param processCd
	 * @param processVer
	 * @return
	 */
	public HashMap getRoutingObjAttr(Connection conn, Integer partnerId, String packageCd, String packageVer, String protocolCd, String protocolVer, String processCd, String processVer){
		ResultSet rs = null;
		HashMap routingObj = new HashMap();
		CallableStatementWrapper st = null;



		try {
			st = DBManager.getStatement("PR_ROUTINGATTR_LNKS_AH4",
										  1,
										  0,
										  7,   // no of parameters
										  conn); 	
			
			System.out.println("Values obtained ");
			System.out.println("partnerId = " + partnerId.intValue());
			System.out.println("packageCd = " + packageCd);
			System.out.println("packageVer = " + packageVer);
			System.out.println("protocolCd = " + protocolCd);
			System.out.println("protocolVer = " + protocolVer);
			System.out.println("processCd = " + processCd);
			System.out.println("processVer = " + processVer);

			st.setInt(1, partnerId.intValue()); // Partner Id
			st.setString(2, packageCd);
			st.setString(3, packageVer);
			st.setString(4, protocolCd);
			st.setString(5, protocolVer);
			if( processCd != null ){
				st.setString(6, processCd);
			}else{
				st.setNull(6, Types.VARCHAR);
			}
			if(processVer != null){
				st.setString(7, processVer);
			}else{
				st.setNull(7, Types.VARCHAR);
			}

			st.execute();
			int returnCode = st.getReturnCode();

			// With routingObj set to null the method returns null: if rows follow, put on the null
			// map throws and the catch also sets null, and with no rows null is returned directly.
			if(returnCode != 0){
				LOGGER.error("Error while getting routing object attributes. Return code is " + returnCode);
				routingObj = null;
			}
			
			rs = st.getResultSet();

			if(rs == null){
				LOGGER.debug(" Routing object is null ..nothing obtained");
				routingObj = null;
				System.out.println(" Routing object is null ..nothing obtained");
			}

			String attributeKey = null;
			String attributeValue = null;

			LOGGER.debug("for the routing object values : ");

			// Rows with a null key are skipped; if a key repeats, HashMap.put keeps the value of
			// the last row read.
			while(rs != null && rs.next()){
				attributeKey = rs.getString("AttributeKey");
				attributeValue = rs.getString("AttrValue");
				LOGGER.debug(attributeKey + " : " + attributeValue);
				System.out.println(attributeKey + " : " + attributeValue);
				if( attributeKey != null ){
					// A null AttrValue is still stored, so containsKey can be true while get
					// returns null.
					routingObj.put(attributeKey, attributeValue);
				}
			}
		}
		catch(Exception e){
			LOGGER.error("Error while getting routing object attributes" ,e);
			e.printStackTrace();
			routingObj = null;
		}
		finally {
			try {
				if (st != null) {
					st.close();
				}

			}catch (SQLException e) {
				LOGGER.warn("Error in closing resources in getRoutingObjAttr");
			}
			
		}
		return routingObj;
	}

	/**
	 * Asks LG_EDI_FA_RECONCILES_AH2 whether any row exists for the partner pair and stripped
	 * control numbers. True means the result set has at least one row; no result set, no rows or
	 * any exception gives false.
	 */
	public boolean controlNumberExists(Connection conn, Integer fromPartnerId, Integer toPartnerId, String inchgCntrlNo, String grpCntrlNo, String tranCntrlNo) {
		ResultSet rs = null;
		boolean retvalue = false;
		CallableStatementWrapper st = null;
		try {
				if (grpCntrlNo != null && grpCntrlNo.trim().length() > 0) {
					grpCntrlNo = removeLeadingZeros(grpCntrlNo);
				}
				if (inchgCntrlNo != null && inchgCntrlNo.trim().length() > 0) {
					inchgCntrlNo = removeLeadingZeros(inchgCntrlNo);
				}
				if (tranCntrlNo != null && tranCntrlNo.trim().length() > 0) {
					tranCntrlNo = removeLeadingZeros(tranCntrlNo);
				}

			st = DBManager.getStatement("LG_EDI_FA_RECONCILES_AH2",
										  1,
										  0,
										  5,   // no of parameters
										  conn); 	

			st.setInt(1,fromPartnerId.intValue()); // From Partner
			st.setInt(2,toPartnerId.intValue()); //To Partner

			if(inchgCntrlNo != null)
				st.setString(3, inchgCntrlNo);
			else
				st.setNull(3, Types.VARCHAR);

			if(grpCntrlNo != null)
				st.setString(4, grpCntrlNo);
			else
				st.setNull(4, Types.VARCHAR);

			if(tranCntrlNo != null)
				st.setString(5, tranCntrlNo);
			else
				st.setNull(5, Types.VARCHAR);

			st.execute();
			// The return code is ignored here too; existence depends only on whether rs.next()
			// finds a row.
			st.getReturnCode();
			rs = st.getResultSet();

			if(rs == null){
				retvalue = false;
			}

			if( rs != null) {
				// Only the first row is read: one match or many both give true.
				if( rs.next() ) {
					retvalue = true;
				}else{
					retvalue = false;
				}				
			}
		}
		catch(Exception e) {
			LOGGER.error("Error while checking if control number exists for the TP pair ", e);
			retvalue = false;
		}
		finally {
			try {
				if (st != null) {
					st.close();
					}

			}catch (SQLException e1) {
				LOGGER.warn("Error in closing resources in controlNumberExists");
			}			
		}
		return retvalue;
	}

	/**
	 * Strips leading '0' characters, for example "000123" becomes "123" because the loop stops at
	 * i = 3. A value whose first character is not '0', such as " 0012" with a leading space, comes
	 * back unchanged. Callers must pass a string of at least one character, since charAt(0) throws
	 * on an empty one.
	 */
	private String removeLeadingZeros(String controlNumber)  throws Exception {
		String ctlNum = null;
		int i = 0;
		if ( controlNumber.charAt(0) == '0' ) {
			
			for(i = 0; i < controlNumber.length() ; i++) {

				if ( controlNumber.charAt(i) != '0' ) {
					break;
				}	
			}
			// an all-zero number is kept as it is
			if ( i == controlNumber.length() ) {
				// Resetting i to 0 makes substring return the whole input, so "000" stays "000"
				// and does not become an empty string.
				i = 0;
			} 

			ctlNum = controlNumber.substring(i);
			LOGGER.debug(" Returning control number with leading zeros stripped = " + ctlNum);
		} else {
			ctlNum = controlNumber;
		}
		return ctlNum;
	}
}
