/*
 * Forwards console login, hub initialization and LDAP-mode queries to a LoginMgmt back-end object.
 * Each method gets a fresh instance from MgmtFactory, makes one call on it, and closes it in a
 * finally block, so the instance is released whether the call returns or throws. Failures are
 * logged at level 4 and rethrown unchanged. The methods share no state besides the logger, so they
 * can be called in any order.
 */
package com.ibm.bcg.consoleUI.beans;

import com.ibm.bcg.consoleEJB.acl.loginMgmtEJB.LoginMgmt;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.MgmtFactory;
import com.ibm.bcg.shared.VCBaseException;
import com.ibm.bcg.shared.logging.Logger;
import com.ibm.bcg.shared.logging.LoggerFactory;

import java.rmi.RemoteException;
import java.util.Locale;

public class LoginMgmtUI
{

    public static final String copyright = "Licensed Material - Property of Acme Software , 5724-E75, 5724-E87, 5724-L68, 5724-L69. " +
                                           "(C) Copyright Acme Software 2006,2007 - All Rights Reserved. US Government Users " +
                                           "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule " +
                                           "Contract with Acme Software.";


    private boolean VERBOSE=false;

    /**
     * Shared by all three methods to log caught exceptions before they are rethrown.
     */
    public Logger logger = LoggerFactory.getLoggerInstance();

    public LoginMgmtUI() throws Exception
    {
    }

    /**
     * log in to the front-end to get access to B2B-functionality
     */
    public ClientInfo login(String username, String pwd,
                            String partnerName, Locale locale, java.lang.String guid) throws  VCBaseException, RemoteException
    {
        // Stays null if the back end throws, but then no value is returned because the exception
        // propagates.
        ClientInfo ci = null;

        try
        {
            LoginMgmt mgmt = (LoginMgmt)MgmtFactory.getMgmtInstance(MgmtFactory.LOGIN_MGMT);
            try
            {
                ci = mgmt.login(username, pwd, partnerName, locale, guid);
            }
            finally
            {
                // Runs before the outer catch, so the instance is closed even when login fails
                // with a VCBaseException.
                MgmtFactory.close(mgmt);
            }
            return ci;
        }
        catch(VCBaseException ex)
        {
            // Only VCBaseException is logged here; a RemoteException from the back end propagates
            // without a log entry.
            logger.log(getClass(), 4, ex.toString());
            throw ex;
        }
    }

    public void initializeHub() throws Exception
    {
        try
        {
            LoginMgmt mgmt = (LoginMgmt)MgmtFactory.getMgmtInstance(MgmtFactory.LOGIN_MGMT);
            try
            {
                mgmt.initializeHub();
            }
            finally
            {
                MgmtFactory.close(mgmt);
            }
        }
        catch(Exception ex)
        {
            // Unlike the other methods, this catches every Exception, so all failures are logged
            // before being rethrown.
            logger.log(getClass(), 4, ex.toString());
            throw ex;
        }
    }

    public boolean isLDAPAuthentication() throws  VCBaseException, RemoteException
    {
        boolean ldapAuth = false;

        try
        {
            LoginMgmt mgmt = (LoginMgmt)MgmtFactory.getMgmtInstance(MgmtFactory.LOGIN_MGMT);
            try
            {
                ldapAuth = mgmt.isLDAPAuthentication();
            }
            finally
            {
                MgmtFactory.close(mgmt);
            }
        }
        catch(VCBaseException ex)
        {
            logger.log(getClass(), 4, ex.toString());
            throw ex;
        }
        // The value is reached only after a successful call, because a failure leaves the method
        // by throwing.
        return ldapAuth;
    }

}
