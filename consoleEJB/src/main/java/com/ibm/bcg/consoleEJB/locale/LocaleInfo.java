/*
 * Carries one console locale between LocaleDB, the service and bean, and the screens. It is a
 * Serializable bean of plain getters and setters, with no logic or validation. Its fields fall
 * into three groups: the identity (localeId, localeCd) and the default and enable switches; ten
 * resource byte arrays, each with a boolean companion flag; and the create and update dates.
 * LocaleDB's column map fills most fields by property name, but localeDisplayName and timeStamp
 * are not in that map. Boolean properties use get rather than is accessors, and toString delegates
 * to the shared ToString helper.
 */
package com.ibm.bcg.consoleEJB.locale;

import com.ibm.bcg.shared.ToString;
import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;

/**
 * LocaleInfo: data of the console's locale area, as the screens and the back end hand it on.
 */
public class LocaleInfo implements Serializable {

    /**
     * Raw bytes of the banner image, from the BANNER column; null by Java default until set.
     */
    private byte[] bannerBytes;
    /**
     * Each *Flg boolean pairs with the byte array declared above it and is filled from the
     * matching *FLG column. LocaleDB sends none of these resource flags on create or update.
     */
    private boolean bannerFlg;
    private byte[] consoleBundle;
    private boolean consoleBundleFlg;
    /**
     * createDate is a Timestamp while updateDate below is a java.util.Date, although both are
     * TIMESTAMP columns in LocaleDB's map.
     */
    private Timestamp createDate;
    private byte[] css;
    private boolean cssFlg;
    /**
     * Unlike the resource flags, defaultFlg and enableFlg are sent on create and update, as
     * P_DEFAULTFLG and P_ENABLEFLG.
     */
    private boolean defaultFlg;
    private byte[] ediEventNameBundle;
    private boolean ediEventNameBundleFlg;
    private byte[] ediEventTextBundle;
    private boolean ediEventTextBundleFlg;
    private boolean enableFlg;
    private byte[] eventNameBundle;
    private boolean eventNameBundleFlg;
    private byte[] eventTextBundle;
    private boolean eventTextBundleFlg;
    private byte[] globalTextBundle;
    private boolean globalTextBundleFlg;
    private byte[] help;
    private boolean helpFlg;
    /**
     * The locale code; for the row marked default it is what LocaleDB.selectDefaultLocale returns.
     */
    private String localeCd;
    /**
     * Not in LocaleDB's column map, so objects read from the database keep it null until a caller
     * sets it.
     */
    private String localeDisplayName;
    /**
     * Null by Java default; only updateLocale sends it, as P_LOCALEID.
     */
    private Integer localeId;
    private byte[] logoBytes;
    private boolean logoFlg;
    /**
     * A String kept apart from the two date fields and absent from the column map.
     */
    private String timeStamp;
    /**
     * A Timestamp from the UPDATEDATE column fits here because Timestamp extends Date.
     */
    private Date updateDate;

    /**
     * The byte array getters and setters hand out and keep the caller's own array, so later
     * changes to that array show up in this object.
     */
    public byte[] getBannerBytes() {
        return bannerBytes;
    }

    public void setBannerBytes(byte[] bannerBytes) {
        this.bannerBytes = bannerBytes;
    }

    public boolean getBannerFlg() {
        return bannerFlg;
    }

    public void setBannerFlg(boolean bannerFlg) {
        this.bannerFlg = bannerFlg;
    }

    public byte[] getConsoleBundle() {
        return consoleBundle;
    }

    public void setConsoleBundle(byte[] consoleBundle) {
        this.consoleBundle = consoleBundle;
    }

    public boolean getConsoleBundleFlg() {
        return consoleBundleFlg;
    }

    public void setConsoleBundleFlg(boolean consoleBundleFlg) {
        this.consoleBundleFlg = consoleBundleFlg;
    }

