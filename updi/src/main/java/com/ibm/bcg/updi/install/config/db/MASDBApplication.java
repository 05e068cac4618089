/*
 * Applies the database part of a fix package to the MAS database as an IJC configuration action.
 * execute() returns true at once when the location is flagged as other, the pak is a FixPack, the
 * fix has no MAS DB part or the machine is not the DMGR; otherwise it picks the db2 or oracle
 * subtree of the fix's MAS DB directory. It walks the install elements of dbfix.xml in order: each
 * install query goes through DBinstall and executeQuery on a JDBC connection, and each listed
 * procedure file goes through applyprocedure and MASDBProcApplication. The first failure stops the
 * walk with false. After that, a grants script from the procedures folder is applied with
 * DBProcApplication. The path fields and the status flag are shared state: execute sets the paths
 * that applyprocedure and the grant step read or overwrite, and status carries procedure results
 * into the grant decision.
 */
package com.ibm.bcg.updi.install.config.db;

import com.ibm.bcg.updi.install.util.common.BcgException;
import com.ibm.bcg.updi.install.util.common.MASDBInfoValidation;
import com.ibm.bcg.updi.install.util.common.UserInfo;
import com.ibm.bcg.updi.install.util.common.WPGPakFileInfo;
import com.ibm.bcg.updi.install.util.common.WPGServerType;
import com.ibm.ws.install.configmanager.ijc.IJC;
import com.ibm.ws.install.configmanager.launcher.ArgumentValueFetcher;
import com.ibm.ws.install.configmanager.logging.LoggerFactory;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *This class will look for proc sql files and execute them on the DB
 */
public class MASDBApplication implements IJC {
    public static final String copyright =
        "Licensed Materials - Property of Example Corp , 5724-L68, 5724-L69. (C) Copyright Example Corp. 2009 - All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

	 /**
	  * Returned by both getOutput and getErrorOutput, so this action never reports output text to
	  * its caller.
	  */
	 private final String S_EMPTY = "";
     
	 /**
	  * Static, so every instance shares it and each execute call overwrites it; procfile and
	  * grantprocfile are built from the same directory, so the grant script is looked for beside
	  * the procedures.
	  */
	 private static File procfile = null; //<mas db fix>/db2 or oracle/procedures
	 private static File grantprocfile = null; //<mas db fix>/db2 or oracle/procedures
	 String backuplocation ="";
	 /**
	  * Static like the procedure folders; execute sets it to the dbfix.xml of the selected
	  * database type before checking that the file exists.
	  */
	 private static File dbxmlfile =null;//<mas db fix>/db2 or oracle/dbfix.xml
	 ResultSet table = null;
     ResultSetMetaData meta = null;     
     public static File uninstallfile = null;
     
     // status of the action
	 boolean status = true;
    /** Initialize the logger through LoggerFactory so that when the 
     *  class name is loaded, any additional class data members that 
     *  reference the log methods will have the logger configured 
     *  to the appropriate logging level.
     */
    private static final Logger LOGGER = LoggerFactory.createLogger(MASDBApplication.class);
    
    /**
     * Empty will be used as for now not known impelemtation of this methods
     */
    public String getErrorOutput() {
        return S_EMPTY;
    }

    /**
     * Always the empty string, like getErrorOutput.
     */
    public String getOutput() {
        return  S_EMPTY;
    }
	
	
   /**
    * Constructor of the MASDBApplication class.
    * This method only logs the start of the DB fix application.
    */
    public MASDBApplication() {
        LOGGER.log(Level.FINE, "Going to start application of DB fix");

	}

   /**
    * connection variable for dataabse
    */
    public Connection dbConn= null;
       
