/*
 * Fills in the routing and process headers of an incoming document so later workflow steps can
 * route it. When the document carries neither package sender nor package receiver id, partner ids
 * are taken from the auxiliary headers, the authenticated sender or the SSL client certificate,
 * and one missing id is replaced with the hub owner's id. ROD documents and documents from the
 * non-binary folder return early at that point. Absent process and protocol headers then get
 * auxiliary-header values or fixed defaults, and only when none were absent are partner ids copied
 * from the package headers. The hub owner ids are read from the database once per class and shared
 * by all instances.
 */
package com.ibm.bcg.server;

import com.ibm.bcg.bcgdk.common.BCGUtil;
import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.common.EventInfo;
import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.common.UserInfo;
import com.ibm.bcg.common.UserInfoCache;
import com.ibm.bcg.server.util.DebugMgr;
import com.ibm.bcg.server.util.EventUtil;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.Util;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Parse document
 */

public class BinaryChannelParse implements BusinessProcess {

   public static final String copyright =
       "Licensed Material - Property of IBM , 5724-E75,5724-E87,5724-L68,5724-L69. "
       + " (C) Copyright IBM Corp. 2001,2008 - All Rights Reserved. The source code "
       + "for this program is not published or otherwise"
       + "divested of its trade secrets, irrespective of what has been"
       + "deposited with the U.S. Copyright Office. ";
 
   private static String sourceClass = BinaryChannelParse.class.getName();

