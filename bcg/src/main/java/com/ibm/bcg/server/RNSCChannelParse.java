/*
 * Reads the routing headers and XML payload of an inbound RosettaNet document and records its
 * partners, process, document id, timestamp and PIP action and activity values on the document.
 * process copies header values first, then calls parseRNSC. parseRNSC finds the PIP from the
 * process code and version, or, when that fails, from the root tag found by a first parse. Event
 * notifications stop after their message id and timestamp are read; other content is parsed again
 * with the PIP's XPath queries. For a response action, the request it answers is looked up in the
 * database by document id or PIP instance id, chosen by a property read once at class load.
 */
package com.ibm.bcg.server;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.rosettanet.db.RNInfoDBQuery;
import com.ibm.bcg.rosettanet.pipInfo.RNAction;
import com.ibm.bcg.rosettanet.pipInfo.RNInfo;
import com.ibm.bcg.rosettanet.pipInfo.RNPIP;
import com.ibm.bcg.server.cache.pip.PIPQueries;
import com.ibm.bcg.server.event.EventDesc;
import com.ibm.bcg.server.event.EventTextId;
import com.ibm.bcg.server.util.DebugMgr;
import com.ibm.bcg.server.util.EventUtil;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.bcg.util.BcgException;
import com.ibm.bcg.util.Util;
import com.ibm.bcg.validation.xml.XMLSchemaValidateParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.util.Vector;

/** 
 *
 * The class parses through the raw RosettaNet service content or XML event
 * and figures out some of its attributes like the 
 * 1) document id and timestamp
 * 2) PIP action and activity information
 */
public class RNSCChannelParse implements BusinessProcess
{
    public static final String copyright =
	"Licensed Material - Property of Example Corp , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Example Corp. 2001,2007 - All Rights Reserved. The source code for this program is not published or otherwisedivested of its trade secrets, irrespective of what has beendeposited with the U.S. Copyright Office. ";
  private static String XML_ENCODE_CODE = "103202";
  private static final String sourceClass = RNSCChannelParse.class.getName();
  private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);
  private static String rnDocsDir = null;
  /**
   * Correlation mode, set once in the static initializer. Only a case-insensitive match of
   * "pipinstanceid" switches response lookups to the PIP instance id; any other value uses the
   * document id.
   */
  private static String corelateRNDocBy = null;

    static {
	    try {
	       // Both properties are read once, when the class loads. Any exception is printed and
	       // leaves the affected fields as they were.
	       RouterProperty vp = RouterProperty.getInstance();
	       rnDocsDir = vp.getProp("bcg.rosettanet.docsPath");
	       // The docs directory falls back to the current directory only when the property is
	       // absent.
	       if ( rnDocsDir == null)
              rnDocsDir = "./";
           // correlation of a response to its request: by document id or by PIP instance id
           corelateRNDocBy = vp.getProp("bcg.rnif.pip.twoaction.correlation");

           // A missing correlation property defaults to documentid, so responses are matched by
           // the requesting document id.
           if (corelateRNDocBy == null)
               corelateRNDocBy = "documentid";

            vp = null;
	   } catch(Exception e) {e.printStackTrace();	
	   }
    }

/** 
 * Always returns true.
 * @return true
 */
  public boolean reset()
  {
    // Instances keep no fields of their own, so there is nothing to clear between documents.
    return true;
  }

