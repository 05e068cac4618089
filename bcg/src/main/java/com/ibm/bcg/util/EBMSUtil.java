package com.ibm.bcg.util;

import com.ibm.bcg.bcgdk.common.exception.BCGException;
import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Miscellaneous services for EBMS.
 * This class is used to return miscellaneous data required
 * for EBMS.
 */

public class EBMSUtil {
    public static final String Copyright = "Example Confidential OCO Source Materials 5724-L68, 5724-L69(C) Copyright Example Corp. 2007 - All Rights Reserved.The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office.";
private static final String sourceClass = EBMSUtil.class.getName();
    
    private static final BCGLogger logger = LoggerFactory.getLoggerInstance(EBMSUtil.sourceClass);
   
  
    
	/**
	 * returns CPAID from VCDoc, if no value in the VC Doc, forms
	 * based on the From and TO party, and using if its HTTPS
	 * @param BusinessDocument
	 *            vcDoc - Business document from the router
	 * @return String - the CPA ID
	 */

    
     public static String generateCPAID(BusinessDocument vcDoc) {
		// A CPA ID set in the console always takes priority over a generated one.
		String cpaID = null;
		String sourceMethod = "generateCPAID";
		cpaID = vcDoc.getValue("TObcg.ro.ebxml.CPAID");
		//1st check whether CPAID is set in console, if so, no need to generate
		if (cpaID != null) {
			logger.debug(sourceClass, sourceMethod, "CPA ID from console is "	+ cpaID);
			return cpaID;
		}
		String outBoundURI = vcDoc.getValue("OutboundURI");
		logger.debug(sourceClass, sourceMethod, "OutBound Uri is " +outBoundURI);
			 //Check whether the out bound uri is https
		if (outBoundURI != null	&& outBoundURI.indexOf("https") != -1) {
			// For example, partners A and B give "A-B-ssl" over https and "A-B" otherwise. A
			// missing business id appears as the text "null" in the result.
			cpaID = vcDoc.getValue("FromPartnerBusinessId") + "-" 
						+ vcDoc.getValue("ToPartnerBusinessId")+ "-ssl";
		} else {
			cpaID = vcDoc.getValue("FromPartnerBusinessId")+ "-"+ vcDoc.getValue("ToPartnerBusinessId");
		}
			logger.debug(sourceClass, sourceMethod, "CPA ID returned is "+ cpaID);
			return cpaID;
	}

    
     
	/**
     * gets a newly generated conversation id for the message  
     * @param BusinessDocument vcDoc - Business document from the router
     * @return String - the conversation id
     */
     public static String generateConversationID(BusinessDocument vcDoc){
    		String conversationID = null;
    		// A fresh id is created on every call, so calling this twice for the same message
    		// gives two different conversation ids.
    		conversationID = new VUID().getMessageID();
    		return conversationID;
    	}

  
     
