-- Receiver transports and target handlers that the gateway's code holds (bcg receivers,
-- bcg splitters, bcg gateway handlers), so that the console's target and gateway pages
-- offer them on a database made by .ci/load-db alone.
-- Load after console-gateway.sql (PR_TRANSPORTATTR, CF_HANDLERTYPE_XREF, TRANSPORTTYPEKEY).
ALTER TABLE PR_TRANSPORT ADD COLUMN IF NOT EXISTS VISIBILITY INT NOT NULL DEFAULT 7;
ALTER TABLE PR_TRANSPORT ADD COLUMN IF NOT EXISTS TRANSPORTTYPEKEY VARCHAR(64);

-- The receivers (targets' screens only, visibility 2), named as ReceiverConst names their types
-- (SFTP by its receiver, as the SFTP MDB's targets name it).
-- HTTPRcvrImpl is one shared instance (its init registers itself for the servlet), so one
-- transport serves /bcgreceiver/* over HTTP and HTTPS alike. Pop3RecieverWorker opens a "pop3"
-- store only. SFTPReceiver leaves the work to the SFTP adapter's MDB, which hands its files to the
-- receiver framework as type SFTPReceiver.
INSERT IGNORE INTO PR_TRANSPORT (TRANSPORTID, TRANSPORTTYPE, RCVCLASSNAME, VISIBILITY, TRANSPORTTYPEKEY) VALUES
  (105, 'HTTP', 'com.ibm.bcg.servlet.HTTPRcvrImpl', 2, 'Http'),
  (106, 'POP3', 'com.ibm.bcg.server.receiver.Pop3Receiver', 2, 'POP3'),
  (107, 'FtpDirectory', 'com.ibm.bcg.server.receiver.FTPDirReceiverImpl', 2, 'FtpDirectory'),
  (108, 'SFTPReceiver', 'com.ibm.bcg.server.receiver.SFTPReceiver', 2, 'SFTPReceiver');

-- The target attributes that JmsReceiver and JmsReceiverProcessor read besides the target's own
-- columns (URI is the JNDI provider URL, URILOGIN/URIPASSWORD its credentials); the page fills
-- the JMS provider's user and password by these keys.
INSERT IGNORE INTO PR_TRANSPORTATTR (TRANSPORTID, ATTRNAME, NLSKEY, DEFAULTVALUE) VALUES
  (102, 'JNDIFACTORYNAME', 'bcg.receiver.JNDIFACTORYNAME', ''),
  (102, 'JMSFACTORYNAME', 'bcg.receiver.JMSFACTORYNAME', ''),
  (102, 'JMSQUEUENAME', 'bcg.receiver.JMSQUEUENAME', ''),
  (102, 'bcg.receiver.JMSUSERNAME', 'bcg.receiver.JMSUSERNAME', ''),
  (102, 'bcg.receiver.JMSPASSWORD', 'bcg.receiver.JMSPASSWORD', '');

-- Target handlers by configuration point (the interface each implements): sync checks, the
-- pre-process handlers of the receivers and of EDI, and the gateways' pre-process handler.
CREATE OR REPLACE TEMPORARY TABLE TMP_TARGETHANDLER (HANDLERID INT PRIMARY KEY, CLASSNAME VARCHAR(255), HANDLERTYPE VARCHAR(64));
INSERT INTO TMP_TARGETHANDLER VALUES
  (202, 'com.ibm.bcg.server.sync.As2SyncHdlr', 'RECEIVER.SYNCCHECK'),
  (2101, 'com.ibm.bcg.server.sync.RnifSyncHdlr', 'RECEIVER.SYNCCHECK'),
  (2102, 'com.ibm.bcg.server.sync.SoapSyncHdlr', 'RECEIVER.SYNCCHECK'),
  (2103, 'com.ibm.bcg.server.sync.CxmlSyncHdlr', 'RECEIVER.SYNCCHECK'),
  (2104, 'com.ibm.bcg.server.sync.EBMSSyncCheckHandler', 'RECEIVER.SYNCCHECK'),
  (2105, 'com.ibm.bcg.server.sync.DefaultSynchronousSyncCheckHandler', 'RECEIVER.SYNCCHECK'),
  (2106, 'com.ibm.bcg.server.sync.DefaultAsynchronousSyncCheckHandler', 'RECEIVER.SYNCCHECK'),
  (2107, 'com.ibm.bcg.server.receiver.preprocesshandler.Pop3PreProcessHandler', 'RECEIVER.PREPROCESS'),
  (2108, 'com.ibm.bcg.edi.receiver.preprocesshandler.EDISplitterHandler', 'RECEIVER.PREPROCESS'),
  (2109, 'com.ibm.bcg.edi.receiver.preprocesshandler.XMLSplitterHandler', 'RECEIVER.PREPROCESS'),
  (2110, 'com.ibm.bcg.edi.receiver.preprocesshandler.RODSplitterHandler', 'RECEIVER.PREPROCESS'),
  (2111, 'com.ibm.bcg.edi.receiver.preprocesshandler.GenericDocumentFlowHandler', 'RECEIVER.PREPROCESS'),
  (2112, 'com.ibm.bcg.delivery.preprocesshandler.OutFileName', 'GATEWAY.PREPROCESS');
INSERT INTO CF_HANDLER (HANDLERID, CLASSNAME)
  SELECT T.HANDLERID, T.CLASSNAME FROM TMP_TARGETHANDLER T
    WHERE T.CLASSNAME NOT IN (SELECT CLASSNAME FROM CF_HANDLER) AND T.HANDLERID NOT IN (SELECT HANDLERID FROM CF_HANDLER);
INSERT IGNORE INTO CF_HANDLERTYPE_XREF (HANDLERID, HANDLERTYPE)
  SELECT H.HANDLERID, T.HANDLERTYPE FROM CF_HANDLER H JOIN TMP_TARGETHANDLER T ON T.CLASSNAME = H.CLASSNAME;
DROP TEMPORARY TABLE TMP_TARGETHANDLER;
