-- The console's EDI set-up (consoleEJB.connectionProfile, envelopeProfile, controlNumber,
-- enveScheduling) on the gateway's own rows:
-- - connection profiles and envelope profiles are the gateway's CF_PROFILE / CF_PROFILEATTR
--   (bcg docmgr.sql), which it reads by profile id through CF_PROFILEATTR_LNKS: the channel
--   check for a connection's PROFILEID (bcg.connection.profile.*), the EDI enveloper for the
--   envelope profile a connection names (bcg.envelope.profile.edi.*). Each profile has a type of one
--   class ('CONNECTION' or 'ENVELOPE'); a type defines the attributes its profiles may hold.
--   Only attributes with a value are stored, so the gateway sees exactly what the console shows.
-- - control numbers are the enveloper's PR_CONTROLNUM (a partner's own numbers) and CF_CONTROLNUM
--   (the next numbers per partner pair) of bcg edi.sql.
-- - the enveloper's schedule is its bcg.enveloper.edi.* rows of DB_SYSPROPERTIES (bcg bcg.sql).
-- Loads after docmgr.sql, edi.sql, console.sql and console-routing.sql:
-- mysql -h127.0.0.1 -ubcg -pbcg bcg < consoleEJB/src/main/resources/sql/console-edi.sql
-- Every procedure is called as NAME(P_RC, inputs...): P_RC is the OUT return code (0 = success).

CREATE TABLE IF NOT EXISTS CF_PROFILETYPE (
  PROFILETYPEID INT NOT NULL PRIMARY KEY,
  PROFILETYPENAME VARCHAR(64) NOT NULL,
  PROFILECLASS VARCHAR(16) NOT NULL
);
INSERT IGNORE INTO CF_PROFILETYPE (PROFILETYPEID, PROFILETYPENAME, PROFILECLASS) VALUES
  (1, 'X12', 'ENVELOPE'), (2, 'EDIFACT', 'ENVELOPE'), (3, 'UCS', 'ENVELOPE'),
  (11, 'EDI', 'CONNECTION'), (12, 'ebMS', 'CONNECTION');

