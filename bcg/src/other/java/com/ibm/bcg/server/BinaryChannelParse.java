/*
 * Fills in the routing header values a binary document needs before the rest of the pipeline sees
 * it. Both process entry points end in the same method, which returns the document it was given
 * after changing it in place. ROD-syntax documents pass through untouched. A document from the
 * non-binary folder gets an error message attached. Otherwise missing partner ids and From process
 * and protocol values are copied from x-aux headers or set to defaults. Whatever path is taken,
 * the finally block attaches the gathered messages to the document.
 */
package com.ibm.bcg.server;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.util.DebugMgr;
import com.ibm.bcg.server.util.RouterProperty;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Vector;

public class BinaryChannelParse implements BusinessProcess
{
    public static final String copyright = "Licensed Material - Property of Acme , 5724-E75,5724-E87,5724-L68,5724-L69.  (C) Copyright Acme Corp. 2001,2006 - All Rights Reserved. "
            + "The source code for this program is not published or "
            + "otherwise" + "dive" + "sted of its trade secrets, "
            + "irrespectiv" + "e of " + "what has beendeposited " + "with " + "the U.S." + " Copyrigh" + "t Office. ";

    /**
     * Used as the source class name on every log call in this class.
     */
    private static String thisClassName = BinaryChannelParse.class.getName();
    private static String sourceClass = thisClassName;
    private static BCGLogger m_logger = LoggerFactory.getLoggerInstance(sourceClass);
    

    private static String DBPOOL = "oracleThinPool";

    public BusinessDocument process(BusinessDocument vcDoc, Connection transConn)
    {
        String sourceMethod = "process";

        Vector msgVec = new Vector();
        // A one-slot array holds the error message while it is filled in before it goes into
        // msgVec.
        Message[] newMessage = new Message[1];

        boolean isBinary = false;

        try
        {
            m_logger.debug(sourceClass, sourceMethod,"ROD Value"+vcDoc.getValue("FRBCG_DOCSYNTAX"));
            // An early return here still runs the finally block, so a ROD document gets an empty
            // message array.
            if ((vcDoc.getValue("FRBCG_DOCSYNTAX") != null)&&(vcDoc.getValue("FRBCG_DOCSYNTAX").equalsIgnoreCase("ROD")))
            {
                m_logger.debug(sourceClass, sourceMethod,"ROD Set to true ..so returning");
                return vcDoc;
            }


            // The document is returned unchanged apart from the error message, which the finally
            // block attaches.
            if ((vcDoc.getValue("FtpFileLocation") != null) && (vcDoc.getValue("FtpFileLocation").equals("nonbinary")))
            {
                newMessage[0] = new Message("210004", "Failed", "Error");
                newMessage[0].setDocumentValues(vcDoc);

                newMessage[0].setValue("MessageName", "Binary document has been received from Non-Binary Folder."
                        + "Error.");
                msgVec.add(newMessage[0]);

                return vcDoc;
            }
            String senderId = vcDoc.getValue("x-aux-sender-id");
            String receiverId = vcDoc.getValue("x-aux-receiver-id");

            // The sender id fills both the From and Initiating partner ids, but only when no From
            // partner id is present yet.
            if (vcDoc.getValue("FromPartnerBusinessId") == null && senderId != null)
            {
                vcDoc.setValue("FromPartnerBusinessId", senderId);
                vcDoc.setValue("InitiatingPartnerBusinessId", senderId);
            }

            if (vcDoc.getValue("ToPartnerBusinessId") == null && receiverId != null)
            {
                vcDoc.setValue("ToPartnerBusinessId", receiverId);
            }

            // The message string is built only when the logger says this level would be written.
            if (m_logger.isLoggable(sourceClass, 4))
                m_logger.debug(sourceClass, sourceMethod, "BinaryChannelParse: sender = " + senderId
                        + ", receiver = " + receiverId + ", initBusinessId = " + senderId);

            String xvalue = vcDoc.getValue("x-aux-process-type");

            // isBinary becomes true if any of the four From values was missing, and that turns off
            // the Package fallbacks below. For example, x-aux-process-type of "  " or "NULL" gives
            // "Binary", and "PO" gives "PO".
            if (vcDoc.getValue("FromProcessCode") == null)
            {
                isBinary = true;

                vcDoc.setValue("FromProcessCode", (xvalue != null && xvalue.trim().length() > 0 && !xvalue.equalsIgnoreCase("null")) ? xvalue
                        : "Binary");
            }

            if (vcDoc.getValue("FromProcessVersion") == null)
            {
                isBinary = true;

                xvalue = vcDoc.getValue("x-aux-process-version");
                vcDoc.setValue("FromProcessVersion", (xvalue != null && xvalue.trim().length() > 0 && !xvalue
                        .equalsIgnoreCase("null")) ? xvalue : "1.0");
            }

            if (vcDoc.getValue("FromProtocolName") == null)
            {
                isBinary = true;

                xvalue = vcDoc.getValue("x-aux-protocol");
                // Unlike the other three values, the literal string "null" is kept here, and any
                // case of "binary" is stored as "Binary".
                if (xvalue != null && xvalue.trim().length() > 0 && !xvalue.equalsIgnoreCase("Binary"))
                    vcDoc.setValue("FromProtocolName", xvalue);
                else
                    vcDoc.setValue("FromProtocolName", "Binary");
            }

            if (vcDoc.getValue("FromProtocolVersion") == null)
            {
                isBinary = true;

                xvalue = vcDoc.getValue("x-aux-protocol-version");
                vcDoc.setValue("FromProtocolVersion", (xvalue != null && xvalue.trim().length() > 0 && !xvalue
                        .equalsIgnoreCase("null")) ? xvalue : "1.0");
            }
            // if aux-in-file-name , then use as DocumentId
            String origFileName = vcDoc.getValue("x-aux-in-file-name");
            // This overwrites any DocumentId that is already set, whenever the header is present.
            if (origFileName != null)
                vcDoc.setValue("DocumentId", origFileName);

            // Package partner ids fill gaps only when all four From values were already present on
            // arrival.
            if (!isBinary)
            {
                // fill in partner ids from the package values when not already set
                if (vcDoc.getValue("PackageInitPartnerBusinessId") != null
                        && vcDoc.getValue("InitiatingPartnerBusinessId") == null)
                    vcDoc.setValue("InitiatingPartnerBusinessId", vcDoc.getValue("PackageInitPartnerBusinessId"));

                if (vcDoc.getValue("PackageFromPartnerBusinessId") != null
                        && vcDoc.getValue("FromPartnerBusinessId") == null)
                    vcDoc.setValue("FromPartnerBusinessId", vcDoc.getValue("PackageFromPartnerBusinessId"));

                if (vcDoc.getValue("PackageToPartnerBusinessId") != null
                        && vcDoc.getValue("ToPartnerBusinessId") == null)
                    vcDoc.setValue("ToPartnerBusinessId", vcDoc.getValue("PackageToPartnerBusinessId"));

            }

            return vcDoc;
        }
        finally
        {
            // The message list is attached on every exit, including when an exception leaves the
            // try block. When no error was recorded, the document gets an empty array.
            vcDoc.setNewMessages((Message[]) msgVec.toArray(new Message[0]));
        }
    }

