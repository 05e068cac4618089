/*
 * Archives or deletes message data chosen by a date and seven filter values. main reads 18
 * positional arguments into static fields, loads the logging configuration and opens archive.log,
 * then executeProc runs. executeProc splits the module list, reads a thread count from a property
 * procedure, and calls one archive procedure chosen by database type, task and modules. Each
 * returned row becomes a DBArchiveObj in a Vector, which DBFileCopyDelete copies or deletes under
 * the destination directory; a delete naming all four modules then runs four DBPurgeTable
 * procedures. All queries share one static connection, and log text goes to m_logger or a shared
 * FileChannel.
 */
package com.ibm.bcg.db.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.FileHandler;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class DBArchiveMgmt {
	

	private static String sourceClass = DBArchiveMgmt.class.getName();
	/**
	 * Registered with the LogManager in the constructor, after the configuration file has been
	 * read.
	 */
	private static Logger m_logger=Logger.getLogger(sourceClass);
	private static LogManager logMgr =  LogManager.getLogManager();
	private static FileHandler logFile = null;
	/**
	 * Channel to archive.log, opened by initializeLog and closed by closeLog; while it is null or
	 * closed, writeLog falls back to m_logger. It is static so the static writeLog can reach it.
	 */
	private  static FileChannel LOGGER = null;
	/**
	 * Rows from the last archive procedure call, handed to copyDeleteOperations; it stays null
	 * when the call returned no rows.
	 */
	private static Vector vDataObj = null;
	/**
	 * Reset by the row readers as they read rows, false for per-VUID rows and true for
	 * per-subvolume rows; whatever value is left after the last row is passed to the file copier.
	 */
	private boolean isFolderOption = true;
    /**
     * Flat list of alternating media id and URI, filled by getMediaIdUri on the delete path only;
     * on other paths it is still null when passed to the copier.
     */
    private static ArrayList mediaURI=null;
    /**
     * The default of 4 is used as the starting value in getProperties, so it survives when the
     * property lookup fails or returns no row.
     */
    private  static int maxThreads=4;
	private  static String propName= "bcg.archive.maxThreads";
	/**
	 * Tokens of DBModule split on "|", rebuilt by getModules at the start of executeProc.
	 */
	private static ArrayList modules=null;
	/**
	 * One connection shared by every query method and opened lazily by getDBConnection.
	 */
	private static Connection con=null;
	/**
	 * These static fields are filled from the command line in main, in the argument order listed
	 * there, before any instance is created.
	 */
	static String DBURL;
	static String DBUsrName;
	static String DBUsrPwd;
	static String DBDriverName;
	static String DBDate;
	static String DBDestDir;
	static String DBType;
	static String DBModule;
	static String DBArchiveTask;
	static String Partner;
	static String Package;
	static String PackageVer;
	static String Protocol;
	static String ProtocolVer;
	static String Process;
	static String ProcessVer;
	static String loggerPropFile;
	/**
	 * Upper-cased and used as both the last function path entry and the current schema on
	 * non-Oracle connections.
	 */
	static String DB2InstOwner;
	/**
	 * Forwarded to DBFileCopyDelete; main sets it to true only when every filter argument starts
	 * with "ALL".
	 */
	private boolean deleteAllVuids=false;
		
	
	/**
	 * Reads the logging configuration from loggerPropFile, so main must set that field before
	 * constructing. Any failure, including a missing file, prints a message and leaves the default
	 * configuration in place.
	 */
	public DBArchiveMgmt(){
		try{
        InputStream is=new FileInputStream(loggerPropFile);
        // The finally block closes the stream even when readConfiguration throws.
        try { logMgr.readConfiguration(is); } finally { is.close(); }
       
	    logMgr.addLogger(m_logger);
        }
        catch (Exception e) {
        	System.out.println("Exception while initializing logger.......");
		}	
	}
	
	/**
	 * Opens the shared connection only on the first call and returns the cached one after that. On
	 * failure the error is logged and the current value of con, null on a first failure, is
	 * returned, so callers then fail with their own exception.
	 */
	private Connection getDBConnection()
	{
		try {
			if(con==null){
				// Loading the driver class lets it register with DriverManager before
				// getConnection looks up a driver for DBURL.
				Class.forName(DBDriverName);
				con = DriverManager.getConnection(DBURL,DBUsrName,DBUsrPwd);
				
				// Any DBType other than "Oracle", in any case, is handled as DB2. If setting the
				// schema throws, con is already assigned and is still returned.
				if (!DBType.equalsIgnoreCase("Oracle")){
					setSchemaforDb2(con);
				}
			}
		} 
		catch (ClassNotFoundException cl) {
			m_logger.severe("Driver class not found!! ");
			
		} 
		catch (Exception e) {
			m_logger.severe("in exception getDBConnection="+e.getMessage());
			e.printStackTrace();
		}
		return con;
	}
	
	/**
	 * Errors from close are logged and not thrown, so the callers' cleanup can carry on.
	 */
	private void closeDBConnection(){
		try{
			if (con!=null){
				con.close();
			}
		}
		catch(Exception e){
			m_logger.severe("in exception closeDBConnection="+e.getMessage());
			e.printStackTrace();
		}
	}
		
	
	/**
	 * Chooses and runs one procedure path. Example: task "delete" with modules
	 * "NONREP|MSGSTORE|COMMON|PURGEDATA" takes the AH5 path, fetches the media URIs, copies or
	 * deletes files, then purges. Task "ARCHIVE" with "MSGSTORE|COMMON" calls AH4. Task "DELETE"
	 * with the single module "NONREP" has no "|", so it calls AH3 instead of the delete path.
	 */
	private void executeProc() {
		
		boolean isNonRepCalled=false;
		boolean isMsgStoreCalled=false;
		boolean isCommonCalled=false;
		boolean isPurgeCalled=false;

		DBPurgeTable dbPurge=null;
		HashMap args=null;
		
		String strCallStmt="";
		long start=0,end=0;
		
		try {
			
			
		
			// This must run first, because the four module flags below are read from the list it
			// builds.
			getModules();
			if(modules.contains("NONREP"))
			{
				isNonRepCalled=true;
			}
			
			if(modules.contains("MSGSTORE"))
			{
				isMsgStoreCalled=true;
			}
			
			if(modules.contains("COMMON"))
			{
				isCommonCalled=true;
			}
			
			if(modules.contains("PURGEDATA"))
			{
				isPurgeCalled=true;
			}
			
			// Opens the shared connection, which the procedure calls below then reuse.
			maxThreads=getProperties(propName); 
			
		
			
            if (DBType.equalsIgnoreCase("Oracle")){
                
            	// The delete path needs at least two modules, shown by a "|" in DBModule; a delete
            	// naming a single module falls through to the AH3 or AH4 branch.
            	if(DBArchiveTask.equalsIgnoreCase("DELETE") && DBModule.contains("|"))
            	{
            		// Delete option
	            	start=System.currentTimeMillis();
	            	// The media id and URI pairs must be fetched before the connection is closed
	            	// below, because copyDeleteOperations reads them from the static field.
	            	mediaURI=getMediaIdUri();
	            	end=System.currentTimeMillis();
	            	m_logger.info("Time taken to call LG_MEDIAS="+(end-start));
	            	
	            	// The Oracle form takes 14 parameters: a return code, an integer input, two
	            	// cursors, the date, seven filters, the user name and the destination
	            	// directory.
	            	strCallStmt = "call LG_MSG_ARCHIVES_AH5(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	        		start=System.currentTimeMillis();
	        		vDataObj=getDataLG_MSG_ARCHIVES_AH5(strCallStmt);
	        		end=System.currentTimeMillis();
	        		m_logger.info("Time taken to call LG_MSG_ARCHIVES_AH5="+(end-start));
	        		
					// The connection is closed before the file work, which makes no further
					// database calls on this path.
					closeDBConnection();
					start=System.currentTimeMillis();
					copyDeleteOperations(vDataObj);
					end=System.currentTimeMillis();
					m_logger.info("Time taken to call copy/delete="+(end-start));
					
					
					// The purge runs only when all four modules are listed. DBPurgeTable gets its
					// own map holding the URL, driver and credentials, not this class's
					// connection.
					if(isNonRepCalled && isMsgStoreCalled && isCommonCalled && isPurgeCalled){
					start=System.currentTimeMillis();
					m_logger.info("Calling purge procedures");
					
					
					dbPurge= new DBPurgeTable();
					args= new HashMap();
					
					args.put("DBDate", DBDate);
					args.put("Partner", Partner);
					args.put("Package", Package);
					args.put("PackageVer", PackageVer);
					args.put("Protocol", Protocol);
					args.put("ProtocolVer", ProtocolVer);
					args.put("Process", Process);
					args.put("ProcessVer", ProcessVer);
					args.put("DBUsrName", DBUsrName);
					args.put("DBDriverName", DBDriverName);
					args.put("DBURL", DBURL);
					args.put("DBUsrPwd", DBUsrPwd);
					
					// The four maintenance procedures always run in this fixed order with the same
					// argument map.
					dbPurge.callProcedures("AR_NONREP_MAINTENANCE", args);
					
					dbPurge.callProcedures("AR_PURGE_HEADERS", args);
					
					dbPurge.callProcedures("AR_SUMMARY_MAINTENANCE", args);
					
					dbPurge.callProcedures("AR_STATEENGINE_MAINTENANCE", args);
					
					end=System.currentTimeMillis();
					m_logger.info("Time taken to purge="+(end-start));
					}
            	}
            	else
            	{
	            	// NONREP takes priority: if it is listed, AH3 is called whatever else is
	            	// listed. Otherwise MSGSTORE or COMMON selects AH4. A list with neither, such
	            	// as "PURGEDATA" alone, calls no procedure and copies nothing.
	            	if(isNonRepCalled)
					{
	            		strCallStmt = "call LG_MSG_ARCHIVES_AH3(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	            		start=System.currentTimeMillis();
	            		vDataObj=getData(strCallStmt);
	            		end=System.currentTimeMillis();
	            		m_logger.info("Time taken to call LG_MSG_ARCHIVES_AH3="+(end-start));
	            		
						closeDBConnection();
						start=System.currentTimeMillis();
						copyDeleteOperations(vDataObj);
						end=System.currentTimeMillis();
						m_logger.info("Time taken to call copy/delete="+(end-start));
					}
					else if(isMsgStoreCalled || isCommonCalled){
						strCallStmt = "call LG_MSG_ARCHIVES_AH4(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			    		start=System.currentTimeMillis();
	            		vDataObj=getData(strCallStmt);
	            		end=System.currentTimeMillis();
	            		m_logger.info("Time taken to call LG_MSG_ARCHIVES_AH4="+(end-start));
	            		
						closeDBConnection();
						start=System.currentTimeMillis();
						copyDeleteOperations(vDataObj);
						end=System.currentTimeMillis();
						m_logger.info("Time taken to call copy/delete="+(end-start));
					}
            	}
            	
            	
            }
            else{
                // Non Oracle Part
            	if(DBArchiveTask.equalsIgnoreCase("DELETE") && DBModule.contains("|"))
            	{
            		// Delete option
	            	
            		m_logger.info("calling getMediaIdUri");	
	            	start=System.currentTimeMillis();
	            	mediaURI=getMediaIdUri(); 
	            	end=System.currentTimeMillis();
	            	m_logger.info("Time taken to call LG_MEDIAS="+(end-start));
	            	
	            	// The DB2 form has 11 placeholders because rows come back as a result set
	            	// instead of two cursors, in the gateway's form (no result-set count).
	            	strCallStmt = "call LG_MSG_ARCHIVES_AH5(?,?,?,?,?,?,?,?,?,?,?)";
	        		start=System.currentTimeMillis();
	        		vDataObj=getDataLG_MSG_ARCHIVES_AH5(strCallStmt);
	        		end=System.currentTimeMillis();
	        		m_logger.info("Time taken to call LG_MSG_ARCHIVES_AH5="+(end-start));
	        		
					closeDBConnection();
					start=System.currentTimeMillis();
					copyDeleteOperations(vDataObj);
					end=System.currentTimeMillis();
					m_logger.info("Time taken to call copy/delete="+(end-start));
					
					
					if(isNonRepCalled && isMsgStoreCalled && isCommonCalled && isPurgeCalled){
						start=System.currentTimeMillis();
						m_logger.info("Calling purge procedures");
						
						
						dbPurge= new DBPurgeTable();
						args= new HashMap();
						
						args.put("DBDate", DBDate);
						args.put("Partner", Partner);
						args.put("Package", Package);
						args.put("PackageVer", PackageVer);
						args.put("Protocol", Protocol);
						args.put("ProtocolVer", ProtocolVer);
						args.put("Process", Process);
						args.put("ProcessVer", ProcessVer);
						args.put("DBUsrName", DBUsrName);
						args.put("DBDriverName", DBDriverName);
						args.put("DBURL", DBURL);
						args.put("DBUsrPwd", DBUsrPwd);
						
						dbPurge.callProcedures("AR_NONREP_MAINTENANCE", args);
						
						dbPurge.callProcedures("AR_PURGE_HEADERS", args);
						
						dbPurge.callProcedures("AR_SUMMARY_MAINTENANCE", args);
						
						dbPurge.callProcedures("AR_STATEENGINE_MAINTENANCE", args);
						
						end=System.currentTimeMillis();
						m_logger.info("Time taken to purge="+(end-start));
					}
            	}
            	else
            	{
	            	if(isNonRepCalled)
					{
	            		// The DB2 AH3 and AH4 forms take 12 parameters, the Oracle layout without
	            		// the two cursors, and their rows come back through getResultSet.
	            		strCallStmt = "call LG_MSG_ARCHIVES_AH3(?,?,?,?,?,?,?,?,?,?,?,?)";
	            		start=System.currentTimeMillis();
	            		vDataObj=getData(strCallStmt);
	            		end=System.currentTimeMillis();
	            		m_logger.info("Time taken to call LG_MSG_ARCHIVES_AH3="+(end-start));
	            		
						closeDBConnection();
						start=System.currentTimeMillis();
						copyDeleteOperations(vDataObj);
						end=System.currentTimeMillis();
						m_logger.info("Time taken to call copy/delete="+(end-start));
					}
					else if(isMsgStoreCalled || isCommonCalled){
						strCallStmt = "call LG_MSG_ARCHIVES_AH4(?,?,?,?,?,?,?,?,?,?,?,?)";
			    		start=System.currentTimeMillis();
	            		vDataObj=getData(strCallStmt);
	            		end=System.currentTimeMillis();
	            		m_logger.info("Time taken to call LG_MSG_ARCHIVES_AH4="+(end-start));
	            		
						closeDBConnection();
						start=System.currentTimeMillis();
						copyDeleteOperations(vDataObj);
						end=System.currentTimeMillis();
						m_logger.info("Time taken to call copy/delete="+(end-start));
					}
            	}
            	
            	
        	}
        } 
		catch (Exception ne) {
             // This catches the RuntimeException that the row readers throw for SQL errors, so the
             // steps that remain, such as copying or purging, are skipped. The message is also
             // written to archive.log.
             m_logger.severe("Exception Occured : " + ne.getMessage());
             writeLog(String.valueOf(ne.getMessage()));
        } 
		finally {
			// This runs after the per-branch close as well; closing a JDBC connection that is
			// already closed has no effect.
			closeDBConnection();
		}

	}
	
	/**
	 * Creates or truncates archive.log in DBDestDir once per run. If the directory cannot be
	 * opened, LOGGER stays null and every writeLog call goes to m_logger instead.
	 */
	private synchronized void initializeLog()
	{
		FileOutputStream fos;
		if(LOGGER==null)
		{
			try {
				fos = new FileOutputStream(new StringBuffer(DBDestDir).append(File.separator).append("archive.log").toString());
				LOGGER = fos.getChannel();
			
			} catch (FileNotFoundException e) {
				m_logger.severe(e.getMessage());
			}
		}
	}
	
	/**
	 * Appends a newline and encodes the message with the platform default charset. The buffer is
	 * sized by byte count, not character count, so multi-byte characters fit.
	 */
	public static void writeLog(String message)
	{
		if(LOGGER!=null && LOGGER.isOpen()){
			message = new StringBuffer(message).append('\n').toString();
			ByteBuffer bb = ByteBuffer.allocate(message.getBytes().length);
			bb.put(message.getBytes());
			
			// Locking the channel keeps lines from concurrent callers of this static method from
			// interleaving.
			synchronized(LOGGER)
			{
				try {
					// put leaves the position at the end of the buffer, so without rewind the
					// write would send zero bytes.
					bb.rewind();
					LOGGER.write(bb);
				} catch (IOException io) {
					m_logger.severe("Exception occured during write Log : "+io.getMessage());
				}
			}
		}
		else{
			m_logger.info(message);
		}
	}
	
	/**
	 * After this, LOGGER is null, so later writeLog calls go to m_logger.
	 */
	private void closeLog()
	{
		if(LOGGER!=null && LOGGER.isOpen())
		{
			synchronized(LOGGER)
			{
				try {
					LOGGER.close();
					LOGGER=null;
				} catch (IOException io) {
					m_logger.severe("Exception occured during write Log : "+io.getMessage());
				}
			}
			
		}
	}
	

	/**
	 * A null vector, from no rows or a failed read, means no file work is done. The call passes
	 * the shared state: task, modules, mediaURI (null except on the delete path), the folder flag
	 * as last set by the row readers, and maxThreads.
	 */
	private void copyDeleteOperations(Vector dataObject) {
		
		if(dataObject==null)
		{
			return;
		}	
		DBFileCopyDelete dbFileCopy=new DBFileCopyDelete(); 
		dbFileCopy.setDeleteAllVuids(deleteAllVuids);
		dbFileCopy.fileCopyDelete(dataObject, DBDestDir, DBArchiveTask,modules,
				mediaURI, isFolderOption,maxThreads);
	}
	
	/**
	 * The Oracle form returns its rows as an out object at parameter 3, while the DB2 form returns
	 * a plain result set. Each row adds two entries, so row n's id is at index 2n and its URI at
	 * 2n+1. Example: rows (5, uriA) and (7, uriB) give [5, uriA, 7, uriB].
	 */
	private ArrayList getMediaIdUri()
	{
		
		
		CallableStatement st=null;
		ResultSet rs=null;
		Connection con=null;
		// A new list is assigned to the static field on each call. On error the list as filled so
		// far is logged and returned.
		mediaURI = new ArrayList();
		String sqlStatement=null;
		m_logger.info("Getting Media ID and URI");
		try {
			con=getDBConnection();
		
			if(DBType.equalsIgnoreCase("Oracle")){
				sqlStatement = "call LG_MEDIAS(?,?,?,?)";
				st = con.prepareCall(sqlStatement);
				
				st.registerOutParameter(1, java.sql.Types.INTEGER);
				st.setInt(2, 1);			
				//result set
				st.registerOutParameter(3, -10);
				
				st.setNull(4,java.sql.Types.CHAR);
				
				st.execute();
				
				rs = (ResultSet)st.getObject(3);
			}
			else{
				sqlStatement = "call LG_MEDIAS(?,?)";
				st = con.prepareCall(sqlStatement);
				
				st.registerOutParameter(1, java.sql.Types.INTEGER);
				st.setNull(2,java.sql.Types.CHAR);
				
				st.execute();
				rs = st.getResultSet();
			}
			
			// entries are stored as alternating media id and URI
			while(rs.next())
			{
				mediaURI.add(rs.getInt("MEDIAID"));
				mediaURI.add(rs.getString("URI"));
			}
			
			// With fewer than two rows these lookups throw IndexOutOfBoundsException, which the
			// catch below logs; the filled list is still returned.
			m_logger.info(mediaURI.get(0).toString());
			m_logger.info(mediaURI.get(1).toString());
			m_logger.info(mediaURI.get(2).toString());
			m_logger.info(mediaURI.get(3).toString());
		} catch (Exception e) {
			m_logger.severe("Exception Occured : " + e.getMessage());
			e.printStackTrace();
		}
		finally{
			try{
				if(rs!=null){
					rs.close();
				}
				if(st!=null){
					st.close();
				}
			}
			catch(SQLException e){
				m_logger.severe("Exception Occured : " + e.getMessage());
				e.printStackTrace();
			}
		}
		return mediaURI;
	}
	
	/**
	 * The parameter hides the static field of the same name. Each returned row overwrites the
	 * value, so the last row's PROPVALUE wins, and no rows or an error leave the current
	 * maxThreads.
	 */
	private int getProperties(String propName)
	{
		int propValue=maxThreads;
		CallableStatement st=null;
		ResultSet rs=null;
		Connection con=null;
		String sqlStatement=null;
		try{
			con=getDBConnection();
			
			if(DBType.equalsIgnoreCase("Oracle")){
				sqlStatement = "call DB_SYSPROPERTIESS_AH1(?,?,?,?)";
				st = con.prepareCall(sqlStatement);
			
				st.registerOutParameter(1, java.sql.Types.INTEGER);
				st.setInt(2, 1);
				st.registerOutParameter(3, -10);			
				st.setString(4, propName);
				st.execute();
				rs = (ResultSet)st.getObject(3);
			}
			else{
				sqlStatement = "call DB_SYSPROPERTIESS_AH1(?,?)";
				st = con.prepareCall(sqlStatement);
				
				st.registerOutParameter(1, java.sql.Types.INTEGER);
				st.setString(2,propName);
				
				st.execute();
				rs = st.getResultSet();
			}
				
			while(rs.next())
			{
				propValue=rs.getInt("PROPVALUE");
			}
			
			m_logger.info("bcg.archive.maxThreads=" + propValue);
		 } 
		catch (Exception e) {
			m_logger.severe("in exception getMaxThreads="+e.getMessage());
			e.printStackTrace();
		}
		finally{
			try{
				if(rs!=null){
					rs.close();
				}
				if(st!=null){
					st.close();
				}
			}
			catch(SQLException e){
				e.printStackTrace();
			}
		}
		return propValue;
	}
	
	
	
	/**
	 * Builds archive objects straight from the row columns, with media ids taken from the row and
	 * a null URI, unlike getData. On Oracle, cursor 3 gives per-VUID rows with count 0 and cursor
	 * 4 gives per-subvolume rows with VUID_COUNT. The folder flag ends true if cursor 4 had rows,
	 * false if only cursor 3 had rows, and otherwise unchanged.
	 */
	private Vector getDataLG_MSG_ARCHIVES_AH5(String sqlStatement) {

		Vector vuidData = null;

		CallableStatement cstmt = null;
		ResultSet rs = null;
		ResultSet rs1 = null;

		Connection con = null;
		try {

			con = getDBConnection();

			if(DBType.equalsIgnoreCase("Oracle")){
				// rs holds per-VUID rows, rs1 holds per-subvolume rows with VUID_COUNT (folder option)
				cstmt = con.prepareCall(sqlStatement);
				
				cstmt.registerOutParameter(1, java.sql.Types.INTEGER);
				cstmt.setInt(2, 1);
				
				//cursors 
				cstmt.registerOutParameter(3, oracle.jdbc.OracleTypes.CURSOR);
				cstmt.registerOutParameter(4, oracle.jdbc.OracleTypes.CURSOR);
				
				// Date.valueOf accepts only yyyy-[m]m-[d]d and throws IllegalArgumentException
				// otherwise, which the generic catch below handles.
				cstmt.setDate(5, Date.valueOf(DBDate));
				cstmt.setString(6, Partner);
				cstmt.setString(7, Package);
				cstmt.setString(8, PackageVer);
				cstmt.setString(9, Protocol);
				cstmt.setString(10, ProtocolVer);
				cstmt.setString(11, Process);
				cstmt.setString(12, ProcessVer);
				cstmt.setString(13, DBUsrName);
				cstmt.setString(14, DBDestDir);
				cstmt.execute();
				
				try {
					// A cursor that cannot be read leaves its result set null, and the matching
					// loop below is skipped.
					rs = (ResultSet) cstmt.getObject(3);
				} catch (SQLException sqle) {
					
				}
				
				
				try {
					rs1 = (ResultSet) cstmt.getObject(4);
				} catch (SQLException sqle) {
					
				}
			}
			else
			{
				cstmt = con.prepareCall(sqlStatement);
				cstmt.registerOutParameter(1, java.sql.Types.INTEGER);
				
				cstmt.setDate(2, Date.valueOf(DBDate));
				cstmt.setString(3, Partner);
				cstmt.setString(4, Package);
				cstmt.setString(5, PackageVer);
				cstmt.setString(6, Protocol);
				cstmt.setString(7, ProtocolVer);
				cstmt.setString(8, Process);
				cstmt.setString(9, ProcessVer);
				cstmt.setString(10, DBUsrName);
				cstmt.setString(11, DBDestDir);
				cstmt.execute();
				
				rs = cstmt.getResultSet();

			}
			
			int vuidcount_index=0;

			
			if(DBType.equalsIgnoreCase("Oracle")){
				
				if (rs !=null ){
					while (rs.next()) {
	
						if (vuidData == null){
							vuidData = new Vector();
						}
	
						isFolderOption = false;
												
						DBArchiveObj DBDataObj = null;
	
						DBDataObj =new DBArchiveObj(rs.getString("VUID"),
										null,rs.getString("SUBVOLNAME"),
										rs.getInt("NONREP_MEDIAID"),rs.getInt("MSGSTORE_MEDIAID"),0);
	
						vuidData.add(DBDataObj);
					}
				}
				if ( rs1 !=null ){
					while (rs1.next()) {
						
						if (vuidData == null){
							vuidData = new Vector();
						}
	
						isFolderOption = true;
	
						DBArchiveObj DBDataObj = null;
	
						DBDataObj = new DBArchiveObj(null, null,rs1.getString("SUBVOLNAME"),
										rs1.getInt("NONREP_MEDIAID"),rs1.getInt("MSGSTORE_MEDIAID"),
																		rs1.getInt("VUID_COUNT"));
	
						vuidData.add(DBDataObj);
					}
				}
			}
			else{
				
				
				while (rs.next()) {
					
					if (vuidData == null){
						vuidData = new Vector();
					}

					// a missing VUID_COUNT column means the files are not stored with the folder option
					try{
						// findColumn throws SQLException when the column is absent. On DB2 the
						// flag is only ever cleared here, never set, so it keeps its starting
						// value true while the column is present.
						vuidcount_index=rs.findColumn("VUID_COUNT");
						
					}
					catch (SQLException excp ){
						
						isFolderOption = false;
						
					}

					
					if ( isFolderOption )  {
						
							DBArchiveObj DBDataObj = null;
			
							DBDataObj = new DBArchiveObj(null, null,rs.getString("SUBVOLNAME"),
											rs.getInt("NONREP_MEDIAID"),rs.getInt("MSGSTORE_MEDIAID"),
																			rs.getInt("VUID_COUNT"));
				
							vuidData.add(DBDataObj);
					}
					else{
					
						
						DBArchiveObj DBDataObj = null;
					
						DBDataObj =new DBArchiveObj(rs.getString("VUID"),
								null,rs.getString("SUBVOLNAME"),
								rs.getInt("NONREP_MEDIAID"),rs.getInt("MSGSTORE_MEDIAID"),0);

						vuidData.add(DBDataObj);
					
					}
				}
			}
		}
		
		catch (SQLException e) {

			System.out.println(e.getMessage());
			e.printStackTrace();
			throw new RuntimeException(e);
		
		}

		catch (Exception e) {

			e.printStackTrace();
		} 
		finally {

			try {

				if (rs != null) {

					rs.close();

				}
				
				if (rs1 != null) {

					rs1.close();

				}

				if (cstmt != null) {

					cstmt.close();

				}

				
			}

			catch (Exception e) {

				e.printStackTrace();
			}
		}

		// This is null when no rows came back or the call failed with a non-SQL error; a SQL
		// error is rethrown so that no partial list is processed.
		return vuidData;
	}
	
	
	/**
	 * Follows the same flow as getDataLG_MSG_ARCHIVES_AH5, but each row's file path comes from its
	 * URI column through createVUIDObject or createSubVolObject, and both media ids and the count
	 * are 0. A SQLException is rethrown wrapped, which ends executeProc's run.
	 */
	private Vector getData(String sqlStatement) {

		Vector vuidData = null;

		CallableStatement cstmt = null;
		ResultSet rs = null;
		ResultSet rs1 = null;

		Connection con = null;
		try {

			con = getDBConnection();

			if(DBType.equalsIgnoreCase("Oracle")){
				// rs holds per-VUID rows, rs1 holds per-subvolume rows (folder option)
				cstmt = con.prepareCall(sqlStatement);
				cstmt.registerOutParameter(1, java.sql.Types.INTEGER);
				cstmt.setInt(2, 1);
				
				//cursors
				cstmt.registerOutParameter(3, oracle.jdbc.OracleTypes.CURSOR);
				cstmt.registerOutParameter(4, oracle.jdbc.OracleTypes.CURSOR);
				
				cstmt.setDate(5, Date.valueOf(DBDate));
				cstmt.setString(6, Partner);
				cstmt.setString(7, Package);
				cstmt.setString(8, PackageVer);
				cstmt.setString(9, Protocol);
				cstmt.setString(10, ProtocolVer);
				cstmt.setString(11, Process);
				cstmt.setString(12, ProcessVer);
				cstmt.setString(13, DBUsrName);
				cstmt.setString(14, DBDestDir);
				cstmt.execute();
				
				try {
					rs = (ResultSet) cstmt.getObject(3);
				} catch (SQLException sqle) {
					
				}
				
				
				try {
					rs1 = (ResultSet) cstmt.getObject(4);
				} catch (SQLException sqle) {
					
				}
			}
			else
			{
				cstmt = con.prepareCall(sqlStatement);
				cstmt.registerOutParameter(1, java.sql.Types.INTEGER);
				// Unlike the DB2 AH5 form, this one also passes 1 at position 2, so the date moves
				// to position 3.
				cstmt.setInt(2, 1);
				
				cstmt.setDate(3, Date.valueOf(DBDate));
				cstmt.setString(4, Partner);
				cstmt.setString(5, Package);
				cstmt.setString(6, PackageVer);
				cstmt.setString(7, Protocol);
				cstmt.setString(8, ProtocolVer);
				cstmt.setString(9, Process);
				cstmt.setString(10, ProcessVer);
				cstmt.setString(11, DBUsrName);
				cstmt.setString(12, DBDestDir);
				cstmt.execute();
				
				rs = cstmt.getResultSet();

			}
			
			
			int vuidcount_index=0;

			
			if(DBType.equalsIgnoreCase("Oracle")){
				if (rs !=null ){
					while (rs.next()) {
	
						isFolderOption = false;
						
						if (vuidData == null){
							vuidData = new Vector();
						}
	
						DBArchiveObj DBDataObj = null;
	
						DBDataObj = createVUIDObject(rs);
	
						// A row whose URI cannot be processed yields null and is left out of the
						// list.
						if (DBDataObj != null) vuidData.add(DBDataObj);
					}
				}
				if ( rs1 !=null ){
					while (rs1.next()) {
						
						isFolderOption = true;
						
						if (vuidData == null){
							vuidData = new Vector();
						}
	
						DBArchiveObj DBDataObj = null;
	
						DBDataObj = createSubVolObject(rs1);
						
						vuidData.add(DBDataObj);
					}
				}
			}
			else{
				
				
				while (rs.next()) {
					
					if (vuidData == null){
						vuidData = new Vector();
					}

					// a missing VUID_COUNT column means the files are not stored with the folder option
					try{
						vuidcount_index=rs.findColumn("VUID_COUNT");
						
					}
					catch (SQLException excp ){
						
						isFolderOption = false;
						
					}

					
					if ( isFolderOption )  {
						
							DBArchiveObj DBDataObj = null;
			
							DBDataObj = createSubVolObject(rs);
				
							vuidData.add(DBDataObj);
					}
					else{
					
						
						DBArchiveObj DBDataObj = null;
					
						DBDataObj = createVUIDObject(rs);
						

						if (DBDataObj != null) vuidData.add(DBDataObj);
					
					}
				}
			}
		}
		
		catch (SQLException e) {

			System.out.println(e.getMessage());
			e.printStackTrace();
			throw new RuntimeException(e);
		
		}

		catch (Exception e) {

			e.printStackTrace();
		} 
		finally {

			try {

				if (rs != null) {

					rs.close();

				}
				
				if (rs1 != null) {

					rs1.close();

				}

				if (cstmt != null) {

					cstmt.close();

				}

				
			}

			catch (Exception e) {

				e.printStackTrace();
			}
		}

		return vuidData;
	}
	
    
	/**
	 * StringTokenizer skips empty tokens, so "NONREP||COMMON" gives [NONREP, COMMON]. Later
	 * contains checks are exact and case-sensitive, so "nonrep" would not match.
	 */
	private void getModules(){
		modules = new ArrayList();
		StringTokenizer st = new StringTokenizer(DBModule,"|");
		String token = null;
		while(st.hasMoreTokens()){
			token = st.nextToken();
			modules.add(token);
			
		}
	}
	

	
	public  DBArchiveObj createVUIDObject(ResultSet rs)
	{
		String strURI = null;
		StringBuffer sb = null;
		DBArchiveObj DBDataObj = null;
		try {
		
		
		strURI = rs.getString("URI");
		
		sb = new StringBuffer(strURI);
		
		m_logger.info("strURI in getData:" +strURI);
		
		String strOSName = System.getProperty("os.name");
		
		if(strOSName.startsWith("Win")) { 
			
			
			if(strURI.indexOf(":", 5)==-1)
			{
				DBDataObj = new DBArchiveObj(rs.getString("VUID"),
				sb.substring(6),rs.getString("SUBVOLNAME"),0,0,0);
			}
			else
			{
				DBDataObj = new DBArchiveObj(rs.getString("VUID"),
						sb.substring(7,strURI.length()),rs.getString("SUBVOLNAME"),0,0,0);
				
			}
		}
		else
		{
			DBDataObj = new DBArchiveObj(rs.getString("VUID"),
			sb.substring(7,strURI.length()),rs.getString("SUBVOLNAME"),0,0,0);
		}
		
		} catch(Exception e) {
		
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
		
		return DBDataObj;
		
	}

	/**
	 * Builds a per-subvolume object with a null VUID and zero ids and count. It returns null after
	 * printing the error when the URI cannot be read or stripped.
	 */
	public  DBArchiveObj createSubVolObject(ResultSet rs)
	{
		String strURI = null;
		StringBuffer sb = null;
		DBArchiveObj DBDataObj = null;

		try {
			
			strURI = rs.getString("URI");
				
			sb = new StringBuffer(strURI);
			
			
			m_logger.info("strURI in getData:" +strURI);
			
			String strOSName = System.getProperty("os.name");
			
			
			// Same prefix stripping as createVUIDObject: 6 characters when the URI has no colon
			// after its scheme, otherwise 7.
			if(strOSName.startsWith("Win")) { 
				
				
				if(strURI.indexOf(":", 5)==-1)
				{
					DBDataObj = new DBArchiveObj(null,
					sb.substring(6),rs.getString("SUBVOLNAME"),0,0,0);
				}
				else
				{
					DBDataObj = new DBArchiveObj(null,
							sb.substring(7,strURI.length()),rs.getString("SUBVOLNAME"),0,0,0);
					
				}
			}
			else
			{
				DBDataObj = new DBArchiveObj(null,
				sb.substring(7,strURI.length()),rs.getString("SUBVOLNAME"),0,0,0);
			}
			
			
		} catch(Exception e) {
		
			System.out.println(e.getMessage());
			e.printStackTrace();

		}

		
		return DBDataObj;
	}
	
	
  
	/**
	 * @return the deleteAllVuids
	 */
	public boolean isDeleteAllVuids() {
		return deleteAllVuids;
	}

	/**
	 * @param deleteAllVuids the deleteAllVuids to set
	 */
	public void setDeleteAllVuids(boolean deleteAllVuids) {
		this.deleteAllVuids = deleteAllVuids;
	}

	/**
	 * Expects at least 18 arguments in this order; fewer throws ArrayIndexOutOfBoundsException
	 * before any work starts. The order matters: loggerPropFile is set before the constructor
	 * reads it, initializeLog runs before executeProc writes to archive.log, and closeLog runs
	 * last. The password is not printed.
	 */
	public static void main(String[] args) {
		
		DBURL = args[0];
		DBDriverName = args[1];
		DBUsrName =args[2];
		DBUsrPwd = args[3];
		DBDate = args[4];
		DBArchiveTask = args[5];
		DBModule = args[6];
		DBDestDir = args[7];
		DBType = args[8];
		Partner = args[9];
		Package = args[10];
		PackageVer = args[11];
		Protocol = args[12];
		ProtocolVer = args[13];
		Process = args[14];
		ProcessVer = args[15];
		
		loggerPropFile= args[16];
		
		DB2InstOwner=args[17];
		
		System.out.println("DBURL:" +DBURL);
		System.out.println("DBDriverName:" +DBDriverName);
		System.out.println("DBDate:" +DBDate);
		System.out.println("DBArchiveTask:" +DBArchiveTask);
		System.out.println("DBModule:" +DBModule);
		System.out.println("DBDestDir:" +DBDestDir);
		System.out.println("DBType:" +DBType);
		System.out.println("Partner:" +Partner);
		System.out.println("Package:" +Package);
		System.out.println("PackageVer:" +PackageVer);
		System.out.println("Protocol:" +Protocol);
		System.out.println("ProtocolVer:" +ProtocolVer);
		System.out.println("Process:" +Process);
		System.out.println("ProcessVer:" +ProcessVer);
		
		
		DBArchiveMgmt dbcl = new DBArchiveMgmt();
		
		String allSelected="ALL";
		// Each filter must start with "ALL" in any case, such as "all" or "ALL_X"; a single filter
		// that does not makes the flag false.
		if(Partner.toUpperCase().startsWith(allSelected)
				&& Package.toUpperCase().startsWith(allSelected)
				&& PackageVer.toUpperCase().startsWith(allSelected)
				&& Protocol.toUpperCase().startsWith(allSelected)
				&& ProtocolVer.toUpperCase().startsWith(allSelected)
				&& Process.toUpperCase().startsWith(allSelected)
				&& ProcessVer.toUpperCase().startsWith(allSelected)) {
			dbcl.setDeleteAllVuids(true);
			
		} else {
			dbcl.setDeleteAllVuids(false);
			
		}
		
		System.out.println("Selected All: " + dbcl.isDeleteAllVuids());
		
		dbcl.initializeLog();			
		
	
		
		dbcl.executeProc();
		
		dbcl.closeLog();
		
		
		
	}
	
	  /**
	   * Sets the DB2 function path to the system schemas plus the upper-cased instance owner, then
	   * sets that owner as the current schema, so unqualified procedure names resolve under it.
	   * Exceptions go to getDBConnection, which logs them.
	   */
	  private void setSchemaforDb2(Connection con)throws Exception{
          
          
          System.out.println("Set the Schema"+DB2InstOwner.toUpperCase());
          PreparedStatement pss= con.prepareStatement(
                    "set current path = \"SYSIBM\", \"SYSFUN\", \"SYSPROC\",\"" + DB2InstOwner.toUpperCase() + "\"");
          pss.execute();
          pss.close();
          
          pss= con.prepareStatement("set current schema " + DB2InstOwner.toUpperCase());
          pss.execute();
          pss.close();
}
	

}
