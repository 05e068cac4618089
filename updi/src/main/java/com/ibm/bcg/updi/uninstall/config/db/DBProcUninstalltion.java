package com.ibm.bcg.updi.uninstall.config.db;

import com.ibm.bcg.updi.install.util.common.BcgException;
import com.ibm.bcg.updi.uninstall.util.common.UserInfo;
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

/**
 * Purpose: 
 * 	This class is just utility class with the useful methods to apply, execute the DB Procedure change
 *  
 */
public class DBProcUninstalltion {

	public static final String copyright =

	    "Licensed Materials - Property of IBM , 5724-L68, 5724-L69. " +

	    "(C) Copyright IBM Corp. 2008 - All Rights Reserved. " +

	    "US Government Users Restricted Rights - Use, duplication or disclosure " +

	    "restricted by GSA ADP Schedule Contract with IBM Corp.";
	
	public static File fixdb2file=null;
	public static File fixoraclefile=null;
	public static File install_sequencefile=null;
	/**
     * The logger for this class.
     */
    private static final Logger LOGGER = LoggerFactory.createLogger(DBProcUninstalltion.class);
		
	/**
	 * Name of the procedure to be applied.
	 */
	public static String Procename=null;   
	/**
	 * Keeps the connection information used by the methods of this class.
	 * It is populated in the applyProcChange methods.
	 */
	public Connection dbConn = null;

	/**
	 * applyProcChange method is the main entry point for this class. 
	 * It reads and gets the stored procedure from sql file and applies the given statement. 
	 * It has all the logic to apply a single statement at a time to Database.
	 * 
	 * @param  
	 * 			sqlFilePath - Absolute Path of the sql file (Path location of the file only, not the actual file) from where DB Procedure has to be applied
	 * @param  
	 * 			sqlFileName - Name of the sql file from where DB Procedure has to be applied 
	 *
	 * @return 	boolean
	 * 			return type boolean either true or false.
	 * @throws BcgException  
	 * 			If there is any error while applying the statement from the sql file
	 */  
	public boolean applyProcChange(String sqlFilePath, String sqlFileName) throws BcgException 
	{
		LOGGER.log(Level.FINE,"inside db application");
		boolean success = true;
		String stmtSeparator = "";
		
		// DB2 files end each statement with a line holding only "!", Oracle files with "/". Any
		// other DB type leaves the separator empty, so a blank line (empty after trimming) is what
		// ends a statement.
		if((UserInfo.getInstance().getDB_TYPE().equalsIgnoreCase("DB2"))) 
		{
			stmtSeparator = "!";
		}
		else if((UserInfo.getInstance().getDB_TYPE().equalsIgnoreCase("ORACLE"))) 
		{
			stmtSeparator = "/";
		}
		
		
		// Getting the DB Procedures from the given file
		LOGGER.log(Level.FINE, "sqlpath is "+sqlFilePath ,"sqlname is" + sqlFileName+"stmtSeparator is"+stmtSeparator);
		Vector vContents = getProcChanges(sqlFilePath, sqlFileName, stmtSeparator);
			
		// A missing or empty statement list counts as success, and no connection is opened.
		if ((vContents == null) || ((vContents != null) && (vContents.isEmpty())))
		{
			LOGGER.log(Level.SEVERE,"The given file does not have any valid statements.");
			return success;
		}

		StringBuffer sBuff = new StringBuffer();
		Enumeration procList = vContents.elements();
		
		// Calling the prodecure to get the connection
			
		try 
		{
			LOGGER.log(Level.FINE, "get DB connection");
			// A SQLException here is logged and false is returned, so no statement is run.
			dbConn = DBManager.getInstance().getConnection(false);
		}
		catch(SQLException sqlEx)
		{	
			sqlEx.printStackTrace();
			LOGGER.log(Level.SEVERE,"ERROR: Unable to get the database connection due to: "+ sqlEx.getMessage());			
			return false;
		}
			
		LOGGER.log(Level.FINE, "proclist has more elements  is "+procList.hasMoreElements());
		while(procList.hasMoreElements()) 
		{
			LOGGER.log(Level.FINE, "abc abc ");
			sBuff = (StringBuffer)procList.nextElement();
			LOGGER.log(Level.FINE,"\n\n\n**************************************");
			LOGGER.log(Level.FINE,"Proc Contents are: \n\n\n"+sBuff.toString());
			
			try 
			{				
				// executeQuery commits in its finally block after every statement. Statements
				// applied before a failing one therefore stay in the database when false is
				// returned here.
				boolean result = executeQuery(dbConn, sBuff.toString());
				if(!result) // If query is not executed Successfully
				{
					LOGGER.log(Level.SEVERE,"execute query failed due to above exception ");
					return false;
				}
			}
			catch (BcgException ex)
			{
				// Either way the exception is only logged and the loop moves on to the next
				// statement.
				if(ex.getMessage().contains("No SQL Data"))
				{
					LOGGER.log(Level.SEVERE,"Did not apply the SQL Statement due to: "+ex.getMessage());
				}
				else
				{
					LOGGER.log(Level.FINE, "could not run executequery due to "+ex.getMessage());
				}
			}
			LOGGER.log(Level.FINE,"\n\n\n**************************************");
		}
		return success;
	}	
	
	
	