/** 
 * This method takes a business document as a parameter
 * @return            BusinessDocument
 * @param vcDoc       BusinessDocument
 * @param transConn   Connection
 */
  public BusinessDocument process(BusinessDocument vcDoc, Connection transConn)
  {
    String sourceMethod = "process";
    // A null document returns null at once, before the try, so no messages are stored.
    if (null == vcDoc)
    {
      return null;
    }

    // Collects error messages from this call. The finally block attaches them on every path past
    // the null check, as an empty array when nothing failed.
    Vector msgVec = new Vector();
    Message msg = null;
    String thisClassName = getClass().getName();

    StringBuffer rnparts_sb = null;

    try
    {
      if( m_logger.isLoggable(sourceClass,4))
      {
    	  m_logger.debug(sourceClass, "process", "process() - file=" +
    			  vcDoc.getLocation().getCanonicalPath());
      }
// set some info. from BDO aux-header.
      vcDoc.setValue( "FromPartnerBusinessId", vcDoc.getValue("x-aux-sender-id") );
      vcDoc.setValue( "ToPartnerBusinessId", vcDoc.getValue("x-aux-receiver-id") );

      vcDoc.setValue( "FromProcessCode", vcDoc.getValue("x-aux-process-type") );
      vcDoc.setValue( "FromProcessVersion", vcDoc.getValue("x-aux-process-version") );

      // Packaging values are copied only when the packaging header is present. A missing header
      // leaves any earlier FromPackagingName and FromPackagingVersion untouched.
      String pkg = vcDoc.getValue("x-aux-packaging");
      if (pkg != null)
      {
        vcDoc.setValue( "FromPackagingName", pkg );
        vcDoc.setValue( "FromPackagingVersion", vcDoc.getValue("x-aux-packaging-version") );
              }


      vcDoc.setValue( "SenderLocationId", vcDoc.getValue("x-aux-rnif-sender-location-id") );
      vcDoc.setValue( "ReceiverLocationId", vcDoc.getValue("x-aux-rnif-receiver-location-id") );

      // If parseRNSC throws, this reassignment is skipped and the catch returns the document with
      // only the header values copied above.
      vcDoc = parseRNSC(vcDoc, msgVec);

      // Falls back to the sending partner when parsing left no initiator on the document.
      if (vcDoc.getValue("InitiatingPartnerBusinessId") == null)
        vcDoc.setValue("InitiatingPartnerBusinessId",vcDoc.getValue("FromPartnerBusinessId" ));

      m_logger.info(sourceClass,"process", "InitPartnerDuns=" +
                    vcDoc.getValue("InitiatingPartnerBusinessId") );
      m_logger.info(sourceClass,"process", "FromPartnerDuns=" +
                    vcDoc.getValue("FromPartnerBusinessId") );
      m_logger.info(sourceClass,"process", "ToPartnerDuns=" +
                    vcDoc.getValue("ToPartnerBusinessId") );
      m_logger.info(sourceClass,"process", "ProcessCode=" +
                    vcDoc.getValue("FromProcessCode") );
      m_logger.info(sourceClass,"process", "ProcessVersion=" +
                    vcDoc.getValue("FromProcessVersion") );
      m_logger.info(sourceClass,"process", "Packaging = " +
                    vcDoc.getValue("FromPackagingName") );
      m_logger.info(sourceClass,"process", "PackagingVer = " +
                    vcDoc.getValue("FromPackagingVersion") );

      return vcDoc;
    }
    catch (Exception e)
    {
      // Failures become an error message built from the exception text instead of propagating, so
      // the caller still gets the document back. The message reaches the document through msgVec
      // and the finally block.
      msg = Util.logError(vcDoc,
                          EventUtil.genEventCd("065"),
                          "Failed",
                          thisClassName,
                          e.getMessage(),
                          "3",
                          e);

      msgVec.add(msg);
      m_logger.info(sourceClass, "process", "Exception=" + e.getMessage() );
      e.printStackTrace();

      return vcDoc;
    }

    finally
    {
      // Runs after both returns, so each call replaces the document's new messages, with an empty
      // array on success.
      vcDoc.setNewMessages((Message[])msgVec.toArray(new Message[0]) );
    }
  }

  /**
   * Throws when the PIP can't be resolved or the second parse fails; both are logged and rethrown
   * to process. The stream opened here is closed in the finally block whatever the outcome.
   */
  private BusinessDocument parseRNSC(BusinessDocument vcDoc, Vector msgVec)
  throws Exception
  {
    String sourceMethod = "parseRNSC";

    InputStream inputs = null;
    PIPQueries pipQueries = null;
    try
    {

      String processCode = vcDoc.getValue("x-aux-process-type");
      m_logger.debug(sourceClass, sourceMethod, "processCode .." + processCode);
      String processVer =vcDoc.getValue("x-aux-process-version");
      m_logger.debug(sourceClass, sourceMethod, "processVer .." +processVer);

      //setup input stream
      inputs = new FileInputStream(vcDoc.getLocation());
      boolean goodParse = false;
      XMLSchemaValidateParser m_xmlParser = new XMLSchemaValidateParser();
      // The same inbound charset attribute is passed to both parses.
      String bdoEncoding = (String)vcDoc.getAttribute("InboundCharset");

      RNPIP rnPip = RNInfo.getPIP(processCode, processVer);
      m_logger.info(sourceClass,sourceMethod, " VAlue of RNPIP "+rnPip);
      String docName = null;
      // unknown PIP: find it by the document's root tag
      if ( rnPip == null )
      {
        // This first parse runs only when the code and version match no PIP, and only its root
        // element name is used. On a failed parse docName stays null and the PIP stays unresolved,
        // which leads to the exception below.
        goodParse = m_xmlParser.parse(inputs, false,bdoEncoding);
        m_logger.info(sourceClass,sourceMethod, " Value of goodparse  "+goodParse);
        if ( goodParse == true )
        {
          // docName is set only on this path, so an EventNotification is recognised only when the
          // process code and version match no PIP.
          docName = m_xmlParser.getDocumentName();
          rnPip = RNInfo.getPipByRootTag(docName, processVer);
        }
      }

      // XML event notifications
      if (docName != null && docName.trim().length() > 0 && docName.equals("EventNotification"))
      {

        if( m_logger.isLoggable(sourceClass,4))
	    	m_logger.debug(sourceClass, sourceMethod, "This is a XMLEvent");

        // Events keep any initiator already on the document and otherwise take the raw sender
        // header.
        if (vcDoc.getValue("InitiatingPartnerBusinessId") == null)
          vcDoc.setValue("InitiatingPartnerBusinessId",vcDoc.getValue("x-aux-sender-id" ));

        // Event id and timestamp are read from the first parser. Events skip the PIP queries and
        // the action lookup entirely.
        vcDoc.setValue("DocumentId",m_xmlParser.getQueryValue("EventMessageID[0]"));
        vcDoc.setValue("DocumentDateTimestamp", m_xmlParser.getQueryValue("Timestamp[0]"));

        return vcDoc;
      }

      // Reaching here without a PIP means both lookups failed. The error arguments join the code
      // and version with a pipe, for example 3A4|V02.00.
      if( rnPip == null && (docName == null || !docName.equals("EventNotification")))
      {
        String args = processCode + "|" + vcDoc.getValue("x-aux-process-version");
        String errMsg = EventTextId.getEventText("110128", args);
	    m_logger.error(sourceClass, sourceMethod, errMsg);
        throw new BcgException( errMsg, args, null, "110128");
      }

      // The stream is reopened so the second parse starts at the beginning of the file, which the
      // first parse may already have consumed.
      inputs.close();
      inputs = new FileInputStream(vcDoc.getLocation());
      m_logger.info(sourceClass,sourceMethod, " reinitialize i/o stream");

      pipQueries = PIPQueries.getInstance();

      // The resolved PIP's query map must be set before the getter calls below, which supply the
      // candidate queries for this PIP.
      pipQueries.setXPathQryMap(rnPip.getXPathQryMap());

      // Each group of candidate queries is registered before the parse so its values can be read
      // back afterwards. The returned parser is kept each time.
      m_xmlParser = pipQueries.setQueriesOnParser(m_xmlParser,pipQueries.getDocIdQueries());

      m_xmlParser = pipQueries.setQueriesOnParser(m_xmlParser,pipQueries.getDtsQueries());

      m_xmlParser = pipQueries.setQueriesOnParser(m_xmlParser,pipQueries.getReqDocIdQueries());

      m_xmlParser = pipQueries.setQueriesOnParser(m_xmlParser,pipQueries.getFrGlbClassCdQueries());
      m_xmlParser = pipQueries.setQueriesOnParser(m_xmlParser,pipQueries.getFrGlbSuppCDQueries());
      m_xmlParser = pipQueries.setQueriesOnParser(m_xmlParser,pipQueries.getToGlbClassCDQueries());
      m_xmlParser = pipQueries.setQueriesOnParser(m_xmlParser,pipQueries.getToGlbSuppCDQueries());
      m_xmlParser = pipQueries.setQueriesOnParser(m_xmlParser,pipQueries.getGlbDocCDQueries());

      // event queries
      m_xmlParser.setQuery("StatusCode[0]");
      m_xmlParser.setQuery("EventMessageID[0]");
      m_xmlParser.setQuery("Timestamp[0]");

      // On failure, only the first entry of the parser's error list becomes the thrown exception,
      // keeping its event text, piped arguments and text id.
      if (m_xmlParser.parse(inputs,false, bdoEncoding) == false )
      {

        Vector ev = m_xmlParser.getErrorList();
        EventDesc edes = (EventDesc)ev.elementAt(0);
        throw new BcgException( edes.getEventText(),
                               edes.getPipedArgString(),null, edes.getTextId());

      }

      // The root tag from the full parse is both the stored GlobalProcessActionCd and the key used
      // to find the RNAction.
      docName = m_xmlParser.getDocumentName();
      if ( m_logger.isLoggable(sourceClass, 3))
	   		m_logger.info(sourceClass,sourceMethod, "docName=" + docName);

      if( m_logger.isLoggable(sourceClass,4))
	  		m_logger.debug(sourceClass, sourceMethod , "This is a service content");

      vcDoc.setValue("GlobalProcessActionCd", docName);

      // The requesting document id is extracted for every document but stored only for response
      // actions, where it also serves as the database key.
      String docId = pipQueries.getPossibleQueryValue(m_xmlParser, pipQueries.getDocIdQueries());

      String reqDocId = pipQueries.getPossibleQueryValue(m_xmlParser, pipQueries.getReqDocIdQueries());
      m_logger.info(sourceClass, sourceMethod, "RequestingDocId=" + reqDocId);

      vcDoc.setValue("DocumentId",docId);

      String docTS = pipQueries.getPossibleQueryValue(m_xmlParser, pipQueries.getDtsQueries());
      m_logger.debug(sourceClass,sourceMethod,"doc timestamp = " + docTS);
      vcDoc.setValue("DocumentDateTimestamp", docTS);


      String frClassCD =
        pipQueries.getPossibleQueryValue(m_xmlParser,pipQueries.getFrGlbClassCdQueries());
      String frSuppCD =
        pipQueries.getPossibleQueryValue(m_xmlParser,pipQueries.getFrGlbSuppCDQueries());
      vcDoc.setValue("FromGlobalPartnerClassificationCode",frClassCD );
      vcDoc.setValue("FromSupplyChainCd",frSuppCD );

      String toClassCD =
        pipQueries.getPossibleQueryValue(m_xmlParser,pipQueries.getToGlbClassCDQueries());
      String toSuppCD =
        pipQueries.getPossibleQueryValue(m_xmlParser,pipQueries.getToGlbSuppCDQueries());
      vcDoc.setValue("ToGlobalPartnerClassificationCode",toClassCD );
      vcDoc.setValue("ToSupplyChainCd",toSuppCD );

      String glbDocCD =
        pipQueries.getPossibleQueryValue(m_xmlParser,pipQueries.getGlbDocCDQueries());
      vcDoc.setValue("GlobalDocFunctionCode", glbDocCD);

      m_logger.debug(sourceClass, sourceMethod,"rnPip="+rnPip.toString());

      // A root tag the PIP doesn't know makes the sender the initiator and leaves activity data
      // unset. This is logged as an error but not thrown.
      RNAction action =  rnPip.getActionFromRootTag(docName);
      if (action==null)
      {
          vcDoc.setValue( "InitiatingPartnerBusinessId",vcDoc.getValue("FromPartnerBusinessId" ));
          m_logger.error(sourceClass, sourceMethod,"Unable to set the Activity/Action information "
                            + "due to the PIPInfo doesn't exist, "
                            + "processCode=" + processCode
                            + ", processVer=" + processVer + ",docName=" + docName);
      } else {

      // An existing GlobalBusinessActionCode or ActivityName is kept; the PIP data only fills
      // these when they are absent.
      if (vcDoc.getValue("GlobalBusinessActionCode")==null) {
           vcDoc.setValue("GlobalBusinessActionCode", action.name);
      }
      // A non-null transaction name marks a request action: the sender initiates, and the activity
      // comes straight from the action.
      if (action.transcation!=null)
      {
         m_logger.debug(sourceClass, sourceMethod,"request of PIP");
         vcDoc.setValue( "InitiatingPartnerBusinessId",vcDoc.getValue("FromPartnerBusinessId" ));
         if (vcDoc.getValue("ActivityName")==null) {
              vcDoc.setValue("ActivityName",action.transcation);
         }
      } else
      {
         // Otherwise the action is a response. Its receiver started the exchange, so
         // ToPartnerBusinessId becomes the initiator and later the lookup key.
         m_logger.debug(sourceClass, sourceMethod,"response of PIP");
         if (reqDocId!=null) {
             vcDoc.setValue("RequestingDocumentId",reqDocId);
          }
          vcDoc.setValue( "InitiatingPartnerBusinessId",vcDoc.getValue("ToPartnerBusinessId" ));

          if (vcDoc.getValue("ActivityName")==null) {
            // if multiple Actions have the same responseAction,
            // the needed one can't be found from the PIP info,
            // so the request info is looked up in the DB.

            int reqActionCount=0;
            RNAction reqAction=null;
            // Counts the actions whose responseAction is this action's name. If two requests share
            // this response, reqActionCount is 2 and the activity must come from the database
            // record instead of the PIP.
            for (int i=0; i<rnPip.actionList.size(); i++) {
               RNAction tAction = (RNAction)rnPip.actionList.elementAt(i);
               if (tAction.responseAction!=null &&  (tAction.responseAction.equals(action.name))) {
                  reqActionCount++;
                  reqAction = tAction;
               }

            }


            RNInfoDBQuery reqInfo = null;

            String procInstID = vcDoc.getValue("x-aux-process-instance-id");
            // Instance id correlation applies only when it is configured and the
            // x-aux-process-instance-id header is present. Both lookups key on
            // ToPartnerBusinessId, the request's initiator.
            if (corelateRNDocBy.equalsIgnoreCase("pipinstanceid") && procInstID != null)
                reqInfo = lookUpRNRequestByPIPInstanceID(vcDoc.getValue("ToPartnerBusinessId"),procInstID);
            else
            {

                // no process instance id: fall back to the document id and report it
                if (corelateRNDocBy.equalsIgnoreCase("pipinstanceid"))
                {
                    Message newMessage = null;

                    // Configured for instance ids but the header is missing: an info message
                    // saying the document id is used is added to the document state, then the
                    // document id lookup runs.
                    newMessage = logMsg(
                        "110173",
                        "In Process",
                        "Info",
                        getClass().getName(),
                        null,
                        null,
                        null,
                        null
                    );

                    newMessage.setDocumentValues(vcDoc);
                    newMessage.setValue("MessageName", "Document ID is used as the correlation attribute.");
                    vcDoc.getState().addMessage(newMessage);
                    newMessage = null;

               }


               // Uses the requesting document id from the second parse as the key.
               reqInfo = lookUpRNRequestInfoByDocID(vcDoc.getValue("ToPartnerBusinessId"),reqDocId);
            }

            // A failed lookup returns null. That leaves ActivityName, ProcessId and SyncResponse
            // unset, and the receiving partner stays the initiator.
            if (reqInfo!=null) {
               // A single matching request action wins over the stored activity name. With zero or
               // several matches, reqInfo.activityName is used.
               if (reqActionCount==1 && reqAction!=null) {
                   vcDoc.setValue("ActivityName",reqAction.transcation);
               } else
               {
                   vcDoc.setValue("ActivityName",reqInfo.activityName);
               }
               // The stored initiator replaces the ToPartnerBusinessId set above.
               vcDoc.setValue("InitiatingPartnerBusinessId",reqInfo.outInitBusId);
               vcDoc.setValue("ProcessId",reqInfo.processInstId);

               // The stored synchronous flag is written as the string true or false.
               vcDoc.setValue("SyncResponse",(new Boolean(reqInfo.synchronousFlg)).toString());
            }
          } // vcDoc.getValue("ActivityName")==null

      }

       }



    }

    catch (Exception e)
    {
      // Logged here and rethrown so process can turn it into an error message.
      m_logger.error(sourceClass, sourceMethod, "parseRNSC()", e);

      throw e;
    }
    finally
    {
      // Close failures are ignored, so they can't replace the original exception or the result.
      try
      {
         if (inputs != null)
         {
           inputs.close();
         }
      }

      catch (Exception e)
      {
      }
    }

    return vcDoc;
  }


  /**
   * Queries the request record by initiator and request document id. Status 1, 2 or 3 becomes an
   * exception whose stack trace is logged, and null is returned. Any other status returns the
   * query object holding the activity, initiator, instance id and sync flag read by parseRNSC.
   */
  private RNInfoDBQuery lookUpRNRequestInfoByDocID(String initDuns, String reqDocId)
  {
      String sourceMethod = "lookUpRNRequestInfoByDocID";

      try
        {
        RNInfoDBQuery reqRNInfo = new RNInfoDBQuery();
        int statusCd = reqRNInfo.queryByDocID(initDuns,reqDocId);
        if (statusCd == 2)
        {
            throw new Exception("Failed to find pip to response to in system using proprietary request doc id = " + reqDocId);
        }
        else if (statusCd == 3)
        {
            throw new Exception("Error: found more than one process instances to response to using request doc id = '" +
                            reqDocId + "'.");
        }
        else if (statusCd == 1)
        {
            throw new Exception("DB failure:  sql Status result = " + statusCd +
                            " during db call to get Pip-to-response info. using request doc id = " +
                            reqDocId);
        }

        return reqRNInfo;

        }
        catch (Exception e)
        {
            m_logger.error(sourceClass, sourceMethod, "Exception=" + DebugMgr.getStackTrace(e));

          return null;
        }
   }

   /**
    * Same flow as the document id lookup, keyed by PIP instance id instead. Status 1, 2 or 3 logs
    * and yields null; any other status returns the filled query object.
    */
   private RNInfoDBQuery lookUpRNRequestByPIPInstanceID(	String initDuns,
   														String pipinstanceid)
   {
       String sourceMethod = "lookUpRNRequestByPIPInstanceID";

       try
         {
         RNInfoDBQuery reqRNInfo = new RNInfoDBQuery();

         int statusCd = reqRNInfo.queryByPIPInstanceID(initDuns,pipinstanceid);

         if (statusCd == 2)
             throw new Exception("Failed to find pip to response to in system using Process Instance ID = " + pipinstanceid);
         else if (statusCd == 3)
             throw new Exception("Error: found more than one process instances to response to using Process Instance ID = '" +
                             pipinstanceid + "'.");

         else if (statusCd == 1)
         {
             throw new Exception("DB failure:  sql Status result = " + statusCd +
                             " during db call to get Pip-to-response info. using Process Instance ID = " + pipinstanceid);
         }

         return reqRNInfo;
         }
         catch (Exception e)
         {
             m_logger.error(sourceClass, sourceMethod, "Exception=" + DebugMgr.getStackTrace(e));

           return null;
         }
    }