	/**
	 * Executes applys the DB changes on MAS database
	 */
   public boolean execute() 
    {
 
	    // Used only for the grant script at the end; procedures listed in dbfix.xml go through
	    // MASDBProcApplication in applyprocedure instead.
	    DBProcApplication procDB = new DBProcApplication();
	    UserInfo userinformation=UserInfo.getInstance();
	 	   
	       // Each of the four checks below ends the action with true, so a skipped action counts
	       // as success; their order only decides which reason is logged.
	       if(WPGServerType.otherlocation)
	       {
	    	       LOGGER.log(Level.FINE, " Skipping DBApplication Action because , selected location is other then DMGR or simple mode." );
		  	       return true;
	       }
	       if(userinformation.getPAK_TYPE().equalsIgnoreCase("FixPack"))
		      {   LOGGER.log(Level.FINE, " Selected pak is a FixPack so skipping MAS DBApplication Action." );
		          return true;
		      }
	       if(!WPGPakFileInfo.hasmasdbfix)
	       {
	    	       LOGGER.log(Level.FINE, "This Fix does not has any MAS db fix so skipping MAS DBApplication Action.");
	  	       return true;
	       }
	      if(!WPGServerType.dmgrmachine)
	      {
	    	       LOGGER.log(Level.FINE, "Skipping MAS DBApplication Action because , selected location is not DMGR location." );
		                return true;
	      }
	       
		    LOGGER.log(Level.FINE, "Start applying  procedures and other queries on DB now " );
		    String[] procsinfix = null;
	           // get all the procedure files info from pak
	       if(userinformation.getDB_TYPE().equalsIgnoreCase("DB2"))
	        {
	         // Any DB type other than DB2, compared without case, falls to the oracle folder; for
	         // a fix directory F this gives F/db2/procedures or F/oracle/procedures.
	         procfile = new File(WPGPakFileInfo.fixmasdbfile + File.separator + "db2" + File.separator+"procedures"  );
	          grantprocfile = new File(WPGPakFileInfo.fixmasdbfile + File.separator + "db2" + File.separator+"procedures" );
	          
	        }
	        else
	        {
	          procfile = new File(WPGPakFileInfo.fixmasdbfile + File.separator + "oracle"+ File.separator+"procedures"   );
	          grantprocfile = new File(WPGPakFileInfo.fixmasdbfile + File.separator + "oracle"+ File.separator+"procedures"   );
	        }
	 	   LOGGER.log(Level.FINE, "DB procedures are under - "+ procfile.getAbsolutePath() );
	 	   
	       // File.list returns null when the folder is missing or cannot be read; the paths are
	       // then not set, and the getters keep their earlier values, null on a new instance.
	       if (procfile.list() != null)
	       { 
	    	   procsinfix =procfile.list();
	         	
	    	   setSqlFilePath(procfile.toString());
	    	   setgrantSqlFilePath(grantprocfile.getAbsolutePath());
	       } 
	       
	       LOGGER.log(Level.FINE, "SQL file path from getter "+getSqlFilePath());
	        
	       // procsinfix is used only for this count.
	       if(procsinfix!=null)
	       {	  LOGGER.log(Level.FINE, "Number of procedures  in the pak file are "+procsinfix.length);  }
	       
	       LOGGER.log(Level.FINE, "Going to read dbfix.xml file");
   
	       String DBxmlfile ="dbfix.xml";
	       // Same DB2-or-else rule as for the procedure folder, so Oracle and any other type read
	       // oracle/dbfix.xml.
	       if(userinformation.getDB_TYPE().equalsIgnoreCase("DB2"))
	        {
	         dbxmlfile = new File(WPGPakFileInfo.fixmasdbfile + File.separator + "db2" + File.separator + DBxmlfile);
	         LOGGER.log(Level.FINE, "dbxmlpath is under "+ dbxmlfile.getAbsolutePath() );
	        }
	        else
	        {
	          dbxmlfile = new File(WPGPakFileInfo.fixmasdbfile + File.separator + "oracle"+ File.separator + DBxmlfile);    
	        }
	       // Without a dbfix.xml no query or procedure runs, and control goes straight to the
	       // grant step with status unchanged.
	       if(dbxmlfile.exists())
	       {
	            try
	            {
	            File file = new File(dbxmlfile.getAbsolutePath());
	            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	            // do not resolve external entities from the fix file
	            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	            DocumentBuilder db = dbf.newDocumentBuilder();
	            Document doc = db.parse(file);
	            // Merging adjacent text nodes lets each item(0) below read an element's whole text
	            // as one node.
	            doc.getDocumentElement ().normalize ();
	            // Install elements are taken in document order at any depth; each may hold an
	            // installquery and a procname, and for each one the query runs before the
	            // procedure.
	            NodeList nodeLst = doc.getElementsByTagName("install");
	            boolean state=false;
                  for (int s = 0; s < nodeLst.getLength(); s++) 
                  {
                      Node fstNode = nodeLst.item(s);
                    if (fstNode.getNodeType() == Node.ELEMENT_NODE) 
                    {
                    Element fstElmnt = (Element) fstNode;
                    NodeList trdNmElmntLst = fstElmnt.getElementsByTagName("installquery");                    
                    // Only the first installquery is read, and within it only the first id and
                    // statement; the id is just logged. A missing element or an empty statement
                    // leaves a null here, and the resulting NullPointerException ends in the catch
                    // below, returning false.
                    Node fstNodee = trdNmElmntLst.item(0);
                    Element fstElmnte = (Element) fstNodee;
                    NodeList fstNmElmntLste = fstElmnte.getElementsByTagName("id");
                    Element fstNmElmnte = (Element) fstNmElmntLste.item(0);
                    NodeList fstNme = fstNmElmnte.getChildNodes();
                    LOGGER.log(Level.FINE, "idis : "+ (fstNme.item(0)).getNodeValue());

                   NodeList fstNmElmntLstf = fstElmnte.getElementsByTagName("statement");
                    Element fstNmElmntf = (Element) fstNmElmntLstf.item(0);
                    NodeList fstNmf = fstNmElmntf.getChildNodes();
                    LOGGER.log(Level.FINE, "statement : "+ (fstNmf.item(0)).getNodeValue());
                    String installquery = (fstNmf.item(0)).getNodeValue();

                    // The literal text null, in any case, marks an entry with no query to run.
                    if(!installquery.equalsIgnoreCase("null"))
                 {
                    // Each query is committed inside executeQuery, so a failure here returns false
                    // but leaves the queries of earlier entries applied.
                    state =DBinstall(installquery);
                    LOGGER.log(Level.FINE, "install rerurned "+ state);
                    
                    if(!state)
                   { 
                      LOGGER.log(Level.FINE, "installation of query failed");
                       return false;
                  }
                 }
                    
                    // The procname element mirrors installquery: its first statement holds a
                    // relative path and file name such as procs/Proc_A.sql, which is handed to
                    // applyprocedure.
                    NodeList lstNmElmntLst = fstElmnt.getElementsByTagName("procname");                    
                    Node fstNodeg = lstNmElmntLst.item(0);
                    Element fstElmntg = (Element) fstNodeg;
                    NodeList fstNmElmntLstg = fstElmntg.getElementsByTagName("id");
                    Element fstNmElmntg = (Element) fstNmElmntLstg.item(0);
                    NodeList fstNmg = fstNmElmntg.getChildNodes();
                    LOGGER.log(Level.FINE, "id is : "+ (fstNmg.item(0)).getNodeValue());
                    
                   NodeList fstNmElmntLsth = fstElmntg.getElementsByTagName("statement");
                    Element fstNmElmnth = (Element) fstNmElmntLsth.item(0);
                    NodeList fstNmh = fstNmElmnth.getChildNodes();
                    LOGGER.log(Level.FINE, "statement : "+ (fstNmh.item(0)).getNodeValue());
                    String procnameandpath = (fstNmh.item(0)).getNodeValue();

                    // Again the text null skips this part, so an entry may carry only a query,
                    // only a procedure, or neither.
                    if(!procnameandpath.equalsIgnoreCase("null"))
                    {
              
                            // calling method which applies the procedure on DB
                                 boolean result = applyprocedure(procnameandpath);                                                                     
                              if(result)
                              { 
                                  LOGGER.log(Level.FINE, "DB query execution was Successful");
                              }                                
                              else
                              {
                                  LOGGER.log(Level.FINE, "DB query execution was UnSuccessful");
                              }
                    
             
             // status is a member of dbapplication class
                        if(result)
                        {   status=true; }                       
                        // A failed procedure ends the loop at once, so later install entries are
                        // not processed; on success status is set true for the grant step.
                        if(!result)
                        { return false;  }                        
                      }// procname ends here   
             
                 }
              }   
   
     
           }     catch(Exception e)
                    {
                        // Any parse error, missing element or runtime failure in the loop lands
                        // here and fails the whole action.
                        LOGGER.log(Level.SEVERE, "error while reading xml file due to "+ e.getMessage());
                                  return false;
                    }

            }    
            
         // status starts true, and every loop path that would leave it false returns first, so on
         // a new instance the grants are attempted once all entries succeed, including when
         // dbfix.xml is absent.
         if (status)
    	{

	    	  // Only DB2 and Oracle, compared without case, get a grant script; for any other type
	    	  // the method falls through to the final return true.
	    	  if(userinformation.getDB_TYPE().equalsIgnoreCase("DB2"))
	    	 {
	    		 try{
	     	    	    LOGGER.log(Level.FINE, "set grant is going to be applied   with path"+ getgrantSqlFilePath());
	     	    // The grant folder is the procedures folder set earlier in execute; the result
	     	    // also overwrites status, and a BcgException from applyProcChange is reported as
	     	    // failure.
	     	    status=procDB.applyProcChange(getgrantSqlFilePath(),"Set_Grants.sql" );
	     	    if(status)
	     	    {
	     	    	LOGGER.log(Level.INFO, "Successfully applied DB2 Grant" );	     	    	
                    return true;
	     	    }
	     	    else
	     	    {
	     	    	     LOGGER.log(Level.SEVERE, "Error while executing DB2 grant");
	     	    	  
	     	    	       return false;
	     	    }
	    	 }
	    		 
	    		 catch(BcgException e)
	    		 {
	    			 LOGGER.log(Level.SEVERE, "Error is - "+ e.getMessage());
	    			 return false;
	    		 }
	    	 }
	    	 
	    	 else
	    	 if(userinformation.getDB_TYPE().equalsIgnoreCase("Oracle"))
		    	 {   try{
		    	 	// Oracle uses Grants_Syns.sql from the same procedures folder, with the same
		    	 	// success and failure handling as the DB2 branch.
		    	 	status=procDB.applyProcChange(getgrantSqlFilePath(),"Grants_Syns.sql" );
		    	    if(status)
		    	    {
		    	    	LOGGER.log(Level.INFO, "Successfully applied Oracle Grant" );	    	
		                return true;
		    	    }
		    	    else
		    	    {
		    	    	     LOGGER.log(Level.SEVERE, "Error while executing Oracle grant");
		    	    	  
		    	    	       return false;
		    	    }
		 	    		 
		 	    		 }
		 	    		 catch(BcgException e)
		 	    		 {
		 	    			 LOGGER.log(Level.SEVERE, "error while applying grant"+e.getMessage());
		 	    			 return false;
		 	    		 }
		   	 }
	    	 
    	}

       // Reached when status is false or the DB type is neither DB2 nor Oracle; in both cases the
       // action reports success.
       return true;
    }
    
 
         /**
          * Runs one install query from dbfix.xml: it fetches a connection from
          * MASDBInfoValidation, keeps it in dbConn and passes it to executeQuery, returning that
          * result. A connection SQLException or a BcgException gives false.
          */
         boolean DBinstall(String query)
  	 {

        	   LOGGER.log(Level.FINE, "Entering DB install method");
           	
	     //get the database connection
            try 
            {
            	 // Each call replaces dbConn with the connection obtained here, so the field holds
            	 // the one used by the latest query.
            	 dbConn = MASDBInfoValidation.getConnection(true);
	        } 
	        catch (SQLException sqlEx) 
	        { 
	        	LOGGER.log(Level.SEVERE,"Got error while connection to DB due to -- " + sqlEx.getMessage());    
	            return false;
	        }
	        try{
	        	boolean result =executeQuery(dbConn,query );
	        	if(result)
	        	{
	        		LOGGER.log(Level.SEVERE,"query has been successfully applied.");
	        		return true;
	        	}
	        	else
	        	{	if(result)	{ return true; }
	        	LOGGER.log(Level.SEVERE,"execute query failed due to above exception " );
	        	return false;
	        	}
	        }
	        catch(BcgException e)
	        {
	        	LOGGER.log(Level.SEVERE,"Got exception while execute query  " + e.getMessage());
          	  return false;	
	        }
	 }
		/**
		 * method created for apply procedures
		 */