	/**
	 * Same flow as applyProcChange, but the statements come from getProcChangesinFixPack. The
	 * result of executeQuery is not checked, so every statement is attempted and the method
	 * returns true once a connection is open. One more commit follows the loop.
	 */
	public boolean applyProcChangeinFixpack(String sqlFilePath, String sqlFileName) throws BcgException 
	{
		LOGGER.log(Level.FINE,"inside db application");
		boolean success = true;
		String stmtSeparator = "";
		
		if((UserInfo.getInstance().getDB_TYPE().equalsIgnoreCase("DB2"))) 
		{
			stmtSeparator = "!";
		}
		else if((UserInfo.getInstance().getDB_TYPE().equalsIgnoreCase("ORACLE"))) 
		{
			stmtSeparator = "/";
		}
		
		
		// Getting the DB Procedures from the given file
		LOGGER.log(Level.FINE, "sqlpath is "+sqlFilePath ,"sqlname is" + sqlFileName+"stmtSeparator is"+stmtSeparator);
		Vector vContents = getProcChangesinFixPack(sqlFilePath, sqlFileName, stmtSeparator);
		LOGGER.log(Level.FINE,"Number of commands retrieved from update.sql are "+vContents.size());	
		if ((vContents == null) || ((vContents != null) && (vContents.isEmpty())))
		{
			LOGGER.log(Level.SEVERE,"The given file does not have any valid statements.");
			return success;
		}

		StringBuffer sBuff = new StringBuffer();
		Enumeration procList = vContents.elements();
		
		// Calling the prodecure to get the connection
			
		try 
		{
			LOGGER.log(Level.FINE, "get DB connection");
			dbConn = DBManager.getInstance().getConnection(false);
		}
		catch(SQLException sqlEx)
		{	
			sqlEx.printStackTrace();
			LOGGER.log(Level.SEVERE,"ERROR: Unable to get the database connection due to: "+ sqlEx.getMessage());			
			return false;
		}
			
		LOGGER.log(Level.FINE, "proclist has more elements  is "+procList.hasMoreElements());
		while(procList.hasMoreElements()) 
		{
			LOGGER.log(Level.FINE, "abc abc ");
			sBuff = (StringBuffer)procList.nextElement();
			LOGGER.log(Level.FINE,"\n\n\n**************************************");
			LOGGER.log(Level.FINE,"Proc Contents are: \n\n\n"+sBuff.toString());
			
			try 
			{				
				executeQuery(dbConn, sBuff.toString());
				
			}
			catch (BcgException ex)
			{
				if(ex.getMessage().contains("No SQL Data"))
				{
					LOGGER.log(Level.SEVERE,"Did not apply the SQL Statement due to: "+ex.getMessage());
				}
				else
				{
					LOGGER.log(Level.FINE, "could not run executequery due to "+ex.getMessage());
				}
			}
			LOGGER.log(Level.FINE,"\n\n\n**************************************");
		}
		try
		{
			// Each statement has already been committed by executeQuery, so this commit only
			// covers work left open on the connection.
			dbConn.commit();
		}
		catch(SQLException commitEx)
		{
			commitEx.printStackTrace();
			LOGGER.log(Level.SEVERE,"ERROR: Unable to commit the database changes: "+commitEx.getMessage());
		}
		return success;
	}	
	
	
	
