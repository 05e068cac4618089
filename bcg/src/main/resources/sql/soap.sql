-- Web services: the SOAP channel parse (com.ibm.bcg.soap.ChannelParse) finds the process,
-- activity and action of a SOAP request by the first child of its Body, and authenticates a sender
-- that sent HTTP basic authentication ("businessId/user:password") against the partner's users.
-- Load: mysql -h127.0.0.1 -ubcg -pbcg bcg < bcg/src/main/resources/sql/soap.sql
-- Procedures are called as NAME(P_RC, inputs...): P_RC is the OUT return code (0 = success).

-- The web-service actions: ACTIONKEY is '{namespace}:localName' of the first Body child;
-- ONEWAYFLG 'Y' for a request without response.
CREATE TABLE IF NOT EXISTS CF_WEBSERVICE (
  PROTOCOLNAME VARCHAR(255) NOT NULL DEFAULT 'Web Service',
  PROTOCOLVER VARCHAR(64) NOT NULL DEFAULT '1.0',
  ACTIONKEY VARCHAR(1024) NOT NULL,
  PROCESSCD VARCHAR(255) NOT NULL,
  PROCESSVER VARCHAR(64),
  ACTIVITYCD VARCHAR(255),
  ACTIONCD VARCHAR(255) NOT NULL,
  ONEWAYFLG CHAR(1) NOT NULL DEFAULT 'N'
);

-- The users of a partner; PASSWORD is the Triple DES cipher of the password
-- (com.ibm.bcg.shared.TripleDES).
CREATE TABLE IF NOT EXISTS PR_USER (
  PARTNERID INT NOT NULL,
  USERNAME VARCHAR(255) NOT NULL,
  PASSWORD VARBINARY(255) NOT NULL,
  PRIMARY KEY (PARTNERID, USERNAME)
);

DELIMITER //

-- The web-service actions of a protocol matching a Body child: its full key, or an action of
-- the same namespace (P_NSPATTERN '{ns}:%') whose action code is the child's local name.
CREATE OR REPLACE PROCEDURE CF_ROUTINGOBJECTS_AH10(OUT P_RC INT, IN P_PROTOCOLNAME VARCHAR(255),
    IN P_PROTOCOLVER VARCHAR(64), IN P_NSPATTERN VARCHAR(1024), IN P_LOCALNAME VARCHAR(255),
    IN P_ACTIONKEY VARCHAR(1024))
BEGIN
  SELECT PROCESSCD, PROCESSVER, ACTIVITYCD, ACTIONCD, ONEWAYFLG FROM CF_WEBSERVICE
    WHERE PROTOCOLNAME = P_PROTOCOLNAME AND PROTOCOLVER = P_PROTOCOLVER
      AND (ACTIONKEY = P_ACTIONKEY OR (ACTIONKEY LIKE P_NSPATTERN AND ACTIONCD = P_LOCALNAME));
  SET P_RC = 0;
END //

-- The password cipher of a user of the partner that owns the business id.
CREATE OR REPLACE PROCEDURE PR_UserS_ah1(OUT P_RC INT, IN P_BUSINESSID VARCHAR(255),
    IN P_USERNAME VARCHAR(255))
BEGIN
  SELECT U.PASSWORD FROM PR_USER U JOIN PR_BUSIDENTIFIER B ON B.PARTNERID = U.PARTNERID
    WHERE B.BUSINESSID = P_BUSINESSID AND U.USERNAME = P_USERNAME;
  SET P_RC = 0;
END //

DELIMITER ;

