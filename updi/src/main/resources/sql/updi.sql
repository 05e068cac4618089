-- Tables and procedures of the update installer tools.
-- Load: mysql -h127.0.0.1 -ubcg -pbcg bcg < updi/src/main/resources/sql/updi.sql

CREATE TABLE IF NOT EXISTS DB_SYSPROPERTIES (
  COMPONENTID INT NOT NULL DEFAULT 0,
  PROPNAME    VARCHAR(255) NOT NULL,
  PROPVALUE   VARCHAR(4000),
  PRIMARY KEY (COMPONENTID, PROPNAME)
);

-- Product version of the schema; UPDISetupScript VERIFY compares BUILD with WPG.product.
CREATE TABLE IF NOT EXISTS DB_SCHEMAVER (
  BUILD VARCHAR(64) NOT NULL
);

DELIMITER //

-- Sets system property p_name to p_value, creating it (p_created = 1) when it does not exist.
CREATE OR REPLACE PROCEDURE DB_SYSPROPERTIESU_UPDI_SET(IN p_name VARCHAR(255), IN p_value VARCHAR(4000),
  INOUT p_created INT)
BEGIN
  IF EXISTS (SELECT 1 FROM DB_SYSPROPERTIES WHERE PROPNAME = p_name) THEN
    UPDATE DB_SYSPROPERTIES SET PROPVALUE = p_value WHERE PROPNAME = p_name;
  ELSE
    INSERT INTO DB_SYSPROPERTIES (PROPNAME, PROPVALUE) VALUES (p_name, p_value);
    SET p_created = 1;
  END IF;
END //

-- Stores the update installer settings of the response file as system properties
-- bcg.updi.<key>. p_rc: 0 when every property existed and was updated, 2 when some were created,
-- 1 when p_updflag is not 1 (nothing stored).
CREATE OR REPLACE PROCEDURE DB_SYSPROPERTIESU_UPDI(
  OUT p_rc INT, IN p_updflag INT,
  IN p_soapport VARCHAR(4000), IN p_dbtype VARCHAR(4000), IN p_appsdbhost VARCHAR(4000),
  IN p_appsdbport VARCHAR(4000), IN p_appsdbname VARCHAR(4000), IN p_appsownername VARCHAR(4000),
  IN p_appsdbschemaname VARCHAR(4000), IN p_appsownerpassword VARCHAR(4000),
  IN p_masdbhost VARCHAR(4000), IN p_masdbport VARCHAR(4000), IN p_masdbname VARCHAR(4000),
  IN p_masownername VARCHAR(4000), IN p_masdbschemaname VARCHAR(4000), IN p_masownerpassword VARCHAR(4000),
  IN p_groupname VARCHAR(4000), IN p_nodename VARCHAR(4000), IN p_runsqlfiles VARCHAR(4000))
BEGIN
  DECLARE v_created INT DEFAULT 0;
  IF p_updflag <> 1 THEN
    SET p_rc = 1;
  ELSE
    CALL DB_SYSPROPERTIESU_UPDI_SET('bcg.updi.soapport', p_soapport, v_created);
    CALL DB_SYSPROPERTIESU_UPDI_SET('bcg.updi.dbtype', p_dbtype, v_created);
    CALL DB_SYSPROPERTIESU_UPDI_SET('bcg.updi.appsdbhost', p_appsdbhost, v_created);
    CALL DB_SYSPROPERTIESU_UPDI_SET('bcg.updi.appsdbport', p_appsdbport, v_created);
    CALL DB_SYSPROPERTIESU_UPDI_SET('bcg.updi.appsdbname', p_appsdbname, v_created);
    CALL DB_SYSPROPERTIESU_UPDI_SET('bcg.updi.appsownername', p_appsownername, v_created);
    CALL DB_SYSPROPERTIESU_UPDI_SET('bcg.updi.appsdbschemaname', p_appsdbschemaname, v_created);
    CALL DB_SYSPROPERTIESU_UPDI_SET('bcg.updi.appsownerpassword', p_appsownerpassword, v_created);
    CALL DB_SYSPROPERTIESU_UPDI_SET('bcg.updi.masdbhost', p_masdbhost, v_created);
    CALL DB_SYSPROPERTIESU_UPDI_SET('bcg.updi.masdbport', p_masdbport, v_created);
    CALL DB_SYSPROPERTIESU_UPDI_SET('bcg.updi.masdbname', p_masdbname, v_created);
    CALL DB_SYSPROPERTIESU_UPDI_SET('bcg.updi.masownername', p_masownername, v_created);
    CALL DB_SYSPROPERTIESU_UPDI_SET('bcg.updi.masdbschemaname', p_masdbschemaname, v_created);
    CALL DB_SYSPROPERTIESU_UPDI_SET('bcg.updi.masownerpassword', p_masownerpassword, v_created);
    CALL DB_SYSPROPERTIESU_UPDI_SET('bcg.updi.groupname', p_groupname, v_created);
    CALL DB_SYSPROPERTIESU_UPDI_SET('bcg.updi.nodename', p_nodename, v_created);
    CALL DB_SYSPROPERTIESU_UPDI_SET('bcg.updi.RunSQLFiles', p_runsqlfiles, v_created);
    SET p_rc = IF(v_created = 1, 2, 0);
  END IF;
END //

DELIMITER ;
