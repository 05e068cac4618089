/*
 * Stand-in for com.ibm.edi.importfacility.WDIImportCmd (the EDI translator's import facility, not
 * served): imports an exported EDI map file into the translator's tables. The translator is not
 * part of this host, so an import reads the file and is refused.
 */
package com.ibm.edi.importfacility;

import java.io.BufferedReader;
import java.io.Reader;
import java.sql.Connection;

public class WDIImportCmd {

    public void consoleImport(Connection conn, Reader input) throws Exception {
        BufferedReader reader = new BufferedReader(input);
        long lines = 0;
        while (reader.readLine() != null) {
            lines++;
        }
        throw new Exception("No EDI translator on this host to import the map (" + lines + " lines)");
    }
}
