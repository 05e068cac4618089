package com.ibm.bcg.server.sponsor;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.Message;
import com.ibm.bcg.server.VMSLog;
import com.ibm.bcg.server.util.DebugMgr;
import com.ibm.bcg.server.util.VUID;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.DocumentProcessingImpl;
import com.ibm.bcg.util.JMSQueueSender;
import com.ibm.bcg.util.Util;

import commonj.work.Work;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.transaction.UserTransaction;

/**
 * The work that is performed by the threads in the work Manager
 * of the SponsorEvent process. This determines if events need to be
 * generated from messages processed by a Routing Node, and if so,
 * generates an event message and hands it to the router.
 * 
 */
 
public class SponsorWork implements Work
{
    public static final String copyright = "Licensed Material - Property of Example Corp. All Rights Reserved. ";
    
    private VMSLog vmsLog = null; // logger

    private JMSQueueSender outbound = null;  // temp property  

    private String threadName = null; // temp property

    private int pollInterval; // the amount of time between database polls

    private int workSize; // the amount of Event msgs to select per JDBC call

    private volatile boolean active = true; // whether thread should exit

    private String persistPath = null; // The path to where Event msg data should be stored

    private String ip = null;  // host IP address
    /**
     * Flag to know for a given run to start from the beginning of
     * the worker thread, without waiting for the poll interval.
     */
    protected boolean m_manualRun = false;


    /** Stored procedure that selects the sponsor states to process */
    protected static final String SQL_PROC = "BP_Sponsor_STATES_AH1";
    
    /**
     * Logs the message on the vmsLog with a severity derived from level.
     * @param aMsg the message to debug
     */
    protected void DEBUG(String sourceMethod, String aMsg, int level)
    {
		// Levels map as: 5 and above Debug, 3–4 Info, 1–2 Warning, 0 or below Error.
		if(level >= 5)
	    		vmsLog.log(sourceMethod, aMsg, "Debug");
    		else if (level >= 3)
      			vmsLog.log(sourceMethod, aMsg, "Info");
    		else if ( level >= 1)
      			vmsLog.log(sourceMethod, aMsg, "Warning");
    		else 
      			vmsLog.log(sourceMethod, aMsg, "Error");
    }

    /**
     * Constructor
     * @param pollInt
     */
   public SponsorWork(int pollInt, int wSize, VMSLog log, String aPersistPath)
    {
        String sourceMethod = "SponsorWork";

        pollInterval = pollInt;
        workSize = wSize;
        vmsLog = log;
        persistPath = aPersistPath;

        try
        {
            ip = InetAddress.getLocalHost().getHostAddress();
        }
        catch(Exception e)
        {
            // Fallback used when the local host lookup fails; it is sent as both fromIP and
            // receiverIP.
            ip = "999.999.999.000";
        }

        DEBUG(sourceMethod, "pollInterval=" + pollInt + "; workSize=" + workSize + "; persistPath=" + persistPath,5);
    }

    public void release()
    {
        // Takes effect at the next check of active: after the current sleep, or between batches
        // while draining.
        active = false;        
    }

    /**
     * Requests that the worker thread runs once on demand,
     * without waiting for the poll interval.
     */
    public void manualRunOnce()
    {
        m_manualRun = true;
    }