     /**
      * returns time in milli after converting the months and year to days
      * @param time - in the form P0Y0M0DT0H0M0S
      * @param receivedTime - time at which the document came to comm server
      * @return long - timeExpired in milliseconds for persisting the message
      * @throws BCGException
      */
      public static long ConvertToMilliSec(String time,String receivedTime)throws BCGException,NumberFormatException{
 		String sourceMethod = "ConvertToMilliSec";
 		logger.entry(sourceClass,sourceMethod,"entering with parameter: Time= "+time);
 		long millis = 0; // milli seconds
 		int yr = 0, mon = 0, day = 0, hr = 0, min = 0, sec = 0;
 		String num="0";
 		if(time != null)
 			time = time.trim();
 		//first Check if its null or inappropriate time format   
 		if(time == null || !time.startsWith("P")){ //check for null valued time param or a value not starting with 'P'
 			String args = "Null or Incompatible format for Time:" +
			"should be in the format P0Y0M0DT2H0M0S"+
			"format entered is"+time;
 		    logger.error(sourceClass, sourceMethod, args);
			throw new BCGException(args);
 		}
 	// The loop starts at index 1 because the check above guarantees index 0 is 'P'. A second 'P'
 	// later in the string is not a recognised designator and is rejected as an unknown character.
 	char[] fxTime = time.toCharArray();
 	// 'M' is ambiguous in this format: before the 'T' it means months, and after it it means
 	// minutes. This flag stays true until 'T' is seen and decides which of the two 'M' branches
 	// applies.
 	boolean flagP = true; // boolean to check the T flag
	

		try{
			for (int i = 1; i < time.length() ; i++) { //assuming the 1st letter to be P always
				if (fxTime[i] >= '0' && fxTime[i] <= '9') { //checks if its any digit between 0-9
					// Digits accumulate onto a leading "0", so a designator with no digits in
					// front of it, such as "PT S", parses as 0 and does not fail. Digits after the
					// last designator are never stored.
					num = num + fxTime[i];
				} else if (fxTime[i] == 'Y') {
					yr = Integer.parseInt(num);
					num = "0";
				} else if (fxTime[i] == 'M' && flagP == true) {
					mon = Integer.parseInt(num);
					num = "0";
				} else if (fxTime[i] == 'D') {
					day = Integer.parseInt(num);
					num = "0";
				} else if (fxTime[i] == 'T') {
					flagP = false;
				} else if (fxTime[i] == 'H') {
					hr = Integer.parseInt(num);
					num = "0";
				} else if (fxTime[i] == 'M' && flagP == false) {
					min = Integer.parseInt(num);
					num = "0";
				} else if (fxTime[i] == 'S') {
					sec = Integer.parseInt(num);
					num = "0";
				} else { //check if the string contains number of characters other than (P,0-9,Y,M,D,T,H,M,S) hence unexpected format
					String args = "Incompatible format for Time:" +
								  "should be in the format P0Y0M0DT2H0M0S"+
								  "format entered is"+time;
					logger.error(sourceClass, sourceMethod, args);
					throw new BCGException(args);
				}
			}
		}catch(NumberFormatException e){ //a numeric part could not be parsed as int
			String args = "Incompatible format for Time:" +
			"should be in the format P0Y0M0DT2H0M0S"+
			"format entered is"+time;
	        logger.error(sourceClass, sourceMethod, args);
			throw e;
		}
       
		logger.debug(sourceClass,sourceMethod,
				"After Parsing the String values for time are"+
				"Year "+ yr +
				"\nMonth" + mon +
				"\nDay" + day +
				"\nHour" + hr+
				"\nMinutes" + min+
				"\nSeconds" + sec);
		
        // Months do not have a fixed length, so they are converted to days starting from the
        // current month in GMT. For example, in November with mon = 3, the loop takes 11 → 30, 12
        // → 31 and 1 → 31, which gives 92 days.
        GregorianCalendar cal= new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        int currMon= cal.get(Calendar.MONTH)+1;//getting the current month
        int noOfDays =0;
        int j =0;
        int actualMon=mon + currMon;
     	logger.debug(sourceClass,sourceMethod, "Current Month is "+ currMon);
     	logger.debug(sourceClass,sourceMethod, "Actual Month is "+ actualMon);  	
        // A month number past December is brought back into 1..12 by subtracting 12 once.
        for(int i = currMon;i<actualMon;i++){
        	j=i;
        	if(j>12){
        		j=j-12;}
        	if(j==2){
        		noOfDays= noOfDays+28;
        	}else if(j==8){
        		noOfDays=noOfDays+31;
        	}else if((j<8 && j%2==0)||(j>8 && j%2==1)){
        		noOfDays=noOfDays+30;
        	}else { // here it covers the remaining 31-day months
        		noOfDays=noOfDays+31;
        	}
        }  	
      	logger.debug(sourceClass,sourceMethod, "Number of Days calculated "+ noOfDays); 	 	
        
		// considering 365 days in a year no leap year dealt with
		millis = ((((yr * 365) + noOfDays) * 24 + day * 24 + hr) * 3600 + min * 60 + sec);
		//millis in GMT  
		long recTime = Long.parseLong(receivedTime);
		long retMillis = recTime + millis*1000;
		Date time1= new Date(retMillis);
		//in GMT
		logger.exit(sourceClass,sourceMethod,"Message persisted till"+ time1);
 		return retMillis;
 	}

