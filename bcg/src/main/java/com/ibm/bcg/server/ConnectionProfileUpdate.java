package com.ibm.bcg.server;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.sql.ResultSet;
import java.sql.Types;
import java.util.Hashtable;

/**
 * The ebMS response type ("Synchronous" or "Asynchronous") of each connection profile, read from
 * the profile's attributes (CF_PROFILEATTR_LNKS) on first use and forgotten when the connection
 * profiles change (updateProperties).
 */
public class ConnectionProfileUpdate
{
	/** The connection profile attribute that holds the ebMS response type. */
	public static final String RESPONSE_TYPE_ATTR = "bcg.connection.profile.ebms.responsetype";

	private static final String sourceClass = ConnectionProfileUpdate.class.getName();
	private static final BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);

	private Hashtable responseTypes = new Hashtable();

	/**
	 * @return the response type of the profile; "" when it has none, null when it can't be read
	 */
	public String getResponseType(int profileId)
	{
		String sourceMethod = "getResponseType";
		Integer key = new Integer(profileId);
		if (responseTypes.containsKey(key))
		{
			return (String) responseTypes.get(key);
		}
		CallableStatementWrapper st = null;
		String responseType = null;
		try
		{
			st = DBManager.getStatement("CF_PROFILEATTR_LNKS", 2, 0, 2);
			st.setInt(1, profileId);
			st.setNull(2, Types.INTEGER);
			st.execute();
			ResultSet rs = st.getResultSet();
			while (rs != null && rs.next())
			{
				if (RESPONSE_TYPE_ATTR.equalsIgnoreCase(rs.getString("ATTRIBUTENAME")))
				{
					responseType = rs.getString("ATTRIBUTEVALUE");
				}
			}
			responseType = responseType == null ? "" : responseType;
			responseTypes.put(key, responseType);
		}
		catch (Exception e)
		{
			logger.error(sourceClass, sourceMethod, "Error reading connection profile " + profileId, e);
		}
		finally
		{
			if (st != null)
				st.closeNoException();
		}
		return responseType;
	}

	/**
	 * The connection profiles changed: their response types are read again on next use.
	 */
	public void updateProperties()
	{
		responseTypes.clear();
	}
}
