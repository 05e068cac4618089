-- System administration and the FTP server's IP restrictions, as the console's back end
-- (022_consoleEJB: consoleEJB.systemAdmin) reads and writes them.
-- Load: mysql -h127.0.0.1 -ubcg -pbcg bcg < 022_consoleEJB/src/main/resources/sql/console-sysadmin.sql
-- Calls are {call NAME(returnCode, inputs...)}: the OUT return code comes first, 0 for success;
-- rows come back as one result set.
-- The system properties are the gateway's own DB_SYSPROPERTIES (012_bcg bcg.sql: COMPONENTID,
-- PROPNAME, PROPVALUE), read by the gateway through DB_SYSPROPERTIESS_AH1/AH3 and written through
-- DB_SYSPROPERTIESU (004_bcg delivery.sql). The console shows them by group: GROUPNAME is the
-- group of SystemAdminConstants a screen asks for, the property's COMPONENTID its SYSPROPID.

CREATE TABLE IF NOT EXISTS DB_SYSPROPERTIES (
  COMPONENTID INT NOT NULL DEFAULT 0,
  PROPNAME VARCHAR(255) NOT NULL,
  PROPVALUE VARCHAR(4000),
  PRIMARY KEY (COMPONENTID, PROPNAME)
);
ALTER TABLE DB_SYSPROPERTIES ADD COLUMN IF NOT EXISTS GROUPNAME VARCHAR(64);
ALTER TABLE DB_SYSPROPERTIES ADD COLUMN IF NOT EXISTS RESOURCEKEY VARCHAR(255);
ALTER TABLE DB_SYSPROPERTIES ADD COLUMN IF NOT EXISTS ROWTS INT NOT NULL DEFAULT 0;

