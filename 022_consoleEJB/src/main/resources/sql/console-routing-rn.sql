-- The seeded PIPs 0A1 and 3A4 (CF_ROUTINGOBJECT of 008's rosettanet.sql) in the document flow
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