    /**
     * The main worker thread method.
     * @see java.lang.Runnable#run()
     */
    public void run()
    {
        String sourceMethod = "run";
        threadName = Thread.currentThread().getName();
        //  Collect the current time in ms.
        long before = System.currentTimeMillis();
        long after = 0;
        // Force a doWork as soon as the worker thread comes up.
        m_manualRun = true;
        while (active)
        {
            Message msg = null;
            try
            {
                // The 5-second sleep sets how often the poll interval is checked, so a batch
                // starts up to 5 seconds after pollInterval (in milliseconds) has elapsed, and a
                // release() is noticed within about 5 seconds.
                Thread.sleep(5 * 1000);
                if (!active) // check again just in case
                {
                    break;
                }
                after = System.currentTimeMillis();
               
                // A manual run bypasses the interval check and also restarts the interval timer.
                if(m_manualRun || (after - before >= pollInterval))
                {
                    // Drains the backlog in batches of at most workSize rows until a batch yields
                    // no messages or release() is called; the poll timer restarts only after
                    // draining ends.
                    while (active && doWork()>0)
                    {
                    }
                    
                    // reset for next check time
                    before = System.currentTimeMillis();
                    m_manualRun = false;
                }                
            }
            catch (BcgException bcge)
            {
                DEBUG(sourceMethod," -- worker thread exception:" + DebugMgr.getStackTrace(bcge),0);
                msg = Util.logError(null, "103201", "In Process", SponsorWork.class.getName(), bcge.getArgs(), "3");
                msg.setValue("ResourceId",bcge.getResourceId());
            }
            catch (Exception e)
            {
                DEBUG(sourceMethod," -- worker thread exception:" + DebugMgr.getStackTrace(e),0);
                msg = Util.logError(null, "103201", "In Process", SponsorWork.class.getName(), e.getMessage(), "3");                    
            }
            finally
            {
                if(msg != null)
                {
                    if(vmsLog!=null){
                        vmsLog.log(sourceMethod,msg);
                    }
                }
            }
        }
        DEBUG(sourceMethod," -- Shutting Down",3);
    }

    /**
     * @return int return total number of events sent to Router
     */
    protected int doWork() throws Exception
    {
        String sourceMethod = "doWork";

        Vector messageList = selectEventMessageDB();
        DEBUG(sourceMethod," SponsorWork Polling  ",5);
        
        int msgCount = 0;
        // Returns 0 when the query yields nothing or only flagged or invalid rows, which ends the
        // drain loop in run().
        if(messageList != null)
        {
            msgCount = messageList.size();
        }
        if(msgCount>0)
        {
            DEBUG(sourceMethod," -- doWork(), select msgCount = " + msgCount,5);
        }
        if(msgCount <= 0)
        {
            return 0;
        }

       // send sponsor events
       for (int i=0; i < messageList.size();i++)
       {

       // Get an event message from the list
          SponsorEventMessage sponsorEvent = (SponsorEventMessage)messageList.elementAt(i);
          sendToRouterUsingDPI(sponsorEvent);
       }
       // Counts messages that were only skipped for lacking event XML, so draining continues as
       // long as any valid message was selected, even if nothing was sent.
       return messageList.size();
    }