-- The attributes of a profile type: ATTRGROUP is the page tab it shows on, EDITFLAG 0 a value
-- the console sets itself (the envelope type).
CREATE TABLE IF NOT EXISTS CF_PROFILEATTRDEF (
  ATTRIBUTEID INT NOT NULL PRIMARY KEY,
  PROFILETYPEID INT NOT NULL,
  ATTRIBUTENAME VARCHAR(255) NOT NULL,
  ATTRGROUP VARCHAR(32) NOT NULL DEFAULT 'common',
  DEFAULTVALUE VARCHAR(4000),
  EDITFLAG VARCHAR(1) NOT NULL DEFAULT '1',
  MAXLENGTH INT,
  DESCRIPTION VARCHAR(255),
  UNIQUE KEY (PROFILETYPEID, ATTRIBUTENAME)
);
INSERT IGNORE INTO CF_PROFILEATTRDEF (ATTRIBUTEID, PROFILETYPEID, ATTRIBUTENAME, ATTRGROUP, DEFAULTVALUE,
    EDITFLAG, MAXLENGTH, DESCRIPTION) VALUES
  (101, 1, 'bcg.envelope.profile.edi.ENVTYPE', 'common', 'X12', '0', 8, 'Envelope type'),
  (102, 1, 'bcg.envelope.profile.edi.CTLNUMFLAG', 'common', 'N', '1', 1, 'Control numbers per transaction type (Y/N)'),
  (103, 1, 'bcg.envelope.profile.edi.ISA01', 'interchange', '00', '1', 2, 'Authorization information qualifier'),
  (104, 1, 'bcg.envelope.profile.edi.ISA02', 'interchange', NULL, '1', 10, 'Authorization information'),
  (105, 1, 'bcg.envelope.profile.edi.ISA03', 'interchange', '00', '1', 2, 'Security information qualifier'),
  (106, 1, 'bcg.envelope.profile.edi.ISA04', 'interchange', NULL, '1', 10, 'Security information'),
  (107, 1, 'bcg.envelope.profile.edi.ISA11', 'interchange', 'U', '1', 1, 'Standards identifier / repetition separator'),
  (108, 1, 'bcg.envelope.profile.edi.ISA12', 'interchange', '00401', '1', 5, 'Interchange version'),
  (109, 1, 'bcg.envelope.profile.edi.ISA14', 'interchange', '0', '1', 1, 'Acknowledgment requested'),
  (110, 1, 'bcg.envelope.profile.edi.ISA16', 'interchange', ':', '1', 1, 'Subelement separator'),
  (111, 1, 'bcg.envelope.profile.edi.GS07', 'group', 'X', '1', 2, 'Responsible agency code'),
  (112, 1, 'bcg.envelope.profile.edi.GS08', 'group', '004010', '1', 12, 'Version / release / industry id'),
  (201, 2, 'bcg.envelope.profile.edi.ENVTYPE', 'common', 'EDIFACT', '0', 8, 'Envelope type'),
  (202, 2, 'bcg.envelope.profile.edi.CTLNUMFLAG', 'common', 'N', '1', 1, 'Control numbers per transaction type (Y/N)'),
  (203, 2, 'bcg.envelope.profile.edi.EDIFACTGRP', 'common', 'N', '1', 1, 'Create functional groups (Y/N)'),
  (204, 2, 'bcg.envelope.profile.edi.UNB0101', 'interchange', 'UNOA', '1', 4, 'Syntax identifier'),
  (205, 2, 'bcg.envelope.profile.edi.UNB0102', 'interchange', '3', '1', 1, 'Syntax version'),
  (206, 2, 'bcg.envelope.profile.edi.UNH0202', 'transaction', 'D', '1', 3, 'Message version'),
  (207, 2, 'bcg.envelope.profile.edi.UNH0203', 'transaction', '96A', '1', 3, 'Message release'),
  (208, 2, 'bcg.envelope.profile.edi.UNH0204', 'transaction', 'UN', '1', 2, 'Controlling agency'),
  (301, 3, 'bcg.envelope.profile.edi.ENVTYPE', 'common', 'UCS', '0', 8, 'Envelope type'),
  (302, 3, 'bcg.envelope.profile.edi.CTLNUMFLAG', 'common', 'N', '1', 1, 'Control numbers per transaction type (Y/N)'),
  (303, 3, 'bcg.envelope.profile.edi.BG01', 'interchange', NULL, '1', 10, 'Communications id'),
  (304, 3, 'bcg.envelope.profile.edi.BG02', 'interchange', NULL, '1', 10, 'Password'),
  (305, 3, 'bcg.envelope.profile.edi.GS07', 'group', 'X', '1', 2, 'Responsible agency code'),
  (306, 3, 'bcg.envelope.profile.edi.GS08', 'group', '004010', '1', 12, 'Version / release / industry id'),
  (1101, 11, 'bcg.connection.profile.edi.usage', 'common', 'P', '1', 1, 'Usage indicator (P production, T test)'),
  (1102, 11, 'bcg.connection.profile.edi.qualifier1', 'common', NULL, '1', 4, 'Interchange id qualifier'),
  (1103, 11, 'bcg.connection.profile.edi.appsenderid', 'common', NULL, '1', 35, 'Application sender id'),
  (1104, 11, 'bcg.connection.profile.edi.appreceiverid', 'common', NULL, '1', 35, 'Application receiver id'),
  (1105, 11, 'bcg.connection.profile.edi.password', 'common', NULL, '1', 14, 'Interchange password'),
  (1201, 12, 'bcg.connection.profile.ebms.responsetype', 'common', 'Asynchronous', '1', 16, 'ebMS response type (Synchronous, Asynchronous)');