	/** 
	 * Method getProcChanges retrieves the DB Procedures from the given sql file.
	 * 
	 * @param  
	 * 		sqlFilePath - Absolute Path of the sql file (Path location of the file only, not the actual file) from where DB Procedure has to be fetched
	 * @param  
	 * 		sqlFileName - Name of the sql file from where DB Procedure has to be fetched 
	 * @param  
	 * 		stmtSeparator - Statement Separator for different DBs
	 *
	 * @return 	Vector
	 * 		returns type Vector contains the contents from the sql file.
	 *		It is just a list that has the strings of sql statements excluding the statement separator. 
	 */
	private Vector getProcChanges(String sqlFilePath, String sqlFileName, String stmtSeparator)
	{
		// Parsing rules: each line is trimmed, and a line equal to the separator (ignoring case)
		// closes the current statement. Lines starting with "echo" in any case are dropped, and
		// every other line is appended followed by "\n". For example, with "!" the lines "CREATE
		// PROCEDURE P", "BEGIN END", "!" give one entry, "CREATE PROCEDURE P\nBEGIN END\n". Text
		// after the last separator is never added. On a read error, the statements collected so
		// far are returned.
		File sqlFile = null;
		BufferedReader inputReader = null;		
		Vector vMapContents = new Vector();
	
		if((sqlFilePath != null) && (sqlFileName != null)) 
			{
				sqlFile = new File(sqlFilePath,sqlFileName);
				LOGGER.log(Level.SEVERE,"sql file while reading it"+sqlFile.getAbsolutePath());
				if(sqlFile != null) 
				{
					try 
					{					
						inputReader = new BufferedReader
									(new InputStreamReader
									(new FileInputStream(sqlFile)));						
										
						StringBuffer procContent = new StringBuffer();
						int cntProcs=0; 
						String tempContent = null;						
												
						// Loop to read the Lines from the file and store each statement in the Vector
						// when the statement separator is reached
						while((tempContent = inputReader.readLine()) != null) 
						{
							tempContent=tempContent.trim();
							LOGGER.log(Level.SEVERE,"temp content is---" + tempContent);
							// The statement separator marks the end of the SQL stmt in the file
							if(tempContent.equalsIgnoreCase(stmtSeparator))
							{							   
								// Entering the stored Proc in Vector
								vMapContents.add(cntProcs,procContent); // It contains only one proc
								procContent = new StringBuffer(); // Ready to fetch a new proc
								tempContent = null;
							    cntProcs++;
							}
				
							// Lines starting with echo are skipped so they are not sent to the Database
							else if(tempContent.toLowerCase().startsWith("echo"))
							{
								// Ignore the Line starting with ECHO
							}							
							else
							{
								procContent.append(tempContent);
								procContent.append("\n");
							}
							tempContent = null;
							LOGGER.log(Level.SEVERE,"proc content is---" + procContent.toString());
						}						
					}
					catch(FileNotFoundException e)
					{	
							e.printStackTrace();
						LOGGER.log(Level.SEVERE,"ERROR: Unable to locate the SQL file: "+sqlFileName +" "+e.getMessage());						
					}
					catch (IOException e) {
						e.printStackTrace();
						
					}					
					finally
					{
						closeReader(inputReader);
					}
				}/*End of if*/
			} /*End of if*/
			for(int i=0;i<vMapContents.size();i++)
			{
				LOGGER.log(Level.SEVERE,"contents to be returned are "+vMapContents.get(i));
				
			}
			return vMapContents;
	}
	/**
	 * Needs view.sequence, function.sequence and procedure.sequence in the same directory as the
	 * sql file. All three are opened before anything is read, so if any one is missing the
	 * FileNotFoundException is logged and an empty list is returned.
	 */
	private Vector getProcChangesinFixPack(String sqlFilePath, String sqlFileName, String stmtSeparator)
	{
		File ViewSequencefile=null;
		File FunctionSequencefile=null;
		File ProcSequencefile=null;
		File sqlFile = null;		
		BufferedReader inputReaderofsql = null;
		BufferedReader inputReaderofviewsequence=null;
		BufferedReader inputReaderoffuncsequence=null;
		BufferedReader inputReaderofprocsequence=null;
		Vector vMapContents = new Vector();
	
		if((sqlFilePath != null) && (sqlFileName != null)) 
			{
				sqlFile = new File(sqlFilePath,sqlFileName);
				
				LOGGER.log(Level.SEVERE,"sql file while reading it"+sqlFile.getAbsolutePath());
				if(sqlFile != null) 
				{
					try 
					{	
						LOGGER.log(Level.SEVERE, "debug1");						
						inputReaderofsql = new BufferedReader
									(new InputStreamReader
									(new FileInputStream(sqlFile)));						
										
						StringBuffer procContent = new StringBuffer();					
						String tempContent ="";
						String SequenceofView ="";
						String Sequenceoffunction="";
						String Sequencename="";
						String Sequenceofprocs="";
						int cntProcs=0; 
						LOGGER.log(Level.SEVERE, "debug2");	
						// The sequence files are processed in a fixed order (views, then
						// functions, then procedures), so the returned statements keep that order.
						ViewSequencefile = new File(sqlFilePath,"view.sequence");
						inputReaderofviewsequence = new BufferedReader
									(new InputStreamReader
									(new FileInputStream(ViewSequencefile)));
						FunctionSequencefile = new File(sqlFilePath,"function.sequence");
						inputReaderoffuncsequence = new BufferedReader
									(new InputStreamReader
									(new FileInputStream(FunctionSequencefile)));
						ProcSequencefile = new File(sqlFilePath,"procedure.sequence");
						inputReaderofprocsequence = new BufferedReader
									(new InputStreamReader
									(new FileInputStream(ProcSequencefile)));
											
						while((SequenceofView =inputReaderofviewsequence.readLine())!=null)
						{
							LOGGER.log(Level.SEVERE,"SequenceofView is "+SequenceofView);
							// Each sequence line must contain ".sql"; the name is the trimmed text
							// before it, e.g. "V_ORDERS.sql" gives "V_ORDERS". A line without
							// ".sql" makes indexOf return -1, and substring then throws
							// StringIndexOutOfBoundsException. That exception is not caught here
							// and propagates to the caller.
							Sequencename=SequenceofView.trim().substring(0, SequenceofView.trim().indexOf(".sql"));
							LOGGER.log(Level.SEVERE,"view going to search in update.sql is---" + Sequencename);
							// Loop to read the Lines from the file and store each statement in the Vector
							// when the statement separator is reached
							
							while((tempContent = inputReaderofsql.readLine())!= null) 
							{
								tempContent=tempContent.trim();
								// The statement separator marks the end of the SQL stmt in the file
								if(tempContent.equalsIgnoreCase(stmtSeparator))
								{							   
									// Entering the stored Proc in Vector
									LOGGER.log(Level.SEVERE,"one view has been written in vector");
									vMapContents.add(cntProcs,procContent); // It contains only one proc
									procContent = new StringBuffer(); // Ready to fetch a new proc
								    cntProcs++;
								}
								else if(tempContent.toLowerCase().startsWith("CREATE VIEW "+Sequencename))
								{
									LOGGER.log(Level.SEVERE,  "start of view"+Sequencename);
								}							
								else
								{
									procContent.append(tempContent);
									procContent.append("\n");
								}
								LOGGER.log(Level.SEVERE,"view content is---" + procContent.toString());
							}
						}
						while((Sequenceoffunction=inputReaderoffuncsequence.readLine())!=null)
						{
							LOGGER.log(Level.SEVERE,"Sequenceof function is "+Sequenceoffunction);
							LOGGER.log(Level.SEVERE, "debug8");
							Sequencename=Sequenceoffunction.trim().substring(0, Sequenceoffunction.trim().indexOf(".sql"));							
							LOGGER.log(Level.SEVERE,"function going to search in update.sql is---" + Sequencename);	
							while((tempContent = inputReaderofsql.readLine())!= null) 
							{
								tempContent=tempContent.trim();
								LOGGER.log(Level.SEVERE, "debug 9");
								// The statement separator marks the end of the SQL stmt in the file
								if(tempContent.equalsIgnoreCase(stmtSeparator))
								{							   
									// Entering the stored Proc in Vector
									LOGGER.log(Level.SEVERE,"one function  has been written in vector");
									vMapContents.add(cntProcs,procContent); // It contains only one proc
									procContent = new StringBuffer(); // Ready to fetch a new proc
								    cntProcs++;
								}
								else if(tempContent.toLowerCase().startsWith("CREATE FUNCTION "+Sequencename))
								{
									LOGGER.log(Level.SEVERE,  "start of function "+Sequencename);
								}							
								else
								{
									procContent.append(tempContent);
									procContent.append("\n");
								}
								LOGGER.log(Level.SEVERE,"function content is---" + procContent.toString());
							}							
						}
						while((Sequenceofprocs=inputReaderofprocsequence.readLine())!=null)
						{
							LOGGER.log(Level.SEVERE,"Sequenceof proc is "+Sequenceofprocs);
							LOGGER.log(Level.SEVERE, "debug10");
							Sequencename=Sequenceofprocs.trim().substring(0, Sequenceofprocs.trim().indexOf(".sql"));							
							LOGGER.log(Level.SEVERE,"function going to search in update.sql is---" + Sequencename);	
							while((tempContent = inputReaderofsql.readLine())!= null) 
							{
								tempContent=tempContent.trim();
								LOGGER.log(Level.SEVERE, "debug 11");
								// The statement separator marks the end of the SQL stmt in the file
								if(tempContent.equalsIgnoreCase(stmtSeparator))
								{							   
									// Entering the stored Proc in Vector
									LOGGER.log(Level.SEVERE,"one procedure has been written in vector");
									vMapContents.add(cntProcs,procContent); // It contains only one proc
									procContent = new StringBuffer(); // Ready to fetch a new proc
								    cntProcs++;
								}
								else if(tempContent.toLowerCase().startsWith("CREATE PROCEDURE "+Sequencename))
								{
									LOGGER.log(Level.SEVERE,  "start of proc "+Sequencename);
								}							
								else
								{
									procContent.append(tempContent);
									procContent.append("\n");
								}
								LOGGER.log(Level.SEVERE,"proc content is---" + procContent.toString());
							}							
						}
					}
					catch(FileNotFoundException e)
					{	
						LOGGER.log(Level.SEVERE,"ERROR: Unable to locate the SQL file: "+sqlFileName +e.getMessage());						
					}
					catch (IOException e) {
						LOGGER.log(Level.SEVERE,"exception  "+e.getMessage());
					}					
					finally
					{
						closeReader(inputReaderofsql);
						closeReader(inputReaderofviewsequence);
						closeReader(inputReaderoffuncsequence);
						closeReader(inputReaderofprocsequence);
					}
				} /*End of if*/
			} /*End of if*/
			return vMapContents;
	}
	
