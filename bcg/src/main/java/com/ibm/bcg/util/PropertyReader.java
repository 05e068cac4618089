package com.ibm.bcg.util;

import com.ibm.bcg.co.db.CallableStatementWrapper;
import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.admin.BCGAdminServiceFactory;
import com.ibm.bcg.server.cache.CacheException;
import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.sql.ResultSet;
import java.sql.Types;
import java.util.HashMap;

/**
 * Reads the system properties of the running application's component (DB_SYSPROPERTIES, through
 * DB_SYSPROPERTIESS_AH3) into a map of PROPNAME to PROPVALUE, with the application's environment
 * over them.
 */
public class PropertyReader
{
	private static final String sourceClass = PropertyReader.class.getName();
	private static final BCGLogger logger = LoggerFactory.getLoggerInstance(sourceClass);

	private int componentID;
	private HashMap propertiesMap = new HashMap();

	public PropertyReader()
	{
		componentID = BCGAdminServiceFactory.getComponentID(getClass().getClassLoader());
	}

	/**
	 * @return the component whose properties are read; 2 is the receiver
	 */
	public int getComponentID()
	{
		return componentID;
	}

	/**
	 * Reads the properties again. The map read before is kept when this fails.
	 */
	public void updateProperties() throws CacheException
	{
		String sourceMethod = "updateProperties";
		CallableStatementWrapper st = null;
		try
		{
			st = DBManager.getStatement("DB_SYSPROPERTIESS_AH3", 1, 0, 2);
			st.setNull(1, Types.VARCHAR);
			st.setInt(2, componentID);
			st.execute();
			if (st.getReturnCode() != 0)
			{
				throw new CacheException("DB_SYSPROPERTIESS_AH3 returned " + st.getReturnCode());
			}
			HashMap props = new HashMap();
			ResultSet rs = st.getResultSet();
			while (rs != null && rs.next())
			{
				props.put(rs.getString("PROPNAME"), rs.getString("PROPVALUE"));
			}
			// the application's environment, which the host sets, over the stored values, as
			// RouterProperty reads them (for example the receiver's bcg.receiver.configpath)
			try
			{
				props.putAll(BCGAdminServiceFactory.getAdminService().getAppEnv());
			}
			catch (Exception e)
			{
				logger.debug(sourceClass, sourceMethod, "No application environment: " + e);
			}
			propertiesMap = props;
			logger.debug(sourceClass, sourceMethod, props.size() + " properties read for component " + componentID);
		}
		catch (CacheException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			logger.error(sourceClass, sourceMethod, "Error reading the system properties", e);
			throw new CacheException("Error reading the system properties", e);
		}
		finally
		{
			if (st != null)
				st.closeNoException();
		}
	}

	public HashMap getPropertiesMap()
	{
		return propertiesMap;
	}
}
