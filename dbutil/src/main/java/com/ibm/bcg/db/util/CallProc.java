/*
 * Runs one stored procedure on its own thread. run loads the JDBC driver named in the argument map
 * and opens a connection with the URL, user and password from that map. It then calls the
 * procedure with an integer output slot, the date entry as a string and a null BIGINT, and prints
 * the update count. Each failure is printed and ends run, so the code that starts the thread gets
 * no result or exception. The finally block closes the statement and connection either way.
 */
package com.ibm.bcg.db.util;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class CallProc extends Thread {
	public static final String copyright = "Licensed Material - Property of IBM " 
	        + ", 5724-E75,5724-E87,5724-L68,5724-L69. "
			+ " (C) Copyright IBM Corp. 2001,2004,2007,2008 - All Rights Reserved. "
			+ "The source code for this program is not published or otherwise"
			+ "divested of its trade secrets, irrespective of what has been"
			+ "deposited with the U.S. Copyright Office. ";	
	
	/**
	 * The general branch inserts this into the SQL call text unchanged. A null name fails at the
	 * name comparison with a NullPointerException, which is caught and printed.
	 */
	private String procName = null;	
	/**
	 * Must hold the string entries DBDriverName, DBURL, DBUsrName and DBUsrPwd, plus DBDate, whose
	 * toString is sent. A missing DBDate throws NullPointerException before anything runs, and the
	 * last handler catches it.
	 */
	private HashMap args = null;
				
	public CallProc(String procName, HashMap args) {
		this.procName = procName;
		this.args = args;
		
	} //end constructor

		public void run() {
		ResultSet rs = null;
		CallableStatement cstmt = null;
		Connection con = null;
		int result = -1;

		
		try {		
			System.out.println("in run" + procName);
			Class.forName((String)args.get("DBDriverName")).newInstance();


			con = DriverManager.getConnection((String)args.get("DBURL"), (String)args.get("DBUsrName"), (String)args.get("DBUsrPwd"));

		// The name match ignores case. Every procedure is called in the gateway archiver's form:
		// return code, date and archiver run (none here).
		if (procName.equalsIgnoreCase("AR_NONREP_MAINTENANCE"))
		{	
			System.out.println(" during running "+procName);
			cstmt = con.prepareCall("call AR_NONREP_MAINTENANCE(?,?,?)");
			cstmt.registerOutParameter(1, java.sql.Types.INTEGER);
			cstmt.setString(2, (args.get("DBDate").toString()));
			cstmt.setNull(3, java.sql.Types.BIGINT);
			
			
		}
		else
		{
			System.out.println("during running "+procName);
			cstmt = con.prepareCall(" call "+procName+"(?,?,?)");
			cstmt.registerOutParameter(1, java.sql.Types.INTEGER);
			cstmt.setString(2, (args.get("DBDate").toString()));
			cstmt.setNull(3, java.sql.Types.BIGINT);
			
		}	
			
	

		// executeUpdate returns the update count, not the output parameter registered at index 1,
		// which is never read here.
		result = cstmt.executeUpdate();
		
		System.out.println("after running "+procName+" , the result is"+ result); 
			


		} catch (SQLException se) {
			se.printStackTrace();
			
		} catch (ClassNotFoundException ce) {
			ce.printStackTrace();		
			
		} catch (Exception e) {
		  	e.printStackTrace();
		  	
		} finally {
			// All closes share one try, so a failing close skips the closes after it, and the
			// exception is ignored.
			try {
		       	if (rs != null) {
		       	 	rs.close();
		        } //end if
		        
		        if (cstmt != null) {
		       	 	cstmt.close();
		        } //end if
		        
		        if (con != null) {
		        	con.close();
		        } //end if
		        
			} catch (Exception x) {	
				//do nothing 
			} //end try
		} //end try

    } //end run method


}