	private void closeReader(BufferedReader reader)
	{
		if(reader != null)
		{
			try
			{
				reader.close();
			}
			catch(IOException closeEx)
			{
				LOGGER.log(Level.SEVERE,"ERROR: Unable to close the file: "+closeEx.getMessage());
			}
		}
	}
	
	/**
	 * This method runs/executes the Query String it receives.
	 * 
	 * @param  dbConn
	 *            the connection info for database to which the query to be executed.
	 * @param strQuery
	 *            the String containing the query which has to be executed
	 * 
	 * @return boolean
	 *            return true if the statement has been executed successfully or its error code can be ignored, else false 
	 */	
	private boolean executeQuery(Connection dbConn, String strQuery) throws BcgException 
	{ 		
		Statement stmt=null;		
		try 
		{
			LOGGER.log(Level.FINE,"Start executing the Query");			
			stmt = dbConn.createStatement();
			stmt.execute(strQuery);
		}
		catch (SQLException sqlEx)
		{
			// Checking is to see the Query has no tokens
			if (sqlEx.getMessage().contains("SQL passed with no tokens"))
			{
				LOGGER.log(Level.SEVERE,"**No SQL Data "+sqlEx.getMessage());
			}
			else
			{
				LOGGER.log(Level.SEVERE,"ERROR: Unable to apply the SQL Statement." +sqlEx.getMessage());
	
				boolean status = false;
				LOGGER.log(Level.FINE,"Check if this error code can be ignored");
				int size = DBErrorCodeReaderUninstall.CodeSet.size();
				// With no ignorable error codes loaded, every other SQL error makes the statement
				// fail.
				if(size == 0)
				{
					LOGGER.log(Level.FINE, "DBError code list is Empty so returning false");
					return false;
				}			
				for ( int i = 1; i < DBErrorCodeReaderUninstall.CodeSet.size(); i++)
				{
					//Check if error code matches
					if(sqlEx.getMessage().contains(DBErrorCodeReaderUninstall.CodeSet.get(i).toString()))
					{
						status = true;
						break;
					}
					status = false;
				}
				if(status)
				{
					LOGGER.log(Level.SEVERE,"The error code can be ignored");
					return true;
				}
				else
				{
					LOGGER.log(Level.SEVERE,"The error code can not be ignored");
					return false;					
				}
			}
		}		
		catch(Exception genEx)
		{
			LOGGER.log(Level.SEVERE,"ERROR: Unable to apply the SQL Statement." +genEx.getMessage());
			return false;
		}
		finally
		{
			if(stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch(SQLException closeEx)
				{
					LOGGER.log(Level.SEVERE,"ERROR: Unable to apply the SQL Statement." +closeEx.getMessage());
					return false; 
				}
			}
			// Committing the transaction after each statement
			try
			{			
				// Runs even when no statement was created, so a failed createStatement still
				// triggers a commit attempt. A commit failure is only logged and does not change
				// the returned value.
				dbConn.commit();
			}
			catch(SQLException commitEx)
			{
				commitEx.printStackTrace();
				LOGGER.log(Level.SEVERE,"ERROR: Unable to commit the database changes: "+commitEx.getMessage());
			}
		}
		return true;
	}
}
