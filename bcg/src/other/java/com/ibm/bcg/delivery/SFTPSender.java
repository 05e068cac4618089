/*
 * Delivers a business document's file to a remote directory through a JCA FTP resource adapter,
 * with init required before send because send reads the connection factory JNDI name and output
 * directory from the stored config. send looks up the factory, opens a connection and an
 * interaction, and runs a "Create" function whose input record streams the document's file; it
 * reports "Sent" or "Failed" instead of throwing. The conn and interaction fields mirror the
 * objects the current send opened, so cancel can close them; send clears them at the end only if
 * they still refer to its own objects.
 */
package com.ibm.bcg.delivery;

import com.ibm.bcg.bcgdk.common.BusinessDocumentInterface;
import com.ibm.bcg.bcgdk.common.Config;
import com.ibm.bcg.bcgdk.common.Context;
import com.ibm.bcg.bcgdk.common.exception.BCGSenderException;
import com.ibm.bcg.bcgdk.gateway.SenderInterface;
import com.ibm.bcg.server.SenderResult;
import com.ibm.bcg.server.util.JNDIUtility;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;
import com.ibm.j2ca.ftp.FTPFileInteractionSpec;
import com.ibm.j2ca.ftp.record.FTPInputStreamRecord;
import com.ibm.j2ca.ftp.record.FTPStructuredRecord;

import java.io.BufferedInputStream;
import java.io.FileInputStream;

import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;
import javax.resource.cci.Interaction;

public class SFTPSender implements SenderInterface {
  public static final String copyright = "Licensed Materials - Property of Example Corp , 5724-L68, 5724-L69. (C) Copyright Example Corp. 2008- All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
  private static final String CLASSNAME = SFTPSender.class.getName();
  private static final BCGLogger logger = LoggerFactory.getLoggerInstance(CLASSNAME);
  private static final String WEBSPHERE_NAMING_INITIAL_CONTEXT_FACTORY = "com.ibm.websphere.naming.WsnInitialContextFactory";
  private static final String KEY_JAVA_NAMING_FACTORY_INITIAL = "java.naming.factory.initial";
  private static final String KEY_OUTPUT_DIRECTORY = "bcg.destination.OutputDirectory";
  private static final String KEY_CF_JNDI_NAME = "bcg.destination.connectionFactoryJNDIName";
  /**
   * Null until init runs; if send is called first, the getAttribute call throws
   * NullPointerException, which the catch in send turns into a "Failed" result.
   */
  private Config deliveryConfig;
  /**
   * Shared with cancel, which closes but does not null these fields; send's finally block is what
   * clears them.
   */
  private Connection conn = null;
  private Interaction interaction = null;

  /**
   * Cancel releases any open interaction and connection and always reports "Failed".
   */
  public SenderResult cancel() {
    final String methodName = "cancel";
    logger.entry(CLASSNAME, methodName, null);
    // Any close error is logged and the next step still runs, so the connection is closed even
    // when closing the interaction fails.
    SenderResult result = new SenderResult();
    if (interaction != null) {
      try {
        interaction.close();
      } catch (ResourceException e) {
        logger.error(CLASSNAME, methodName, e);
      }
    }

    if (conn != null) {
      try {
        conn.close();
      } catch (ResourceException e) {
        logger.error(CLASSNAME, methodName, e);
      }
    }
    result.setSendStatus("Failed");
    logger.exit(CLASSNAME, methodName, null);
    return result;
  }

  public void init(Context context, Config deliveryConfig) throws BCGSenderException {
    final String methodName = "init";
    logger.entry(CLASSNAME, methodName, null);
    // send() reads attributes from this config, so a null one is refused here.
    if (deliveryConfig == null) {
      throw new IllegalArgumentException("deliveryConfig is null.");
    }
    this.deliveryConfig = deliveryConfig;
    logger.exit(CLASSNAME, methodName, null);

  }