-- The groups' properties (components: 0 all, 5 FTP server); a value already set stays.
-- The FTP server copies every component 5 row into its properties, so none of those is NULL.
INSERT INTO DB_SYSPROPERTIES (COMPONENTID, PROPNAME, PROPVALUE, GROUPNAME) VALUES
  (0, 'bcg.jms.context_url', NULL, 'common'), (0, 'bcg.jms.jndi_factory', NULL, 'common'),
  (0, 'bcg.jms.queue.factory', NULL, 'common'), (0, 'bcg.jms.topic.factory', NULL, 'common'),
  (0, 'bcg.http.version', '1.1', 'common'), (0, 'bcg.http.socketTimeout', '120000', 'common'),
  (0, 'bcg.console.help.host', NULL, 'consoleGeneral'), (0, 'bcg.console.help.port', NULL, 'consoleGeneral'),
  (0, 'bcg.console.file.encodings', 'UTF-8,ISO-8859-1,US-ASCII', 'consoleGeneral'),
  (0, 'bcg.console.specialChars', NULL, 'consoleGeneral'), (0, 'bcg.console.specialCharsDir', NULL, 'consoleGeneral'),
  (0, 'bcg.jms.user', NULL, 'consoleJMS'), (0, 'bcg.jms.passwd', NULL, 'consoleJMS'),
  (0, 'bcg.jms.provider_url_packages', NULL, 'consoleJMS'), (0, 'bcg.jms.retry_connect_interval', NULL, 'consoleJMS'),
  (0, 'bcg.edi.validationReq', NULL, 'edi'), (0, 'bcg.edi.ENCODING', NULL, 'edi'), (0, 'bcg.edi.PROCDUPENV', NULL, 'edi'),
  (0, 'bcg.console.vtp.RouterIn', NULL, 'consoleVTP'), (0, 'bcg.console.certs.vtp.Certificate', NULL, 'consoleVTP'),
  (0, 'bcg.console.certs.vtp.CertificateDir', NULL, 'consoleVTP'), (0, 'bcg.console.certs.vtp.PrivateKey', NULL, 'consoleVTP'),
  (0, 'bcg.console.certs.vtp.Passwd', NULL, 'consoleVTP'), (0, 'bcg.console.certs.vtp.VerifySig', NULL, 'consoleVTP'),
  (0, 'bcg.console.locale.lookup.host', NULL, 'consoleSecurity'), (0, 'bcg.console.locale.lookup.port', NULL, 'consoleSecurity'),
  (0, 'bcg.archive.maxThreads', NULL, 'docmgrARC'), (0, 'bcg.archive.activityParallelism', NULL, 'docmgrARC'),
  (0, 'bcg.archive.db.parallelism', NULL, 'docmgrARC'), (0, 'bcg.archive.db.rowsPerBatch', NULL, 'docmgrARC'),
  (0, 'bcg.archive.db.rowsPerStatement', NULL, 'docmgrARC'), (0, 'bcg.archive.db.eventRatio', NULL, 'docmgrARC'),
  (0, 'bcg.archiver.dataRestorePath', NULL, 'docmgrARC'),
  (0, 'bcg.eventeng.alertscache.size', NULL, 'docmgrAlert'), (0, 'bcg.alertQueue.queue', NULL, 'docmgrAlert'),
  (0, 'bcg.asstate.thread_count', NULL, 'docmgrAsState'), (0, 'bcg.asstate.runinterval', NULL, 'docmgrAsState'),
  (0, 'bcg.asstate.batchSize', NULL, 'docmgrAsState'),
  (0, 'bcg.dae.main.maxfiles.perPass', '100', 'docmgrBpeMain'), (0, 'bcg.dae.main.maxLockAge', '600000', 'docmgrBpeMain'),
  (0, 'bcg.dae.signal.maxfiles.perPass', '100', 'docmgrBpeSignal'), (0, 'bcg.dae.signal.maxLockAge', '600000', 'docmgrBpeSignal'),
  (0, 'bcg.dae.synchronous.maxfiles.perPass', '100', 'docmgrBpeSync'), (0, 'bcg.dae.synchronous.maxLockAge', '600000', 'docmgrBpeSync'),
  (0, 'bcg.delivery.gatewayMaxThreads', NULL, 'docmgrDelivery'), (0, 'bcg.delivery.gwTransportMaxRetries', NULL, 'docmgrDelivery'),
  (0, 'bcg.delivery.gwTransportRetryInterval', NULL, 'docmgrDelivery'), (0, 'bcg.delivery.jmstimeout', NULL, 'docmgrDelivery'),
  (0, 'bcg.delivery.smtpHost', NULL, 'docmgrDelivery'), (0, 'bcg.delivery.smtpHostPort', NULL, 'docmgrDelivery'),
  (0, 'bcg.ebms.validate', NULL, 'docmgrEBMS'), (0, 'bcg.ebms.MaxFileSize', NULL, 'docmgrEBMS'),
  (0, 'bcg.event_log_exclude', NULL, 'eventGeneral'),
  (0, 'bcg.delivery.queue', NULL, 'docmgrJMS'), (0, 'bcg.eventAlertQReceiver.queue', NULL, 'docmgrJMS'),
  (0, 'bcg.docMgrchannelCache.maxSize', NULL, 'docmgrOther'), (0, 'bcg.ediint.retryMax', NULL, 'docmgrPackaging'),
  (0, 'bcg.ediint.retryInterval', NULL, 'docmgrPackaging'), (0, 'bcg.ediint.retryWaitTmMS', NULL, 'docmgrPackaging'),
  (0, 'bcg.rm.thread_count', NULL, 'docmgrRM'), (0, 'bcg.rm.pollInterval', NULL, 'docmgrRM'), (0, 'bcg.rm.batch_size', NULL, 'docmgrRM'),
  (0, 'bcg.rne.in_thread_count', '1', 'docmgrRN'), (0, 'bcg.rne.inbound_poll_interval', '10000', 'docmgrRN'),
  (0, 'bcg.rne.work_size', '10', 'docmgrRN'), (0, 'bcg.rnif.pip.twoaction.correlation', NULL, 'docmgrRN'),
  (0, 'bcg.security.plugin.openpgp', NULL, 'docmgrSecurity'),
  (0, 'bcg.receiver.configpath', NULL, 'receiverDir'), (0, 'bcg.receiver.persistpath', NULL, 'receiverDir'),
  (0, 'bcg.receiver.JMSUSERNAME', NULL, 'receiverJMS'), (0, 'bcg.receiver.JMSPASSWORD', NULL, 'receiverJMS'),
  (0, 'bcg.receiver.default.encoding', NULL, 'ReceiverManager'), (0, 'bcg.receiver.POLLINTERVAL', NULL, 'ReceiverManager'),
  (0, 'bcg.receiver.webbox.pollinterval', NULL, 'receiverOther'), (0, 'bcg.receiver.webbox.pollresultcount', NULL, 'receiverOther'),
  (0, 'bcg.receiver.sync.persistpath', NULL, 'receiverSync'), (0, 'bcg.receiver.sync.responseURL', NULL, 'receiverSync'),
  (0, 'bcg.sponsor.in_thread_count', NULL, 'docmgrSS'), (0, 'bcg.sponsor.inbound_poll_interval', NULL, 'docmgrSS'),
  (0, 'bcg.sponsor.work_size', NULL, 'docmgrSS'),
  (0, 'bcg.summaryEng.thread_count', NULL, 'docmgrSE'), (0, 'bcg.summary.processingInterval', NULL, 'docmgrSE'),
  (0, 'bcg.updi.soapport', NULL, 'updi'), (0, 'bcg.updi.nodename', NULL, 'updi'), (0, 'bcg.updi.dbtype', NULL, 'updi'),
  (5, 'config.listeners.default.port', '2121', 'DEFAULT LISTENER'),
  (5, 'config.listeners.default.server-address', '127.0.0.1', 'DEFAULT LISTENER'),
  (5, 'bcg.ftp.config.rootdirectory', '/var/lib/bcg/ftproot', 'FTP OTHER PROPERTIES'),
  (5, 'config.user-manager.class', 'com.ibm.bcg.ftpserver.usermanager.FTPServerUserManager', 'FTP OTHER PROPERTIES'),
  (5, 'config.ip-restrictor.class', 'com.ibm.bcg.ftpserver.mgmt.DBIPRestrictor', 'FTP OTHER PROPERTIES')
  ON DUPLICATE KEY UPDATE GROUPNAME = VALUES(GROUPNAME);

