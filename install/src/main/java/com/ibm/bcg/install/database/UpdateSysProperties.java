package com.ibm.bcg.install.database;

import java.io.PrintStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Updates DB_SYSPROPERTIES rows and runs the hub-init stored procedure over a connection owned by
 * the caller. Errors are printed, never thrown to the caller.
 */
public class UpdateSysProperties
{
	public static final String copyright = 
		"Licensed Material - Property of Example Vendor , "
		+ "5724-E75, 5724-E87. "
		+ "(C) Copyright Example Vendor 2004 - All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with Example Vendor.";

	public static final int MEDIAID_non_rep   = 1;
	public static final int MEDIAID_msg_store = 2;


	private boolean bFlag = false;

	// a connection to the database
	private Connection conn = null;


	PrintStream errStream = System.err;	// the default PrintStream to which error messages are written.
	PrintStream outStream = System.out;


// begin debugFlag //////////////////////////////////////////
	private boolean debugFlag = true;
// end debugFlag //////////////////////////////////////////

// begin constructors //////////////////////////////////////////
	public UpdateSysProperties (Connection cn)
	{
		// debugFlag starts true in this class, so this line and the other debug lines print by
		// default.
		if (debugFlag)	outStream.println( "in constructor (Connection =" + cn + ")");
		conn = cn;
	}
	
// end constructors //////////////////////////////////////////

// begin instance methods //////////////////////////////////////////
	private PreparedStatement getStatement(String stmt) throws SQLException
	{
		// With no connection this returns null. The single-property update then throws
		// NullPointerException out of the method, because it catches only SQLException.
		return (conn!=null)? conn.prepareStatement( stmt): null;
	}


// begin public updateDBSysProperties //////////////////////////////////////////
	public void updateDBSysProperties( HashMap propertiesHM)
	{
		// Keys and values must be Strings. HashMap gives no key order. An SQLException is handled
		// inside each update, so the other entries still run. Any other exception is printed and
		// stops the loop, leaving the remaining entries untouched.
		try {
		      for (Iterator it = propertiesHM.keySet().iterator(); it.hasNext();) 
		      {
		    	  String key = (String) it.next();
		    	  String value = (String) propertiesHM.get(key);
		    	  updateDBSysProperties( key, value);
		    	  key = null;
		    	  value = null;
		      }


		 } catch (Exception e2) {
			errStream.println(" Exception message=" + e2.getMessage()
							+ " caught in " + this + " updateDBSysProperties(HashMap)");
			e2.printStackTrace(errStream);
		 }
		
		return ;
	} // end updateDBSysProperties

	/**
	 * Updates every row with this PROPNAME. Zero matching rows is not an error; the count appears
	 * only in debug output.
	 */
	public void updateDBSysProperties( String name, String value)
	{
		String updateStmt = "update DB_SYSPROPERTIES " +
			"set \tPROPVALUE=?" +
			"\twhere PROPNAME=?";

		// the following prepared statement will be used to execute the update statement
		PreparedStatement st = null;

		try {
			int numRows=0;
			st=getStatement(updateStmt);

			st.setString(1, value);
			st.setString(2, name);

			numRows = st.executeUpdate();

			if (debugFlag)
				outStream.println("Property Name " + name + " is updated for " + numRows + " row(s) with value " + value);

		 } catch (SQLException e2) {
			errStream.println(" SQL Exception SQL Error code=" + e2.getErrorCode()
							+ " SQL State=" + e2.getSQLState()			+ " message=" + e2.getMessage()
							+ " caught in " + this + " updateDBSysProperties()");
			e2.printStackTrace(errStream);
		 } finally {
			    try { if (st != null) { st.close(); st = null; } }
			    catch (Exception ignore) {}
		  }
		
	} // end updateDBSysProperties





