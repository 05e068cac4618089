/*
 * Reads and writes console locale rows through stored procedures run by BaseDB's execProc:
 * CF_LOCALES_DEFAULT for the default code, CF_LOCALES_AH1 for one or all locales, CF_LOCALEI to
 * insert and CF_LOCALEU to update. Rows become LocaleInfo objects through
 * LOCALE_COLUMN_FIELD_MAPPING, the one column map shared by the read, create and update paths. A
 * column added to the table must therefore be added there as well as to LocaleInfo. Create and
 * update both send the code, the two switches and the ten resource blobs; the id is sent only on
 * update.
 */
package com.ibm.bcg.consoleEJB.locale;

import com.ibm.bcg.shared.ClientInfo;
import com.ibm.bcg.shared.db.BaseDB;
import com.ibm.bcg.shared.db.CSParameter;
import com.ibm.bcg.shared.db.ColumnFieldMap;
import com.ibm.bcg.shared.db.TabularDataSource;
import com.ibm.bcg.shared.db.VCDatabaseException;

import java.io.Serializable;
import java.sql.Types;
import java.util.List;

/**
 * Data access of the console's locales (CF_LOCALE): their bundles, style sheet and images.
 */
public class LocaleDB extends BaseDB implements Serializable {

    /**
     * Each entry pairs a result column with its SQL type and a LocaleInfo property name, for
     * example LOGO with LogoBytes and BANNER with BannerBytes. Each blob column has a companion
     * integer *FLG column mapped to a boolean property. LocaleInfo's localeDisplayName and
     * timeStamp have no entry here, so this map does not fill them.
     */
    private static final ColumnFieldMap[] LOCALE_COLUMN_FIELD_MAPPING = {
        new ColumnFieldMap("LOCALEID", Types.INTEGER, "LocaleId"),
        new ColumnFieldMap("LOCALECD", Types.VARCHAR, "LocaleCd"),
        new ColumnFieldMap("DEFAULTFLG", Types.INTEGER, "DefaultFlg"),
        new ColumnFieldMap("ENABLEFLG", Types.INTEGER, "EnableFlg"),
        new ColumnFieldMap("CREATEDATE", Types.TIMESTAMP, "CreateDate"),
        new ColumnFieldMap("UPDATEDATE", Types.TIMESTAMP, "UpdateDate"),
        new ColumnFieldMap("CONSOLEBUNDLE", Types.BLOB, "ConsoleBundle"),
        new ColumnFieldMap("CONSOLEBUNDLEFLG", Types.INTEGER, "ConsoleBundleFlg"),
        new ColumnFieldMap("EVENTNAMEBUNDLE", Types.BLOB, "EventNameBundle"),
        new ColumnFieldMap("EVENTNAMEBUNDLEFLG", Types.INTEGER, "EventNameBundleFlg"),
        new ColumnFieldMap("EVENTTEXTBUNDLE", Types.BLOB, "EventTextBundle"),
        new ColumnFieldMap("EVENTTEXTBUNDLEFLG", Types.INTEGER, "EventTextBundleFlg"),
        new ColumnFieldMap("EDIEVENTNAMEBUNDLE", Types.BLOB, "EdiEventNameBundle"),
        new ColumnFieldMap("EDIEVENTNAMEBUNDLEFLG", Types.INTEGER, "EdiEventNameBundleFlg"),
        new ColumnFieldMap("EDIEVENTTEXTBUNDLE", Types.BLOB, "EdiEventTextBundle"),
        new ColumnFieldMap("EDIEVENTTEXTBUNDLEFLG", Types.INTEGER, "EdiEventTextBundleFlg"),
        new ColumnFieldMap("GLOBALTEXTBUNDLE", Types.BLOB, "GlobalTextBundle"),
        new ColumnFieldMap("GLOBALTEXTBUNDLEFLG", Types.INTEGER, "GlobalTextBundleFlg"),
        new ColumnFieldMap("CSS", Types.BLOB, "Css"),
        new ColumnFieldMap("CSSFLG", Types.INTEGER, "CssFlg"),
        new ColumnFieldMap("LOGO", Types.BLOB, "LogoBytes"),
        new ColumnFieldMap("LOGOFLG", Types.INTEGER, "LogoFlg"),
        new ColumnFieldMap("BANNER", Types.BLOB, "BannerBytes"),
        new ColumnFieldMap("BANNERFLG", Types.INTEGER, "BannerFlg"),
        new ColumnFieldMap("HELP", Types.BLOB, "Help"),
        new ColumnFieldMap("HELPFLG", Types.INTEGER, "HelpFlg")
        };

    /**
     * @return the code of the default locale, null if none is marked
     */
    public String selectDefaultLocale(ClientInfo clientInfo) throws VCDatabaseException {
        // The procedure takes no parameters, hence the empty array.
        TabularDataSource tds = execProc(clientInfo, "CF_LOCALES_DEFAULT", "selectDefaultLocale", new CSParameter[0]);
        // A null result and a result with zero rows both give null. Otherwise only the first row's
        // LOCALECD is read, so any further rows would be ignored.
        return tds == null || tds.getRowCount() == 0 ? null : (String) tds.getValue(0, "LOCALECD");
    }

