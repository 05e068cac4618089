/*
 * Archives records selected by date and filters, then hands them to a file copy/delete step. main
 * copies sixteen positional arguments into static fields, opens archive.log in the destination
 * directory, runs executeProc and closes the log. executeProc splits the module list and, for the
 * modules it finds, calls one or two stored procedures through getData. getData turns each
 * returned row into a DBArchiveObj and passes the list to DBFileCopyDelete with the destination,
 * task and module list. The static fields must be set before executeProc runs.
 */
package com.ibm.bcg.db.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

public class DBArchiveMgmt {

	public static String DEFAULT_RESOURCE;
	/**
	 * Shared log channel; it is null until initializeLog succeeds and null again after closeLog,
	 * and writeLog prints to standard output in those states.
	 */
	private static FileChannel LOGGER = null;
    private Vector vDataObj = null;

	/*
	 * For archive the DB URL, DB user name, DB password, archive date, DB driver, module to be run,
	 * archive destination directory, DB type and the partner/package/protocol/process filters
	 */
	static String DBURL, DBUsrName, DBUsrPwd, DBDriverName, DBDate, DBDestDir, DBType,DBModule,DBArchiveTask;
	static String Partner,Package,PackageVer,Protocol,ProtocolVer,Process,ProcessVer;
	
	//ArrayList which will hold all the modules.
	ArrayList modules = new ArrayList();
		
	/**
	 * NONREP runs AH3, and MSGSTORE or COMMON runs AH4 once even if both are listed. Any
	 * exception, including the RuntimeException that getData throws on SQLException, is logged
	 * here rather than propagated.
	 */
	private void executeProc(){
	    String strCallStmt = "";
	    boolean isNonRepCalled= false;
	    boolean isMsgStoreCalled=false;
	    boolean isCommonCalled= false;

		try {
			 /*LG_MSG_ARCHIVES_AH3 is called if NONREP is among the modules.
			LG_MSG_ARCHIVES_AH4 is called if MSGSTORE or COMMON is among the modules.
			Preparing calling statement based on the modules being passed as input by the user.			
			 */	
			
			getModules();
			
			if( modules.contains("NONREP") ){
				isNonRepCalled=true;
			}
			if( modules.contains("MSGSTORE") ){
				 isMsgStoreCalled=true;
			}
			if( modules.contains("COMMON") ){
				isCommonCalled = true;
			}
			
	    	if(DBType.equalsIgnoreCase("Oracle")){
	    		//call the procedure
	    		if( isNonRepCalled ){
				    // The Oracle call has thirteen placeholders because the result cursor is an
				    // extra out parameter at position 3. The other branch passes the same values
				    // shifted down by one.
				    strCallStmt ="call LG_MSG_ARCHIVES_AH3(?,?,?,?,?,?,?,?,?,?,?,?,?)";
				    vDataObj = getData(strCallStmt);
					copyDeleteOperations(vDataObj);
	    		}
				// For example, DBModule "NONREP|COMMON" runs AH3 and then AH4, and vDataObj holds
				// only the last result.
				if( isMsgStoreCalled|| isCommonCalled){
					strCallStmt ="call LG_MSG_ARCHIVES_AH4(?,?,?,?,?,?,?,?,?,?,?,?,?)";	    		
				    vDataObj = getData(strCallStmt);
					copyDeleteOperations(vDataObj);
		    	}		
	    	}else{
	    		if( isNonRepCalled ){
				    strCallStmt ="call LG_MSG_ARCHIVES_AH3(?,?,?,?,?,?,?,?,?,?,?,?)";
				    vDataObj = getData(strCallStmt);
					copyDeleteOperations(vDataObj);
	    		}
				if( isMsgStoreCalled|| isCommonCalled){
	    			strCallStmt ="call LG_MSG_ARCHIVES_AH4(?,?,?,?,?,?,?,?,?,?,?,?)";	    		
				    vDataObj = getData(strCallStmt);
					copyDeleteOperations(vDataObj);
	    		}		    		
	    	}
	    	
		}catch(Exception ne){
			writeLog(String.valueOf(ne.getMessage()));
		}
	}

	/**
	 * FileOutputStream truncates any existing archive.log. If the directory cannot be opened,
	 * LOGGER stays null and output goes to the console.
	 */
	private synchronized void initializeLog(){
		if(LOGGER==null){
			try{			
				FileOutputStream fos = new FileOutputStream(
						new StringBuffer(DBDestDir).append(File.separator).append("archive.log").toString());
				LOGGER=fos.getChannel();
			}catch(FileNotFoundException e){
				System.out.println(e.getMessage());
			}
		}
	}
	
	/**
	 * The message is encoded with the platform default charset, and all writes share a lock on the
	 * channel.
	 */
	public static void writeLog(String message){
		if(LOGGER==null || !LOGGER.isOpen()){
			System.out.println(message);
			return;
		}
		message = new StringBuffer(message).append('\n').toString();
		ByteBuffer bb=ByteBuffer.allocate(message.getBytes().length);
		bb.put(message.getBytes());
		synchronized(LOGGER){
			try{
				// put leaves the buffer position at the end, so without the rewind write would
				// send nothing.
				bb.rewind();
				LOGGER.write(bb);				
			}catch(IOException io){
				System.out.println(io.getMessage());
			}
		}
	}
	private void closeLog(){
		if(LOGGER!=null && LOGGER.isOpen()){
			synchronized(LOGGER){
				try{
					LOGGER.close();
					LOGGER=null;
				}catch(IOException io){
					System.out.println(io.getMessage());
				}
			}
		}
	}

