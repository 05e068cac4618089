/*
 * Serves LocaleMgmt's lookups, create and update on the server. Each call is forwarded, with its
 * arguments unchanged, to one LocaleMgmtService created with the bean, so results and exceptions
 * come straight from that service.
 */
package com.ibm.bcg.consoleEJB.locale.localeMgmtEJB;

import com.ibm.bcg.consoleEJB.locale.LocaleInfo;
import com.ibm.bcg.consoleEJB.locale.LocaleMgmtService;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.SessionBeanBase;
import com.ibm.bcg.shared.VCBaseException;

import java.rmi.RemoteException;
import java.util.List;

/**
 * Session bean of the console's locales: forwards every call to one LocaleMgmtService.
 */
public class LocaleMgmtBean extends SessionBeanBase {

    private final static String MODULE = "adminConsole.LocaleBean";

    /**
     * Built at field initialization, one per bean instance; it holds its own LocaleDB.
     */
    private LocaleMgmtService localeMgmtService = new LocaleMgmtService();

    @Override
    public String getModule() {
        return MODULE;
    }

    /**
     * Null when no locale is marked default, as LocaleDB reads it.
     */
    public String findDefaultLocale(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return localeMgmtService.findDefaultLocale(clientInfo);
    }

    public List findLocales(ClientInfo clientInfo) throws VCBaseException, RemoteException {
        return localeMgmtService.findLocales(clientInfo);
    }

    /**
     * Null when the id matches no locale.
     */
    public LocaleInfo findLocale(ClientInfo clientInfo, Integer localeId) throws VCBaseException, RemoteException {
        return localeMgmtService.findLocale(clientInfo, localeId);
    }

    public LocaleInfo createLocaleInfo(ClientInfo clientInfo, LocaleInfo localeInfo) throws VCBaseException, RemoteException {
        return localeMgmtService.createLocaleInfo(clientInfo, localeInfo);
    }

    public LocaleInfo updateLocaleInfo(ClientInfo clientInfo, LocaleInfo localeInfo) throws VCBaseException, RemoteException {
        return localeMgmtService.updateLocaleInfo(clientInfo, localeInfo);
    }
}
