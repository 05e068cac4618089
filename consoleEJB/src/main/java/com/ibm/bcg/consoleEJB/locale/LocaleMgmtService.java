/*
 * Sits between LocaleMgmtBean and LocaleDB and passes each call through to one LocaleDB instance.
 * The only logic it adds is the single-locale lookup.
 */
package com.ibm.bcg.consoleEJB.locale;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.ServiceBase;
import com.ibm.bcg.shared.VCBaseException;

import java.util.List;

/**
 * The business service of the console's locales (LocaleMgmtBean -> LocaleMgmtService -> LocaleDB).
 */
public class LocaleMgmtService extends ServiceBase {

    private LocaleDB localeDB = new LocaleDB();

    public String findDefaultLocale(ClientInfo clientInfo) throws VCBaseException {
        return localeDB.selectDefaultLocale(clientInfo);
    }

    public List findLocales(ClientInfo clientInfo) throws VCBaseException {
        // A null id asks selectLocales for every locale.
        return localeDB.selectLocales(clientInfo, null);
    }

    /**
     * @return the locale, null if there is none with that id
     */
    public LocaleInfo findLocale(ClientInfo clientInfo, Integer localeId) throws VCBaseException {
        // Reuses the listing query with the given id. If several rows come back, only the first is
        // returned.
        List list = localeDB.selectLocales(clientInfo, localeId);
        return list.isEmpty() ? null : (LocaleInfo) list.get(0);
    }

    public LocaleInfo createLocaleInfo(ClientInfo clientInfo, LocaleInfo localeInfo) throws VCBaseException {
        return localeDB.createLocale(clientInfo, localeInfo);
    }

    public LocaleInfo updateLocaleInfo(ClientInfo clientInfo, LocaleInfo localeInfo) throws VCBaseException {
        return localeDB.updateLocale(clientInfo, localeInfo);
    }
}