    private void copyDeleteOperations(Vector dataObject){
    	// getData returns null when there are no rows or when it swallowed an error, and the copy
    	// step is then skipped.
    	if(dataObject==null) return ;
    	DBFileCopyDelete dbFileCopy =new DBFileCopyDelete();
    	dbFileCopy.fileCopyDelete(dataObject, DBDestDir,DBArchiveTask,modules);
   }
	/**
	 * Each call loads the driver, opens a fresh connection and closes it in finally. A missing
	 * driver class or another non-SQL exception makes it return null.
	 */
	private Vector getData(String sqlStatement) {
		Vector vuidData= null;
		CallableStatement cstmt = null;
		ResultSet rs = null;
		Connection con = null;
		try {
			//Load Driver
			Class.forName(DBDriverName);
			//Connect to DB
			con = DriverManager.getConnection(DBURL,DBUsrName,DBUsrPwd);
	    	if(DBType.equalsIgnoreCase("Oracle")){
				//Call DB proc
				cstmt = con.prepareCall(sqlStatement);
				cstmt.registerOutParameter(1, java.sql.Types.INTEGER );	//ret status	
				cstmt.setInt(2, 1);  //1- for Archive till date
				cstmt.registerOutParameter(3, -10);//cur (Oracle cursor type)			
				// DBDate must be in yyyy-mm-dd form; otherwise Date.valueOf throws
				// IllegalArgumentException, the generic catch prints it, and null is returned.
				cstmt.setDate(4,Date.valueOf(DBDate));
				//Set the remaining procedure arguments.
				cstmt.setString(5, Partner);
				cstmt.setString(6,Package);
				cstmt.setString(7, PackageVer);
				cstmt.setString(8, Protocol );
				cstmt.setString(9, ProtocolVer );
				cstmt.setString(10, Process );
				cstmt.setString(11, ProcessVer);
				cstmt.setString(12, DBUsrName);
				cstmt.setString(13, DBDestDir);
				
				//Execute stmt, and get Recordset
				cstmt.execute();
				// Oracle returns its rows as the cursor out parameter, while the other branch
				// reads the statement's own result set.
				rs = (ResultSet)cstmt.getObject(3);			
		
			}else{
				
				//Call DB proc
				cstmt = con.prepareCall(sqlStatement); 
				cstmt.registerOutParameter(1, java.sql.Types.INTEGER );	//ret status
				cstmt.setInt(2, 1);  //1- for Archive till date
				cstmt.setDate(3,Date.valueOf(DBDate));

				//Set the remaining procedure arguments.
				cstmt.setString(4, Partner);
				cstmt.setString(5,Package);
				cstmt.setString(6, PackageVer);
				cstmt.setString(7, Protocol );
				cstmt.setString(8, ProtocolVer );
				cstmt.setString(9, Process );
				cstmt.setString(10, ProcessVer);
				cstmt.setString(11, DBUsrName);
				cstmt.setString(12, DBDestDir);
				
				//Execute stmt, and get Recordset
				cstmt.execute();
				rs = cstmt.getResultSet();				
			}

			//Check the Recordset obtained
			while (rs.next()) {
				// The vector is created only on the first row, so an empty result yields null, not
				// an empty vector.
				if(vuidData==null)
					vuidData = new Vector();
				String strURI = rs.getString("URI");
				StringBuffer sb = new StringBuffer(strURI);
				DBArchiveObj DBDataObj = null;   
				String strOSName =System.getProperty("os.name");
				//Strip the file scheme prefix from the URI
				
				if(strOSName.startsWith("Win")){
	            	if(strURI.indexOf(":", 5) == -1)
	            		DBDataObj = new DBArchiveObj(rs.getString("VUID"),sb.substring(6),rs.getString("SUBVOLNAME"));
	            	else{	            		
	            		DBDataObj = new DBArchiveObj(rs.getString("VUID"),sb.substring(7,strURI.length()),rs.getString("SUBVOLNAME"));
	            	}
				}else{
	            	DBDataObj = new DBArchiveObj(rs.getString("VUID"),sb.substring(7,strURI.length()),rs.getString("SUBVOLNAME"));					
				}
				vuidData.add(DBDataObj);
			}
		} catch (SQLException e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			throw new RuntimeException(e);
		}catch (ClassNotFoundException cl) {
			System.out.println("Driver class not found!! ");
		} catch (Exception e1) {
            e1.printStackTrace();
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (cstmt != null)
					cstmt.close();
				if (con != null)
					con.close();
			} catch (Exception e ) {
                e.printStackTrace();
			}
		}
		return vuidData;
	}
	/**
	 * The module list is rebuilt on each call. StringTokenizer skips empty tokens, so "A||B" gives
	 * [A, B], and duplicate names are kept.
	 */
	private void getModules(){
		modules = new ArrayList();
	    StringTokenizer st = new StringTokenizer(DBModule, "|");
	    while (st.hasMoreTokens()) {
	      String token = st.nextToken(); 
	      modules.add(token);
	    } 	
	}
	/**
	 * At least sixteen arguments are required, or indexing throws ArrayIndexOutOfBoundsException
	 * before any work starts.
	 */
	public static void main(String[] args) {
		DBURL = args[0];
		DBDriverName = args[1];
		DBUsrName = args[2];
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

		DBArchiveMgmt dbcl = new DBArchiveMgmt();
		// The log is opened first so that executeProc's errors reach archive.log, and it is closed
		// afterwards.
		dbcl.initializeLog();
		dbcl.executeProc();
		dbcl.closeLog();
	}
}
