/*
 * Declares the remote operations the console calls on the locale bean: lookups of the default
 * code, of one locale or of all locales, plus create, update and delete. LocaleInfo, which travels
 * as both argument and result, is Serializable.
 */
package com.ibm.bcg.consoleEJB.locale.localeMgmtEJB;

import com.ibm.bcg.consoleEJB.locale.LocaleInfo;
import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.VCBaseException;
import java.rmi.RemoteException;
import java.util.List;
import javax.ejb.EJBObject;

/**
 * Remote view of the console's Locale management bean. Every method takes the caller's
 * ClientInfo first and declares both VCBaseException and RemoteException.
 */
public interface LocaleMgmt extends EJBObject {

    public LocaleInfo createLocaleInfo(ClientInfo clientInfo, LocaleInfo localeInfo) throws VCBaseException, RemoteException;

    public void deleteLocaleInfo(ClientInfo clientInfo, Integer localeId) throws VCBaseException, RemoteException;

    public String findDefaultLocale(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    /**
     * Null when no locale has the id, as LocaleMgmtService.findLocale returns it.
     */
    public LocaleInfo findLocale(ClientInfo clientInfo, Integer localeId) throws VCBaseException, RemoteException;

    public List findLocales(ClientInfo clientInfo) throws VCBaseException, RemoteException;

    public LocaleInfo updateLocaleInfo(ClientInfo clientInfo, LocaleInfo localeInfo) throws VCBaseException, RemoteException;
}