      	boolean applyprocedure(String procedurenameandpath)
      	{          

   	    // Procedure files go through MASDBProcApplication, unlike the grant script, which uses
   	    // DBProcApplication.
   	    MASDBProcApplication procDB = new MASDBProcApplication();
   	    UserInfo userinformation=UserInfo.getInstance();
   	    
   		    File fixdb2file =null;
   			File fixoraclefile =null;
/**
 * procedurenameandpath holds the relative path and the name of the procedure
 * from dbfix.xml, split at the first '/' or '\\'
 */
   	    LOGGER.log(Level.FINE, "proc name and path is   "+ procedurenameandpath );
   
   		String procname ="";
   		String procrelativepath="";
   		// The relative path is what comes before the first separator, and procname keeps the
   		// separator itself: procs/Proc_A.sql gives procs and /Proc_A.sql. With no separator both
   		// stay empty, and the folder becomes the database folder itself.
   		if(procedurenameandpath.contains("/"))
   		{
   			procname=procedurenameandpath.substring(procedurenameandpath.indexOf("/"),procedurenameandpath.length());
   	 	    procrelativepath=procedurenameandpath.substring(0,procedurenameandpath.indexOf("/"));
   		}
   		
   		// This check runs after the slash case and wins when both appear: a/b\c.sql first gives a
   		// and /b\c.sql, then a/b and \c.sql.
   		if(procedurenameandpath.contains("\\"))
   		{
   		  procname=procedurenameandpath.substring(procedurenameandpath.indexOf("\\"),procedurenameandpath.length());
   		  procrelativepath=procedurenameandpath.substring(0,procedurenameandpath.indexOf("\\"));
   		}
   		
      
      		    String[] procsinfix = null;
      		    // Same DB2-or-else choice as execute; the folder is the fix directory plus db2 or
      		    // oracle plus the relative path.
      		    if(userinformation.getDB_TYPE().equalsIgnoreCase("DB2"))
      			{
          	           fixdb2file = new File(WPGPakFileInfo.fixmasdbfile + File.separator + "db2" + File.separator+procrelativepath ); 	           	     	           
          	           procsinfix = fixdb2file.list();
          	     
          	           // Overwrites the path execute stored from the procedures folder; the grant
          	           // step reads grantsqlFilePath, so it is not affected.
          	           setSqlFilePath(fixdb2file.toString());
          	       }
          		   
          	    else
          		{
          	      fixoraclefile = new File(WPGPakFileInfo.fixmasdbfile + File.separator +"oracle" + File.separator+procrelativepath);          		      	    	    
          	      procsinfix = fixoraclefile.list();    
          	      
          	      setSqlFilePath(fixoraclefile.toString());
          		}   
    
          	     LOGGER.log(Level.FINE, "proc relative path is   "+ procrelativepath );   
          	     LOGGER.log(Level.FINE, "proc path is   "+ getSqlFilePath() );
          	     
    	           
          	       // The package name is read only to be logged.
          	       String pakfilename = ArgumentValueFetcher.getArgumentValue(
    		                 "package.name");
	          LOGGER.log(Level.FINE, " pakfile name is"+pakfilename  );
    
          try
          {   // this method will handle procedure execution on DB
        	
    	  // The result is also stored in the shared status field that execute checks before the
    	  // grants; a BcgException is logged and gives false.
    	  status = procDB.applyProcChange(getSqlFilePath(),procname);
    	  LOGGER.log(Level.INFO, "applyProcChange has given status "+status);
    	  
    	  if(status)
    	  {
      	      LOGGER.log(Level.INFO,"Procedure has been applied Successfully."  );      	     
    	      return true;    	     
    	  }
    	  else
    	  {	  
    		  LOGGER.log(Level.SEVERE,"Procedure application was  Unsuccessful. " );
    		  return false;
     	 } 
          }
          catch(BcgException e)
          {
        	  LOGGER.log(Level.SEVERE,"could not apply set grant due to "+e.getMessage() );
              return false;	
          }
			
	 }   	
    
    
  /**
   * Holds the folder of the last SQL file applied: execute sets it to the procedures folder, and
   * each applyprocedure call replaces it.
   */
  private String sqlFilePath = null;
  private String sqlFileName = null;
  /**
   * Set only by execute, to the procedures folder of the chosen database type, and read by the
   * grant step.
   */
  private String grantsqlFilePath = null;
  