ALTER TABLE CF_PROFILE ADD COLUMN IF NOT EXISTS PROFILETYPEID INT;
ALTER TABLE CF_PROFILE ADD COLUMN IF NOT EXISTS DESCRIPTION VARCHAR(1024);
ALTER TABLE CF_PROFILE ADD COLUMN IF NOT EXISTS ROWTS INT NOT NULL DEFAULT 1;
ALTER TABLE CF_PROFILEATTR ADD COLUMN IF NOT EXISTS ROWTS INT NOT NULL DEFAULT 1;

DELIMITER //

-- The profile types of a class.
CREATE OR REPLACE PROCEDURE CF_PROFILETYPES_CON(OUT P_RC INT, IN P_CLASS VARCHAR(16))
BEGIN
  SELECT PROFILETYPEID, PROFILETYPENAME FROM CF_PROFILETYPE WHERE PROFILECLASS = P_CLASS ORDER BY PROFILETYPEID;
  SET P_RC = 0;
END //

-- The attributes of a profile type with their default values.
CREATE OR REPLACE PROCEDURE CF_PROFILEATTRDEFS_CON(OUT P_RC INT, IN P_PROFILETYPEID INT)
BEGIN
  SELECT ATTRIBUTEID, ATTRIBUTENAME, ATTRGROUP, COALESCE(DEFAULTVALUE, '') AS ATTRIBUTEVALUE, DEFAULTVALUE, EDITFLAG,
      MAXLENGTH, DESCRIPTION, 0 AS ROWTS
    FROM CF_PROFILEATTRDEF WHERE PROFILETYPEID = P_PROFILETYPEID ORDER BY ATTRIBUTEID;
  SET P_RC = 0;
END //

-- The profiles of a class (of a type, or the one profile, when given), each with whether a
-- connection uses it: by its PROFILEID, or by naming it as its envelope profile.
CREATE OR REPLACE PROCEDURE CF_PROFILES_CON(OUT P_RC INT, IN P_CLASS VARCHAR(16), IN P_PROFILETYPEID INT,
    IN P_PROFILEID INT)
BEGIN
  SELECT P.PROFILEID, P.PROFILENAME, P.DESCRIPTION, P.PROFILETYPEID, T.PROFILETYPENAME, P.ROWTS,
      (EXISTS (SELECT 1 FROM PR_ROUTINGCHANNEL C WHERE C.PROFILEID = P.PROFILEID)
       OR EXISTS (SELECT 1 FROM PR_ROUTINGCHANNEL_ATTR A WHERE A.ATTRIBUTEKEY = 'bcg.ro.edi.EnvelopeProfile'
         AND A.ATTRVALUE = CAST(P.PROFILEID AS CHAR))
       OR EXISTS (SELECT 1 FROM CF_ROUTINGATTRVALUE V WHERE V.ENVELOPEPROFILEID = P.PROFILEID)) AS ISUSED
    FROM CF_PROFILE P JOIN CF_PROFILETYPE T ON T.PROFILETYPEID = P.PROFILETYPEID AND T.PROFILECLASS = P_CLASS
    WHERE (P_PROFILETYPEID IS NULL OR P.PROFILETYPEID = P_PROFILETYPEID)
      AND (P_PROFILEID IS NULL OR P.PROFILEID = P_PROFILEID)
    ORDER BY P.PROFILENAME;
  SET P_RC = 0;
END //

-- The attributes of a profile's type, with the profile's values ('': none stored).
CREATE OR REPLACE PROCEDURE CF_PROFILEATTRS_CON(OUT P_RC INT, IN P_PROFILEID INT)
BEGIN
  SELECT D.ATTRIBUTEID, D.ATTRIBUTENAME, D.ATTRGROUP, COALESCE(A.ATTRIBUTEVALUE, '') AS ATTRIBUTEVALUE, D.DEFAULTVALUE, D.EDITFLAG,
      D.MAXLENGTH, D.DESCRIPTION, COALESCE(A.ROWTS, 0) AS ROWTS, P.PROFILEID
    FROM CF_PROFILE P JOIN CF_PROFILEATTRDEF D ON D.PROFILETYPEID = P.PROFILETYPEID
    LEFT JOIN CF_PROFILEATTR A ON A.PROFILEID = P.PROFILEID AND A.ATTRIBUTEID = D.ATTRIBUTEID
    WHERE P.PROFILEID = P_PROFILEID ORDER BY D.ATTRIBUTEID;
  SET P_RC = 0;
