package com.ibm.bcg.server.admin;

import com.ibm.bcg.co.db.DBManager;
import com.ibm.bcg.server.cache.BCGCacheMgr;
import com.ibm.bcg.server.cache.CacheManager;
import com.ibm.bcg.util.DocMgrState;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * The services the host gives one application of the gateway: its name and component id, its
 * environment (the bcg.* values RouterProperty reads first), the receiver configuration, the
 * cache manager, the document manager state and the product DataSource. The host binds one
 * instance under BCGAdminServiceFactory.ADMIN_SERVICE.
 */
public class BCGAdminService
{
	/** The receiver's properties file on the class path. */
	private static final String RECEIVER_CONFIG = "bcg_receiver.properties";

	private String applicationName;
	private int componentID;
	private HashMap appEnv;
	private HashMap receiverConfig = null;
	private DocMgrState docMgrState = new DocMgrState();

	public BCGAdminService(String applicationName, int componentID, HashMap appEnv)
	{
		this.applicationName = applicationName;
		this.componentID = componentID;
		this.appEnv = appEnv;
	}

	public String getApplicationName()
	{
		return applicationName;
	}

	public int getComponentID()
	{
		return componentID;
	}

	public HashMap getAppEnv()
	{
		return appEnv;
	}

	/**
	 * @return the values of bcg_receiver.properties, empty when there is no such file
	 */
	public synchronized HashMap getReceiverConfig()
	{
		if (receiverConfig == null)
		{
			Properties props = new Properties();
			InputStream in = getClass().getClassLoader().getResourceAsStream(RECEIVER_CONFIG);
			try
			{
				if (in != null)
				{
					props.load(in);
					in.close();
				}
			}
			catch (Exception e)
			{
				props.clear();
			}
			finally
			{
				if (in != null)
				{
					try
					{
						in.close();
					}
					catch (Exception e)
					{
					}
				}
			}
			receiverConfig = new HashMap(props);
		}
		return receiverConfig;
	}

	public BCGCacheMgr getBcgCacheMgr()
	{
		return CacheManager.getInstance();
	}

	public DocMgrState getDocMgrState()
	{
		return docMgrState;
	}

	public DataSource getDataSource() throws BCGAdminServiceException
	{
		try
		{
			return (DataSource) new InitialContext().lookup(DBManager.DATASOURCE_JNDI_NAME);
		}
		catch (NamingException e)
		{
			throw new BCGAdminServiceException("DataSource " + DBManager.DATASOURCE_JNDI_NAME + " not bound", e);
		}
	}
}
