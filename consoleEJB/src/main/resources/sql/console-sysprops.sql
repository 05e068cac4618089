-- The properties of the System administration groups (DB_SYSPROPGROUP, console-sysadmin.sql)
-- that no other SQL seeds: the names that the gateway's and the console's code read, each with the
-- default that the code falls back on (NULL where the code has none, where a target's own value
-- comes first, as the web box receiver's POLLINTERVAL, or where the host sets it: GatewayStart's
-- folders and queues take precedence over these rows). bcg.event_log_exclude ships 210050, the ebMS
-- duplicate check's debug event that every ebMS message (an Acknowledgment too) would log.
-- Load after console-sysadmin.sql; rows already there stay.
-- (install's install.sql seeds bcg.jms.context_url and the console's help host and port.)
INSERT IGNORE INTO DB_SYSPROPERTIES (COMPONENTID, PROPNAME, PROPVALUE) VALUES
  (0, 'bcg.jms.jndi_factory', NULL), (0, 'bcg.jms.queue.factory', NULL),
  (0, 'bcg.jms.topic.factory', NULL), (0, 'bcg.http.version', '1.0'), (0, 'bcg.http.socketTimeout', '120000'),
  (0, 'bcg.jms.user', NULL), (0, 'bcg.jms.passwd', NULL), (0, 'bcg.jms.provider_url_packages', NULL),
  (0, 'bcg.jms.retry_connect_interval', '300000'),
  (0, 'bcg.edi.validationReq', NULL), (0, 'bcg.edi.ENCODING', NULL), (0, 'bcg.edi.PROCDUPENV', NULL),
  (0, 'bcg.console.locale.lookup.host', 'localhost'), (0, 'bcg.console.locale.lookup.port', NULL),
  (0, 'bcg.archive.maxThreads', '4'), (0, 'bcg.archive.activityParallelism', '4'), (0, 'bcg.archive.db.parallelism', '4'),
  (0, 'bcg.archive.db.rowsPerBatch', '200000'), (0, 'bcg.archive.db.rowsPerStatement', '1000'),
  (0, 'bcg.archive.db.eventRatio', '2'), (0, 'bcg.archiver.dataRestorePath', NULL),
  (0, 'bcg.eventeng.alertscache.size', '100'), (0, 'bcg.alertQueue.queue', NULL),
  (0, 'bcg.asstate.thread_count', '0'), (0, 'bcg.asstate.runinterval', NULL), (0, 'bcg.asstate.batchSize', NULL),
  (0, 'bcg.delivery.gatewayMaxThreads', '10'), (0, 'bcg.delivery.gwTransportMaxRetries', '3'),
  (0, 'bcg.delivery.gwTransportRetryInterval', '3000'), (0, 'bcg.delivery.jmstimeout', '5000'),
  (0, 'bcg.delivery.smtpHost', 'localhost'), (0, 'bcg.delivery.smtpHostPort', '25'),
  (0, 'bcg.ebms.validate', 'false'), (0, 'bcg.ebms.MaxFileSize', '20'), (0, 'bcg.event_log_exclude', '210050'),
  (0, 'bcg.delivery.queue', NULL), (0, 'bcg.eventAlertQReceiver.queue', NULL), (0, 'bcg.docMgrchannelCache.maxSize', '20'),
  (0, 'bcg.ediint.retryMax', '3'), (0, 'bcg.ediint.retryInterval', '30'), (0, 'bcg.ediint.retryWaitTmMS', '5000'),
  (0, 'bcg.rm.thread_count', '1'), (0, 'bcg.rm.pollInterval', '60000'), (0, 'bcg.rm.batch_size', '20'),
  (0, 'bcg.rnif.pip.twoaction.correlation', 'documentid'),
  (0, 'bcg.security.plugin.openpgp', 'com.ibm.bcg.security.plugin.OpenPGPCertificationPlugin'),
  (0, 'bcg.receiver.configpath', NULL), (0, 'bcg.receiver.persistpath', NULL),
  (0, 'bcg.receiver.JMSUSERNAME', NULL), (0, 'bcg.receiver.JMSPASSWORD', NULL),
  (0, 'bcg.receiver.default.encoding', 'UTF-8'), (0, 'bcg.receiver.POLLINTERVAL', NULL),
  (0, 'bcg.receiver.webbox.pollinterval', NULL), (0, 'bcg.receiver.webbox.pollresultcount', '1'),
  (0, 'bcg.receiver.sync.persistpath', NULL), (0, 'bcg.receiver.sync.responseURL', '/Receiver/SyncResponse'),
  (0, 'bcg.sponsor.in_thread_count', '1'), (0, 'bcg.sponsor.inbound_poll_interval', '60000'), (0, 'bcg.sponsor.work_size', '100'),
  (0, 'bcg.summaryEng.thread_count', '1'), (0, 'bcg.summary.processingInterval', '5'),
  (0, 'bcg.updi.soapport', NULL), (0, 'bcg.updi.nodename', NULL), (0, 'bcg.updi.dbtype', NULL);

-- FTP server > Database: the database settings the FTP server last took from the console (PROPREFRESH),
-- kept by the console (component 1) for its page; the server's own start reads ftpmanagement.properties.
INSERT IGNORE INTO DB_SYSPROPGROUP (GROUPNAME, PROPNAME) VALUES ('FTP DB PROPERTIES', 'bcg.config.db.hostname'),
  ('FTP DB PROPERTIES', 'bcg.config.db.user'), ('FTP DB PROPERTIES', 'bcg.config.db.port');
INSERT IGNORE INTO DB_SYSPROPERTIES (COMPONENTID, PROPNAME, PROPVALUE) VALUES
  (1, 'bcg.config.db.hostname', NULL), (1, 'bcg.config.db.user', NULL), (1, 'bcg.config.db.port', NULL);