END //

-- Adds a profile of the type and returns its id. 1: a profile of the class has the name already,
-- 2: no such type of the class.
CREATE OR REPLACE PROCEDURE CF_PROFILEI_CON(OUT P_RC INT, IN P_CLASS VARCHAR(16), IN P_PROFILETYPEID INT,
    IN P_PROFILENAME VARCHAR(255), IN P_DESCRIPTION VARCHAR(1024))
proc: BEGIN
  DECLARE V_ID INT;
  IF NOT EXISTS (SELECT 1 FROM CF_PROFILETYPE WHERE PROFILETYPEID = P_PROFILETYPEID AND PROFILECLASS = P_CLASS) THEN
    SET P_RC = 2;
    LEAVE proc;
  END IF;
  IF EXISTS (SELECT 1 FROM CF_PROFILE P JOIN CF_PROFILETYPE T ON T.PROFILETYPEID = P.PROFILETYPEID
      WHERE T.PROFILECLASS = P_CLASS AND P.PROFILENAME = P_PROFILENAME) THEN
    SET P_RC = 1;
    LEAVE proc;
  END IF;
  INSERT INTO CF_PROFILE (PROFILEID, PROFILENAME, PROFILETYPEID, DESCRIPTION)
    SELECT COALESCE(MAX(PROFILEID), 0) + 1, P_PROFILENAME, P_PROFILETYPEID, P_DESCRIPTION FROM CF_PROFILE;
  SELECT MAX(PROFILEID) INTO V_ID FROM CF_PROFILE WHERE PROFILENAME = P_PROFILENAME AND PROFILETYPEID = P_PROFILETYPEID;
  SELECT V_ID AS PROFILEID;
  SET P_RC = 0;
END //

-- Renames a profile and sets its description. 1: another profile of its class has the name,
-- 3: no such profile.
CREATE OR REPLACE PROCEDURE CF_PROFILEU_CON(OUT P_RC INT, IN P_PROFILEID INT, IN P_PROFILENAME VARCHAR(255),
    IN P_DESCRIPTION VARCHAR(1024))
proc: BEGIN
  DECLARE V_CLASS VARCHAR(16) DEFAULT (SELECT T.PROFILECLASS FROM CF_PROFILE P
    JOIN CF_PROFILETYPE T ON T.PROFILETYPEID = P.PROFILETYPEID WHERE P.PROFILEID = P_PROFILEID);
  IF V_CLASS IS NULL THEN
    SET P_RC = 3;
    LEAVE proc;
  END IF;
  IF EXISTS (SELECT 1 FROM CF_PROFILE P JOIN CF_PROFILETYPE T ON T.PROFILETYPEID = P.PROFILETYPEID
      WHERE T.PROFILECLASS = V_CLASS AND P.PROFILENAME = P_PROFILENAME AND P.PROFILEID <> P_PROFILEID) THEN
    SET P_RC = 1;
    LEAVE proc;
  END IF;
  UPDATE CF_PROFILE SET PROFILENAME = COALESCE(P_PROFILENAME, PROFILENAME), DESCRIPTION = P_DESCRIPTION,
      ROWTS = ROWTS + 1
    WHERE PROFILEID = P_PROFILEID;
  SET P_RC = 0;
END //

-- Sets a profile's value of an attribute of its type, found by name (else by id); an empty value
-- removes it. 3: no such profile or attribute.
CREATE OR REPLACE PROCEDURE CF_PROFILEATTRU_CON(OUT P_RC INT, IN P_PROFILEID INT, IN P_ATTRIBUTEID INT,
    IN P_ATTRIBUTENAME VARCHAR(255), IN P_VALUE VARCHAR(4000))
