-- The ebMS document flow definitions, as bcg's ebms.sql connections and the console's capability
-- and connection pages name them: package ebMS 2.0 > protocol ebMS 2.0 > the ebMS service messages,
-- the hub owner's MSH signals and an example business service Order 1.0 (as a back end names it in
-- x-aux-process-type); and protocol ebMS 2.0 under the other packages: a back end's Backend
-- Integration 1.0 (bcg's eai.sql), None N/A and N/A N/A (console-wizard.sql).
INSERT IGNORE INTO CF_ROUTINGOBJECT (ROUTINGOBJID, ROUTINGOBJNAME, ROUTINGOBJCD, ROUTINGOBJVER, ROUTINGOBJTYPEKEY) VALUES
  (9201, 'ebMS', 'ebMS', '2.0', 'Package'), (9202, 'ebMS', 'ebMS', '2.0', 'Protocol'),
  (9203, 'urn:oasis:names:tc:ebxml-msg:service', 'urn:oasis:names:tc:ebxml-msg:service', 'ALL', 'Process'),
  (9204, 'MSHService', 'MSHService', '2.0', 'Process'), (9205, 'Order', 'Order', '1.0', 'Process');
INSERT IGNORE INTO CF_ROUTINGOBJREF (ROUTINGOBJREFID, ROUTINGOBJID, PARENTREFID) VALUES
  (9201, 9201, NULL), (9202, 9202, 9201), (9203, 9203, 9202), (9204, 9204, 9202), (9205, 9205, 9202),
  (9211, 9202, 21211), (9215, 9205, 9211),
  (9221, 9202, 35101), (9223, 9203, 9221),
  (9231, 9202, 35102), (9234, 9204, 9231);
-- The two sides of bcg's ebMS connections (ebms.sql loads before the console's tables) as the
-- capability and connection pages join them: 2126, the partner's source capability of ebMS 2.0 >
-- ebMS 2.0 > the service messages and the hub owner's target capability of None N/A > ebMS 2.0 >
-- the service messages; 2125, the hub owner's source capability of N/A N/A > ebMS 2.0 > MSHService
-- 2.0 (the source partner is the hub owner) and the partner's target capability of ebMS 2.0 >
-- ebMS 2.0 > MSHService 2.0.
INSERT IGNORE INTO PR_CAPABILITY (CAPABILITYID, PARTNERID, ROUTINGOBJREFID, ROLETYPECD) VALUES
  (9201, 2, 9203, 1), (9202, 1, 9223, 2), (9203, 1, 9234, 1), (9204, 2, 9204, 2);
-- With the partner's capabilities of the contexts above them, as the capabilities page adds them.
CALL PR_CAPABILITY_LEVELS_ADD(NULL);
UPDATE PR_ROUTINGCHANNEL SET FRCAPABILITYID = 9201, TOCAPABILITYID = 9202 WHERE CHANNELID = 2126;
UPDATE PR_ROUTINGCHANNEL SET FRCAPABILITYID = 9203, TOCAPABILITYID = 9204, FROWNERFLG = 1 WHERE CHANNELID = 2125;
-- Their gateways as the connection's gateways page stores them (Production: the hub owner's file
-- gateway 1 and the partner's 351 of bcg's edi.sql), copied onto the channel.
INSERT IGNORE INTO PR_CHANNELGATEWAY (CHANNELGATEWAYID, CHANNELID, DESTTYPEID, FRGATEWAYID, TOGATEWAYID) VALUES
  (2125, 2125, 1, 1, 351), (2126, 2126, 1, 351, 1);
UPDATE PR_ROUTINGCHANNEL SET FRGATEWAYID = 1, FRGATEWAYNAME = 'Hub owner files', FRGATEWAYENABLED = '1' WHERE CHANNELID = 2125;
UPDATE PR_ROUTINGCHANNEL SET FRGATEWAYID = 351, FRGATEWAYNAME = 'Partner files', FRGATEWAYENABLED = '1' WHERE CHANNELID = 2126;

