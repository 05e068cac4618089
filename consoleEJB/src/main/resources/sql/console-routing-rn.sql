-- The seeded PIPs 0A1 and 3A4 (CF_ROUTINGOBJECT of rosettanet.sql) in the document flow
-- tree, as the seeded RosettaNet connections (601, 602) name them: package RNIF V02.00, protocol
-- RosettaNet V02.00, each PIP with its activity and action; and 3A4 as service content (package
-- None N/A of console-wizard.sql, protocol RNSC 1.0). Loads after console-routing.sql.
INSERT IGNORE INTO CF_ROUTINGOBJECT (ROUTINGOBJID, ROUTINGOBJNAME, ROUTINGOBJCD, ROUTINGOBJVER, ROUTINGOBJTYPEKEY) VALUES
  (9021, 'RNIF', 'RNIF', 'V02.00', 'Package'), (9022, 'RosettaNet', 'RosettaNet', 'V02.00', 'Protocol'),
  (9023, 'RNSC', 'RNSC', '1.0', 'Protocol'), (35101, 'None', 'None', 'N/A', 'Package');
INSERT IGNORE INTO CF_ROUTINGOBJREF (ROUTINGOBJREFID, ROUTINGOBJID, PARENTREFID) VALUES
  (9021, 9021, NULL), (9022, 9022, 9021), (9001, 9001, 9022), (9002, 9002, 9001), (9003, 9003, 9002),
  (9011, 9011, 9022), (9012, 9012, 9011), (9013, 9013, 9012), (35101, 35101, NULL), (9023, 9023, 35101),
  (9031, 9011, 9023);
-- The sides of the seeded RosettaNet connections as the capability and connection pages join
-- them, with their gateways as the connection's gateways page stores them (destination type
-- Production, the source partner's and the target partner's file gateways: the hub owner's 1 and
-- the partner's 351 of bcg's edi.sql), copied onto the channel, and FROWNERFLG 1 where the
-- hub owner sends, as the pages set it. The contexts they need besides those above: RNIF 1.1 >
-- RosettaNet 1.1 > 3A4 V01.02 and None N/A > RNSC 1.0 > 3A4 V01.02 (611, 612), and the hub owner's
-- back end's Backend Integration 1.0 (bcg's eai.sql) > RNSC 1.0 > 3A4 and 0A1 (602, 603).
-- The partner's capabilities: 3A4 over RNIF 2.0 (source and target), 0A1 over RNIF 2.0 (target),
-- 3A4 over RNIF 1.1 (source and target); the hub owner's: None 3A4 as service content (source and
-- target), its back end's 3A4 and 0A1 (source), None 3A4 V01.02 (source and target).
INSERT IGNORE INTO CF_ROUTINGOBJECT (ROUTINGOBJID, ROUTINGOBJNAME, ROUTINGOBJCD, ROUTINGOBJVER, ROUTINGOBJTYPEKEY) VALUES
  (9024, 'RNIF', 'RNIF', '1.1', 'Package'), (9025, 'RosettaNet', 'RosettaNet', '1.1', 'Protocol');
INSERT IGNORE INTO CF_ROUTINGOBJREF (ROUTINGOBJREFID, ROUTINGOBJID, PARENTREFID) VALUES
  (9024, 9024, NULL), (9025, 9025, 9024), (9041, 9041, 9025), (9042, 9041, 9023),
  (9032, 9023, 21211), (9033, 9011, 9032), (9034, 9001, 9032);
INSERT IGNORE INTO PR_CAPABILITY (CAPABILITYID, PARTNERID, ROUTINGOBJREFID, ROLETYPECD) VALUES
  (9011, 2, 9011, 3), (9012, 2, 9001, 2), (9013, 2, 9041, 3),
  (9014, 1, 9031, 3), (9015, 1, 9033, 1), (9016, 1, 9034, 1), (9017, 1, 9042, 3);
-- With the partner's capabilities of the contexts above them, as the capabilities page adds them.
CALL PR_CAPABILITY_LEVELS_ADD(NULL);
UPDATE PR_ROUTINGCHANNEL SET FRCAPABILITYID = 9011, TOCAPABILITYID = 9014 WHERE CHANNELID = 601;
UPDATE PR_ROUTINGCHANNEL SET FRCAPABILITYID = 9015, TOCAPABILITYID = 9011, FROWNERFLG = 1 WHERE CHANNELID = 602;
UPDATE PR_ROUTINGCHANNEL SET FRCAPABILITYID = 9016, TOCAPABILITYID = 9012, FROWNERFLG = 1 WHERE CHANNELID = 603;
UPDATE PR_ROUTINGCHANNEL SET FRCAPABILITYID = 9014, TOCAPABILITYID = 9011, FROWNERFLG = 1 WHERE CHANNELID = 604;
UPDATE PR_ROUTINGCHANNEL SET FRCAPABILITYID = 9013, TOCAPABILITYID = 9017 WHERE CHANNELID = 611;
UPDATE PR_ROUTINGCHANNEL SET FRCAPABILITYID = 9017, TOCAPABILITYID = 9013, FROWNERFLG = 1 WHERE CHANNELID = 612;
INSERT IGNORE INTO PR_CHANNELGATEWAY (CHANNELGATEWAYID, CHANNELID, DESTTYPEID, FRGATEWAYID, TOGATEWAYID) VALUES
  (601, 601, 1, 351, 1), (602, 602, 1, 1, 351), (603, 603, 1, 1, 351), (604, 604, 1, 1, 351), (611, 611, 1, 351, 1),
  (612, 612, 1, 1, 351);