	/**
	 * gets the CPA ID of the agreement between two partners
	 * @param String - frPartnerID - id of the from partner
	 * @param String - toPartnerID - id of the to partner
	 * @return String -CPA ID if found else null
	 */
	public  static String getCPAID(String frPartnerID,String toPartnerID) {
		String sourceMethod = "getCPAID";
		logger.entry(sourceClass,sourceMethod,"Entering");
		String cpaID=null;
		CallableStatementWrapper st = null;
		ResultSet rs = null;
		Connection conn = null;
		logger.debug(sourceClass,sourceMethod,"FROM Partner ID is" +frPartnerID);
		logger.debug(sourceClass,sourceMethod,"TO Partner ID is" + toPartnerID);
		// If either id is null, this returns null without touching the database. Database errors
		// are only logged, so a null result can also mean the lookup failed.
		if(frPartnerID != null && toPartnerID!= null){
			try{
				conn = DBManager.getConnection();
				st = DBManager.getStatement("PR_AGREEMENTS_AH4", 1, 0, 2, conn);
		    	st.setString(1, frPartnerID);
		    	st.setString(2, toPartnerID);
        
				st.execute();
				rs = st.getResultSet();
				logger.debug(sourceClass, sourceMethod,"Got the result set"+ rs);
				if (rs != null) {
					// Only the first matching agreement is used; any further rows are ignored.
					if (rs.next()) {
						cpaID = rs.getString("CPAID");
						logger.debug(sourceClass,sourceMethod, "CPAID found in database is"+ cpaID);
					}
				}	
			}catch(SQLException e){
				if(logger.isLoggable(sourceClass, 4)){
					logger.error(sourceClass, sourceMethod, "SQLException Occured"+ e);
					e.printStackTrace();
				}		
			}catch (InstantiationException e){
				if(logger.isLoggable(sourceClass, 4)){
					logger.error(sourceClass, sourceMethod, "Unable to Instantiate the Object"+ e);
					e.printStackTrace();
				}
			}catch (IllegalAccessException e){
				if(logger.isLoggable(sourceClass, 4)){
					logger.error(sourceClass, sourceMethod, "Illegal Access Exception Occured" + e);
					e.printStackTrace();
				}
			}finally{
				if(rs!=null){
					try{
						rs.close();
					} catch (SQLException sq1) {
						logger.error(sourceClass,sourceMethod, "Exception Occured while closing the resultset"+ sq1);
					}
				}
				if(st!=null){
					st.closeNoException();
				}
						
				if(conn!=null){
					try {
						conn.close();
						conn = null;
					} catch (SQLException e) {
						logger.error(sourceClass, sourceMethod, "Error in closing the connection", e.fillInStackTrace());
						conn = null;
					}
				}
			}
			logger.exit(sourceClass,sourceMethod,"Exiting with CPAID = "+cpaID);
			return cpaID;
		}else{
		   logger.debug(sourceClass,sourceMethod,"PartnerIDs are  null");
		   return null;
		}	
	}


	/**
	 * gets the Channel Id
	 * @param String - conversationID - conversationID of original inbound message
	 * @param String - refToMsgId - messageID of original inbound message
	 * @return String -Channel Id if found else null
	 */
	public  static String getChannelId(String conversationID,String refToMsgId) {
		String sourceMethod = "getChannelId";
		String channelId = null;
		int chId = -1;
		logger.entry(sourceClass,sourceMethod,"Conversation ID is" +conversationID);
		logger.entry(sourceClass,sourceMethod,"Reference To Message ID is" + refToMsgId);
		if(conversationID != null && refToMsgId!= null){
			CallableStatementWrapper st = null;
			Connection conn = null;
			ResultSet rs = null;
			try{
				conn = DBManager.getConnection();
				st = DBManager.getStatement("LG_STATUS_ACTIVITYS_AH1", 1, 0, 2, conn);
		    	st.setString(1, conversationID);
		    	st.setString(2, refToMsgId);
        
				st.execute();
				logger.debug(sourceClass,sourceMethod,"Return code is" + st.getReturnCode());
					rs = st.getResultSet();
					// The result set is used without a null check. An SQL NULL ChannelID reads as
					// 0 through getInt, so it comes back as "0" rather than null.
					if (rs.next()) {
						logger.debug(sourceClass,sourceMethod,"found channel id ");
						chId = rs.getInt("ChannelID");
						channelId = Integer.toString(chId);
					}						
			}catch(SQLException e){
				logger.error(sourceClass, sourceMethod, "SQLException Occured", e.fillInStackTrace());
			}catch (InstantiationException e){
				logger.error(sourceClass, sourceMethod, "InstantiationException Occured", e.fillInStackTrace());
			}catch (IllegalAccessException e){
				logger.error(sourceClass, sourceMethod, "IllegalAccessException Occured", e.fillInStackTrace());
			}finally{
				if(rs!=null){
					try{
						rs.close();
					} catch (SQLException sq1) {
						logger.error(sourceClass,sourceMethod, "Exception Occured while closing the resultset"+ sq1);
					}
				}
				if(st!=null){
					st.closeNoException();
				}
						
				try{
					if(conn!=null){
						conn.close();
					}
					conn = null;
				} catch (SQLException e) {
					logger.error(sourceClass, sourceMethod, "Error in closing the connection");	
					conn = null;
				}
			}
			// This logs -1 whenever no row was found or the lookup failed, and in those cases the
			// method returns null.
			logger.exit(sourceClass,sourceMethod,"ChannelId is "+chId);
			return channelId;
		}else{
		   logger.debug(sourceClass,sourceMethod,"Input parameters are null ");
		   return channelId;
		}
	}
	
