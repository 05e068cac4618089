-- The AS packaging (AS1, AS2 and AS3 alike, as the packaging handler names it: package AS N/A) in
-- the console's document flow definitions, over Binary 1.0 > Binary 1.0 (bcg's eai.sql), with
-- the connection attributes the AS packaging reads ('TO' + key on the receiving side, 'FR' + key
-- on the sending side; Y or N, and the MDN addresses) and the retries of console-routing.sql
-- (RetryCount, TimeToAcknowledge).
INSERT IGNORE INTO CF_ROUTINGOBJECT (ROUTINGOBJID, ROUTINGOBJNAME, ROUTINGOBJCD, ROUTINGOBJVER, ROUTINGOBJTYPEKEY) VALUES
  (9101, 'AS', 'AS', 'N/A', 'Package');
INSERT IGNORE INTO CF_ROUTINGOBJREF (ROUTINGOBJREFID, ROUTINGOBJID, PARENTREFID) VALUES
  (9101, 9101, NULL), (9102, 21212, 9101), (9103, 21213, 9102);
INSERT IGNORE INTO CF_ROUTINGATTR (ROUTINGATTRID, ATTRIBUTEKEY, VALIDATIONRULE, GROUPID) VALUES
  (9101, 'ASSigned', NULL, 1), (9102, 'ASEncrypted', NULL, 1), (9103, 'ASCompressed', NULL, 1),
  (9104, 'ASCompressBeforeSign', NULL, 1), (9105, 'ASMDNRequested', NULL, 1), (9106, 'ASMDNSigned', NULL, 1),
  (9107, 'ASMDNAsynchronous', NULL, 1), (9108, 'ASMdnHttpUrl', NULL, 1), (9109, 'ASMdnEmailAddress', NULL, 1),
  (9110, 'ASMdnFtpAddress', NULL, 1), (9111, 'ASMessageDigestAlgorithm', NULL, 1);
INSERT IGNORE INTO CF_ROUTINGATTROPTION (ATTROPTID, ROUTINGATTRID, ATTRVALUEKEY) VALUES
  (9101, 9101, 'Y'), (9102, 9101, 'N'), (9103, 9102, 'Y'), (9104, 9102, 'N'), (9105, 9103, 'Y'), (9106, 9103, 'N'),
  (9107, 9104, 'Y'), (9108, 9104, 'N'), (9109, 9105, 'Y'), (9110, 9105, 'N'), (9111, 9106, 'Y'), (9112, 9106, 'N'),
  (9113, 9107, 'Y'), (9114, 9107, 'N');
INSERT IGNORE INTO CF_ROUTINGREFATTR (ROUTINGOBJREFID, ROUTINGATTRID) VALUES
  (9101, 9101), (9101, 9102), (9101, 9103), (9101, 9104), (9101, 9105), (9101, 9106), (9101, 9107), (9101, 9108),
  (9101, 9109), (9101, 9110), (9101, 9111), (9101, 1), (9101, 2);
-- The sides of the seeded AS connection 201 as the capability and connection pages join them:
-- the partner's source capability of AS N/A > Binary 1.0 > Binary 1.0, and the hub owner's target
-- capability 21212 of None N/A > Binary 1.0 > Binary 1.0 (bcg's eai.sql, loaded after), with
-- its gateways as the connection's gateways page stores them (Production: the partner's file
-- gateway 351 of bcg's edi.sql, the hub owner's 1), copied onto the channel.
INSERT IGNORE INTO PR_CAPABILITY (CAPABILITYID, PARTNERID, ROUTINGOBJREFID, ROLETYPECD) VALUES (9101, 2, 9103, 1);
-- With the partner's capabilities of the contexts above them, as the capabilities page adds them.
CALL PR_CAPABILITY_LEVELS_ADD(NULL);
UPDATE PR_ROUTINGCHANNEL SET FRCAPABILITYID = 9101, TOCAPABILITYID = 21212, FRGATEWAYID = 351, FRGATEWAYNAME = 'Partner files',
  FRGATEWAYENABLED = '1' WHERE CHANNELID = 201;
INSERT IGNORE INTO PR_CHANNELGATEWAY (CHANNELGATEWAYID, CHANNELID, DESTTYPEID, FRGATEWAYID, TOGATEWAYID) VALUES (201, 201, 1, 351, 1);