-- Settings read through the screens' Info beans (field name = property name with '_' for '.').
INSERT IGNORE INTO DB_SYSPROPERTIES (COMPONENTID, PROPNAME, PROPVALUE) VALUES
  (0, 'bcg.docMgr.channelCache.maxSize', NULL),
  (0, 'publicapi.xmlBasedApi', 'false'), (0, 'publicapi.soapBasedApi', 'false'),
  (0, 'event.delivery.on', 'false'), (0, 'event.delivery.userId', NULL), (0, 'event.delivery.password', NULL),
  (0, 'event.delivery.jms.jndiFactoryName', NULL), (0, 'event.delivery.jms.messageCharSet', NULL),
  (0, 'event.delivery.jms.messageType', NULL), (0, 'event.delivery.jms.password', NULL),
  (0, 'event.delivery.jms.providerURL', NULL), (0, 'event.delivery.jms.providerURLPackages', NULL),
  (0, 'event.delivery.jms.queueFactoryName', NULL), (0, 'event.delivery.jms.queueName', NULL),
  (0, 'event.delivery.jms.userName', NULL), (0, 'event.summary.processingInterval', '60'),
  (1, 'bcg.ldap.containerauth', 'false'), (1, 'bcg.ldap.jaaslogin', NULL);

DELIMITER //

-- The properties of one group, with their component as SYSPROPID.
CREATE OR REPLACE PROCEDURE DB_SYSPROPERTIESS_GRP(OUT P_RC INT, IN P_GROUPNAME VARCHAR(64))
BEGIN
  SELECT COMPONENTID AS SYSPROPID, PROPNAME, PROPVALUE, ROWTS, IFNULL(RESOURCEKEY, PROPNAME) AS RESOURCEKEY
    FROM DB_SYSPROPERTIES WHERE GROUPNAME = P_GROUPNAME ORDER BY PROPNAME;
  SET P_RC = 0;
END //

-- The FTP server's IP restrictions in the order they are checked.
CREATE OR REPLACE PROCEDURE CF_FTP_IP_RESTRICTORS_AH1(OUT P_RC INT)
BEGIN
  SELECT IPRESTRICTORID, IPPATTERN, IPPERMISSION, IPORDER FROM CF_FTP_IP_RESTRICTORS ORDER BY IPORDER, IPRESTRICTORID;
  SET P_RC = 0;
END //

CREATE OR REPLACE PROCEDURE CF_FTP_IP_RESTRICTORSD(OUT P_RC INT)
BEGIN
  DELETE FROM CF_FTP_IP_RESTRICTORS;
  SET P_RC = 0;
END //

CREATE OR REPLACE PROCEDURE CF_FTP_IP_RESTRICTORI(OUT P_RC INT, IN P_IPPATTERN VARCHAR(255),
    IN P_IPPERMISSION INT, IN P_IPORDER INT)
BEGIN
  INSERT INTO CF_FTP_IP_RESTRICTORS (IPPATTERN, IPPERMISSION, IPORDER) VALUES (P_IPPATTERN, P_IPPERMISSION, P_IPORDER);
  SET P_RC = 0;
END //

DELIMITER ;