-- The connection attributes the ebMS packaging reads ('TO' + key; RetryCount and
-- DigitalSignatureRequired are console-routing.sql's 1 and 6), on the ebMS package, with the
-- choices of the option attributes as the packaging compares them.
INSERT IGNORE INTO CF_ROUTINGATTR (ROUTINGATTRID, ATTRIBUTEKEY, VALIDATIONRULE, GROUPID) VALUES
  (9201, 'bcg.ro.ebxml.CPAID', NULL, 1), (9202, 'bcg.ro.ebxml.ACKREQUESTED', NULL, 1),
  (9203, 'bcg.ro.ebxml.ACKSIGNATUREREQUESTED', NULL, 1), (9204, 'bcg.ro.ebxml.RETRYINTERVAL', 'integer', 1),
  (9205, 'bcg.ro.ebxml.PERSISTDURATION', 'integer', 1), (9206, 'bcg.ro.ebxml.DUPLICATEELIMINATION', NULL, 1),
  (9207, 'bcg.ro.ebxml.MESSAGEORDERSEMANTICS', NULL, 1), (9208, 'bcg.ro.ebxml.SYNCREPLYMODE', NULL, 1),
  (9209, 'bcg.ro.ebxml.ENCRYPTIONREQUIRED', NULL, 1), (9210, 'bcg.ro.ebxml.ENCRYPTIONPROTOCOL', NULL, 1),
  (9211, 'bcg.ro.ebxml.ENCRYPTIONALGORITHM', NULL, 1), (9212, 'bcg.ro.ebxml.ENCMIMECONSTITUENT', NULL, 1),
  (9213, 'bcg.ro.ebxml.COMPRESSIONREQUIRED', NULL, 1), (9214, 'bcg.ro.ebxml.COMPRESSMIMECONSTITUENT', NULL, 1),
  (9215, 'bcg.ro.ebxml.PARTYROLE', NULL, 1), (9216, 'bcg.ro.ebxml.PARTYIDTYPE', NULL, 1),
  (9217, 'bcg.ro.ebxml.ACTOR', NULL, 1), (9218, 'bcg.ro.ebxml.SERVICETYPE', NULL, 1);
INSERT IGNORE INTO CF_ROUTINGREFATTR (ROUTINGOBJREFID, ROUTINGATTRID) VALUES
  (9201, 1), (9201, 6), (9201, 9201), (9201, 9202), (9201, 9203), (9201, 9204), (9201, 9205), (9201, 9206),
  (9201, 9207), (9201, 9208), (9201, 9209), (9201, 9210), (9201, 9211), (9201, 9212), (9201, 9213),
  (9201, 9214), (9201, 9215), (9201, 9216), (9201, 9217), (9201, 9218);
-- The persist duration (minutes) the packaging reads from a connection's source side: of a back end's ebMS.
INSERT IGNORE INTO CF_ROUTINGREFATTR (ROUTINGOBJREFID, ROUTINGATTRID) VALUES (9211, 9205);
INSERT IGNORE INTO CF_ROUTINGATTROPTION (ATTROPTID, ROUTINGATTRID, ATTRVALUEKEY) VALUES
  (9201, 9202, 'ALWAYS'), (9202, 9202, 'PERMESSAGE'), (9203, 9202, 'NEVER'),
  (9204, 9203, 'ALWAYS'), (9205, 9203, 'PERMESSAGE'), (9206, 9203, 'NEVER'),
  (9207, 9206, 'ALWAYS'), (9208, 9206, 'PERMESSAGE'), (9209, 9206, 'NEVER'),
  (9210, 9207, 'GUARANTEED'), (9211, 9207, 'NOTGUARANTEED'),
  (9212, 9208, 'MSHSIGNALSONLY'), (9213, 9208, 'SIGNALSONLY'), (9214, 9208, 'RESPONSEONLY'),
  (9215, 9208, 'SIGNALSANDRESPONSE'), (9216, 9208, 'NONE'),
  (9217, 9209, 'Y'), (9218, 9209, 'N'), (9219, 9210, 'SMIME'), (9220, 9210, 'XMLENCRYPTION'),
  (9221, 9213, 'Y'), (9222, 9213, 'N');
