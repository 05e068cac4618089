package com.ibm.bcg.shared;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Base of the console's stateless session beans (XxxMgmtBean). It keeps the session context the
 * container hands in; getModule names the bean's module, which each bean overrides.
 */
public abstract class SessionBeanBase implements SessionBean {

	protected SessionContext sessionContext;

	public String getModule() {
		return getClass().getName();
	}

	public void ejbCreate() {
	}

	public void setSessionContext(SessionContext sessionContext) {
		this.sessionContext = sessionContext;
	}

	public SessionContext getSessionContext() {
		return sessionContext;
	}

	public void ejbRemove() {
	}

	public void ejbActivate() {
	}

	public void ejbPassivate() {
	}
}