    public Vector selectEventMessageDB() throws Exception
    {
        String sourceMethod = "selectEventMessageDB";
    
        ResultSet rs = null; 
        CallableStatementWrapper st = null;
        Context ctx = null;
        UserTransaction utx = null;
        Connection conn = null;
        try
        {
            ctx = new InitialContext();
            // The user transaction is begun before the connection is obtained, and committed only
            // after the statement and connection are closed.
            utx = (UserTransaction) ctx.lookup("java:comp/UserTransaction");
            utx.begin();
            conn = DBManager.getConnection(true);

            Vector msgList = new Vector();

            st = DBManager.getStatement(SQL_PROC, 1, 0, 1, conn);
            // The procedure's single input caps how many rows one call returns.
            st.setInt(1, workSize);  // tell the PROC how many to do
    
            st.execute();
            rs = st.getResultSet();
            if(rs!=null)
            {
               int row = 0;
               while(rs.next())
               {

                   // section collects table data for creating a Event Notification
                  String nextAction = rs.getString("NEXTACTIONCD");
                  String docId = rs.getString("DOCID");
                  String eventMsgId = rs.getString("CUSTOMMSGID01");
                  String initBusId = rs.getString("INITBUSINESSID");
                  String fromBusId = rs.getString("FRBUSINESSID");
                  String toBusId = rs.getString("TOBUSINESSID");
                  String rnProcessId = rs.getString("PROCESSINSTANCEID");
                  // These defaults are always overwritten by the column reads below.
                  String globalUsageCode = null; 
                  int sponsorEventFlag = 0;
                  int frPartnerOwnerFlg = 1;
                  int toPartnerOwnerFlg = 0;
                  String destName = "Production";
                  int SyncFlag = 0;
                  
                  
                  globalUsageCode = rs.getString("GLBUSAGECD");
                  // JDBC getInt returns 0 for SQL NULL, so a NULL FRPARTNEREVENTFLG still produces
                  // an event; any nonzero value suppresses it.
                  sponsorEventFlag = rs.getInt("FRPARTNEREVENTFLG");
                  frPartnerOwnerFlg = rs.getInt("FrPartnerOwnerFlg");
                  toPartnerOwnerFlg = rs.getInt("ToPartnerOwnerFlg");
                  destName = rs.getString("DestName");
                  SyncFlag = rs.getInt("SYNCHRONOUSFLG");
                  
                   row++;
                  DEBUG(sourceMethod, " -- row=" + row + ", nextAction=" + nextAction + ", docId=" + docId + ", systemMsgId=" + eventMsgId + ", sponsorEventFlag=" + sponsorEventFlag,5);

                  // Creates an event notification message for this
                  // sponsor transaction if there is not a sponsor event
                  // flag set to prevent the message from being logged.
                  if(sponsorEventFlag == 0)
                  {
                     // Create a SponsorEventMessage object header
                     SponsorEventMessage eventMsg = new SponsorEventMessage(nextAction,docId,eventMsgId);
                     // Add business ids to Event Notification
                     eventMsg.setBusinessIds(initBusId,fromBusId,toBusId);
                     // Add the Router Node process id
                     eventMsg.setRNProcessId(rnProcessId);
                     eventMsg.setGlobalUsageCode(globalUsageCode);
                     eventMsg.setPartnerTypes(Integer.toString(frPartnerOwnerFlg),Integer.toString(toPartnerOwnerFlg));
                     eventMsg.setDestination(destName);
                     // Any nonzero SYNCHRONOUSFLG selects synchronous routing.
                     eventMsg.setSyncRouting(SyncFlag!=0);
                     // Process the Event Notification if it contains enough data to be valid
                     if(eventMsg.isValid())
                     {
                        msgList.add(eventMsg);
                     }

                  } // not a notification event
                  else
                  { 
                      // The event contains a flag sponsor event flag so do not
                      // generate a EventNotification.
                      DEBUG(sourceMethod,"Does not generate Event Notification message for BusinessId=" + fromBusId + " due to the not send event flag has been set",3);

                  } // do not send event flag checking
               } // Result Set while loop
            } // Result Set not null
            else
            {
               DEBUG(sourceMethod, "The ResultSet is null",5);
            } // process ResultSet
            
            if (st != null) 
           st.closeNoException();
            if (conn != null)
           conn.close();
            utx.commit();
            return msgList;
        }
        catch (SQLException sqle)
        {
            
            // Rolls back and rethrows as a BcgException with code 110301, carrying the procedure
            // name and SQL message joined by "|".
            if (utx != null)
                utx.rollback();
            DEBUG(sourceMethod," -- Exception while selecting Event Messages: " + DebugMgr.getStackTrace(sqle),0);
            throw new BcgException("SQLException: " + sqle.getMessage(), SQL_PROC + "|" + sqle.getMessage(), null, "110301");
        } 
        catch (Exception e)
        { 
            if (utx != null)
                utx.rollback();
            DEBUG(sourceMethod, " -- Exception while selecting Event Messages: " + DebugMgr.getStackTrace(e),0);
            throw e;
        }
        finally
        {
            if (st != null)
                st.closeNoException();
            if (conn != null)
            {
                try
                {
                    conn.close();
                }
                catch (SQLException ignore)
                {
                }
            }
        }
    }