	/**
	 * gets the Partner Business ID 
	 * @param String - partnerId
	 * @return String -partnerBusinessId if found else null
	 */
	public  static String getPartnerBusinessId(String partnerId) {
		String sourceMethod = "getPartnerBusinessId";
		String partnerBusinessId = null;

		logger.entry(sourceClass,sourceMethod,"PartnerID is" +partnerId);
		if(partnerId == null){
			logger.error(sourceClass,sourceMethod,"PartnerId is null ");
			return partnerBusinessId;
		}
		
		CallableStatementWrapper st = null;
		Connection conn = null;
		ResultSet rs = null;
		try{
			conn = DBManager.getConnection();
			st = DBManager.getStatement("PR_BUSIDENTIFIERS_PARTNERID", 1, 0, 2, conn);
	    	st.setNull(1, java.sql.Types.VARCHAR);
	    	// A partnerId that is not numeric throws NumberFormatException here. That exception is
	    	// not among those caught below, so it reaches the caller. The first parameter is bound
	    	// as SQL NULL so that the lookup goes by partner id alone.
	    	st.setInt(2, Integer.parseInt(partnerId));

			st.execute();
			logger.debug(sourceClass,sourceMethod,"Return code is" + st.getReturnCode());
				rs = st.getResultSet();
				if (rs.next()) {
					logger.debug(sourceClass,sourceMethod,"Found partnerID");
					partnerBusinessId = rs.getString("BUSINESSID");
				}						
		}catch(SQLException e){
			logger.error(sourceClass, sourceMethod, "SQLException", e.fillInStackTrace());
		}catch (InstantiationException e){
			logger.error(sourceClass, sourceMethod, "InstantiationException", e.fillInStackTrace());
		}catch (IllegalAccessException e){
			logger.error(sourceClass, sourceMethod, "IllegalAccessException", e.fillInStackTrace());
		}finally{
			if(rs!=null){
				try{
					rs.close();
				} catch (SQLException sq1) {
					logger.error(sourceClass,sourceMethod, "Exception Occured while closing the resultset"+ sq1);
				}
			}
			if(st!=null){
				st.closeNoException();
			}
					
			if(conn!=null){
				try{
					conn.close();
				}catch(SQLException e){
				    logger.error(sourceClass,sourceMethod,"SQLException",e.fillInStackTrace());
				}
				conn = null;
			}
		}
		logger.exit(sourceClass,sourceMethod,"Partner Id is "+partnerBusinessId);
		return partnerBusinessId;
	}