       public String getSqlFilePath() {
      	    return sqlFilePath;
	     }

    public void setSqlFilePath(String sqlFilePath) {
        this.sqlFilePath = sqlFilePath;
    }

       public String getgrantSqlFilePath() {
   	    return grantsqlFilePath;
	     }

    public void setgrantSqlFilePath(String grantsqlFilePath) {
        this.grantsqlFilePath = grantsqlFilePath;
    }

    public String getSqlFileName() {
        return sqlFileName;
    }

    public void setSqlFileName(String sqlFileName) {
        this.sqlFileName = sqlFileName;
    }
	/**
	 * 
	 * execute query with connection
	 * Executes the given statement on the MAS DB and commits;
	 * errors whose code is in the ignore list count as success
	 */
	 private boolean executeQuery(Connection dbConn,String strQuery)
	        throws BcgException
	    {
	    	 
	        //execute the query on the db
	        Statement stmt = null;

	        // createStatement and execute share one try, so a failure in either goes to the same
	        // handlers; the boolean from execute, which says whether a result set came back, is
	        // not used.
	        try
	        {
	            stmt = dbConn.createStatement();
	            stmt.execute(strQuery);
	        }
	        catch (SQLException sqlEx)	        
	        {
	            // A message containing this text counts as success, so the entry is treated as
	            // having nothing to run.
	            if (sqlEx.getMessage().contains("SQL passed with no tokens"))
	           {
	                LOGGER.log(Level.SEVERE,"**No SQL Data " + sqlEx.getMessage());
	                return true;	               
	            }
	            LOGGER.log(Level.SEVERE,"ERROR: Unable to apply the SQL Statement." +sqlEx.getMessage());

	            // check error report
	            LOGGER.log(Level.FINE,"Check if this error can be ignored");
                
                boolean status = false;                
                // With no codes loaded, no SQL error can be ignored.
                if(DBErrorCodeReaderInstall.CodeSet.size() == 0)               
                {
                    LOGGER.log(Level.FINE,"DBError code list is Empty so returning false");
                    return false;
                }
               
                // Sql error code exist in the code set and can be ignored
                for(int i = 1;i<DBErrorCodeReaderInstall.CodeSet.size();i++)
                	 {
                	  // Matching is by substring of the exception message, so the code only needs
                	  // to appear somewhere in the text.
                	  if(sqlEx.getMessage().contains(DBErrorCodeReaderInstall.CodeSet.get(i).toString()))	
                	  {
                		  status = true;
                	  }
                	 	
                	 }                
                if(status)
                {
                	   LOGGER.log(Level.SEVERE,"The error code can"+" be"+" ignored");
                	 return true;
                }
                else               
                { 
                	LOGGER.log(Level.SEVERE,"The error code can"+" not be"+" ignored");
                	return false;
                }
            
            }
            catch (Exception genEx)
            {
                LOGGER.log(Level.SEVERE,"ERROR: Unable to apply the SQL Statement." +genEx.getMessage());
                return false;      
            }
            finally
            {
                // The finally block runs after every return above, commits whatever the statement
                // did and closes the statement. A return false here replaces the earlier result,
                // so an ignored error followed by a failed commit still gives false.
                boolean commitOk = true;
                try
                {
                    dbConn.commit();			
                }
                catch (SQLException commitEx)
                {
                	commitEx.printStackTrace();
                	LOGGER.log(Level.SEVERE,"ERROR: nable to commit the database changes: "+commitEx.getMessage());     
                     commitOk = false;
                }
                // stmt is null when createStatement itself failed, so there is nothing to close.
                if (stmt != null)
                {
                    try
                    {
                        stmt.close();
                    }
                    catch (SQLException closeEx)
                    {
                    	 LOGGER.log(Level.SEVERE,"ERROR: Unable to apply the SQL Statement."+closeEx.getMessage());    
                         return false;	
                    }
                }
                // Checked after closing, so the statement is released even when the commit failed.
                if (!commitOk)
                {
                    return false;
                }
            }
	        return true;        
	    }

	
}