    private void sendToRouterUsingDPI(SponsorEventMessage eventMsg) throws Exception
    {
        String sourceMethod = "sendToRouterUsingDPI";

        try
        {
            // Get the Event Notification message which was formatted by an event
            // writer and write it.
            byte[] eventXmlData = eventMsg.getEventXML();
            // A message without event XML is skipped with only a debug entry, not treated as an
            // error.
            if(eventXmlData == null)
            {
                DEBUG(sourceMethod," -- Failed to get Event XML from SponsorEventMessage=" + eventMsg,5);
                return;
            }

            DEBUG(sourceMethod,"Got the xml event to write..." + eventMsg,5);    

            HashMap bcgHdr = new HashMap() ;
            // Both lengths are the payload size in bytes, for example "1200" for a 1200-byte event
            // XML.
            bcgHdr.put("rawLength", Integer.toString(eventXmlData.length));
            bcgHdr.put("content-length", Integer.toString(eventXmlData.length));
            bcgHdr.put("fromIP",ip);
            bcgHdr.put("receiverIP",ip);
            bcgHdr.put("content-type", "application/xml");
            bcgHdr.put("InitiatingPartnerBusinessId" , eventMsg.getInitBusinessId());
            bcgHdr.put("x-aux-sender-id", eventMsg.getFromBusinessId());
            bcgHdr.put("x-aux-receiver-id", eventMsg.getToBusinessId());
            bcgHdr.put("x-aux-protocol", eventMsg.getProtocolName());
            bcgHdr.put("x-aux-protocol-version", eventMsg.getProtocolVersion());
            bcgHdr.put("x-aux-process-type", eventMsg.getProcessName());
            bcgHdr.put("x-aux-process-version", eventMsg.getProcessVersion());
            bcgHdr.put("ProcessId", eventMsg.getRNProcessId());
            bcgHdr.put("x-aux-msg-id", eventMsg.getEventMessageId());
            // ProcessId and SponsorStateTable_RNProcessId carry the same value, as do x-aux-msg-id
            // and DocumentId.
            bcgHdr.put("SponsorStateTable_RNProcessId", eventMsg.getRNProcessId());
            bcgHdr.put("SponsorStateTable_InitBusId", eventMsg.getDbTableInitBusId());
            bcgHdr.put("ReceiverDestinationType", eventMsg.getDestination());
            bcgHdr.put("x-VC-bcg-generated", "true");
            bcgHdr.put("DocumentId", eventMsg.getEventMessageId());
            bcgHdr.put("DocumentDateTimestamp", eventMsg.getTimeStamp());
            bcgHdr.put("x-aux-payload-root-tag", eventMsg.getEventRootTag());
            bcgHdr.put("x-aux-event-status-code", eventMsg.getEventStatusCode());
            bcgHdr.put("x-aux-production", eventMsg.getGlobalUsageCode());
            // Unlike the file-based send, the persist path travels as a header and no files are
            // written here.
            bcgHdr.put("DAELocation", persistPath);

            DocumentProcessingImpl docProcessor = new DocumentProcessingImpl();
            int returnValue = DocumentProcessingImpl.DUPLICATE_VUID;
            String vuid = null;

            // Resubmit with a fresh VUID while the processor returns 2.
            do
            {
                vuid = new VUID().getMessageID();
                // The timestamp is epoch milliseconds as a decimal string.
                String timestamp = String.valueOf(new Date().getTime());
                bcgHdr.put("VUID",vuid);
                bcgHdr.put("timestamp", timestamp);
                bcgHdr.put("x-aux-system-msg-id",vuid);
       
                DEBUG(sourceMethod, " -- sendToRouterUsingDPI vuid=" + vuid + ", SponsorEventMsg=" + eventMsg, 5);
                // No queue sender is passed, so delivery depends on the header map alone.
                returnValue = docProcessor.process(eventXmlData, (JMSQueueSender) null, bcgHdr);
            }
            while ( returnValue == DocumentProcessingImpl.DUPLICATE_VUID );
        }
        catch(BcgException bcge)
        {
            DEBUG(sourceMethod," -- Exception in sendToRouterUsingDPI: " + DebugMgr.getStackTrace(bcge),0);
            throw bcge;
        }
        catch(Exception e)
        {
            DEBUG(sourceMethod," -- Exception in sendToRouterUsingDPI: " + DebugMgr.getStackTrace(e),0);
            // Non-BcgException failures are wrapped with code 110302; BcgExceptions are rethrown
            // unchanged.
            throw new BcgException("Exception:" + e.getMessage(),e.getMessage(),null,"110302");
        }
    }