  public SenderResult send(BusinessDocumentInterface document) {
    final String methodName = "send";
    // The UUID is read only when document is non-null, so the entry trace is written even before a
    // null document is rejected.
    logger.entry(CLASSNAME, methodName, "Document UUID: " + (document == null ? null : document.getDocumentUUID()));
    if (document == null) {
      throw new IllegalArgumentException("document is null.");
    }
    SenderResult result = new SenderResult();
    Connection sendConn = null;
    Interaction sendInteraction = null;

    try {
      // Both attributes are cast to String; a value of another type throws ClassCastException,
      // which is caught below and gives "Failed".
      String jndiName = (String) deliveryConfig.getAttribute(KEY_CF_JNDI_NAME);
      logger.debug(CLASSNAME, methodName, "CF JNDI name: " + jndiName);
      String dirPath = (String) deliveryConfig.getAttribute(KEY_OUTPUT_DIRECTORY);
      logger.debug(CLASSNAME, methodName, "Dir path: " + dirPath);

      // The remote file takes the local file's name, e.g. a document stored as /work/in/order.edi
      // is created as order.edi in dirPath.
      String fileName = document.getDocument().getName();
      // The connection factory is looked up in the local JNDI context
      ConnectionFactory connFactory = null;
      JNDIUtility jndiUtility = JNDIUtility.getInstance();
      // The lookup runs against the local naming context.
      jndiUtility.setLocalCTX(true);
      // A null or failed lookup is not checked here; the resulting exception reaches the catch
      // below and the document is marked "Failed".
      connFactory = (ConnectionFactory) jndiUtility.lookup(jndiName);

      // This send keeps its own connection and interaction; the fields let cancel() reach the
      // ones it opened.
      sendConn = connFactory.getConnection();
      conn = sendConn;
      sendInteraction = sendConn.createInteraction();
      interaction = sendInteraction;
      FTPFileInteractionSpec ispec = new FTPFileInteractionSpec();
      ispec.setFunctionName("Create");
      ispec.setDirectoryPath(dirPath);
      ispec.setFilename(fileName);
      FTPInputStreamRecord record = new FTPInputStreamRecord();
      // The file stream is opened before execute and closed by the inner finally whether execute
      // returns or throws.
      BufferedInputStream bis = new BufferedInputStream(new FileInputStream(
          document.getDocument()));
      record.setInputStream(bis);
      logger.debug(CLASSNAME, methodName, "Calling execute.");
      FTPStructuredRecord outRec;
      try {
        outRec = (FTPStructuredRecord) sendInteraction.execute(ispec, record);
      } finally {
        bis.close();
      }
      // The returned record's EIS representation is logged as the name of the file the adapter
      // created.
      logger.debug(CLASSNAME, methodName,
          "execute method returned. file name created : "
              + outRec.getEISRepresentation().toString());
      // Reached only when execute, the cast and the logging above all completed without an
      // exception.
      result.setSendStatus("Sent");

    } catch (Exception e) {
      logger.error(CLASSNAME, methodName, e);
      result.setSendStatus("Failed");
    } finally {

      // Interaction is closed before the connection that created it. Both are closed whether
      // execute succeeded or threw, so each send releases its connection.
      if (sendInteraction != null) {
        try {
          sendInteraction.close();
        } catch (ResourceException e) {
          logger.error(CLASSNAME, methodName, e);
        }
      }
      if (sendConn != null) {
        try {
          sendConn.close();
        } catch (ResourceException e) {
          logger.error(CLASSNAME, methodName, e);
        }
      }
      // Compared by identity, so if another send has since stored its own objects in the fields,
      // they are left for cancel to reach.
      if (interaction == sendInteraction) {
        interaction = null;
      }
      if (conn == sendConn) {
        conn = null;
      }
    }
    // The exit trace records the result's string form, whether the status is "Sent" or "Failed".
    logger.exit(CLASSNAME, methodName, result.toString());
    return result;

  }// end send

}
