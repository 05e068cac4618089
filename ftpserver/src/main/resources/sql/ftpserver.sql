-- Tables and procedures called by the FTP server (ftpserver, com.ibm.bcg.ftpserver.common.db.DBManager).
-- Load: mysql -h127.0.0.1 -ubcg -pbcg bcg < ftpserver/src/main/resources/sql/ftpserver.sql
-- Calls are {call NAME(returnCode, inputs...)}: the OUT return code comes first, rows come back as
-- one result set. Tables use IF NOT EXISTS and procedures CREATE OR REPLACE, so other modules'
-- SQL (the console's FTP user screens) may define the same.

CREATE TABLE IF NOT EXISTS DB_SYSPROPERTIES (
  COMPONENTID INT NOT NULL DEFAULT 0,
  PROPNAME VARCHAR(255) NOT NULL,
  PROPVALUE VARCHAR(4000),
  PRIMARY KEY (COMPONENTID, PROPNAME)
);

-- PASSWORD is the hex of the Triple DES cipher of the password (common.db.TripleDES);
-- HOMEDIRECTORY is relative to the system property bcg.ftp.config.rootdirectory.
CREATE TABLE IF NOT EXISTS CF_FTP_USERS (
  FTPUSERID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  WPGUSERID VARCHAR(255),
  PARTNERID INT,
  USERNAME VARCHAR(255) NOT NULL UNIQUE,
  PASSWORD VARCHAR(512) NOT NULL,
  HOMEDIRECTORY VARCHAR(1024) NOT NULL,
  ENABLEFLAG INT NOT NULL DEFAULT 1,
  WRITEPERMISSION INT NOT NULL DEFAULT 1,
  IDLETIME INT NOT NULL DEFAULT 300,
  UPLOADRATE INT NOT NULL DEFAULT 0,
  DOWNLOADRATE INT NOT NULL DEFAULT 0,
  MAXLOGINNUMBER INT NOT NULL DEFAULT 0,
  MAXLOGINPERIP INT NOT NULL DEFAULT 0,
  MODIFYDIR INT NOT NULL DEFAULT 1,
  ROWTS INT NOT NULL DEFAULT 0
);

-- IPPATTERN: a pattern of client addresses (* and ? wildcards); IPPERMISSION 1 allows, 0 refuses.
-- The first pattern in IPORDER that matches decides; with no rows every address is allowed.
CREATE TABLE IF NOT EXISTS CF_FTP_IP_RESTRICTORS (
  IPRESTRICTORID INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  IPPATTERN VARCHAR(255) NOT NULL,
  IPPERMISSION INT NOT NULL,
  IPORDER INT NOT NULL DEFAULT 0
);

-- Settings of the FTP server (component 5), written to ftpd.properties at each START.
INSERT IGNORE INTO DB_SYSPROPERTIES (COMPONENTID, PROPNAME, PROPVALUE) VALUES
  (5, 'config.listeners.default.port', '2121'),
  (5, 'config.listeners.default.server-address', '127.0.0.1'),
  (5, 'config.user-manager.class', 'com.ibm.bcg.ftpserver.usermanager.FTPServerUserManager'),
  (5, 'config.ip-restrictor.class', 'com.ibm.bcg.ftpserver.mgmt.DBIPRestrictor'),
  (5, 'bcg.ftp.config.rootdirectory', '/var/lib/bcg/ftproot');

DELIMITER //

-- System properties of one component.
CREATE OR REPLACE PROCEDURE DB_SYSPROPERTIESS_AH4(OUT P_RC INT, IN P_COMPONENTID INT)
BEGIN
  SELECT PROPNAME, PROPVALUE FROM DB_SYSPROPERTIES WHERE COMPONENTID = P_COMPONENTID ORDER BY PROPNAME;
  SET P_RC = 0;
END //

-- One FTP user by name, or every user when the name is NULL.
CREATE OR REPLACE PROCEDURE CF_FTP_USERS_AH1(OUT P_RC INT, IN P_USERNAME VARCHAR(255))
BEGIN
  SELECT FTPUSERID, WPGUSERID, USERNAME, PASSWORD, HOMEDIRECTORY, ENABLEFLAG, WRITEPERMISSION,
         IDLETIME, UPLOADRATE, DOWNLOADRATE, MAXLOGINNUMBER, MAXLOGINPERIP, MODIFYDIR, ROWTS
    FROM CF_FTP_USERS WHERE P_USERNAME IS NULL OR USERNAME = P_USERNAME ORDER BY USERNAME;
  SET P_RC = 0;
END //

-- The IP restrictions in the order they are applied; a non-NULL pattern selects that one.
CREATE OR REPLACE PROCEDURE CF_FTP_IP_RESTRICTORS_AH1(OUT P_RC INT, IN P_IPPATTERN VARCHAR(255))
BEGIN
  SELECT IPRESTRICTORID, IPPATTERN, IPPERMISSION, IPORDER FROM CF_FTP_IP_RESTRICTORS
    WHERE P_IPPATTERN IS NULL OR IPPATTERN = P_IPPATTERN ORDER BY IPORDER, IPRESTRICTORID;
  SET P_RC = 0;
END //

DELIMITER ;