	private void sendToRouter(SponsorEventMessage eventMsg) throws Exception
	{
		String sourceMethod = "sendToRouter";
		
		try
		{
					
			String vuid = new VUID().getMessageID();
			String timestamp = String.valueOf(new Date().getTime());
			DEBUG(sourceMethod, " -- sendToRouter vuid=" + vuid + ", SponsorEventMsg=" + eventMsg,5);
	    
			// Get the Event Notification message which was formatted by an event
			// writer and write it.
			byte[] eventXmlData = eventMsg.getEventXML();
			if(eventXmlData == null)
			{
				DEBUG(sourceMethod," -- Failed to get Event XML from SponsorEventMessage=" + eventMsg,5);
			    return;
			}
	    
			// The name of the file to write the event message sent to the Router
			// for delivery. The VUID value of this message will be used.
			DEBUG(sourceMethod, " -- sendToRouter vuid=" + vuid + ", SponsorEventMsg=" + eventMsg,5);
			DEBUG(sourceMethod, " -- vuid=" + vuid + ", writing SponsorEvent XML file...",5);
	    
			File routerDir = new File(persistPath);
			// The payload file is named after the VUID and is written before the metadata, so the
			// payload is in place before any .vmd for it exists.
			File routerfile = new File(routerDir,vuid+".vcm");
			FileOutputStream fouts = new FileOutputStream(routerfile);
			fouts.write(eventXmlData);
			fouts.close();
	    
			DEBUG(sourceMethod, " -- vuid=" + vuid + ", writing meta data file...",5);
	    
			// If the write of the message completed without error it can now
			// be sent to the Router.
			Properties mp = new Properties();
			// Properties is a Hashtable, so a null value from any getter below throws
			// NullPointerException; this surfaces as a BcgException with code 110302. The HashMap
			// used by sendToRouterUsingDPI accepts nulls.
			mp.put("VUID",vuid);
			mp.put("fromIP",ip);
			mp.put("receiverIP",ip);
			mp.put("timestamp", timestamp);
			mp.put("content-type", "application/xml");
			mp.put("rawLength", Integer.toString(eventXmlData.length));
			mp.put("content-length", Integer.toString(eventXmlData.length));
			mp.put("InitiatingPartnerBusinessId" , eventMsg.getInitBusinessId());
			mp.put("x-aux-sender-id", eventMsg.getFromBusinessId());
			mp.put("x-aux-receiver-id", eventMsg.getToBusinessId());
			mp.put("x-aux-protocol", eventMsg.getProtocolName());
			mp.put("x-aux-protocol-version", eventMsg.getProtocolVersion());
			mp.put("x-aux-process-type", eventMsg.getProcessName());
			mp.put("x-aux-process-version", eventMsg.getProcessVersion());
			mp.put("ProcessId", eventMsg.getRNProcessId());
			mp.put("x-aux-msg-id", eventMsg.getEventMessageId());
			mp.put("x-aux-system-msg-id",vuid);
			mp.put("SponsorStateTable_RNProcessId", eventMsg.getRNProcessId());
			mp.put("SponsorStateTable_InitBusId", eventMsg.getDbTableInitBusId());
			mp.put("ReceiverDestinationType", eventMsg.getDestination());
			mp.put("x-VC-bcg-generated", "true");
			mp.put("DocumentId", eventMsg.getEventMessageId());
			mp.put("DocumentDateTimestamp", eventMsg.getTimeStamp());
			mp.put("x-aux-payload-root-tag", eventMsg.getEventRootTag());
			mp.put("x-aux-event-status-code", eventMsg.getEventStatusCode());
			mp.put("x-aux-production", eventMsg.getGlobalUsageCode());
			
			// Metadata is written under .tmp and then renamed to .vmd, so a .vmd file is only ever
			// seen complete.
			File metaFile = new File(routerDir,vuid+".tmp");
			fouts = new FileOutputStream(metaFile);
			mp.store(fouts,"Metadata");
			fouts.close();	
			
			// A failed rename produces no log entry or error; the .tmp file stays in place.
			if(metaFile.renameTo(new File(routerDir,vuid+".vmd")))
			{
				DEBUG(sourceMethod, " -- vuid=" + vuid + " meta data file rename successfully",5);
			}
			
			DEBUG(sourceMethod, " -- vuid=" + vuid + ", All files are written successfully",5);
		}
		catch(BcgException bcge)
		{
			DEBUG(sourceMethod," -- Exception in sendToRouter: " + DebugMgr.getStackTrace(bcge),0);
			throw bcge;    
		}
		catch(Exception e)
		{
			DEBUG(sourceMethod," -- Exception in sendToRouter: " + DebugMgr.getStackTrace(e),0);
			throw new BcgException("Exception:" + e.getMessage(),e.getMessage(),null,"110302");
		}
	}
    /**
     * This work is not a daemon.
     * @see commonj.work.Work#isDaemon()
     */
    public boolean isDaemon()
    {
        return false;
    }
}
