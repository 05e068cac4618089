-- The sponsor engine's XMLEvent (bcg's SponsorEventMessage: protocol and process XMLEvent
-- 1.0, which the inbound EAI unpackaging gives the Backend Integration 1.0 packaging) in the
-- console's document flow definitions: Backend Integration 1.0 (bcg's eai.sql) > XMLEvent 1.0
-- > XMLEvent 1.0 for its source, and None N/A (console-wizard.sql) > XMLEvent 1.0 > XMLEvent 1.0.
INSERT IGNORE INTO CF_ROUTINGOBJECT (ROUTINGOBJID, ROUTINGOBJNAME, ROUTINGOBJCD, ROUTINGOBJVER, ROUTINGOBJTYPEKEY) VALUES
  (9401, 'XMLEvent', 'XMLEvent', '1.0', 'Protocol'), (9402, 'XMLEvent', 'XMLEvent', '1.0', 'Process');
INSERT IGNORE INTO CF_ROUTINGOBJREF (ROUTINGOBJREFID, ROUTINGOBJID, PARENTREFID) VALUES
  (9401, 9401, 21211), (9402, 9402, 9401), (9403, 9401, 35101), (9404, 9402, 9403);
