-- System administration and the FTP server's IP restrictions, as the console's back end
-- (consoleEJB: consoleEJB.systemAdmin) reads and writes them.
-- Load: mysql -h127.0.0.1 -ubcg -pbcg bcg < consoleEJB/src/main/resources/sql/console-sysadmin.sql
-- Calls are {call NAME(returnCode, inputs...)}: the OUT return code comes first, 0 for success;
-- rows come back as one result set.
-- The system properties are the gateway's own DB_SYSPROPERTIES (bcg bcg.sql: COMPONENTID,
-- PROPNAME, PROPVALUE), read by the gateway through DB_SYSPROPERTIESS_AH1/AH3 and written through
-- DB_SYSPROPERTIESU (bcg delivery.sql). The console shows them by group (DB_SYSPROPGROUP: the
-- groups of SystemAdminConstants), each with its COMPONENTID as SYSPROPID.

CREATE TABLE IF NOT EXISTS DB_SYSPROPERTIES (
  COMPONENTID INT NOT NULL DEFAULT 0,
  PROPNAME VARCHAR(255) NOT NULL,
  PROPVALUE VARCHAR(4000),
  PRIMARY KEY (COMPONENTID, PROPNAME)
);
ALTER TABLE DB_SYSPROPERTIES ADD COLUMN IF NOT EXISTS RESOURCEKEY VARCHAR(255);
ALTER TABLE DB_SYSPROPERTIES ADD COLUMN IF NOT EXISTS ROWTS INT NOT NULL DEFAULT 0;

-- The properties each screen's group shows (those that are set, in any component).
CREATE TABLE IF NOT EXISTS DB_SYSPROPGROUP (
  GROUPNAME VARCHAR(64) NOT NULL,
  PROPNAME VARCHAR(255) NOT NULL,
  PRIMARY KEY (GROUPNAME, PROPNAME)
);
INSERT IGNORE INTO DB_SYSPROPGROUP (GROUPNAME, PROPNAME) VALUES
  ('common', 'bcg.jms.context_url'), ('common', 'bcg.jms.jndi_factory'), ('common', 'bcg.jms.queue.factory'),
  ('common', 'bcg.jms.topic.factory'), ('common', 'bcg.http.version'), ('common', 'bcg.http.socketTimeout'),
  ('consoleGeneral', 'bcg.console.help.host'), ('consoleGeneral', 'bcg.console.help.port'), ('consoleGeneral', 'bcg.console.file.encodings'),
  ('consoleGeneral', 'bcg.console.specialChars'), ('consoleGeneral', 'bcg.console.specialCharsDir'),
  ('consoleJMS', 'bcg.jms.user'), ('consoleJMS', 'bcg.jms.passwd'), ('consoleJMS', 'bcg.jms.provider_url_packages'),
  ('consoleJMS', 'bcg.jms.retry_connect_interval'), ('edi', 'bcg.edi.validationReq'), ('edi', 'bcg.edi.ENCODING'),
  ('edi', 'bcg.edi.PROCDUPENV'), ('consoleVTP', 'bcg.console.vtp.RouterIn'), ('consoleVTP', 'bcg.console.certs.vtp.Certificate'),
  ('consoleVTP', 'bcg.console.certs.vtp.CertificateDir'), ('consoleVTP', 'bcg.console.certs.vtp.PrivateKey'),
  ('consoleVTP', 'bcg.console.certs.vtp.Passwd'), ('consoleVTP', 'bcg.console.certs.vtp.VerifySig'),
  ('consoleSecurity', 'bcg.console.locale.lookup.host'), ('consoleSecurity', 'bcg.console.locale.lookup.port'),
  ('docmgrARC', 'bcg.archive.maxThreads'), ('docmgrARC', 'bcg.archive.activityParallelism'), ('docmgrARC', 'bcg.archive.db.parallelism'),
  ('docmgrARC', 'bcg.archive.db.rowsPerBatch'), ('docmgrARC', 'bcg.archive.db.rowsPerStatement'),
  ('docmgrARC', 'bcg.archive.db.eventRatio'), ('docmgrARC', 'bcg.archiver.dataRestorePath'), ('docmgrAlert', 'bcg.eventeng.alertscache.size'),
  ('docmgrAlert', 'bcg.alertQueue.queue'), ('docmgrAsState', 'bcg.asstate.thread_count'), ('docmgrAsState', 'bcg.asstate.runinterval'),
  ('docmgrAsState', 'bcg.asstate.batchSize'), ('docmgrBpeMain', 'bcg.dae.main.maxfiles.perPass'),
  ('docmgrBpeMain', 'bcg.dae.main.maxLockAge'), ('docmgrBpeSignal', 'bcg.dae.signal.maxfiles.perPass'),
  ('docmgrBpeSignal', 'bcg.dae.signal.maxLockAge'), ('docmgrBpeSync', 'bcg.dae.synchronous.maxfiles.perPass'),
  ('docmgrBpeSync', 'bcg.dae.synchronous.maxLockAge'), ('docmgrDelivery', 'bcg.delivery.gatewayMaxThreads'),
  ('docmgrDelivery', 'bcg.delivery.gwTransportMaxRetries'), ('docmgrDelivery', 'bcg.delivery.gwTransportRetryInterval'),
  ('docmgrDelivery', 'bcg.delivery.jmstimeout'), ('docmgrDelivery', 'bcg.delivery.smtpHost'), ('docmgrDelivery', 'bcg.delivery.smtpHostPort'),
  ('docmgrEBMS', 'bcg.ebms.validate'), ('docmgrEBMS', 'bcg.ebms.MaxFileSize'), ('eventGeneral', 'bcg.event_log_exclude'),
  ('docmgrJMS', 'bcg.delivery.queue'), ('docmgrJMS', 'bcg.eventAlertQReceiver.queue'), ('docmgrOther', 'bcg.docMgrchannelCache.maxSize'),
  ('docmgrPackaging', 'bcg.ediint.retryMax'), ('docmgrPackaging', 'bcg.ediint.retryInterval'),
  ('docmgrPackaging', 'bcg.ediint.retryWaitTmMS'), ('docmgrRM', 'bcg.rm.thread_count'), ('docmgrRM', 'bcg.rm.pollInterval'),
  ('docmgrRM', 'bcg.rm.batch_size'), ('docmgrRN', 'bcg.rne.in_thread_count'), ('docmgrRN', 'bcg.rne.inbound_poll_interval'),
  ('docmgrRN', 'bcg.rne.work_size'), ('docmgrRN', 'bcg.rnif.pip.twoaction.correlation'), ('docmgrSecurity', 'bcg.security.plugin.openpgp'),
  ('receiverDir', 'bcg.receiver.configpath'), ('receiverDir', 'bcg.receiver.persistpath'), ('receiverJMS', 'bcg.receiver.JMSUSERNAME'),
  ('receiverJMS', 'bcg.receiver.JMSPASSWORD'), ('ReceiverManager', 'bcg.receiver.default.encoding'),
  ('ReceiverManager', 'bcg.receiver.POLLINTERVAL'), ('receiverOther', 'bcg.receiver.webbox.pollinterval'),
  ('receiverOther', 'bcg.receiver.webbox.pollresultcount'), ('receiverSync', 'bcg.receiver.sync.persistpath'),
  ('receiverSync', 'bcg.receiver.sync.responseURL'), ('docmgrSS', 'bcg.sponsor.in_thread_count'),
  ('docmgrSS', 'bcg.sponsor.inbound_poll_interval'), ('docmgrSS', 'bcg.sponsor.work_size'), ('docmgrSE', 'bcg.summaryEng.thread_count'),
  ('docmgrSE', 'bcg.summary.processingInterval'), ('updi', 'bcg.updi.soapport'), ('updi', 'bcg.updi.nodename'),
  ('updi', 'bcg.updi.dbtype'), ('DEFAULT LISTENER', 'config.listeners.default.port'), ('DEFAULT LISTENER', 'config.listeners.default.server-address'),
  ('FTP OTHER PROPERTIES', 'bcg.ftp.config.rootdirectory'), ('FTP OTHER PROPERTIES', 'config.user-manager.class'),
  ('FTP OTHER PROPERTIES', 'config.ip-restrictor.class');