-- The web-service handlers in the fixed workflows: a request with a SOAPAction is channel-parsed
-- by its Body (after the back-end and EDI parsers, before the XML and binary ones), and documents
-- bound for the 'Web Service' protocol carry their SOAPAction out. The receivers hand on the
-- SOAPAction and the basic authentication as document values (bcg's eai-headers.sql). Loads after
-- console-routing.sql, so the handlers' types for the console are added here too.
INSERT IGNORE INTO CF_HANDLER (HANDLERID, CLASSNAME) VALUES
  (2123, 'com.ibm.bcg.soap.SOAPChannelParseHandler'), (2124, 'com.ibm.bcg.soap.SOAPPackagingHandler');
INSERT IGNORE INTO CF_FIXEDWORKFLOWHANDLER_XREF (FIXEDWOKFLOWSTEPID, HANDLERID, SEQNBR) VALUES
  ('IN_CHANNEL_PARSE', 2123, 0), ('OUT_PROTOCOL_PACKAGING', 2124, 2);
INSERT IGNORE INTO CF_HANDLERTYPE_XREF (HANDLERID, HANDLERTYPE) VALUES
  (2123, 'IN_CHANNEL_PARSE'), (2124, 'OUT_PROTOCOL_PACKAGING');

-- An example web service: a one-way PlaceOrder request ({urn:bcg:example}PlaceOrder) from partner
-- 222222222 to the hub owner, passed through to the hub owner's file gateway (docmgr.sql).
INSERT INTO CF_WEBSERVICE (ACTIONKEY, PROCESSCD, PROCESSVER, ACTIVITYCD, ACTIONCD, ONEWAYFLG)
  SELECT '{urn:bcg:example}:PlaceOrder', 'PlaceOrder', '1.0', NULL, 'PlaceOrder', 'Y' FROM DUAL
    WHERE NOT EXISTS (SELECT 1 FROM CF_WEBSERVICE WHERE ACTIONKEY = '{urn:bcg:example}:PlaceOrder');
INSERT IGNORE INTO PR_ROUTINGCHANNEL (CHANNELID, FRBUSINESSID, TOBUSINESSID, FRPARTNERID,
    TOPARTNERID, TOOWNERFLG, FRPACKAGENAME, FRPACKAGEVER, FRPROTOCOLNAME, FRPROTOCOLVER, FRPROCESSCD,
    FRPROCESSVER, TOPACKAGENAME, TOPACKAGEVER, TOPROTOCOLNAME, TOPROTOCOLVER, TOPROCESSCD,
    TOPROCESSVER, WORKFLOWID, WORKFLOWNAME, TOGATEWAYID, TOGATEWAYNAME, TOGATEWAYENABLED, TOURI,
    TRANSPORTTYPE) VALUES
  (2123, '222222222', '111111111', 2, 1, 1, 'None', 'N/A', 'Web Service', '1.0', 'PlaceOrder', '1.0',
    'None', 'N/A', 'Web Service', '1.0', 'PlaceOrder', '1.0', 1, 'Pass Through', 1, 'Hub owner files', '1',
    'file:/tmp/bcg/hubowner/', 'File Directory');
-- Its sides as the capability and connection pages join them: the partner's source capability and
-- the hub owner's target capability of None N/A (console-wizard.sql) > Web Service 1.0 >
-- PlaceOrder 1.0; its gateways as the connection's gateways page stores them (Production: the
-- partner's file gateway 351 of bcg's edi.sql, the hub owner's 1), copied onto the channel.
INSERT IGNORE INTO CF_ROUTINGOBJECT (ROUTINGOBJID, ROUTINGOBJNAME, ROUTINGOBJCD, ROUTINGOBJVER, ROUTINGOBJTYPEKEY) VALUES
  (21231, 'Web Service', 'Web Service', '1.0', 'Protocol'), (21232, 'PlaceOrder', 'PlaceOrder', '1.0', 'Process');
INSERT IGNORE INTO CF_ROUTINGOBJREF (ROUTINGOBJREFID, ROUTINGOBJID, PARENTREFID) VALUES (21231, 21231, 35101), (21232, 21232, 21231);
INSERT IGNORE INTO PR_CAPABILITY (CAPABILITYID, PARTNERID, ROUTINGOBJREFID, ROLETYPECD) VALUES (21231, 2, 21232, 1), (21232, 1, 21232, 2);
-- With the partner's capabilities of the contexts above them, as the capabilities page adds them.
CALL PR_CAPABILITY_LEVELS_ADD(NULL);
UPDATE PR_ROUTINGCHANNEL SET FRCAPABILITYID = 21231, TOCAPABILITYID = 21232, FRGATEWAYID = 351, FRGATEWAYNAME = 'Partner files',
  FRGATEWAYENABLED = '1' WHERE CHANNELID = 2123;
INSERT IGNORE INTO PR_CHANNELGATEWAY (CHANNELGATEWAYID, CHANNELID, DESTTYPEID, FRGATEWAYID, TOGATEWAYID) VALUES (2123, 2123, 1, 351, 1);
