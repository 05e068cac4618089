package com.ibm.bcg.install.database;

import java.util.Properties;

/**
 * The hub database on DB2, reached through the DB2 type-4 driver.
 */
public class BCGHubDB2Database extends AbstractDatabase
{
	protected String buildURL(Properties props)
	{
		return "jdbc:db2://" + props.getProperty("DbServerName") + ":" + props.getProperty("DbServerPort")
			+ "/" + props.getProperty("Db2DbName");
	}

	protected String getDefaultDriverClass()
	{
		return "com.ibm.db2.jcc.DB2Driver";
	}
}