    /**
     * There is no per-call state to clear, so reset always reports success.
     */
    public boolean reset()
    {
        return true;
    }

    /**
     * Looks up the business id for the given partner login,
     * returns null if not found
     */
    private String lookUpBusinessId(String partnerLogin)
    {
        String sourceMethod = "lookUpBusinessId";

        String businessId = null;
        
        
        final String PROC_NAME = "PR_PARTNERS_LOGIN";
        
        CallableStatementWrapper st = null;
        ResultSet rs = null;

        try
        {
            // The wrapper is obtained by procedure name, and partnerLogin is bound as its first
            // parameter.
            st = DBManager.getStatement(PROC_NAME, 1, 0, 1);
            st.setString(1, partnerLogin);
            st.execute();
            
            int sqlStatus = st.getReturnCode();
            // A non-zero return code is thrown as an exception, which the catch below logs, so the
            // method returns null.
            if (sqlStatus != 0)
                throw (new Exception("DB proc failed, error code=" + sqlStatus));

            rs = st.getResultSet();
            // Only the first row's BUSINESSID is read; no rows leaves businessId null.
            if (rs != null && rs.next()) 
                businessId = rs.getString("BUSINESSID");
        }
        catch (Exception e)
        {
            m_logger.error(sourceClass, sourceMethod, "Exception=" + DebugMgr.getStackTrace(e));
        }
        finally
        {
        	// The result set and statement are closed in separate try blocks, so a failure closing
        	// one still lets the other close. Close errors are ignored.
        	try {
        		if (rs != null)
        			rs.close();
        	}
        	catch (Exception e1) {}
        	
        	try 
        	{
        	    if (st != null)
        	    {
                    st.close();
        	    }
        	}
        	catch (Exception e2) {}
        }

        m_logger.info(sourceClass, sourceMethod, "The partner login = " + partnerLogin + ", businessId = "
                + businessId);

        return businessId;
    }

    /**
     * Test driver that processes the file named by args[0] every five seconds until an exception
     * stops it. With no argument, the exception is printed and the loop ends.
     */
    public static void main(String[] args) throws Exception
    {

        // Router properties are loaded before any document is built.
        RouterProperty.getInstance();

        try
        {
            while (true)
            {
                System.out.println("-----------------------------------------------");

                BinaryChannelParse p = new BinaryChannelParse();
                BusinessDocument vcdoc = new BusinessDocument("123123123123", new File(args[0]));
                // A null connection is passed because process does not use transConn.
                p.process(vcdoc, null);
                System.out.println(vcdoc.toString());
                Thread.sleep(5000);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Adapts the context-based interface to the main process method. bDoc must be a
     * BusinessDocument, or the cast throws ClassCastException.
     */
    public BusinessDocumentInterface process(Context context, BusinessDocumentInterface bDoc)
    {
        // Get the Database connection from the context
        Connection connection = (Connection) context.getContext("DBConnection");
        return process((BusinessDocument) bDoc, connection);
    }
}