proc: BEGIN
  DECLARE V_ATTRID INT;
  DECLARE V_NAME VARCHAR(255);
  SET V_ATTRID = (SELECT D.ATTRIBUTEID FROM CF_PROFILE P
    JOIN CF_PROFILEATTRDEF D ON D.PROFILETYPEID = P.PROFILETYPEID
    WHERE P.PROFILEID = P_PROFILEID
      AND IF(P_ATTRIBUTENAME IS NULL, D.ATTRIBUTEID = P_ATTRIBUTEID, D.ATTRIBUTENAME = P_ATTRIBUTENAME)
    LIMIT 1);
  SET V_NAME = (SELECT ATTRIBUTENAME FROM CF_PROFILEATTRDEF WHERE ATTRIBUTEID = V_ATTRID);
  IF V_ATTRID IS NULL THEN
    SET P_RC = 3;
    LEAVE proc;
  END IF;
  IF P_VALUE IS NULL OR P_VALUE = '' THEN
    DELETE FROM CF_PROFILEATTR WHERE PROFILEID = P_PROFILEID AND ATTRIBUTEID = V_ATTRID;
  ELSE
    INSERT INTO CF_PROFILEATTR (PROFILEID, ATTRIBUTEID, ATTRIBUTENAME, ATTRIBUTEVALUE)
      VALUES (P_PROFILEID, V_ATTRID, V_NAME, P_VALUE)
      ON DUPLICATE KEY UPDATE ATTRIBUTEVALUE = P_VALUE, ROWTS = ROWTS + 1;
  END IF;
  SET P_RC = 0;
END //

-- Deletes a profile and its values. 3: no such profile.
CREATE OR REPLACE PROCEDURE CF_PROFILED_CON(OUT P_RC INT, IN P_PROFILEID INT)
BEGIN
  DELETE FROM CF_PROFILEATTR WHERE PROFILEID = P_PROFILEID;
  DELETE FROM CF_PROFILE WHERE PROFILEID = P_PROFILEID;
  SET P_RC = IF(ROW_COUNT() = 1, 0, 3);
END //

-- The connections that use a profile: as their connection profile, or naming it as their
-- envelope profile (a gateway connection attribute, or a document flow value for the connection).
CREATE OR REPLACE PROCEDURE CF_PROFILE_CHANNELS_CON(OUT P_RC INT, IN P_PROFILEID INT)
BEGIN
  SELECT C.CHANNELID, C.ENABLED, C.FRPARTNERID, FP.PARTNERNAME AS FRPARTNERNAME, C.TOPARTNERID,
      TP.PARTNERNAME AS TOPARTNERNAME,
      CONCAT_WS('/', C.FRPACKAGENAME, C.FRPROTOCOLNAME, C.FRPROCESSCD) AS FRCAPABILITYKEY,
      CONCAT_WS('/', C.TOPACKAGENAME, C.TOPROTOCOLNAME, C.TOPROCESSCD) AS TOCAPABILITYKEY,
      C.PROFILEID, PR.PROFILENAME, C.WORKFLOWID, C.WORKFLOWNAME
    FROM PR_ROUTINGCHANNEL C
    LEFT JOIN PR_PARTNER FP ON FP.PARTNERID = C.FRPARTNERID
    LEFT JOIN PR_PARTNER TP ON TP.PARTNERID = C.TOPARTNERID
    LEFT JOIN CF_PROFILE PR ON PR.PROFILEID = C.PROFILEID
    WHERE C.PROFILEID = P_PROFILEID
      OR C.CHANNELID IN (SELECT A.CHANNELID FROM PR_ROUTINGCHANNEL_ATTR A
        WHERE A.ATTRIBUTEKEY = 'bcg.ro.edi.EnvelopeProfile' AND A.ATTRVALUE = CAST(P_PROFILEID AS CHAR))
      OR C.CHANNELID IN (SELECT V.CHANNELID FROM CF_ROUTINGATTRVALUE V WHERE V.ENVELOPEPROFILEID = P_PROFILEID)
    ORDER BY C.CHANNELID;
  SET P_RC = 0;
