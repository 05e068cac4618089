package com.ibm.bcg.validation.xml;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.util.DebugLogger;

import java.sql.Blob;
import java.sql.ResultSet;

public class DbXSDSource implements XSDSource
{
	public static final String copyright = "Licensed Materials - Property of Examplesoft , 5724-L68, 5724-L69. "
			+ "(C) Copyright Examplesoft Inc. 2007 - All Rights Reserved. "
			+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by "
			+ "GSA ADP Schedule Contract with Examplesoft Inc.";
	
	private static final String MODULE = DbXSDSource.class.getName();

	protected static final String DB_URI = "db://";
	protected static final String FILE_URI = "file://";
	protected static final String SLASH = "/";
	protected static final String BACKSLASH = "\\";

	/**
	 * errorCode 0 means success, -1 means an exception with no procedure return code, and any
	 * other value is the procedure's own return code.
	 */
	protected int sourceId = -1;
	protected String sourceName = null;
	protected byte[] data = null;
	protected int errorCode = 0;
	protected String errorReason = null;

	protected static final String SQL_PROC_BY_ID = "CF_GuideLineMapS";
	protected static final String SQL_PROC_BY_NAME = "CF_GuideLineMapsS_AH5";
	
	public DbXSDSource()
	{

	}

	public int getErrorCode()
	{
		return errorCode;
	}

	public String getErrorReason()
	{
		return errorReason;
	}

	/**
	 * Resets the per-call state and then reads by id; the " " group argument is not bound in the
	 * id path. Returns null if an exception occurred.
	 */
	public XSDCacheObj read(int sourceId)
	{
		final String sourceMethod = "read";
		
		if (DebugLogger.isDebugEnabled(MODULE))
		{
			DebugLogger.debug(MODULE, sourceMethod, "read() - sourceId="	+ sourceId);
		}

		XSDCacheObj xsdCacheObj = null;
		this.sourceId = sourceId;
		errorCode = 0;
		errorReason = null;
		data = null;

		try
		{
			xsdCacheObj = this.readSourceFromDb(true, " ");
		}
		catch (Exception e)
		{
			DebugLogger.error(MODULE, sourceMethod, "read() - sourceId="+ sourceId, e);
			// A nonzero code already set from the procedure's return code is kept; otherwise the
			// failure is marked as -1.
			if (errorCode == 0)
			{
				errorCode = -1;
			}
			errorReason = e.getMessage();
		}
		return xsdCacheObj;
	}

	public XSDCacheObj read(String sourceName ,String groupName)
	{
		final String sourceMethod = "read";
		
		if (DebugLogger.isDebugEnabled(MODULE))
		{
			DebugLogger.debug(MODULE, sourceMethod, "read() - sourceName=" + sourceName);
		}

		XSDCacheObj xsdCacheObj = null;
		// A null name skips the stripping, and Integer.parseInt(null) throws
		// NumberFormatException, so the lookup continues by name with a null name.
		if (sourceName != null)
		{
			if (sourceName.startsWith(DB_URI))
			{
				sourceName = sourceName.substring(DB_URI.length());
			}
			else if (sourceName.startsWith(FILE_URI))
			{
				sourceName = sourceName.substring(FILE_URI.length());
			}

			int rindex = sourceName.lastIndexOf(SLASH);
			if (rindex < 0)
			{
				rindex = sourceName.lastIndexOf(BACKSLASH);
			}
			if (rindex >= 0)
			{
				sourceName = sourceName.substring(rindex + 1);
			}

			if (DebugLogger.isDebugEnabled(MODULE))
			{
				DebugLogger.debug(MODULE, sourceMethod,	"read() - after remove DB_URI, sourceName=" + sourceName);
			}
		}

		try
		{
			// check if we can get sourceId
			int id = Integer.parseInt(sourceName);
			if (DebugLogger.isDebugEnabled(MODULE)) 
			{
				DebugLogger.debug(MODULE, sourceMethod, "trying read by id first, id=" + id);
			}

			xsdCacheObj =  read(id);
			return xsdCacheObj;
		}
		catch (NumberFormatException nfe)
		{
			// sourceName is not a number, read by name below
		}
		
		// State is reset here only for the name lookup, because the id path has already returned.
		this.sourceName = sourceName;
		errorCode = 0;
		errorReason = null;
		data = null;		
		
		try
		{
			xsdCacheObj = this.readSourceFromDb(false,groupName);
		}
		catch (Exception e)
		{
			DebugLogger.error(MODULE, sourceMethod, "read() - sourceName="+ sourceName, e);
			if (errorCode == 0)
			{
				errorCode = -1;
			}
			errorReason = e.getMessage();
		}
		return xsdCacheObj;
	}

