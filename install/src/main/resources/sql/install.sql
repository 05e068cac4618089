-- Installer: install choices, media store URIs, system properties and the hub-init
-- procedure that the installer's actions read and write.

CREATE TABLE IF NOT EXISTS DB_INSTALL_CFG (
  COMPONENT VARCHAR(64) NOT NULL,
  COMPLEVEL VARCHAR(32),
  BEANNAME VARCHAR(128) NOT NULL,
  PROPNAME VARCHAR(128) NOT NULL,
  PROPVALUE VARCHAR(2000),
  PRIMARY KEY (COMPONENT, BEANNAME, PROPNAME)
);

CREATE TABLE IF NOT EXISTS DB_SYSPROPERTIES (
  SYSPROPID INT AUTO_INCREMENT PRIMARY KEY,
  PROPNAME VARCHAR(255) NOT NULL,
  PROPVALUE VARCHAR(2000),
  RESOURCEKEY VARCHAR(255),
  COMPONENT INT
);

-- The installer's UpdateSysProperties names the COMPONENT column; another module's SQL may have
-- created the table first.
ALTER TABLE DB_SYSPROPERTIES ADD COLUMN IF NOT EXISTS COMPONENT INT;

CREATE TABLE IF NOT EXISTS LG_MEDIA (
  MEDIAID INT NOT NULL PRIMARY KEY,
  URI VARCHAR(2000),
  TYPEFLG INT
);

CREATE TABLE IF NOT EXISTS DB_SCHEMAVER (
  BUILD VARCHAR(64)
);

-- The system properties the installer sets, with the defaults the installer starts from
-- (component 1 console, 2 receiver, 3 router).
INSERT IGNORE INTO DB_SYSPROPERTIES (PROPNAME, PROPVALUE, COMPONENT)
SELECT v.PROPNAME, v.PROPVALUE, v.COMPONENT FROM (
  SELECT 'bcg.jms.context_url' AS PROPNAME, 'corbaloc:iiop:localhost:58809' AS PROPVALUE, 1 AS COMPONENT
  UNION ALL SELECT 'bcg.jms.context_url', 'corbaloc:iiop:localhost:57809', 2
  UNION ALL SELECT 'bcg.jms.context_url', 'corbaloc:iiop:localhost:56809', 3
  UNION ALL SELECT 'bcg.receiver.sync.responseURL.port', '57081', 2
  UNION ALL SELECT 'bcg.console.help.host', 'localhost', 1
  UNION ALL SELECT 'bcg.console.help.port', '58080', 1
  UNION ALL SELECT 'bcg.ldap.containerauth', 'false', 1
  UNION ALL SELECT 'bcg.install.commonloc', '', 1
) v
WHERE NOT EXISTS (SELECT 1 FROM DB_SYSPROPERTIES d WHERE d.PROPNAME = v.PROPNAME AND d.COMPONENT = v.COMPONENT);

DELIMITER //

-- Saves one install choice; called by the installer and by the save_inputs.sql script it writes.
CREATE OR REPLACE PROCEDURE DB_INSTALL_CFG_Insert(IN p_component VARCHAR(64), IN p_level VARCHAR(32),
    IN p_bean VARCHAR(128), IN p_prop VARCHAR(128), IN p_value VARCHAR(2000))
BEGIN
  INSERT INTO DB_INSTALL_CFG (COMPONENT, COMPLEVEL, BEANNAME, PROPNAME, PROPVALUE)
    VALUES (p_component, p_level, p_bean, p_prop, p_value)
    ON DUPLICATE KEY UPDATE COMPLEVEL = p_level, PROPVALUE = p_value;
END //

-- Hub init: records the common install location for the console; p_rc 0 on success.
CREATE OR REPLACE PROCEDURE DB_SYSPROPERTIESU_HUBINIT(OUT p_rc INT, IN p_dummy INT, IN p_commonloc VARCHAR(2000))
BEGIN
  UPDATE DB_SYSPROPERTIES SET PROPVALUE = p_commonloc WHERE PROPNAME = 'bcg.install.commonloc';
  SET p_rc = 0;
END //

DELIMITER ;
