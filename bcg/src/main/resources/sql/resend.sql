-- Resend engine (ResendEngineWork, ResendDB): the documents waiting to be resent.
-- Load: mysql -h127.0.0.1 -ubcg -pbcg bcg < bcg/src/main/resources/sql/resend.sql
-- (after bcg/src/main/resources/sql/events.sql, which holds LG_ACTIVITY_DTL).
-- Procedures follow the gateway's DBManager: the OUT return code first, then the inputs.

-- One row per resend request (written by the console's resend action).
-- DOCUMENTDIRECTION 0 = inbound; FAILINGCOMPONENT 1 = DAE, 2 = BPE, 3 = delivery manager;
-- ENDSTATEFLG 1 = the document had succeeded; SYNCHRONOUSFLG 1 = synchronous.
CREATE TABLE IF NOT EXISTS LG_RESEND (
  RESENDID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  VUID VARCHAR(128) NOT NULL,
  ACTIVITYID VARCHAR(128),
  GATEWAYID VARCHAR(64),
  DOCUMENTDIRECTION SMALLINT NOT NULL DEFAULT 0,
  FAILINGCOMPONENT SMALLINT NOT NULL DEFAULT 3,
  SYNCHRONOUSFLG SMALLINT NOT NULL DEFAULT 0,
  ENDSTATEFLG SMALLINT NOT NULL DEFAULT 0,
  CREATEDATE TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP
);

DELIMITER //

-- The pending requests, oldest first, locked for the caller's transaction; rows another engine
-- holds are skipped. Return code 4 when no row could be locked while some are pending.
CREATE OR REPLACE PROCEDURE LG_RESENDS_AH1(OUT P_RC INT)
BEGIN
  DECLARE v_pending INT;
  DECLARE v_free INT;
  SELECT COUNT(*) INTO v_pending FROM LG_RESEND;
  SELECT COUNT(*) INTO v_free FROM (SELECT RESENDID FROM LG_RESEND FOR UPDATE SKIP LOCKED) F;
  IF v_pending > 0 AND v_free = 0 THEN
    SET P_RC = 4;
  ELSE
    SELECT RESENDID, VUID, ACTIVITYID, GATEWAYID, DOCUMENTDIRECTION, FAILINGCOMPONENT,
        SYNCHRONOUSFLG, ENDSTATEFLG
      FROM LG_RESEND ORDER BY RESENDID FOR UPDATE SKIP LOCKED;
    SET P_RC = 0;
  END IF;
END //

-- Removes a request once its document has been handed on.
CREATE OR REPLACE PROCEDURE LG_RESENDD(OUT P_RC INT, IN P_RESENDID INT)
BEGIN
  DELETE FROM LG_RESEND WHERE RESENDID = P_RESENDID;
  SET P_RC = IF(ROW_COUNT() = 1, 0, 1);
END //

-- The activity of a document (the event engine's LG_ACTIVITY_DTL, bcg events.sql).
CREATE OR REPLACE PROCEDURE LG_ACTIVITYS_VUID2(OUT P_RC INT, IN P_VUID VARCHAR(128))
BEGIN
  SELECT ACTIVITYID AS activityID FROM LG_ACTIVITY_DTL WHERE VUID = P_VUID ORDER BY ROWID LIMIT 1;
  SET P_RC = 0;
END //

DELIMITER ;