/**
 * Main to test
 * @param args[]
 *     -file SC or XMLEvent file
 *     -code RosettaNet process code
 */

   public static void main(String args[])
   {

       try {
           RouterProperty.getInstance();
           String fileName=null, code=null;
           // Options are read in pairs; each flag takes the following argument as its value.
           for (int i=0; i<args.length; i++)
           {
             if (args[i].equalsIgnoreCase("-file"))
             {
               fileName = args[++i];
             }

             else if (args[i].equalsIgnoreCase("-code"))
             {
               code = args[++i];
             }

           } // end for
           // Without -file it prints usage and exits with status 0.
           if (fileName == null) {
             System.out.println("Usage: java com.ibm.bcg.server.RNSCChannelParse [options]");
             System.out.println("Options:\t-file\tservice content or XMLEvent file");
             System.out.println("       \t\t-code   RosettaNet process code");
               System.exit(0);
           }

           // Wraps the file in a document with a fixed id and calls process with no connection.
           // -code sets only the process type header, so the version header stays unset.
           BusinessDocument doc = new BusinessDocument("111122222233333", new File(fileName));
           if (code != null) doc.setValue("x-aux-process-type", code);

           RNSCChannelParse parser = new RNSCChannelParse();
           doc = parser.process(doc, null);
           System.out.println("----------------------------------------------");
           System.out.println("new document=" + doc);

           Message[] msgs = doc.getNewMessages();
           for (int i=0; msgs!= null && i<msgs.length; i++)
           {
               System.out.println("----------------------------------------------");
               System.out.println("Message[" + i + "]=" + msgs[i]);
           }

       } catch(Exception e) {e.printStackTrace();}
   }