END //

-- The document flow contexts whose own (not a connection's) attribute values name the envelope
-- profile.
CREATE OR REPLACE PROCEDURE CF_PROFILE_ROUTINGREFS_CON(OUT P_RC INT, IN P_PROFILEID INT)
BEGIN
  SELECT DISTINCT ROUTINGOBJREFID AS ROID FROM CF_ROUTINGATTRVALUE
    WHERE ENVELOPEPROFILEID = P_PROFILEID AND CHANNELID IS NULL ORDER BY 1;
  SET P_RC = 0;
END //

-- Makes the profile the connection profile of a connection. 2: no such connection profile,
-- 3: no such connection.
CREATE OR REPLACE PROCEDURE PR_ROUTINGCHANNEL_PROFILEU_CON(OUT P_RC INT, IN P_CHANNELID INT, IN P_PROFILEID INT)
proc: BEGIN
  IF NOT EXISTS (SELECT 1 FROM CF_PROFILE P JOIN CF_PROFILETYPE T ON T.PROFILETYPEID = P.PROFILETYPEID
      WHERE P.PROFILEID = P_PROFILEID AND T.PROFILECLASS = 'CONNECTION') THEN
    SET P_RC = 2;
    LEAVE proc;
  END IF;
  UPDATE PR_ROUTINGCHANNEL SET PROFILEID = P_PROFILEID WHERE CHANNELID = P_CHANNELID;
  SET P_RC = IF(EXISTS (SELECT 1 FROM PR_ROUTINGCHANNEL WHERE CHANNELID = P_CHANNELID), 0, 3);
END //

-- A partner's own control numbers (all partners that have them, P_PARTNERID NULL). 3: no such
-- partner.
CREATE OR REPLACE PROCEDURE PR_CONTROLNUMS_CON(OUT P_RC INT, IN P_PARTNERID INT)
BEGIN
  SELECT P.PARTNERID, P.PARTNERNAME, P.PARTNERLOGIN, C.INTCTLNUM, C.GRPCTLNUM, C.TXCTLNUM
    FROM PR_PARTNER P LEFT JOIN PR_CONTROLNUM C ON C.PARTNERID = P.PARTNERID
    WHERE IF(P_PARTNERID IS NULL, C.PARTNERID IS NOT NULL, P.PARTNERID = P_PARTNERID)
    ORDER BY P.PARTNERID;
  SET P_RC = IF(P_PARTNERID IS NULL OR EXISTS (SELECT 1 FROM PR_PARTNER WHERE PARTNERID = P_PARTNERID), 0, 3);
END //

-- Sets a partner's own control numbers. 3: no such partner.
CREATE OR REPLACE PROCEDURE PR_CONTROLNUMU_CON(OUT P_RC INT, IN P_PARTNERID INT, IN P_INTCTLNUM VARCHAR(64),
    IN P_GRPCTLNUM VARCHAR(64), IN P_TXCTLNUM VARCHAR(64))
proc: BEGIN
  IF NOT EXISTS (SELECT 1 FROM PR_PARTNER WHERE PARTNERID = P_PARTNERID) THEN
    SET P_RC = 3;
    LEAVE proc;
  END IF;
  INSERT INTO PR_CONTROLNUM (PARTNERID, INTCTLNUM, GRPCTLNUM, TXCTLNUM)
    VALUES (P_PARTNERID, P_INTCTLNUM, P_GRPCTLNUM, P_TXCTLNUM)
    ON DUPLICATE KEY UPDATE INTCTLNUM = P_INTCTLNUM, GRPCTLNUM = P_GRPCTLNUM, TXCTLNUM = P_TXCTLNUM;
  SET P_RC = 0;
END //

-- The next control numbers of partner pairs (the one P_CONTROLNUMBERID, or of the senders and
-- receivers given; NULL or '' any).
CREATE OR REPLACE PROCEDURE CF_CONTROLNUMS_CON(OUT P_RC INT, IN P_CONTROLNUMBERID INT,
    IN P_FROMPARTNERID VARCHAR(16), IN P_TOPARTNERID VARCHAR(16))
BEGIN
  SELECT CONTROLNUMBERID, FROMPARTNERID, TOPARTNERID, DOCTYPE, INTCTLNUM, GRPCTLNUM, TXCTLNUM, ROWTS
    FROM CF_CONTROLNUM
    WHERE (P_CONTROLNUMBERID IS NULL OR CONTROLNUMBERID = P_CONTROLNUMBERID)
      AND (P_FROMPARTNERID IS NULL OR P_FROMPARTNERID = '' OR FROMPARTNERID = P_FROMPARTNERID)
      AND (P_TOPARTNERID IS NULL OR P_TOPARTNERID = '' OR TOPARTNERID = P_TOPARTNERID)
    ORDER BY FROMPARTNERID, TOPARTNERID, DOCTYPE;
  SET P_RC = 0;
END //

-- Sets the next control numbers of a pair, if the row is still at P_ROWTS (NULL: any), as the
-- enveloper does (CF_CONTROLNUMU). 1: changed since it was read, 3: no such row.
CREATE OR REPLACE PROCEDURE CF_CONTROLNUMU_CON(OUT P_RC INT, IN P_CONTROLNUMBERID INT,
    IN P_INTCTLNUM VARCHAR(64), IN P_GRPCTLNUM VARCHAR(64), IN P_TXCTLNUM VARCHAR(64), IN P_ROWTS INT)
proc: BEGIN
  IF NOT EXISTS (SELECT 1 FROM CF_CONTROLNUM WHERE CONTROLNUMBERID = P_CONTROLNUMBERID) THEN
    SET P_RC = 3;
    LEAVE proc;
  END IF;
  UPDATE CF_CONTROLNUM SET INTCTLNUM = P_INTCTLNUM, GRPCTLNUM = P_GRPCTLNUM, TXCTLNUM = P_TXCTLNUM,
      ROWTS = ROWTS + 1
    WHERE CONTROLNUMBERID = P_CONTROLNUMBERID AND (P_ROWTS IS NULL OR ROWTS = P_ROWTS);
  SET P_RC = IF(ROW_COUNT() = 1, 0, 1);
END //

-- Starts a pair's numbers again from its sender's own numbers (none: the enveloper starts from
-- 1). 3: no such row.
CREATE OR REPLACE PROCEDURE CF_CONTROLNUM_RESET_CON(OUT P_RC INT, IN P_CONTROLNUMBERID INT)
BEGIN
  UPDATE CF_CONTROLNUM C LEFT JOIN PR_CONTROLNUM P ON P.PARTNERID = C.FROMPARTNERID
    SET C.INTCTLNUM = P.INTCTLNUM, C.GRPCTLNUM = P.GRPCTLNUM, C.TXCTLNUM = P.TXCTLNUM, C.ROWTS = C.ROWTS + 1
    WHERE C.CONTROLNUMBERID = P_CONTROLNUMBERID;
  SET P_RC = IF(ROW_COUNT() = 1, 0, 3);
END //

-- Sets a system property of all components (0) to the value, adding it if it is not there.
CREATE OR REPLACE PROCEDURE DB_SYSPROPERTIESI_CON(OUT P_RC INT, IN P_PROPNAME VARCHAR(255),
    IN P_PROPVALUE VARCHAR(4000))
BEGIN
  INSERT INTO DB_SYSPROPERTIES (COMPONENTID, PROPNAME, PROPVALUE) VALUES (0, P_PROPNAME, P_PROPVALUE)
    ON DUPLICATE KEY UPDATE PROPVALUE = P_PROPVALUE, ROWTS = ROWTS + 1;
  SET P_RC = 0;
END //

DELIMITER ;
