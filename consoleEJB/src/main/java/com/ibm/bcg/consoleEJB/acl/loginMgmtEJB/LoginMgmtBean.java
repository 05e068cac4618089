/*
 * Session bean behind the LoginMgmt remote view: each method passes its arguments unchanged to the
 * one LoginMgmtService that the bean instance creates, and returns that service's result.
 */
package com.ibm.bcg.consoleEJB.acl.loginMgmtEJB;

import com.ibm.bcg.consoleEJB.acl.LoginMgmtService;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;

import java.rmi.RemoteException;
import java.util.Locale;

/**
 * Session bean of the log-on: forwards every call to one LoginMgmtService.
 */
public class LoginMgmtBean extends SessionBeanBase {

    /**
     * Returned by getModule, which overrides SessionBeanBase.
     */
    private final static String MODULE = "adminConsole.LoginBean";

    /**
     * Created once per bean instance and shared by all its calls.
     */
    private LoginMgmtService loginMgmtService = new LoginMgmtService();

    @Override
    public String getModule() {
        return MODULE;
    }

    public ClientInfo login(String username, String pwd, String partnerName, Locale locale, String guid)
        throws VCBaseException, RemoteException {
        // Takes no ClientInfo; the log-on returns one.
        return loginMgmtService.login(username, pwd, partnerName, locale, guid);
    }

    public void initializeHub() throws VCBaseException, RemoteException {
        loginMgmtService.initializeHub();
    }

    public boolean isLDAPAuthentication() throws VCBaseException, RemoteException {
        return loginMgmtService.isLDAPAuthentication();
    }
}