	private XSDCacheObj readSourceFromDb(boolean byId,String groupName) throws Exception
	{
		final String sourceMethod = "readSourceFromDb";

		CallableStatementWrapper st = null;
		XSDCacheObj xsdCacheObj = new XSDCacheObj();

		try
		{
			// id counts the JDBC parameter positions, starting at 1.
			int id = 1;
			String procName = null;
			if (byId)
			{
				procName = SQL_PROC_BY_ID;
				st = DBManager.getStatement(procName, 1, 0, 1);
				st.setInt(id++, sourceId);
			}
			else
			{
				procName = SQL_PROC_BY_NAME;
				st = DBManager.getStatement(procName, 1, 0, 2);
				st.setString(id++, sourceName);

				DebugLogger.debug(MODULE,sourceMethod,"The groupname is 1" + groupName );
				DebugLogger.debug(MODULE,sourceMethod,"The groupname is 2" + groupName );
				// A null or blank group name is bound as SQL NULL of type VARCHAR.
				if ( groupName!=null && !groupName.trim().equals("")){
					DebugLogger.debug(MODULE,sourceMethod,"the groupname set is " + groupName + " value for id " +id);
					st.setString(id++, groupName);
				}else {
					DebugLogger.debug(MODULE,sourceMethod,"inside groupName=null or groupname is empty" );
					st.setNull(id++, java.sql.Types.VARCHAR);
				}
			}
					
			st.execute();
			// A nonzero return code is stored before the throw, so read keeps it instead of
			// replacing it with -1.
			errorCode = st.getReturnCode();
			if (errorCode != 0)
			{
				errorReason = "No error message provided from DB proc";				
				throw new Exception("DB procedure call failed, errorCode="	+ errorCode + ", errorReason=" + errorReason);
			}

			ResultSet rs = st.getResultSet();
			String guidelineFileName = null;
			// Only the first row of the result set is used.
			if (rs != null && rs.next())
			{
				if ( byId)
				{
					// In the id path the group name comes from the row. In the name path it is set
					// to a single space, whatever value was passed in.
					groupName = rs.getString ("GROUPNAME");
					DebugLogger.info(MODULE, sourceMethod, "byId got groupName = "+ groupName + " for id=" + sourceId);
				}
				else{
					groupName = " ";
					}
				guidelineFileName = rs.getString("GUIDELINEMAPFILENAME");
				
				Blob blob = rs.getBlob("GUIDELINEMAP");
				if (blob == null)
				{	throw new Exception("The ResultSet does not contain the source data");	}
				// JDBC Blob positions start at 1, and the length is cast to int for the byte
				// array.
				data = new byte[(int) blob.length()];
				data = blob.getBytes(1, (int) blob.length());			
			}
			else
			{
				// When no row is found, nothing is thrown. The object is returned with null data,
				// a null file name and the groupName argument unchanged.
				DebugLogger.warn(MODULE, sourceMethod,"No ResultSet found for sourceId=" + sourceId  + ", sourceName=" + sourceName);
				
			}
			DebugLogger.info(MODULE, sourceMethod, "Returing data and groupName = "+ groupName + " for name = "+ sourceName +"id = " + sourceId);
			xsdCacheObj.setData(data);
			xsdCacheObj.setGroupName(groupName);
			xsdCacheObj.setMapFileName(guidelineFileName);
			
		}
		catch (Exception e)
		{
			DebugLogger.error(MODULE, sourceMethod,	"readSourceFromDb()", e);
			// The exception is rethrown after logging so that read can set errorCode and
			// errorReason.
			throw e;
		}
		finally
		{
			if (st != null)
			{
				// The statement is closed on every path, including after an exception.
				st.closeNoException();
			}
		}
		return xsdCacheObj;
	}
}