UPDATE PR_ROUTINGCHANNEL SET FRGATEWAYID = 351, FRGATEWAYNAME = 'Partner files', FRGATEWAYENABLED = '1'
  WHERE CHANNELID IN (601, 611);
UPDATE PR_ROUTINGCHANNEL SET FRGATEWAYID = 1, FRGATEWAYNAME = 'Hub owner files', FRGATEWAYENABLED = '1'
  WHERE CHANNELID IN (602, 603, 604, 612);
-- The connection attributes the RosettaNet parts read ('FR'/'TO' + key), on the RNIF packages:
-- console-routing.sql's retries and times the state engine keeps a PIP to, its synchronous flags,
-- signature and supply chain code; on RNIF 2.0 the compression the RNIF 2.0 packaging reads (one of
-- its values NONE, PAYLOAD, PAYLOAD_AND_ATTACHMENT; content types ALL or a list). And the schema
-- of a 3A4's service content (console-wizard.sql's GuidelineMap) on each 3A4 context.
INSERT IGNORE INTO CF_ROUTINGATTR (ROUTINGATTRID, ATTRIBUTEKEY, VALIDATIONRULE, GROUPID) VALUES
  (9021, 'bcg.ro.RNIF20.Compression', NULL, 1), (9022, 'bcg.ro.RNIF20.CompressContentType', NULL, 1);
INSERT IGNORE INTO CF_ROUTINGATTROPTION (ATTROPTID, ROUTINGATTRID, ATTRVALUEKEY) VALUES
  (9021, 9021, 'bcg.ro.attropt.value.NONE'), (9022, 9021, 'bcg.ro.attropt.value.PAYLOAD'),
  (9023, 9021, 'bcg.ro.attropt.value.PAYLOAD_AND_ATTACHMENT');
INSERT IGNORE INTO CF_ROUTINGREFATTR (ROUTINGOBJREFID, ROUTINGATTRID) VALUES
  (9021, 1), (9021, 2), (9021, 3), (9021, 4), (9021, 5), (9021, 6), (9021, 7), (9021, 9021), (9021, 9022),
  (9024, 1), (9024, 2), (9024, 3), (9024, 4), (9024, 5), (9024, 6), (9024, 7),
  (9011, 367), (9041, 367), (9031, 367), (9033, 367), (9042, 367);
-- The seeded values of these connections (PR_ROUTINGCHANNEL_ATTR of rosettanet.sql) as a
-- connection's attributes page stores them: for the side's partner in the context that has them.
INSERT IGNORE INTO CF_ROUTINGATTRVALUE (ROUTINGATTRLNKID, ROUTINGATTRID, ROUTINGOBJREFID, PARTNERID, CHANNELID, ATTRVALUE,
    SELECTEDOPTIONID) VALUES
  (9001, 1, 9021, 2, 601, '3', NULL), (9002, 2, 9021, 2, 601, '120', NULL), (9003, 3, 9021, 2, 601, '1440', NULL),
  (9004, 367, 9011, 2, 601, 'Pip3A4PurchaseOrderRequest.xsd', NULL),
  (9005, 1, 9024, 2, 611, '3', NULL), (9006, 2, 9024, 2, 611, '120', NULL), (9007, 3, 9024, 2, 611, '1440', NULL),
  (9008, 367, 9041, 2, 611, 'Pip3A4PurchaseOrderRequest.xsd', NULL),
  (9009, 1, 9021, 2, 602, '3', NULL), (9010, 2, 9021, 2, 602, '120', NULL), (9011, 3, 9021, 2, 602, '1440', NULL),
  (9012, 9021, 9021, 2, 602, '', 9021), (9013, 9022, 9021, 2, 602, 'ALL', NULL),
  (9014, 367, 9033, 1, 602, 'Pip3A4PurchaseOrderRequest.xsd', NULL),
  (9015, 1, 9021, 2, 603, '3', NULL), (9016, 2, 9021, 2, 603, '120', NULL), (9017, 3, 9021, 2, 603, '120', NULL),
  (9018, 9021, 9021, 2, 603, '', 9021), (9019, 9022, 9021, 2, 603, 'ALL', NULL),
  (9020, 9021, 9021, 2, 604, '', 9021), (9021, 9022, 9021, 2, 604, 'ALL', NULL);
