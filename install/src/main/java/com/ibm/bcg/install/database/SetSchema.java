package com.ibm.bcg.install.database;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Sets the DB2 current schema on a connection that the caller supplies and owns; this class never
 * opens or closes it.
 */
public class SetSchema
{
	public static final String copyright = 
		"Licensed Material - Property of Example Vendor , "
		+ "5724-E75, 5724-E87. "
		+ "(C) Copyright Example Vendor 2004 - All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure "
		+ "restricted by GSA ADP Schedule Contract with Example Vendor.";


	private boolean bFlag = false;

	// a connection to the database
	private Connection conn = null;


	PrintStream errStream = System.err;	// the default PrintStream to which error messages are written.
	PrintStream outStream = System.out;


// begin debugFlag //////////////////////////////////////////
	private boolean debugFlag = false;
// end debugFlag //////////////////////////////////////////

// begin constructors //////////////////////////////////////////
	public SetSchema (Connection cn)
	{
		if (debugFlag)	outStream.println( "in constructor (Connection =" + cn + ")");
		conn = cn;
	}
	
// end constructors //////////////////////////////////////////

// begin instance methods //////////////////////////////////////////

	public boolean setDB2Schema( String dbschema)
	{
		// Stays true if any exception is caught. Statement.execute returns false when there is no
		// result set, so a successful SET normally returns false.
		boolean rsFlag = true;
		PreparedStatement st = null;
		try {
			// The name goes into the statement text unquoted, so DB2 applies its identifier rules,
			// e.g. folding lower case to upper case.
			String setschemaStmt = "set current schema "+dbschema;
			st = conn.prepareStatement(setschemaStmt);
			rsFlag = st.execute();

		} catch (SQLException e2) {
			errStream.println(" SQL Exception SQL Error code=" + e2.getErrorCode()
							+ " SQL State=" + e2.getSQLState()			+ " message=" + e2.getMessage()
							+ " caught in " + this + " setSchema()");
			e2.printStackTrace(errStream);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (st != null) {
				try {
					st.close();
				} catch (SQLException e3) {
					e3.printStackTrace(errStream);
				}
			}
		}
		return rsFlag;
	} // end setDB2Schema()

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
		// A null stream is rejected and the previous one kept, so the setters never leave a stream
		// null.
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
		// Each argument is checked on its own. A message about a null out goes to the old err
		// stream, because err is replaced only afterwards.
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


	/**
	 * There is no null check here. With a null connection, setDB2Schema ends in its generic catch
	 * and returns true.
	 */
	public void setConn(Connection conn)
	{
		this.conn = conn;
	}

// end accessors //////////////////////////////////////////

	
}   // class SetSchema