/** 
 * This method takes a business document as a parameter
 * @return   BusinessDocument
 * @param context   Context
 * @param bDoc      BusinessDocumentInterface
 */
    public BusinessDocumentInterface process(Context context, BusinessDocumentInterface bDoc)
    {
        // Takes the connection from the DBConnection context entry and delegates. bDoc must be a
        // BusinessDocument or the cast throws ClassCastException.
        Connection connection = (Connection) context.getContext("DBConnection");
        return process((BusinessDocument) bDoc, connection);
    }

    /**
     * Builds an event message.
     */
    private Message logMsg(
        String eventCd,
        String stateCd,
        String msgType,
        String className,
        String eventMsgArgs,
        String faultType,
        Throwable t,
        String resourceId
    )
    {
        // Only the optional arguments that are non-null become message values. The correlation
        // call above passes only the class name, so SourceClass is the only value set there.
        Message msg = new Message( eventCd, stateCd, msgType);

        if( t != null)
            msg.setValue( "StackTrace", DebugMgr.getStackTrace(t));

        if( className != null)
            msg.setValue( "SourceClass", className);

        if( faultType != null)
            msg.setValue( "FaultType", faultType);

        if( eventMsgArgs != null)
            msg.setValue( "ArgumentString", eventMsgArgs);

        if( resourceId != null)
            msg.setValue( "ResourceId", resourceId);

        return msg;
    }


}