	/**
	 * this method generates SOAP Fault for the BusinessDoc
	 * gets the error information from "ebmsErrorMessage" attr of vcdoc.
	 * stores the fault file in BusinessDoc against "ResponseFile"
	 * @param BusinessDocument failedBDO
	 * @return boolean - returns true file is created successfully
	 */    
	public static boolean generateSOAPFault(BusinessDocument failedBDO) {
    	String sourceMethod = "generateSOAPFault";
    	boolean done= false;
    	
		//generate SOAP Fault
    	String faultString = (String)failedBDO.getAttribute("ebmsErrorMessage");
    	File tempSOAPFaultFile = null;
    	BufferedOutputStream bos = null;
    	String respURL = (String)failedBDO.getAttribute("ResponseURL");
    	logger.debug(sourceClass, sourceMethod, "Resp URL is = " + respURL);
    	// Without a ResponseURL, no fault file is written and false is returned.
    	if (respURL == null)
    		return done;
    	try {
			String fault = createSoapFault(faultString);
			logger.debug(sourceClass, sourceMethod, "SOAP Fault generated is "+fault);
			// The temporary file is not deleted here. It is handed to the document under
			// "ResponseFile", and whoever reads that attribute owns the file from then on.
			tempSOAPFaultFile = File.createTempFile("SOAPFault"+failedBDO.getVUID(),null);
			bos = new BufferedOutputStream(new FileOutputStream(tempSOAPFaultFile));
			// The bytes are encoded as UTF-8 to match the XML declaration.
			byte[] buf = fault.getBytes("UTF-8");
			bos.write(buf,0,buf.length);
			bos.flush();
			// If setAttribute below throws, the catch block resets this to false.
			done = true;
			failedBDO.setAttribute("ResponseFile",
					tempSOAPFaultFile);
			logger.debug(sourceClass, sourceMethod, "failed bdo is " + failedBDO.toString());
    	}catch(Exception ex){
    		logger.error(sourceClass, sourceMethod, "generateSOAPFault exception",ex.fillInStackTrace());
    		done = false;
    	}finally
		{
        // Errors on close are ignored, so they never change the result that has already been
        // decided.
        try
			{
            if (bos != null)
				bos.close();
			}
        catch (Exception ex)
			{
			
			}
		}
		logger.exit(sourceClass, sourceMethod, "returning done = " + done);
    	return done;
    }


	/**
	 * returns next status to be used for consuming a message from its queue.
	 * @param vcDoc
	 * @param isInbound
	 * @return the next statuses, each followed by ';'
	 */
	public static String getNextStatus(BusinessDocument vcDoc, boolean isInbound) {
		StringBuffer nextStatus = new StringBuffer();
		String sourceMethod = "getNextStatus";
		logger.debug(sourceClass,sourceMethod,"Entering--");
		CallableStatementWrapper st = null;
		Connection conn = null;
		ResultSet rs = null;
		String packageName =null;
		String packageVersion = null;
		String protocolName = null;
		String protocolVer = null;
		String processCD = null;
		String processCDVer = null;
		String activityName = null;
		String actionName =  null;
		String conversationID = null;
		int returnCode = -1;
		String fromPartnerID = vcDoc.getValue("FromPartnerId");
		String toPartnerID = vcDoc.getValue("ToPartnerId");
		// Inbound documents are matched on their From-side packaging, protocol and process values,
		// and outbound documents on their To-side values. Partner ids, activity, action and
		// conversation id are the same in both cases.
		if (isInbound) {
			logger.debug(sourceClass,sourceMethod," Document is a inbound ebms message ");
			packageName= vcDoc.getValue("FromPackagingName");
			protocolName = vcDoc.getValue("FromProtocolName");
			protocolVer = vcDoc.getValue("FromProtocolVersion");
			processCD = vcDoc.getValue("FromProcessCode");
			processCDVer = vcDoc.getValue("FromProcessVersion");
		}else{
			logger.debug(sourceClass,sourceMethod," Document is a outboud ebms message ");
			packageName= vcDoc.getValue("ToPackagingName");
			protocolName = vcDoc.getValue("ToProtocolName");
			protocolVer = vcDoc.getValue("ToProtocolVersion");
			processCD = vcDoc.getValue("ToProcessCode");
			processCDVer = vcDoc.getValue("ToProcessVersion");
		}

		activityName = vcDoc.getValue("ActivityName");
		actionName = vcDoc.getValue("GlobalBusinessActionCode");
		conversationID = vcDoc.getValue("ProcessId");
		
		try{
			conn = DBManager.getConnection();
			st = DBManager.getStatement("LG_B2BPROCESS_HDRS_ACTION", 1, 0, 10, conn);
	    	st.setString(1, fromPartnerID);
	    	st.setString(2,toPartnerID);
	    	st.setString(3,packageName);
	    	st.setString(4,protocolName);
	    	st.setString(5,protocolVer);
	    	st.setString(6,processCD);
	    	st.setString(7,processCDVer);
	    	st.setString(8, activityName);
	    	st.setString(9,actionName);
	    	st.setString(10,conversationID);
			st.execute();
			returnCode = st.getReturnCode();
			logger.debug(sourceClass,sourceMethod,"Return Code after executing the stored proc is "+returnCode);
			// A non-zero return code, or any exception below, leaves the result as an empty string
			// rather than null.
			if(returnCode == 0){
				rs = st.getResultSet();
				if(rs != null){
					logger.debug(sourceClass,sourceMethod,"Result set is not null ");
					while(rs.next()){
						logger.debug(sourceClass,sourceMethod,"found something inside the result set");
						String status = rs.getString("Action");
						nextStatus.append(status);
						// Every status is followed by a separator, including the last one. For
						// example, two rows give "A;B;".
						nextStatus.append(";"); //multiple statuses are separated by ;	
					}
				}
			}
		}catch (SQLException e) {
			logger.error(sourceClass,sourceMethod,"Exception Occured while getting the next status ", e.fillInStackTrace());
		}catch(InstantiationException e){
			logger.error(sourceClass,sourceMethod,"Exception Occured while getting the next status ", e.fillInStackTrace());
		}catch(IllegalAccessException e){
			logger.error(sourceClass,sourceMethod,"Exception Occured while getting the next status ", e.fillInStackTrace());
		}finally{
			if(rs!=null){
				try{
					rs.close();
				} catch (SQLException sq1) {
					logger.error(sourceClass,sourceMethod, "Exception Occured while closing the resultset"+ sq1);
				}
			}
			if (st != null) {
				st.closeNoException();
			}
			    
			if (conn != null) {
				try {	
					conn.close();
				} catch (Exception e) {
					logger.error(sourceClass,sourceMethod,"Error in closing the connection ",e.fillInStackTrace());
				}
			}
		}
		logger.exit(sourceClass,sourceMethod,"Exiting -- "+nextStatus.toString());
		return nextStatus.toString();
	}

