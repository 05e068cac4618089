-- Back-end integration: the content types of the attachments that go in-line in the
-- transport envelope of a packaging (com.ibm.bcg.eai.cache.AttFilterDBCache, cache 103011, read by
-- EAIPackaging). A packaging is a routing object (type 'Package') by code and version, e.g.
-- 'Backend Integration' 1.0; CONTENTTYPE '*' takes every type.
-- Load: mysql -h127.0.0.1 -ubcg -pbcg bcg < bcg/src/main/resources/sql/eai.sql
-- Procedures are called as NAME(P_RC, inputs...): P_RC is the OUT return code (0 = success).

-- Routing objects (also defined by bcg's rosettanet.sql).
CREATE TABLE IF NOT EXISTS CF_ROUTINGOBJECT (
  ROUTINGOBJID INT NOT NULL PRIMARY KEY,
  ROUTINGOBJNAME VARCHAR(255),
  ROUTINGOBJCD VARCHAR(255) NOT NULL,
  ROUTINGOBJVER VARCHAR(64),
  ROUTINGOBJTYPEKEY VARCHAR(32) NOT NULL
);

CREATE TABLE IF NOT EXISTS CF_CONTENTTYPEFILTER (
  CONTENTTYPEFILTERID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ROUTINGOBJID INT NOT NULL,
  FILTERTYPECD INT NOT NULL DEFAULT 0,
  CONTENTTYPE VARCHAR(255) NOT NULL
);

DELIMITER //

-- The filters with their packaging's code and version; a NULL input selects every value.
CREATE OR REPLACE PROCEDURE CF_CONTENTTYPEFILTERS_AH1(OUT P_RC INT, IN P_ROUTINGOBJID INT,
    IN P_FILTERTYPECD INT, IN P_CONTENTTYPE VARCHAR(255))
BEGIN
  SELECT F.CONTENTTYPEFILTERID, F.ROUTINGOBJID, F.FILTERTYPECD, F.CONTENTTYPE, R.ROUTINGOBJCD, R.ROUTINGOBJVER
    FROM CF_CONTENTTYPEFILTER F JOIN CF_ROUTINGOBJECT R ON R.ROUTINGOBJID = F.ROUTINGOBJID
    WHERE (P_ROUTINGOBJID IS NULL OR F.ROUTINGOBJID = P_ROUTINGOBJID)
      AND (P_FILTERTYPECD IS NULL OR F.FILTERTYPECD = P_FILTERTYPECD)
      AND (P_CONTENTTYPE IS NULL OR F.CONTENTTYPE = P_CONTENTTYPE)
    ORDER BY R.ROUTINGOBJCD, R.ROUTINGOBJVER, F.CONTENTTYPEFILTERID;
  SET P_RC = 0;
END //

DELIMITER ;

-- The back-end integration handlers in the fixed workflows: the transport envelope (x-aux-*
-- headers) is unpacked in the inbound transport unpackaging, and documents bound for the
-- 'Backend Integration' packaging are packed in the outbound protocol packaging. Loads after
-- console-routing.sql, so the handlers' types for the console are added here too.
INSERT IGNORE INTO CF_HANDLER (HANDLERID, CLASSNAME) VALUES
  (2121, 'com.ibm.bcg.eai.EAIUnPackagingHandler'), (2122, 'com.ibm.bcg.eai.EAIPackagingHandler');
INSERT IGNORE INTO CF_FIXEDWORKFLOWHANDLER_XREF (FIXEDWOKFLOWSTEPID, HANDLERID, SEQNBR) VALUES
  ('IN_TRANSPORT_UNPACKAGING', 2121, 2), ('OUT_PROTOCOL_PACKAGING', 2122, 2);
INSERT IGNORE INTO CF_HANDLERTYPE_XREF (HANDLERID, HANDLERTYPE) VALUES
  (2121, 'IN_TRANSPORT_UNPACKAGING'), (2122, 'OUT_PROTOCOL_PACKAGING');

-- (The x-aux headers reach the document as values by eai-headers.sql's bcg.hdrdef.* rows.)
-- A back end's Binary documents from partner 222222222 (its x-aux-sender-id) to the hub owner
-- 111111111, passed through to the hub owner's file gateway (bcg's docmgr.sql).
INSERT IGNORE INTO PR_ROUTINGCHANNEL (CHANNELID, FRBUSINESSID, TOBUSINESSID, FRPARTNERID,
    TOPARTNERID, TOOWNERFLG, FRPACKAGENAME, FRPACKAGEVER, FRPROTOCOLNAME, FRPROTOCOLVER, FRPROCESSCD,
    FRPROCESSVER, TOPACKAGENAME, TOPACKAGEVER, TOPROTOCOLNAME, TOPROTOCOLVER, TOPROCESSCD,
    TOPROCESSVER, WORKFLOWID, WORKFLOWNAME, TOGATEWAYID, TOGATEWAYNAME, TOGATEWAYENABLED, TOURI,
    TRANSPORTTYPE) VALUES
  (2121, '222222222', '111111111', 2, 1, 1, 'Backend Integration', '1.0', 'Binary', '1.0', 'Binary', '1.0',
    'None', 'N/A', 'Binary', '1.0', 'Binary', '1.0', 1, 'Pass Through', 1, 'Hub owner files', '1',
    'file:/tmp/bcg/hubowner/', 'File Directory');
-- Its two sides as the console joins a connection (console-channel.sql): the partner's source
-- capability of Backend Integration 1.0 > Binary 1.0 > Binary 1.0, and the hub owner's target
-- capability of None N/A (console-wizard.sql) > Binary 1.0 > Binary 1.0.
INSERT IGNORE INTO CF_ROUTINGOBJECT (ROUTINGOBJID, ROUTINGOBJNAME, ROUTINGOBJCD, ROUTINGOBJVER, ROUTINGOBJTYPEKEY) VALUES
  (21211, 'Backend Integration', 'Backend Integration', '1.0', 'Package'), (21212, 'Binary', 'Binary', '1.0', 'Protocol'),
  (21213, 'Binary', 'Binary', '1.0', 'Process');
INSERT IGNORE INTO CF_ROUTINGOBJREF (ROUTINGOBJREFID, ROUTINGOBJID, PARENTREFID) VALUES
  (21211, 21211, NULL), (21212, 21212, 21211), (21213, 21213, 21212), (21214, 21212, 35101), (21215, 21213, 21214);
INSERT IGNORE INTO PR_CAPABILITY (CAPABILITYID, PARTNERID, ROUTINGOBJREFID, ROLETYPECD) VALUES
  (21211, 2, 21213, 1), (21212, 1, 21215, 2);
UPDATE PR_ROUTINGCHANNEL SET FRCAPABILITYID = 21211, TOCAPABILITYID = 21212 WHERE CHANNELID = 2121;
-- The same for bcg's connection 1: the partner's source capability of None N/A > Binary 1.0 >
-- Binary 1.0 to the same target capability. Both connections' gateways as the connection's
-- gateways page stores them (Production: the partner's file gateway 351 of bcg's edi.sql, the
-- hub owner's 1), copied onto the channel.
INSERT IGNORE INTO PR_CAPABILITY (CAPABILITYID, PARTNERID, ROUTINGOBJREFID, ROLETYPECD) VALUES (21213, 2, 21215, 1);
-- With the partner's capabilities of the contexts above them, as the capabilities page adds them.
CALL PR_CAPABILITY_LEVELS_ADD(NULL);
UPDATE PR_ROUTINGCHANNEL SET FRCAPABILITYID = 21213, TOCAPABILITYID = 21212 WHERE CHANNELID = 1;
INSERT IGNORE INTO PR_CHANNELGATEWAY (CHANNELGATEWAYID, CHANNELID, DESTTYPEID, FRGATEWAYID, TOGATEWAYID) VALUES
  (1, 1, 1, 351, 1), (2121, 2121, 1, 351, 1);
UPDATE PR_ROUTINGCHANNEL SET FRGATEWAYID = 351, FRGATEWAYNAME = 'Partner files', FRGATEWAYENABLED = '1' WHERE CHANNELID IN (1, 2121);
