-- The transport headers of a back end's documents that the receivers hand on as document values
-- (bcg.hdrdef.*, as bcg's receivers.sql: the value is the header name), which the back-end,
-- RNSC and ebMS channel parses read; and the SOAP request's SOAPAction and Authorization (basic
-- authentication of web-service senders, bcg).
INSERT IGNORE INTO DB_SYSPROPERTIES (COMPONENTID, PROPNAME, PROPVALUE) VALUES
  (0, 'bcg.hdrdef.packaging', 'x-aux-packaging'), (0, 'bcg.hdrdef.packagingversion', 'x-aux-packaging-version'),
  (0, 'bcg.hdrdef.protocol', 'x-aux-protocol'), (0, 'bcg.hdrdef.protocolversion', 'x-aux-protocol-version'),
  (0, 'bcg.hdrdef.processtype', 'x-aux-process-type'), (0, 'bcg.hdrdef.processversion', 'x-aux-process-version'),
  (0, 'bcg.hdrdef.processinstanceid', 'x-aux-process-instance-id'), (0, 'bcg.hdrdef.activity', 'x-aux-activity'),
  (0, 'bcg.hdrdef.action', 'x-aux-action'), (0, 'bcg.hdrdef.systemmsgid', 'x-aux-system-msg-id'),
  (0, 'bcg.hdrdef.production', 'x-aux-production'), (0, 'bcg.hdrdef.seqnumber', 'x-aux-seq-number'),
  (0, 'bcg.hdrdef.timetolive', 'x-aux-TimeToLive'), (0, 'bcg.hdrdef.createdatetime', 'x-aux-create-datetime'),
  (0, 'bcg.hdrdef.role', 'x-aux-role'), (0, 'bcg.hdrdef.description', 'x-aux-description'),
  (0, 'bcg.hdrdef.rnifsenderlocationid', 'x-aux-rnif-sender-location-id'),
  (0, 'bcg.hdrdef.rnifreceiverlocationid', 'x-aux-rnif-receiver-location-id'),
  (0, 'bcg.hdrdef.soapaction', 'SOAPAction'), (0, 'bcg.hdrdef.authorization', 'Authorization');