-- Settings the screens' Info beans read and write (field name = property name with '_' for '.'),
-- and the encodings the raw message views offer.
INSERT IGNORE INTO DB_SYSPROPERTIES (COMPONENTID, PROPNAME, PROPVALUE) VALUES
  (0, 'bcg.docMgr.channelCache.maxSize', NULL),
  (0, 'bcg.console.file.encodings', 'UTF-8|ISO-8859-1|US-ASCII'),
  (0, 'publicapi.xmlBasedApi', 'false'), (0, 'publicapi.soapBasedApi', 'false'),
  (0, 'event.delivery.on', 'NO'), (0, 'event.delivery.userId', NULL), (0, 'event.delivery.password', NULL),
  (0, 'event.delivery.jms.jndiFactoryName', NULL), (0, 'event.delivery.jms.messageCharSet', NULL),
  (0, 'event.delivery.jms.messageType', 'text'), (0, 'event.delivery.jms.password', NULL),
  (0, 'event.delivery.jms.providerURL', NULL), (0, 'event.delivery.jms.providerURLPackages', NULL),
  (0, 'event.delivery.jms.queueFactoryName', NULL), (0, 'event.delivery.jms.queueName', NULL),
  (0, 'event.delivery.jms.userName', NULL), (0, 'event.summary.processingInterval', '5'),
  (1, 'bcg.ldap.containerauth', 'false'), (1, 'bcg.ldap.jaaslogin', NULL);

DELIMITER //

-- The properties of one group, with their component as SYSPROPID.
CREATE OR REPLACE PROCEDURE DB_SYSPROPERTIESS_GRP(OUT P_RC INT, IN P_GROUPNAME VARCHAR(64))
BEGIN
  SELECT P.COMPONENTID AS SYSPROPID, P.PROPNAME, P.PROPVALUE, P.ROWTS, IFNULL(P.RESOURCEKEY, P.PROPNAME) AS RESOURCEKEY
    FROM DB_SYSPROPGROUP G JOIN DB_SYSPROPERTIES P ON P.PROPNAME = G.PROPNAME
    WHERE G.GROUPNAME = P_GROUPNAME ORDER BY P.PROPNAME, P.COMPONENTID;
  SET P_RC = 0;
END //

-- CF_FTP_IP_RESTRICTORS_AH1 (the restrictions in their order) is the FTP server's, in ftpserver's ftpserver.sql.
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
