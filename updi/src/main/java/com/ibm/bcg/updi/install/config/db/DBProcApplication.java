/*
 * Applies a SQL script file to the database. applyProcChange picks a statement separator from the
 * configured database type, getProcChanges splits the file into statement buffers, and each buffer
 * is run in file order through executeQuery on one connection from getConnection, with auto-commit
 * off. executeQuery commits after every statement, so statements already run stay applied when a
 * later one fails. The first failure whose message matches no ignorable error code stops the run
 * and returns false; otherwise a final commit is made and true is returned.
 */
package com.ibm.bcg.updi.install.config.db;

import com.ibm.bcg.updi.install.util.common.BcgException;
import com.ibm.bcg.updi.install.util.common.UserInfo;
import com.ibm.ws.install.configmanager.logging.LoggerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DBProcApplication {
	
    /** Copyright **/
    public static final String copyright = "Licensed Materials - Property of Northwind , 5724-L68, 5724-L69. (C) Copyright Northwind Ltd. " +
                                            "2008 - All Rights Reserved. US Government Users Restricted Rights - " +
                                            "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with " +
                                            "Northwind Ltd."; 
    public static File fixdb2file = null;
    public static File fixoraclefile = null;
    public static File install_sequencefile = null;
    private static final Logger LOGGER = LoggerFactory.createLogger(DBProcApplication.class);
    public static String Procename = null;
    /**
     * Holds the connection of the latest applyProcChange run; each run replaces it with a new
     * connection from getConnection.
     */
    public Connection dbConn = null;


    /**
     * The script is read from the file sqlFileName inside the directory sqlFilePath. A
     * BcgException is thrown when the file gives no statements or the final commit fails, while a
     * failed connection or statement returns false.
     */
    public boolean applyProcChange(String sqlFilePath,
                             String sqlFileName) throws BcgException {

        
        LOGGER.log(Level.FINE,"inside db application");
        boolean success = true;
        
        // Any database type other than DB2 or ORACLE keeps the empty separator, so each blank line
        // of the script ends a statement, since a trimmed blank line equals "".
        String stmtSeparator = "";
        if (UserInfo.getInstance().getDB_TYPE().equalsIgnoreCase("DB2")) {
                stmtSeparator = "!";
        } else if (UserInfo.getInstance().getDB_TYPE().equalsIgnoreCase("ORACLE")) {
                stmtSeparator = "/";
        }

        Vector vContents = getProcChanges(sqlFilePath,sqlFileName,stmtSeparator);


        // Null means the file could not be opened or read, and empty means it held only comments,
        // or no text ended by a separator line.
        if (vContents == null || vContents.isEmpty())
                throw new BcgException("The given file does not have any valid statements.");
       
        StringBuffer sBuff = new StringBuffer();
       
        Enumeration procList = vContents.elements();

        try{
                LOGGER.log(Level.FINE,"get DB connection");
                // A failure here is logged and false is returned, so no statement is run.
                dbConn = getConnection();
        }catch( SQLException sqlEx ){
                sqlEx.printStackTrace();
                LOGGER.log(Level.SEVERE,"ERROR: Unable to get the database connection due to: " + sqlEx.getMessage());
                return false;
        }
        
            while (procList.hasMoreElements()) {
                    sBuff = (StringBuffer) procList.nextElement();

                LOGGER.log(Level.FINE,"\n\n\n*********************************************************");
                    // Buffers that are blank or hold only "--" are skipped and do not count as
                    // failures.
                    if (!(sBuff.toString().trim().length() == 0)
                                    && !(sBuff.toString().trim().equalsIgnoreCase("--"))) {

                        boolean result = executeQuery(dbConn, sBuff.toString());

                        // Returning here leaves the statements before this one applied, because
                        // executeQuery has already committed each of them.
                        if (!result) {
                        	LOGGER.log(Level.SEVERE,"Proc application failed");
                                LOGGER.log(Level.SEVERE,"execute query failed due to above exception ");

                                return false;
                        }
                        else {
                        	LOGGER.log(Level.SEVERE,"Proc applied successfully");
                        }
                    }
                    LOGGER.log(Level.FINE,"\n\n\n*************************************************************");
            }

        // A failure here is thrown as a BcgException rather than returned as false, unlike the
        // connection and statement failures above.
        try{
        	 dbConn.commit();
                
        }catch( SQLException commitEx ){
                commitEx.printStackTrace();
                throw new BcgException("ERROR: Unable to commit the database changes: "+commitEx.getMessage());
        }

       
        return success;
       
    }

    /** The database the statements run against: the hub's application database. */
    protected Connection getConnection() throws SQLException {
        // Passing false turns auto-commit off, so changes reach the database only through the
        // explicit commits in this class; for DB2, DBManager also sets uncommitted reads, the
        // routine path and the schema. A subclass can override this to supply another connection.
        return DBManager.getInstance().getConnection(false);
    }

    /**
     * Splits the SQL file into statements at lines equal to the statement
     * separator, skipping comment lines and lines starting with "echo".
     */
    private Vector getProcChanges(String sqlFilePath, String sqlFileName,String stmtSeparator) {

            BufferedReader inputReader = null;
            Vector vMapContents = new Vector();
       
            // If either argument is null, an empty Vector is returned, which applyProcChange
            // rejects.
            if (sqlFilePath != null && sqlFileName != null) {
               
                    File sqlFile = new File(sqlFilePath,sqlFileName);

                    if (sqlFile != null) {
                            try {
                                    inputReader = new BufferedReader(
                                                    new InputStreamReader(new FileInputStream(
                                                                    sqlFile)));
                                    StringBuffer procContent = new StringBuffer();
                                    String tempContent = null;
                                    int cntProcs = 0;
                                    boolean comment = false;
                                    boolean blockComment = false;
                                    boolean procStarts = false;
                                    while ((tempContent = inputReader.readLine()) != null) {

                                            tempContent = tempContent.trim();
                                            if (!tempContent.startsWith("/*") && !tempContent.startsWith("--") && !tempContent.startsWith(" ") && tempContent.length()!=0 && !blockComment) {
                                                    procStarts = true;
                                                    comment = false;
                                            }

                                            // Comments are detected only before a statement
                                            // starts, so a "-- note" line inside a procedure body
                                            // is kept as statement text.
                                            if (! procStarts) {
                                                    if (tempContent.trim().startsWith("/*"))
                                                            blockComment = true;

                                                    if (tempContent.trim().startsWith("--"))
                                                            comment = true;

                                                    if ((tempContent.trim().startsWith("*/") || tempContent.trim().endsWith("*/")   ) && blockComment){
                                                            blockComment = false;
                                                            continue;
                                                    }
                                            }
                                           
                                            if ( !comment  &&  !blockComment){
	                                            // Only a line that is exactly the separator ends a
	                                            // statement. With DB2, a line "END!" stays in the
	                                            // text, while a lone "!" line splits.
	                                            if (tempContent.equalsIgnoreCase(stmtSeparator)) {
	
	                                                    if (procContent.toString().trim().length() > 0) {
	                                                            // Inserting at cntProcs keeps statements in file
	                                                            // order; text after the last separator line is never
	                                                            // added.
	                                                            vMapContents.add(cntProcs, procContent);
	                                                            cntProcs++;
	                                                    }
	                                                   
	                                                    // Resetting procStarts lets the lines after the
	                                                    // separator be tested for comments again.
	                                                    procContent = new StringBuffer();
	                                                    procStarts = false;
	                                                    comment = false;
	                                            }
	                                            else if(!(tempContent.toLowerCase().startsWith("echo") || tempContent.toLowerCase().startsWith("  ")))
	                                             {
	                                                   // Each kept line is stored without its leading
	                                                   // indentation and ends with a newline, which
	                                                   // executeQuery trims off the whole statement.
	                                                   procContent.append(tempContent);
	                                                    procContent.append("\n");
	                                             }
	                                            tempContent = null;
                                        }
                                       
                                    }
                                   
                            }
                            catch (FileNotFoundException e) {
                                    // A missing or unreadable file yields null; only the
                                    // missing-file case is logged.
                                    e.printStackTrace();
                                    LOGGER.log(Level.SEVERE,"ERROR: Unable to locate the SQL file: " + sqlFileName+e.getMessage());
                                    return null;

                            } catch (IOException e) {
                                    e.printStackTrace();
                                    return null;
                            } finally {
                                    if (inputReader != null) {
                                            try {
                                                    inputReader.close();
                                            } catch (IOException closeEx) {
                                                    closeEx.printStackTrace();
                                            }
                                    }
                            }
                    }
                   
            }
            return vMapContents;
    }
   

    /**
     * Runs one statement and commits it at once. It returns true on success, on the no-tokens
     * error, or on an error whose message contains a listed code, and false otherwise.
     */
    private boolean executeQuery(Connection dbConn, String strQuery) {
        Statement stmt = null;
            try {
                    stmt = dbConn.createStatement();
                    strQuery = strQuery != null ? strQuery.trim() : strQuery;
                    LOGGER.log(Level.FINE,"Query is :"+strQuery);
                    stmt.execute(strQuery);
        		    dbConn.commit();
            } catch (SQLException sqlEx) {
                     // An error whose message contains "SQL passed with no tokens" counts as
                     // success, so a statement of no SQL text does not stop the run.
                     if( sqlEx.getMessage().contains("SQL passed with no tokens") ){
                            LOGGER.log(Level.SEVERE,"**No SQL Data "+sqlEx.getMessage());
                            return true;
                    }
                    else {
	                    	LOGGER.log(Level.SEVERE,"ERROR: Unable to apply the SQL Statement."+ sqlEx.getMessage());
	                        LOGGER.log(Level.FINE,"Check if this error can be ignored");
	                        boolean status = false;
	                        // When DBErrorCodeReaderInstall.CodeSet has no entries, every other
	                        // error fails the statement.
	                        if(DBErrorCodeReaderInstall.CodeSet.size() == 0){
                                    LOGGER.log(Level.FINE,"DBError code list is Empty so returning false");
                                    return false;
                                    }
                                // the error is ignorable when its message contains a listed code (index 0 is skipped)
                                for( int i=1 ; i < DBErrorCodeReaderInstall.CodeSet.size() ; i++){
                                        // Matching is by substring: an entry counts when its
                                        // string form appears anywhere in the error message.
                                        if( sqlEx.getMessage().contains(DBErrorCodeReaderInstall.CodeSet.get(i).toString())){
                                                status = true;
                                                break;
                                        }
                                }
                                if( status ){
                                    LOGGER.log(Level.SEVERE,"The error code can be ignored");
                                    return true;
                            }
	
	                        LOGGER.log(Level.SEVERE,"The error code can not be ignored");
	                        return false;
	                            }
            } finally {
                    // A return inside finally replaces the result of the try or catch, so a
                    // failure closing the statement reports it as failed even after it ran.
                    if (stmt != null) {
                            try {
                                    stmt.close();
                            } catch (SQLException closeEx) {
                            	LOGGER.log(Level.SEVERE,"ERROR: Unable to apply the SQL Statement." + closeEx.getMessage());
                                return false;
                            }
                    }

            }

            return true;
    }
	
}