	/**
	 * seqno is bound to the COMPONENT column, so only rows of that component with this name
	 * change.
	 */
	public void updateDBSysProperties( String name, String value, int seqno)
	{
		String updateStmt = "update DB_SYSPROPERTIES " +
			"set \tPROPVALUE=?" +
			"\twhere PROPNAME=?" +
			"     and COMPONENT=?";


		// the following prepared statement will be used to execute the update statement
		PreparedStatement st = null;

		try {
			int numRows=0;
			st=getStatement(updateStmt);

			st.setString(1, value);
			st.setString(2, name);
			st.setInt(3, seqno);

			numRows = st.executeUpdate();

			if (debugFlag)  outStream.println("Property Name " + name + " is updated for " + numRows + " row(s) with value " + value);

		 } catch (SQLException e2) {
			errStream.println(" SQL Exception SQL Error code=" + e2.getErrorCode()
							+ " SQL State=" + e2.getSQLState()			+ " message=" + e2.getMessage()
							+ " caught in " + this + " updateDBSysProperties()");
			e2.printStackTrace(errStream);
		 } finally {
			    try { if (st != null) { st.close(); st = null; } }
			    catch (Exception ignore) {}
		  }
	} // end updateDBSysProperties




// end public updateDBSysProperties //////////////////////////////////////////



// begin public updateCommonValues //////////////////////////////////////////
	public void updateCommonValues( String dbtype, String dbschemaName, String owner)
	{
		int iError = 0;
		String callStmt = "";


		// the following callable statement will be used to execute the stored procedure
		CallableStatement st = null;

		try {
			// The match is case-insensitive; anything other than "DB2" runs the Oracle PL/SQL
			// block. The DB2 call is qualified with dbschemaName, while the Oracle call is not.
			if(dbtype.equalsIgnoreCase("DB2"))
			{
				callStmt = "Call " + dbschemaName + ".DB_SYSPROPERTIESU_HUBINIT(?,?,?)";
				if (debugFlag)  outStream.println("query - " + callStmt);
				st=conn.prepareCall ( callStmt );
			}
			else // Oracle
			{
				callStmt = "begin DB_SYSPROPERTIESU_HUBINIT(?,?,?); end;";
				st=conn.prepareCall ( callStmt );
			}
			// Parameter 1 is the OUT status code, read after execute; 0 means success. Parameter 2
			// is a fixed 0.
			st.registerOutParameter( 1, java.sql.Types.INTEGER );

			// Dummy value
			st.setInt( 2 ,0 );
			// owner name
			st.setString( 3, owner);

			st.execute();
			iError = st.getInt(1);
			if (iError == 0 )
			{
				if (debugFlag)  outStream.println("DB_SYSPROPERTIESU_HUBINIT returned success");
			}
			else
			{
				// Printed whatever debugFlag is set to, and not thrown, so the caller cannot tell
				// success from failure.
				outStream.println("DB_SYSPROPERTIESU_HUBINIT returned failure");
			}

		 } catch (SQLException e2) {
			errStream.println(" SQL Exception SQL Error code=" + e2.getErrorCode()
							+ " SQL State=" + e2.getSQLState()			+ " message=" + e2.getMessage()
							+ " caught in " + this + " updateCommonValues()");
			e2.printStackTrace(errStream);
		 } finally {
			    // Runs on success and on SQLException alike, so the statement is always released,
			    // and close errors are ignored.
			    try { if (st != null) { st.close(); st = null; } }
			    catch (Exception ignore) {}
		  }

	} // end updateCommonValues()

// end public updateCommonValues //////////////////////////////////////////



// end instance methods //////////////////////////////////////////

// begin main ////////////////////////////////////////////////////
	public static void main( String[] args )
	{
	}
// end main ////////////////////////////////////////////////////


// begin accessors //////////////////////////////////////////

	/**
	 * @return Returns the errStream.
	 */
	public PrintStream getErrStream()
	{	return errStream;	}

	/**
	 * @return Returns the outStream.
	 */
	public PrintStream getOutStream()
	{	return outStream;	}

	/**
	 * @param err The PrintStream to which error messages are written.
	 */
	public void setErrStream(PrintStream err)
	{
		if ( null==err )
			errStream.println( this 
				+ " setErrStream(PrintStream err) ERROR:  The parameter \"err\" is null.  The value was discarded." );
		else
			errStream = err;
	}

	/**
	 * @param out The PrintStream to which normal, execution messages are written.
	 */
	public void setOutStream(PrintStream out)
	{
		if ( null==out )
			errStream.println( this 
				+ " setOutStream(PrintStream out) ERROR:  The parameter \"out\" is null.  The value was discarded." );
		else
			outStream = out;						
	}


	/**
	 * @param out The PrintStream to which normal, execution messages are written.
	 * @param err The PrintStream to which error messages are written.
	 */
	public void setStreams(PrintStream out, PrintStream err)
	{
		if ( null==out )
			errStream.println( this 
				+ " setStreams(PrintStream out, PrintStream err) ERROR:  The parameter \"out\" is null.  The value was discarded." );
		else
			outStream = out;

		if ( null==err )
			errStream.println( this 
				+ " setStreams(PrintStream out, PrintStream err) ERROR:  The parameter \"err\" is null.  The value was discarded." );
		else
			errStream = err;
	}


	public Connection getConn()
	{
		return conn;
	}


	public void setConn(Connection conn)
	{
		this.conn = conn;
	}


// end accessors //////////////////////////////////////////

	
}   // class UpdateSysProperties
