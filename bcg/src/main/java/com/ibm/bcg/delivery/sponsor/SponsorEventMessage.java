/*
 * Holds a business document and a post outcome set by the caller, then makes one call to the
 * sponsor state procedure with four bound parameters. setBusinessDocument and setPostStatus come
 * before updateDBStateTable. updateDBStateTable uses isSponsorEventMessage to decide which ids to
 * look up and which status values to bind. Database errors reach the caller as SQLException, while
 * any other failure is only logged.
 */
package com.ibm.bcg.delivery.sponsor;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.delivery.ISponsorEventMessage;
import com.ibm.bcg.server.BusinessDocument;
import com.ibm.bcg.server.util.DebugLogger;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

/*************************************************************************************************
 * SponsorEventMessage class
 * Used after an event is posted to update the sponsor state table in the DB, both for
 * sponsor event messages and for regular messages. For regular messages the state entry
 * records whether the post succeeded or failed.
 */

public class SponsorEventMessage implements ISponsorEventMessage
{

    public static final String copyright = "Licensed Material - Property of Acme , " +
        "5724-E75,5724-E87," +
        "5724-L68,5724-L69.  (C) Copyright " +
        "Acme Ltd. 2001,2004,2007" +
        " - All Rights Reserved. The source code" +
        " for this program is not published or otherwise" +
        "divested of its trade secrets, irrespective of what has been" +
        "deposited with the U.S. Copyright Office. ";
   private static final String sourceClass = SponsorEventMessage.class.getName();

   /**
    * With the defaults, updateDBStateTable returns at once when no document is set, and a document
    * without setPostStatus binds GEREC, the value used when the post did not succeed.
    */
   protected BusinessDocument m_vcDoc = null;
   protected boolean m_postSucceed = false;
   protected static final String SQL_PROC = "BP_SPONSOR_STATEU_ah1";

   public void setBusinessDocument(BusinessDocument vcDoc)
   {
      m_vcDoc = vcDoc;
   }

   public void setPostStatus(boolean postSucceed)
   {
      String sourceMethod = "setPostStatus";

      m_postSucceed = postSucceed;
      if (DebugLogger.isDebugEnabled(sourceClass))
         DebugLogger.debug(sourceClass, sourceMethod, "setPostStatus - m_postSucceed = " + m_postSucceed);
   }

   /**
    * Any exception while reading the attributes is logged and treated as "not a sponsor message".
    */
   public boolean isSponsorEventMessage()
   {
      String sourceMethod = "isSponsorEventMessage";
      try
      {
         if (m_vcDoc == null)
            return false;
         String protocol = m_vcDoc.getValue("x-aux-protocol");
         String process = m_vcDoc.getValue("x-aux-process-type");
         if (DebugLogger.isDebugEnabled(sourceClass))
            DebugLogger.debug(sourceClass, sourceMethod, "isSponsorEventMessage - protocol = " + protocol + ", process = " + process);

         // Both x-aux-protocol and x-aux-process-type must equal XMLEvent exactly, with matching
         // case, and a missing attribute gives false.
         if (protocol == null || !protocol.equals("XMLEvent"))
            return false;
         if (process == null || !process.equals("XMLEvent"))
            return false;

         return true;
      }
      catch(Exception e)
      {
         DebugLogger.error(sourceClass, sourceMethod, "isSponsorEventMessage()", e);
         return false;
      }
   }

   public void updateDBStateTable(Connection conn) throws SQLException
   {
      String sourceMethod = "updateDBStateTable";
      if (m_vcDoc == null)
         return;
      boolean isSponsorMsg = isSponsorEventMessage();
      // The explicit SponsorStateTable_ attributes take priority; only regular messages fall back
      // to InitiatingPartnerBusinessId and ProcessId, while sponsor messages get no fallback.
      String initBusId = m_vcDoc.getValue("SponsorStateTable_InitBusId");
      String tableProcessId = m_vcDoc.getValue("SponsorStateTable_RNProcessId");
      if(! isSponsorMsg) {
          if (initBusId == null)
             initBusId = m_vcDoc.getValue("InitiatingPartnerBusinessId");
          if (tableProcessId == null)
             tableProcessId = m_vcDoc.getValue("ProcessId");
      }
      if (DebugLogger.isDebugEnabled(sourceClass))
         DebugLogger.debug(sourceClass, sourceMethod, "updateDBStateTable() - initBusId = " + initBusId + ", tableProcessId = " + tableProcessId);
      // If either key is still missing, the procedure is never called and the method returns
      // without error.
      if (initBusId == null || tableProcessId == null)
         return;

      CallableStatementWrapper st = null;
      try
      {
         // A supplied connection makes the call run on the caller's connection; with null,
         // DBManager's overload without a connection is used instead.
         if (conn != null)
            st = DBManager.getStatement(SQL_PROC, 0, 0, 4, conn);
         else
            st = DBManager.getStatement(SQL_PROC, 0, 0, 4);

         // Parameters are bound by position (1 initiating business id, 2 process id, 3 integer, 4
         // string), and exactly one of 3 and 4 is null: sponsor messages send 3 with a null
         // string, regular messages send a null integer with RAREC or GEREC.
         int id = 1;

         st.setString(id++, initBusId);
         st.setString(id++, tableProcessId);

         if (isSponsorMsg)
         {
            st.setInt(id++, 3);
            st.setNull(id++, Types.VARCHAR);
         }
         else
         {
            st.setNull(id++, Types.INTEGER);
            if (m_postSucceed)
               st.setString(id++, "RAREC");
            else
               st.setString(id++, "GEREC");
         }
         st.execute();
      }
      catch(Exception e)
      {
         DebugLogger.error(sourceClass, sourceMethod, "updateDBStateTable()", e);
         // Only SQLException is rethrown after logging; runtime and other exceptions stop here, so
         // the caller carries on.
         if (e instanceof SQLException)
            throw (SQLException)e;
      }
      finally
      {
         // Once obtained, the statement is closed in finally on every path, including the rethrow.
         if (st != null)
            st.closeNoException();
      }
   }
}
