package com.ibm.bcg.shared;

import com.ibm.bcg.shared.logging.BCGLogger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.rmi.RemoteException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;

/**
 * Base of the console's business services (XxxMgmtService). A service implements its XxxMgmt
 * remote interface and runs inside its bean, so the EJBObject members of that interface are
 * answered here for a stateless session object: it has no home, handle or primary key of its own.
 */
public abstract class ServiceBase {

	protected BCGLogger logger = LoggerFactory.getLoggerInstance();

	public EJBHome getEJBHome() throws RemoteException {
		throw new RemoteException(getClass().getName() + " is called in process and has no EJB home");
	}

	public Object getPrimaryKey() throws RemoteException {
		throw new RemoteException("A session object has no primary key");
	}

	public Handle getHandle() throws RemoteException {
		throw new RemoteException(getClass().getName() + " is called in process and has no handle");
	}

	/**
	 * A stateless service holds nothing to release.
	 */
	public void remove() throws RemoteException {
	}

	public boolean isIdentical(EJBObject other) throws RemoteException {
		return other == this;
	}
}