    /**
     * @param localeId the locale, or null for all
     * @return the LocaleInfos
     */
    public List selectLocales(ClientInfo clientInfo, Integer localeId) throws VCDatabaseException {
        // localeId is bound even when null, so the same procedure serves both the single lookup
        // and the full listing.
        CSParameter[] args = { new CSParameter("P_LOCALEID", localeId, Types.INTEGER) };
        // The target class is named by a string literal, so renaming or moving LocaleInfo means
        // changing this literal too.
        return tds2InfoList(execProc(clientInfo, "CF_LOCALES_AH1", "selectLocales", args),
            "com.ibm.bcg.consoleEJB.locale.LocaleInfo", LOCALE_COLUMN_FIELD_MAPPING);
    }

    public LocaleInfo createLocale(ClientInfo clientInfo, LocaleInfo info) throws VCDatabaseException {
        // The two switches are boxed as Boolean but bound as Types.INTEGER, like the DEFAULTFLG
        // and ENABLEFLG integer columns in the map. The per-resource *FLG columns get no parameter
        // here.
        CSParameter[] args = {
            new CSParameter("P_LOCALECD", info.getLocaleCd(), Types.VARCHAR),
            new CSParameter("P_DEFAULTFLG", Boolean.valueOf(info.getDefaultFlg()), Types.INTEGER),
            new CSParameter("P_ENABLEFLG", Boolean.valueOf(info.getEnableFlg()), Types.INTEGER),
            new CSParameter("P_CONSOLEBUNDLE", info.getConsoleBundle(), Types.BLOB),
            new CSParameter("P_EVENTNAMEBUNDLE", info.getEventNameBundle(), Types.BLOB),
            new CSParameter("P_EVENTTEXTBUNDLE", info.getEventTextBundle(), Types.BLOB),
            new CSParameter("P_EDIEVENTNAMEBUNDLE", info.getEdiEventNameBundle(), Types.BLOB),
            new CSParameter("P_EDIEVENTTEXTBUNDLE", info.getEdiEventTextBundle(), Types.BLOB),
            new CSParameter("P_GLOBALTEXTBUNDLE", info.getGlobalTextBundle(), Types.BLOB),
            new CSParameter("P_CSS", info.getCss(), Types.BLOB),
            new CSParameter("P_LOGO", info.getLogoBytes(), Types.BLOB),
            new CSParameter("P_BANNER", info.getBannerBytes(), Types.BLOB),
            new CSParameter("P_HELP", info.getHelp(), Types.BLOB)
            };
        // The returned row is mapped through the same column map, with the caller's info handed to
        // tds2Info. The cast expects tds2Info to return a LocaleInfo.
        return (LocaleInfo) tds2Info(execProc(clientInfo, "CF_LOCALEI", "createLocale", args), info,
            LOCALE_COLUMN_FIELD_MAPPING);
    }

    /**
     * Changes the locale; a resource the info does not hold stays as it is.
     */
    public LocaleInfo updateLocale(ClientInfo clientInfo, LocaleInfo info) throws VCDatabaseException {
        // The same list as createLocale with P_LOCALEID put first to name the row; keep the two
        // lists in step when a column is added.
        CSParameter[] args = {
            new CSParameter("P_LOCALEID", info.getLocaleId(), Types.INTEGER),
            new CSParameter("P_LOCALECD", info.getLocaleCd(), Types.VARCHAR),
            new CSParameter("P_DEFAULTFLG", Boolean.valueOf(info.getDefaultFlg()), Types.INTEGER),
            new CSParameter("P_ENABLEFLG", Boolean.valueOf(info.getEnableFlg()), Types.INTEGER),
            new CSParameter("P_CONSOLEBUNDLE", info.getConsoleBundle(), Types.BLOB),
            new CSParameter("P_EVENTNAMEBUNDLE", info.getEventNameBundle(), Types.BLOB),
            new CSParameter("P_EVENTTEXTBUNDLE", info.getEventTextBundle(), Types.BLOB),
            new CSParameter("P_EDIEVENTNAMEBUNDLE", info.getEdiEventNameBundle(), Types.BLOB),
            new CSParameter("P_EDIEVENTTEXTBUNDLE", info.getEdiEventTextBundle(), Types.BLOB),
            new CSParameter("P_GLOBALTEXTBUNDLE", info.getGlobalTextBundle(), Types.BLOB),
            new CSParameter("P_CSS", info.getCss(), Types.BLOB),
            new CSParameter("P_LOGO", info.getLogoBytes(), Types.BLOB),
            new CSParameter("P_BANNER", info.getBannerBytes(), Types.BLOB),
            new CSParameter("P_HELP", info.getHelp(), Types.BLOB)
            };
        return (LocaleInfo) tds2Info(execProc(clientInfo, "CF_LOCALEU", "updateLocale", args), info,
            LOCALE_COLUMN_FIELD_MAPPING);
    }
}