    public Timestamp getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Timestamp createDate) {
        this.createDate = createDate;
    }

    public byte[] getCss() {
        return css;
    }

    public void setCss(byte[] css) {
        this.css = css;
    }

    public boolean getCssFlg() {
        return cssFlg;
    }

    public void setCssFlg(boolean cssFlg) {
        this.cssFlg = cssFlg;
    }

    public boolean getDefaultFlg() {
        return defaultFlg;
    }

    public void setDefaultFlg(boolean defaultFlg) {
        this.defaultFlg = defaultFlg;
    }

    public byte[] getEdiEventNameBundle() {
        return ediEventNameBundle;
    }

    public void setEdiEventNameBundle(byte[] ediEventNameBundle) {
        this.ediEventNameBundle = ediEventNameBundle;
    }

    public boolean getEdiEventNameBundleFlg() {
        return ediEventNameBundleFlg;
    }

    public void setEdiEventNameBundleFlg(boolean ediEventNameBundleFlg) {
        this.ediEventNameBundleFlg = ediEventNameBundleFlg;
    }

    public byte[] getEdiEventTextBundle() {
        return ediEventTextBundle;
    }

    public void setEdiEventTextBundle(byte[] ediEventTextBundle) {
        this.ediEventTextBundle = ediEventTextBundle;
    }

    public boolean getEdiEventTextBundleFlg() {
        return ediEventTextBundleFlg;
    }

    public void setEdiEventTextBundleFlg(boolean ediEventTextBundleFlg) {
        this.ediEventTextBundleFlg = ediEventTextBundleFlg;
    }

    public boolean getEnableFlg() {
        return enableFlg;
    }

    public void setEnableFlg(boolean enableFlg) {
        this.enableFlg = enableFlg;
    }

    public byte[] getEventNameBundle() {
        return eventNameBundle;
    }

    public void setEventNameBundle(byte[] eventNameBundle) {
        this.eventNameBundle = eventNameBundle;
    }

    public boolean getEventNameBundleFlg() {
        return eventNameBundleFlg;
    }

    public void setEventNameBundleFlg(boolean eventNameBundleFlg) {
        this.eventNameBundleFlg = eventNameBundleFlg;
    }

    public byte[] getEventTextBundle() {
        return eventTextBundle;
    }

    public void setEventTextBundle(byte[] eventTextBundle) {
        this.eventTextBundle = eventTextBundle;
    }

    public boolean getEventTextBundleFlg() {
        return eventTextBundleFlg;
    }

    public void setEventTextBundleFlg(boolean eventTextBundleFlg) {
        this.eventTextBundleFlg = eventTextBundleFlg;
    }

    public byte[] getGlobalTextBundle() {
        return globalTextBundle;
    }

    public void setGlobalTextBundle(byte[] globalTextBundle) {
        this.globalTextBundle = globalTextBundle;
    }

    public boolean getGlobalTextBundleFlg() {
        return globalTextBundleFlg;
    }

    public void setGlobalTextBundleFlg(boolean globalTextBundleFlg) {
        this.globalTextBundleFlg = globalTextBundleFlg;
    }

    public byte[] getHelp() {
        return help;
    }

    public void setHelp(byte[] help) {
        this.help = help;
    }

    public boolean getHelpFlg() {
        return helpFlg;
    }

    public void setHelpFlg(boolean helpFlg) {
        this.helpFlg = helpFlg;
    }

    public String getLocaleCd() {
        return localeCd;
    }

    public void setLocaleCd(String localeCd) {
        this.localeCd = localeCd;
    }

    public String getLocaleDisplayName() {
        return localeDisplayName;
    }

    public void setLocaleDisplayName(String localeDisplayName) {
        this.localeDisplayName = localeDisplayName;
    }

    public Integer getLocaleId() {
        return localeId;
    }

    public void setLocaleId(Integer localeId) {
        this.localeId = localeId;
    }

    public byte[] getLogoBytes() {
        return logoBytes;
    }

    public void setLogoBytes(byte[] logoBytes) {
        this.logoBytes = logoBytes;
    }

    public boolean getLogoFlg() {
        return logoFlg;
    }

    public void setLogoFlg(boolean logoFlg) {
        this.logoFlg = logoFlg;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public String toString() {
        return ToString.generate(this);
    }
}