	/**
	 * turns a "cid:" content id into the "&lt;...&gt;" form
	 * @param contentId
	 * @return the transformed content id, or the input unchanged
	 */
	public static String transformContentID(String contentId) {
		String sourceMethod = "transformContentID";
		logger.debug(sourceClass,sourceMethod,"ContentID is  "+contentId);
		if(contentId !=null ){
			// The prefix check is case-sensitive, so "CID:x" is returned unchanged. Because
			// startsWith passed, index is always 0, and "cid:abc" becomes "<abc>".
			if(contentId.startsWith("cid:")){
				int index = contentId.indexOf("cid:");
				contentId = contentId.substring(index+4, contentId.length());
				contentId = "<"+contentId+">";
			}
		}
		
		logger.exit(sourceClass,sourceMethod,"Final ContentId is "+contentId);
		return contentId;
	}

	/**
	 * this is to generate the SOAPFault
	 * @param faultString
	 * @return the SOAP fault envelope as a string
	 */
	public static String createSoapFault(String faultString) {
		String xmlEnv="<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>" +
							"<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
							"xmlns:xlink=\"http://www.w3.org/1999/xlink\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
							"xsi:schemaLocation=\"http://schemas.xmlsoap.org/soap/envelope/ http://www.oasis-open.org/committees/ebxml-msg/schema/envelope.xsd\">";
		// escape the fault text so it cannot break the XML structure
		String escapedFault = faultString == null ? null
				: faultString.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		StringBuffer sb = new StringBuffer();
		sb.append(xmlEnv);
		sb.append("<SOAP:Body xmlns:eb=\"http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd\" " +
				"xsi:schemaLocation=\"http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd " +
				"http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd\">");
		sb.append("<SOAP:Fault>");
		sb.append("<faultcode>SOAP:Server</faultcode>");
		// A null faultString is written into the fault as the literal text "null".
		sb.append("<faultstring>" +escapedFault+"</faultstring>");
		sb.append("</SOAP:Fault>");
		sb.append("</SOAP:Body></SOAP:Envelope>");
		return sb.toString();
	}
}