    private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);
    
    /**
     * Per-instance scratch state, overwritten at the start of each process call.
     */
    private String toBusinessId;
    private String fromBusinessId; 
    /**
     * Loaded once by getHubOwnerBusIds under cacheLock and never refreshed or cleared.
     */
    private static ArrayList hubOwnerAltBusinessIds = null;
    private static String hubOwnerBusId = null;
    private static final Object cacheLock = new Object();
    
    /**
     * Errors never escape: any exception is logged and turned into a failure message, and the
     * finally block always replaces the document's new messages with msgVec.
     */
    public BusinessDocument process(BusinessDocument vcDoc, Connection transConn) {
    String sourceMethod = "process";
	Vector msgVec = new Vector();
        Message[] newMessage = new Message[1];
        
		boolean isBinary = false;

		try {
            toBusinessId = vcDoc.getValue ("ToPartnerBusinessId");
            fromBusinessId = vcDoc.getValue ("FromPartnerBusinessId");
            String fromPackageBusinessID = vcDoc.getValue("PackageFromPartnerBusinessId");
            String toPackageBusinessID = vcDoc.getValue("PackageToPartnerBusinessId");
            // Partner id resolution runs only when both package ids are absent; if either is
            // present the whole block is skipped.
            if((fromPackageBusinessID == null) && (toPackageBusinessID == null)){ 
                m_logger.debug(sourceClass,sourceMethod," Package values insufficient : " + fromPackageBusinessID +";" +toPackageBusinessID );   
                if (toBusinessId == null) toBusinessId = vcDoc.getValue("x-aux-receiver-id");
                if (fromBusinessId == null) fromBusinessId = vcDoc.getValue("x-aux-sender-id");
            
                /*
                 * Check the authentication message attributes and populate the
                 * FROM PARTNER BUSINESS ID; when the database is not available,
                 * look it up from the SSL client certificate instead
                 */
                String authSenderID = vcDoc.getValue("sender_business_id");
                String authMessage = vcDoc.getValue("authentication_message");
                // An authenticated sender id takes precedence over any header value.
                if(authSenderID != null && !authSenderID.equals("")) {
                    fromBusinessId = authSenderID;
                    m_logger.debug(sourceClass, sourceMethod,"Sender business ID is : " + fromBusinessId);
                }
                else if(authMessage != null && authMessage.equals("db_not_available")) {
                    String certDN = vcDoc.getValue("PartnerCertName");
                    m_logger.debug(sourceClass, sourceMethod," certDN : " +certDN);
                            
                    // Get the UserInfo from UserInfoCache by passing the certName
                    UserInfoCache userInfoCache = UserInfoCache.getInstance();   
                    // The sender is looked up by certificate DN only when the DN is non-empty and
                    // the cache instance exists.
                    if(certDN!= null && !(certDN.equals("")) && ( userInfoCache != null)) {
                        UserInfo userInfo = userInfoCache.getUserCacheByCertDN(certDN);
                        if(userInfo == null) {
                            m_logger.debug(sourceClass, sourceMethod,"Cache userInfo is null ");
                            // An event is logged and fromBusinessId keeps whatever header value it
                            // had.
                            EventInfo eventInfo = new EventInfo(
                            "BCG210211", "", new String[] {"Matching SSL Client certificate not available"});
                            BCGUtil bcgUtil = new BCGUtil();
                            bcgUtil.logEvent(eventInfo);                            
                        }
                        else {
                            fromBusinessId = userInfo.getBusinessId();
                        }
                    }        
                }
                
                m_logger.debug(sourceClass,sourceMethod,"fromBusinessId = " + fromBusinessId);
                m_logger.debug(sourceClass,sourceMethod,"toBusinessId = " + toBusinessId);
                
                /**
                 * If exactly one of fromBusinessId or toBusinessId is missing, use the hub owner's business id for it.
                 */        
                if(fromBusinessId == null || fromBusinessId.trim().equals("") || toBusinessId == null || toBusinessId.trim().equals("")) {                
                    if((fromBusinessId == null || fromBusinessId.trim().equals("")) && toBusinessId != null && !toBusinessId.trim().equals("")) {
                        m_logger.debug(sourceClass, sourceMethod,"fromBusinessId == null && toBusinessId != null");
                        getHubOwnerIds();
                        fromBusinessId = hubOwnerBusId ;
                        m_logger.debug(sourceClass, sourceMethod, "Setting hubOwnerBusId to fromBusinessId : "+hubOwnerBusId);
                    } else if(fromBusinessId != null && !fromBusinessId.trim().equals("") && (toBusinessId == null || toBusinessId.trim().equals(""))) {
                        m_logger.debug(sourceClass, sourceMethod,"fromBusinessId != null && toBusinessId == null");
                        getHubOwnerIds();
                        m_logger.debug(sourceClass, sourceMethod,"Setting hubOwnerBusId to toBusinessId : "+hubOwnerBusId);              
                        toBusinessId = hubOwnerBusId;            
                    }            
                }        
                // Written even when still null or blank, replacing the header values read above.
                vcDoc.setValue("FromPartnerBusinessId", fromBusinessId);        
                vcDoc.setValue("InitiatingPartnerBusinessId", fromBusinessId);		// initiator
                vcDoc.setValue("ToPartnerBusinessId", toBusinessId);
            
                // Bypass processing for ROD documents
                m_logger.debug(sourceClass,sourceMethod,"ROD Value" + vcDoc.getValue("FRBCG_DOCSYNTAX"));
                // Returning here still runs the finally block, which sets an empty new-message
                // array.
                if((vcDoc.getValue("FRBCG_DOCSYNTAX")!= null)&&(vcDoc.getValue("FRBCG_DOCSYNTAX")).equalsIgnoreCase("ROD")){    
                    m_logger.debug(sourceClass,sourceMethod,"ROD Set to true ..so returning");
            return vcDoc;
                }

                // check if document from non binary folder reject with correct event message
                if ((vcDoc.getValue("FtpFileLocation") != null) && (vcDoc.getValue("FtpFileLocation").equals("nonbinary"))) {
                    // Added to msgVec so the finally block keeps this message on the document.
                    newMessage[0] = new Message("210004", "Failed", "Error");
                    newMessage[0].setDocumentValues(vcDoc);
                    newMessage[0].setValue("MessageName",
                    "Binary document has been received from Non-Binary Folder.Error.");
                    vcDoc.setNewMessages(newMessage);
                    msgVec.add(newMessage[0]);
                    return vcDoc;
                }
        
                // fall back to the x-aux sender and receiver ids if still unset
                String senderId = vcDoc.getValue( "x-aux-sender-id" );
                String receiverId = vcDoc.getValue( "x-aux-receiver-id" );	
        
                // Rereads the values just set; only a null is replaced, so an empty-string id
                // stays as it is.
                if((vcDoc.getValue("FromPartnerBusinessId") == null) && senderId != null)
                {
                    vcDoc.setValue("FromPartnerBusinessId", senderId);
                    vcDoc.setValue("InitiatingPartnerBusinessId", senderId);	
                }
        
                if((vcDoc.getValue("ToPartnerBusinessId") == null) && receiverId != null)
                {
                    vcDoc.setValue("ToPartnerBusinessId", receiverId);
                }
         }
         
         // Level 4 guards the string building so it is skipped when debug logging is off.
         if (m_logger.isLoggable(sourceClass,4))
         m_logger.debug(sourceClass,sourceMethod,"BinaryChannelParse: sender = " + vcDoc.getValue("FromPartnerBusinessId") + ", receiver = " + vcDoc.getValue("ToPartnerBusinessId") + ", initBusinessId = " + vcDoc.getValue("InitiatingPartnerBusinessId"));
        
		// set the process and activity if they have not yet been set
        String xvalue = vcDoc.getValue ( "x-aux-process-type" );
        
         // Any header missing here marks the document as binary. A process type that is blank or
         // the literal "null" (any case) falls back to "Binary".
         if ( vcDoc.getValue ( "FromProcessCode" ) == null ) {
           isBinary = true;
           vcDoc.setValue ( "FromProcessCode",
            xvalue != null && xvalue.trim().length() > 0 && !xvalue.equalsIgnoreCase("null")  ? xvalue : "Binary");
         }
        
         if ( vcDoc.getValue ( "FromProcessVersion" ) == null ) {
           isBinary = true;
           xvalue = vcDoc.getValue ( "x-aux-process-version" );
            
           vcDoc.setValue ( "FromProcessVersion", 
            xvalue != null && xvalue.trim().length() > 0 && !xvalue.equalsIgnoreCase("null") ? xvalue : "1.0");
         }
        
         if (vcDoc.getValue("FromProtocolName") == null) {
           isBinary = true;
           xvalue = vcDoc.getValue ( "x-aux-protocol" );   
           // Any case of "Binary" is normalized to exactly "Binary".
           if(xvalue!=null && xvalue.trim().length() > 0 && !xvalue.equalsIgnoreCase ( "Binary" )){
              vcDoc.setValue("FromProtocolName",xvalue);
           }
           else{
              vcDoc.setValue("FromProtocolName","Binary");
           }
         }
        
         if (vcDoc.getValue("FromProtocolVersion") == null) {
           isBinary = true;

           xvalue = vcDoc.getValue ( "x-aux-protocol-version" );
           vcDoc.setValue("FromProtocolVersion",
                xvalue != null && xvalue.trim().length() > 0 && !xvalue.equalsIgnoreCase("null") ? xvalue : "1.0");
         }

         String origFileName = vcDoc.getValue ( "x-aux-in-file-name" );
         String documentID = vcDoc.getValue ("DocumentId");

         // The original file name becomes the document id only when none is set.
         if(documentID == null && origFileName != null){
           vcDoc.setValue ("DocumentId", origFileName);
         }

        
         // Package ids are copied only when all four process and protocol headers were already
         // present, and then only into partner ids that are still null.
         if (!isBinary) {
             if(vcDoc.getValue("PackageInitPartnerBusinessId")!=null && (vcDoc.getValue("InitiatingPartnerBusinessId")==null)){
                 vcDoc.setValue("InitiatingPartnerBusinessId",vcDoc.getValue("PackageInitPartnerBusinessId"));
             }
            if(vcDoc.getValue("PackageFromPartnerBusinessId")!=null && (vcDoc.getValue("FromPartnerBusinessId")==null)){
                 vcDoc.setValue("FromPartnerBusinessId",vcDoc.getValue("PackageFromPartnerBusinessId"));
             }
            if(vcDoc.getValue("PackageToPartnerBusinessId")!=null && (vcDoc.getValue("ToPartnerBusinessId")==null)){
                 vcDoc.setValue("ToPartnerBusinessId",vcDoc.getValue("PackageToPartnerBusinessId"));
             }       
         }
    } catch (Exception e) {
      // Event code 079 with severity "3" reports any failure in the steps above.
      Message msg = Util.logError(vcDoc, EventUtil.genEventCd("079"),
          "Failed", sourceClass, e.toString(), "3", e);
      msgVec.add(msg);
      m_logger.warning(sourceClass,sourceMethod,"Exception=" + e.getMessage(), e);
    } finally {
      // On success msgVec is empty, so any new messages set earlier in this call are cleared.
      vcDoc.setNewMessages((Message[]) msgVec.toArray(new Message[0]));
    }
    return vcDoc;
  }

  
  /**
   * Holds no state needing reset, so it always reports success.
   */
  public boolean reset() {
    return true;
  }

  // If lookup fails return null
  private String lookUpBusinessId(String partnerLogin) {
	// Returns the BUSINESSID of the first row for the login, or null when the procedure fails,
	// returns no rows or throws; errors are logged, never thrown.
	String sourceMethod="lookUpBusinessId";
    String businessId =null;
    String PROC_NAME = "PR_PARTNERS_LOGIN";
    CallableStatementWrapper st = null;
    ResultSet rs = null;

    try {
      st = DBManager.getStatement(PROC_NAME, 1, 0, 1);
      st.setString(1, partnerLogin);
      st.execute();
      int sqlStatus = st.getReturnCode();
      // A non-zero return code is treated as failure and lands in the catch, leaving businessId
      // null.
      if (sqlStatus != 0) {
        throw new Exception("DB proc failed, error code=" + sqlStatus);
      }

      rs = st.getResultSet();

      if (rs != null) {
        if (rs.next() ) businessId = rs.getString( "BUSINESSID" );
      }

    } catch (Exception e) {
        m_logger.error(sourceClass,sourceMethod,"Exception=" + DebugMgr.getStackTrace(e));
    } finally {
      // Each close is guarded separately so a failure closing the result set still lets the
      // statement close.
      try {if (rs != null) rs.close();} catch (Exception e){}
      try {if (st != null) st.close();} catch (Exception e){}
      }
    m_logger.info(sourceClass,sourceMethod,"The partner login = " + partnerLogin + ", businessId = " + businessId );
    return businessId;
  }

 
  /**
   * Parses the file named by args[0] every five seconds and prints the result until an exception
   * or interruption; args[0] must be present.
   */
  public static void main(String[] args) throws Exception {
    try {
      while(true) {
        System.out.println("-----------------------------------------------");

        BinaryChannelParse p = new BinaryChannelParse();
        BusinessDocument vcdoc = new BusinessDocument("123123123123", new File(args[0]));
        p.process(vcdoc, null);
        System.out.println(vcdoc.toString());

        Thread.sleep(5000); 
      }
    } catch (Exception e) {
        e.printStackTrace();
    }
  }


    /**
         * Method process
         *
         * @param    context             a  Context
         * @param    bDoc                a  BusinessDocumentInterface
         *
         * @return   a BusinessDocumentInterface
         *
         */
        public BusinessDocumentInterface process(Context context,
            BusinessDocumentInterface bDoc) {

                   
            // The connection comes from the context under "DBConnection"; bDoc must be a
            // BusinessDocument or the cast throws ClassCastException.
            Connection connection = (Connection) context.getContext("DBConnection");  
                        
            return process((BusinessDocument) bDoc,  connection);

        }
        
    /**
     * Double-checked on hubOwnerBusId alone, so if the query returns no rows it stays null and the
     * query runs again on the next call.
     */
    private void getHubOwnerIds() throws Exception {
         if(hubOwnerBusId == null) {
             synchronized(cacheLock) {
                 if(hubOwnerBusId == null) getHubOwnerBusIds();
             }
         }    
    }
    
    private void getHubOwnerBusIds() throws Exception {
         String sourceMethod = "getHubOwnerBusIds"; 
         CallableStatementWrapper st = null;         
         try{

             // No input parameters are set; the procedure returns every business id of the hub
             // owner.
             st = DBManager.getStatement("PR_BUSIDENTIFIERS_HUBOWNER", 1, 0, 0);
  
             st.execute();
             // A non-zero return code throws to process, whose catch turns it into the 079 failure
             // message.
             if (st.getReturnCode() != 0) {
                 throw new SQLException("PR_BUSIDENTIFIERS_PARTNERID2 failed with error = " +
                     st.getReturnCode());
             }
  
             ResultSet rset = st.getResultSet();
             if (rset != null) {
                 // the first row is the hub owner's business id, the rest are alternates
                 if (rset.next()) {
                     String bid = rset.getString(1);
                         hubOwnerBusId=bid; 
                         m_logger.info(sourceClass,sourceMethod," hubOwnerBusId : "+hubOwnerBusId);                    
                 }
                 while(rset.next()) {
                   String bid = rset.getString(1);
                   // Created lazily, so the list stays null when the query returns one row or
                   // none.
                   if(hubOwnerAltBusinessIds == null) {
                     hubOwnerAltBusinessIds = new ArrayList(3);
                   }
                   hubOwnerAltBusinessIds.add(bid);
                }
            }
         
         }finally{
             // Closed in finally so the statement is released even when the query or a read
             // throws.
             if(st != null ) st.closeNoException();
         }    
   }
}
